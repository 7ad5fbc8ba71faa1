/*
 * Palette tab that lists the children the currently clicked EMF tree object can take, plus a
 * template list that subclasses fill through initEmfTemplate. When a "/emf/tree/click" event
 * arrives, the clicked object is remembered and the child list is replaced with emfService's
 * models for that object. Double-clicking a child asks emfService to add a child of that name to
 * the remembered object. Both lists show FilteredLists over master lists, and the child search
 * field narrows the children by a case-insensitive name match.
 */
package de.dc.workbench.fx.ui;

import com.google.common.eventbus.Subscribe;
import com.google.inject.Inject;

import de.dc.workbench.fx.core.command.di.EmfFXPlatform;
import de.dc.workbench.fx.core.event.EventContext;
import de.dc.workbench.fx.core.event.IEventBroker;
import de.dc.workbench.fx.core.modul.service.IEditorService;
import de.dc.workbench.fx.ui.cell.EmfChildModelListCell;
import de.dc.workbench.fx.ui.model.EmfChildModel;
import de.dc.workbench.fx.ui.service.IEmfService;

import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.Tab;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.util.Callback;

import org.eclipse.emf.ecore.EObject;

public class EmfChildrenPalette extends EmfFxmlView
{
	@FXML
	protected Tab root;

	@FXML
	protected TextField textSearchChildren;
	
	@FXML
	protected ListView<EmfChildModel> listviewEmfChildren;
	
	@FXML
	protected TextField textEmfTemplates;
	
	@FXML
	protected ListView<EObject> listViewEmfTemplates;
	
	@Inject
	IEventBroker eventBroker;

	@Inject
	IEmfService emfService;
	
	@Inject 
	IEditorService editorService;
	
	private ObservableList<EmfChildModel> masterDataChildren = FXCollections.observableArrayList();
	private FilteredList<EmfChildModel> filteredChildren = new FilteredList<>(masterDataChildren);
	
	private ObservableList<EObject> masterDataTemplate = FXCollections.observableArrayList();
	private FilteredList<EObject> filteredTemplate = new FilteredList<>(masterDataTemplate);
	
	private EObject currentTreeObject;
	
	private Boolean showDetails = false;
	
	public EmfChildrenPalette()
	{
		// The lines below use the @FXML fields right away, so they rely on those fields being set
		// by the time this super constructor returns.
		super("Palette","/de/dc/emf/fx/workbench/jmetro/ui/EmfChildrenPallete.fxml", "/de/dc/emf/fx/workbench/jmetro/ui/icons/palette.png");
	
		listviewEmfChildren.setItems(filteredChildren);
		listviewEmfChildren.setCellFactory(listView -> new EmfChildModelListCell());
		
		textSearchChildren.textProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
			{
	        	if(newValue != null)
	        	{
		            filteredChildren.setPredicate(e -> e.getName().toLowerCase().contains(newValue.toLowerCase()));
	        	}
			}
		});
		
		listViewEmfTemplates.setItems(filteredTemplate);
		listViewEmfTemplates.setCellFactory(new Callback<ListView<EObject>, ListCell<EObject>>() {
			@Override
			public ListCell<EObject> call(ListView<EObject> param) 
			{
				return new ListCell<EObject>(){
		            @Override
		            protected void updateItem(EObject item, boolean empty) {
		                super.updateItem(item, empty);
		                if (item != null && !empty) { 

		                	HBox parent = new HBox(5);
		                	parent.getChildren().add(new ImageView(new Image(emfService.getObjectIconUri(item))));
		                	parent.getChildren().add(new Label(emfService.getObjectText(item)));
		        			setGraphic(parent);
		                } else {
		                    setText(null);
		                    setGraphic(null);
		                }
		            }
		        };
			}
		});
		

		// eventBroker and emfService stay null until this injection runs, so it must come before
		// register() and before initEmfTemplate.
		EmfFXPlatform.inject(this);
		eventBroker.register(this);
		
		// Called last so that overrides can use the injected services; it receives the master
		// list, so any templates added here appear through filteredTemplate.
		initEmfTemplate(masterDataTemplate);
		
	}
	
	protected void initEmfTemplate(ObservableList<EObject> masterDataTemplate) 
	{
		
	}

	/**
	 * Set the new name list on the EMF Children Panel
	 */
	@Subscribe
	public void subscribeUpdateEmfChildren(EventContext<EObject> context)
	{
		if(context.match("/emf/tree/click"))
		{
			// Stored so that a later double-click on a child knows which object to add it to; it
			// stays set until the next tree-click event.
			currentTreeObject = context.getInput();
			List<EmfChildModel> childs = emfService.getEmfChildModels(currentTreeObject);
			// setAll replaces the whole list, so the previous object's children disappear, while
			// the current search predicate still applies to the new entries.
			masterDataChildren.setAll(childs);			
		}
	}
	
		
	@FXML
	public void onListViewEmfTemplateMouseClicked(MouseEvent e)
	{
		if (e.getClickCount() == 2) {
            EObject selectedItem = listViewEmfTemplates.getSelectionModel().getSelectedItem();
        }

	}
	
	@FXML
	public void onListViewEmfChildrenMouseClicked(MouseEvent e) 
	{
        if (e.getClickCount() == 2) 
        {
        	EmfChildModel selection = listviewEmfChildren.getSelectionModel().getSelectedItem();
	 		// Without a prior tree click, currentTreeObject is null and the double-click does
	 		// nothing.
	 		if(selection != null && currentTreeObject != null)
	 		{
	 			String name = selection.getName();
	 			emfService.executeAddCommand(currentTreeObject, name);
	 		}
        }
	}
	
}
