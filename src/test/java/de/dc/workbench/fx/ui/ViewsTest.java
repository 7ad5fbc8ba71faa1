package de.dc.workbench.fx.ui;

import static de.dc.workbench.fx.ui.FxTestSupport.fx;
import static de.dc.workbench.fx.ui.FxTestSupport.startApplication;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.dc.workbench.fx.core.command.di.EmfFXPlatform;
import de.dc.workbench.fx.core.service.ISelectionService;
import de.dc.workbench.fx.ui.dialog.EmfFeatureDialog;
import de.dc.workbench.fx.ui.dialog.EmfQuestionDialog;
import de.dc.workbench.fx.ui.dialog.EmfSelectionDialog;

import java.io.File;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.Accordion;
import javafx.scene.control.Label;
import javafx.scene.control.ToggleButton;
import javafx.scene.input.MouseEvent;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.edit.provider.ReflectiveItemProviderAdapterFactory;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ViewsTest {

	static EmfWorkbench workbench;

	@BeforeAll
	static void start() throws Exception {
		workbench = startApplication(true).workbench;
		fx(() -> ((ToggleButton) workbench.toolbarPerspective.getItems().get(0)).fire());
	}

	@Test
	void everyViewPaneAndDialogLoadsItsFxml() throws Exception {
		fx(() -> {
			EmfTreeView<EObject> tree = new EmfTreeView<>("Tree") {
				@Override
				protected AdapterFactory getModelItemProviderAdapterFactory() {
					return new ReflectiveItemProviderAdapterFactory();
				}

				@Override
				protected EObject createRootModel() {
					return EcoreFactory.eINSTANCE.createEPackage();
				}

				@Override
				protected EPackage getEPackage() {
					return EcorePackage.eINSTANCE;
				}
			};
			assertNotNull(tree.treeView.getRoot());
			EmfFilteredTreeView<EObject> filteredTree = new EmfFilteredTreeView<>("Filtered tree") {
				@Override
				protected AdapterFactory getModelItemProviderAdapterFactory() {
					return new ReflectiveItemProviderAdapterFactory();
				}

				@Override
				protected EObject createRootModel() {
					return EcoreFactory.eINSTANCE.createEPackage();
				}

				@Override
				protected EPackage getEPackage() {
					return EcorePackage.eINSTANCE;
				}
			};
			assertEquals("Filtered tree", filteredTree.labelTitle.getText());
			EmfFilteredListView<EObject> list = new EmfFilteredListView<>("List") {
				@Override
				protected AdapterFactory getModelItemProviderAdapterFactory() {
					return new ReflectiveItemProviderAdapterFactory();
				}

				@Override
				protected EObject createRootModel() {
					return EcoreFactory.eINSTANCE.createEPackage();
				}

				@Override
				protected EPackage getEPackage() {
					return EcorePackage.eINSTANCE;
				}
			};
			assertEquals("List", list.labelTitle.getText());
			EmfDiagramView diagram = new EmfDiagramView() {
				@Override
				protected Node renderSelection(Object item) {
					return null;
				}

				@Override
				protected void onEditorAreaMouseMoved(MouseEvent event) {
				}

				@Override
				protected void onListViewDragDetected(MouseEvent event) {
				}
			};
			assertNotNull(((Accordion) diagram.getContent().lookup(".accordion")).getExpandedPane());
			assertNotNull(new EmfChildrenPalette().getContent());
			assertNotNull(new EmfHistoryView().getContent());
			assertNotNull(new EmfPropertyView().getContent());
			assertNotNull(new EmfFeatureSelectionPane().lookup("#listViewChoices"));
			assertNotNull(new EmfFeatureReferencePane().lookup("#listViewFeatures"));
			assertEquals("Title", ((Label) new EmfQuestionDialog("Title", "Message", answer -> {
			}).getTop()).getText());
			assertNotNull(new EmfFeatureDialog(List.of()).getDialogPane().getContent());
			assertNotNull(new EmfSelectionDialog<String>(List.of("a"), s -> s).getDialogPane().getContent());
		});
	}

	@Test
	void theAreasAreHiddenAndShownAgain() throws Exception {
		SimpleEmfPerspective perspective = (SimpleEmfPerspective) workbench.root.getCenter();
		fx(() -> workbench.onButtonShowHideEditorAreaAction(null));
		assertFalse(perspective.splitPaneRight.getItems().contains(perspective.editorArea));
		fx(() -> workbench.onButtonShowHideTopPanelAction(null));
		assertFalse(perspective.splitPaneRight.getItems().contains(perspective.rightArea));
		fx(() -> workbench.onButtonShowHideBottomPanelAction(null));
		assertFalse(perspective.splitPaneleft.getItems().contains(perspective.bottomArea));
		fx(() -> {
			workbench.onButtonShowHideEditorAreaAction(null);
			workbench.onButtonShowHideTopPanelAction(null);
			workbench.onButtonShowHideBottomPanelAction(null);
		});
		assertEquals(List.of(perspective.rightArea, perspective.editorArea), perspective.splitPaneRight.getItems());
		assertTrue(perspective.splitPaneleft.getItems().contains(perspective.bottomArea));
	}

	@Test
	void aTableViewsSelectionReachesTheSelectionService() throws Exception {
		EmfTableView<File> table = fx(() -> new EmfTableView<File>("Files"));
		File file = new File("shop.ecore");
		fx(() -> {
			table.createColumn("Name", "name");
			table.setItems(List.of(file, new File("notes.txt")));
			table.getTabelView().getSelectionModel().select(file);
		});
		assertSame(file, EmfFXPlatform.getInstance(ISelectionService.class).getTreeSelection());
		assertEquals("2", table.labelEntrySize.getText());
	}
}
