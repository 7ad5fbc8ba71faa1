/*
 * Pane for choosing a value for one structural feature of an EObject. A
 * "/open/feature/reference/selection" event supplies the object and feature; the pane asks the
 * selection service's EMF manager for the property descriptor and fills the list with its choice
 * of values. OK or a double-click sets the feature with eSet to the selected entry and posts
 * "/finish/feature/reference/selection" with the object, while cancel clears the list and posts
 * that topic with null. The view-opening methods do nothing here.
 */
package de.dc.workbench.fx.ui;

import com.google.common.eventbus.Subscribe;
import com.google.inject.Inject;

import de.dc.workbench.fx.core.IEditor;
import de.dc.workbench.fx.core.IEmfEditor;
import de.dc.workbench.fx.core.IEmfManager;
import de.dc.workbench.fx.core.IView;
import de.dc.workbench.fx.core.command.di.EmfFXPlatform;
import de.dc.workbench.fx.core.event.EmfFeatureEvent;
import de.dc.workbench.fx.core.event.EventContext;
import de.dc.workbench.fx.core.event.IEventBroker;
import de.dc.workbench.fx.core.modul.service.IEditorService;
import de.dc.workbench.fx.core.service.ISelectionService;
import de.dc.workbench.fx.ui.base.BaseBindingEmfFeatureReferencePaneController;
import de.dc.workbench.fx.ui.cell.EFeatureListCell;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.scene.input.MouseEvent;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.IItemPropertySource;

public class EmfFeatureReferencePane extends BaseBindingEmfFeatureReferencePaneController {

	@Inject
	ISelectionService selectionService;

	@Inject
	IEventBroker eventBroker;

	@Inject
	IEditorService editorService;

	/**
	 * Set by the open event; OK and double-click use them, so they expect an open event to have
	 * arrived first.
	 */
	private EObject selection;
	private EStructuralFeature reference;

	public EmfFeatureReferencePane() {
		// Injection must come first, because registering needs the injected event broker.
		EmfFXPlatform.inject(this);
		eventBroker.register(this);
	}

	@Override
	public void initialize() {
		super.initialize();
		listViewFeatures.setCellFactory(listView -> new EFeatureListCell<EStructuralFeature>());
	}

	@Subscribe
	public void subscribeOpenPerspective(EventContext<EmfFeatureEvent> context) {
		if (context.match("/open/feature/reference/selection")) {
			EmfFeatureEvent input = context.getInput();
			selection = input.geteObject();
			reference = input.getReference();
			IEmfManager<?> emfManager = selectionService.getEmfManager();
			IItemPropertySource itemPropertySource = emfManager.getItemPropertySource(reference);
			IItemPropertyDescriptor propertyDescriptor = itemPropertySource.getPropertyDescriptor(selection, reference);
			// Without a descriptor the list keeps its previous contents.
			if (propertyDescriptor != null) {
				// The choices are cast to a collection of EStructuralFeature before they replace
				// the list contents.
				Collection<EStructuralFeature> choiceOfValues = (Collection<EStructuralFeature>) propertyDescriptor.getChoiceOfValues(selection);
				binding.masterDataListViewFeatures().setAll(choiceOfValues);
			}

		}
	}

	@Override
	protected void onButtonCancelAction(ActionEvent event) {
		binding.masterDataListViewFeatures().clear();
		// A null payload tells subscribers that nothing was chosen.
		EmfFXPlatform.getInstance(IEventBroker.class).post("/finish/feature/reference/selection", null);
	}

	@Override
	protected void onButtonOkAction(ActionEvent event) {
		// Sets the feature to the entry selected in the list, which is null when nothing is
		// selected.
		selection.eSet(reference, binding.getSelectedDataEStructuralFeature());
		EmfFXPlatform.getInstance(IEventBroker.class).post("/finish/feature/reference/selection", selection);
	}

	@Override
	protected void onListViewFeaturesClicked(MouseEvent event) {
		if (event.getClickCount() == 2) {
			selection.eSet(reference, binding.getSelectedDataEStructuralFeature());
			EmfFXPlatform.getInstance(IEventBroker.class).post("/finish/feature/reference/selection", selection);
		}
	}

	@Override
	public String getName() {
		return "Emf Feature Selections";
	}

	@Override
	public void openViewAtRight(IView view) {
	}

	public void openViewAtBottom(IView view) {
	}

	@Override
	public void openEditor(IEditor<?> editor) {
	}

	public Class<? extends IEmfEditor<?>> getDefaultEditor() {
		return null;
	}

	@Override
	public IEmfEditor<?> getActiveEditor() {
		// Casts whatever editor the editor service reports as active to IEmfEditor.
		return (IEmfEditor<?>) editorService.getActiveEditor();
	}

	public void openViewAtLeft(IView view) {
	}

	public void showHideLeftPanel() {
	}

	@Override
	public List<IEditor<?>> getOpenedEditors() {
		// Returns a new empty list on each call.
		return new ArrayList<IEditor<?>>();
	}
}
