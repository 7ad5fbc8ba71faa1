/*
 * Shows a dialog with two lists for choosing the values of one feature of an EMF object. The event
 * "/open/feature/selection" brings in the object and feature, and the pane splits the descriptor's
 * choices into already-set values and the rest. Buttons and double-clicks move entries between the
 * two lists. OK writes the chosen list back into the object. Both OK and cancel post
 * "/finish/feature/selection", with the object or null as the payload.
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
import de.dc.workbench.fx.ui.base.BaseBindingEmfFeatureSelectionPaneController;
import de.dc.workbench.fx.ui.cell.EFeatureListCell;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.scene.input.MouseEvent;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.IItemPropertySource;

public class EmfFeatureSelectionPane extends BaseBindingEmfFeatureSelectionPaneController
{

	@Inject
	ISelectionService selectionService;

	@Inject
	IEventBroker eventBroker;

	@Inject
	IEditorService editorService;

	/**
	 * Object being edited; this and reference stay null until the open event arrives, so OK must
	 * not run before it.
	 */
	private EObject selection;

	private EStructuralFeature reference;

	public EmfFeatureSelectionPane() {
		EmfFXPlatform.inject(this);
		// Registering must follow injection, because eventBroker is null until
		// EmfFXPlatform.inject fills it.
		eventBroker.register(this);
	}

	@Override
	public void initialize() {
		super.initialize();

		listViewFeatures.setCellFactory(param -> new EFeatureListCell<EObject>());
		listViewChoices.setCellFactory(param -> new EFeatureListCell<EObject>());

	}

	@Subscribe
	public void subscribeOpenPerspective(EventContext<EmfFeatureEvent> context) {
		if (context.match("/open/feature/selection")) {
			EmfFeatureEvent input = context.getInput();

			selection = input.geteObject();
			reference = input.getReference();

			IEmfManager<?> emfManager = selectionService.getEmfManager();

			// The item property source is looked up by the feature, and its descriptor then gives
			// the allowed values for this object.
			IItemPropertySource itemPropertySource = emfManager.getItemPropertySource(reference);

			IItemPropertyDescriptor propertyDescriptor = itemPropertySource.getPropertyDescriptor(selection,
					reference);

			// If no descriptor exists for the feature, both lists keep their previous contents.
			if (propertyDescriptor != null) {
				@SuppressWarnings("unchecked")
				Collection<EStructuralFeature> choiceOfValues = (Collection<EStructuralFeature>) propertyDescriptor
						.getChoiceOfValues(selection);

				// The second argument asks EMF to resolve proxies, so the list holds loaded
				// objects.
				Object selelctionValue = selection.eGet(reference, true);

				// Only list values prefill the chosen list; a single-valued feature's current
				// value stays among the available choices.
				if (selelctionValue instanceof EList<?>) {

					EList<EObject> choices = (EList<EObject>) selelctionValue;

					if (choices != null) {
						// Current values are taken out of the available ones so no object shows in
						// both lists, e.g. choices [A,B,C] with current [B] gives available [A,C]
						// and chosen [B].
						choiceOfValues.removeAll(choices);
						binding.masterDataListViewChoices().setAll(choices);
					}
				}

				binding.masterDataListViewFeatures().setAll(choiceOfValues);
			}
		}
	}

	@Override
	protected void onButtonCancelAction(ActionEvent event) {
		binding.masterDataListViewChoices().clear();
		binding.masterDataListViewFeatures().clear();

		EmfFXPlatform.getInstance(IEventBroker.class).post("/finish/feature/selection", null);

	}

	@Override
	protected void onButtonOkAction(ActionEvent event) {
		if (reference.isMany() || !binding.masterDataListViewChoices().isEmpty()) {
			if (reference.isMany()) {
				// For a many-valued feature EMF's eSet replaces the whole list with the chosen
				// entries, so an empty chosen list clears the feature.
				selection.eSet(reference, binding.masterDataListViewChoices());
			} else {
				// Single-valued: only the first chosen entry is stored, e.g. chosen [X,Y] sets X;
				// an empty list leaves the value unchanged.
				selection.eSet(reference, binding.masterDataListViewChoices().get(0));
			}
		}
		EmfFXPlatform.getInstance(IEventBroker.class).post("/finish/feature/selection", selection);
	}

	@Override
	protected void onListViewChoicesClicked(MouseEvent event) {
		if (event.getClickCount() == 2) {
			// This local hides the field, so the edited object is untouched.
			EObject selection = binding.getSelectedDataChoiceEObject();
			if (selection != null) {
				binding.masterDataListViewFeatures().add(selection);
				binding.masterDataListViewChoices().remove(selection);
			}
		}
	}

	@Override
	protected void onListViewFeaturesClicked(MouseEvent event) {
		if (event.getClickCount() == 2) {
			EObject selection = binding.getSelectedDataEObject();
			if (selection != null) {
				binding.masterDataListViewChoices().add(selection);
				binding.masterDataListViewFeatures().remove(selection);
			}
		}
	}

	@Override
	protected void onButtonAddAction(ActionEvent event) {
		// The selected items are copied first because removing them from the backing list changes
		// the selection model's live list while it is being read.
		ObservableList<EObject> selections = FXCollections.observableArrayList(listViewFeatures.getSelectionModel().getSelectedItems());
		if (selections != null) {
			binding.masterDataListViewFeatures().removeAll(selections);
			binding.masterDataListViewChoices().addAll(selections);
		}
	}

	@Override
	protected void onButtonAddAllAction(ActionEvent event) {
		ObservableList<EObject> selections = binding.masterDataListViewFeatures();
		if (selections != null) {
			// Same list as selections, so addAll must run before clear; clearing first would move
			// nothing.
			binding.masterDataListViewChoices().addAll(selections);

			binding.masterDataListViewFeatures().clear();
		}
	}

	@Override
	protected void onButtonRemoveAction(ActionEvent event) {
		ObservableList<EObject> selections = FXCollections.observableArrayList(listViewChoices.getSelectionModel().getSelectedItems());
		if (selections != null) {
			binding.masterDataListViewChoices().removeAll(selections);
			binding.masterDataListViewFeatures().addAll(selections);
		}
	}

	@Override
	protected void onButtonRemoveAllAction(ActionEvent event) {
		// Same order rule as add-all: copy into features before clearing the chosen list.
		ObservableList<EObject> selections = binding.masterDataListViewChoices();
		if (selections != null) {
			binding.masterDataListViewFeatures().addAll(selections);
			binding.masterDataListViewChoices().clear();
		}
	}

	@Override
	public String getName() {
		return "Emf Feature Selection";
	}

	@Override
	public void openViewAtRight(IView view) {
		// Not possible

	}

	@Override
	public void openViewAtBottom(IView view) {
		// Not possible

	}

	@Override
	public void openEditor(IEditor<?> newEditor) {
		// Not possible
	}

	@Override
	public Class<? extends IEmfEditor<?>> getDefaultEditor() {
		// No editor type is offered for this pane.
		return null;
	}

	@Override
	public IEmfEditor<?> getActiveEditor() {
		// The cast fails if the active editor is not an IEmfEditor.
		return (IEmfEditor<?>) editorService.getActiveEditor();
	}

	@Override
	public void openViewAtLeft(IView view) {

	}

	@Override
	public void showHideLeftPanel() {
		// Not possible
	}

	@Override
	public List<IEditor<?>> getOpenedEditors() {
		// Not possible
		return new ArrayList<IEditor<?>>();
	}

}
