/*
 * Carries out model edits for whichever editor is active by building EMF commands, running them on
 * that editor's editing-domain command stack, and posting history and dirty events to the event
 * broker. Most methods first check that the active editor is an IEmfEditor and otherwise do
 * nothing or return an empty result or null. execute(Command, Collection) casts without that
 * check. Copy, delete and paste go through the function-based execute, duplicate combines copy and
 * paste, and add and set run their own commands.
 */
package de.dc.workbench.fx.ui.service;

import com.google.inject.Inject;

import de.dc.workbench.fx.core.EmfUtil;
import de.dc.workbench.fx.core.IEditor;
import de.dc.workbench.fx.core.IEmfEditor;
import de.dc.workbench.fx.core.IEmfManager;
import de.dc.workbench.fx.core.command.EmfCommand;
import de.dc.workbench.fx.core.event.IEventBroker;
import de.dc.workbench.fx.core.modul.service.IEditorService;
import de.dc.workbench.fx.core.service.ISelectionService;
import de.dc.workbench.fx.ui.model.EmfChildModel;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import javafx.scene.control.TreeItem;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.command.CommandParameter;
import org.eclipse.emf.edit.command.CopyToClipboardCommand;
import org.eclipse.emf.edit.command.DeleteCommand;
import org.eclipse.emf.edit.command.PasteFromClipboardCommand;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.IItemLabelProvider;
import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.ItemProviderAdapter;

public class EmfService implements IEmfService{

	private static final Logger LOG = Logger.getLogger(EmfService.class);
	
	/**
	 * These fields stay null until Guice injects the instance, so the service must come from the
	 * injector and not from new.
	 */
	@Inject IEditorService editorService;
	@Inject ISelectionService selectionService;
	@Inject IEventBroker eventBroker;
	
	@Override
	public List<CommandParameter> getCommandParameters(Object selection) {
		IEditor<?> activeEditor = editorService.getActiveEditor();
		if(activeEditor instanceof IEmfEditor<?>) {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			IEmfEditor<?> emfEditor = (IEmfEditor) activeEditor;
			IEmfManager<?> manager = emfEditor.getEmfManager();
			EditingDomain editingDomain = manager.getEditingDomain();
			// Asks the editing domain which children can be created under selection, passing null
			// as the sibling; elements that are not CommandParameter are dropped.
			Collection<?> collection = editingDomain.getNewChildDescriptors(selection, null);
			return collection.stream().filter(e -> e instanceof CommandParameter).map(e -> (CommandParameter) e).collect(Collectors.toList());
		} 
		return new ArrayList<CommandParameter>();
	}

	@Override
	public EObject executeAddCommand(EObject instanceObject, String className) {
		IEditor<?> activeEditor = editorService.getActiveEditor();
		if(activeEditor instanceof IEmfEditor<?>) {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			IEmfEditor<?> emfEditor = (IEmfEditor) activeEditor;
			IEmfManager<?> manager = emfEditor.getEmfManager();
			// className must name a classifier in the model package that is an EClass, since it is
			// cast before the factory creates the instance.
			EClassifier eClassifier = manager.getModelPackage().getEClassifier(className);
			EObject obj = manager.getExtendedModelFactory().create((EClass) eClassifier);
			int id = EmfUtil.getValueByName(manager.getModelPackage(), className);
			Command command = AddCommand.create(manager.getEditingDomain(), instanceObject, id, obj);
			// The new object is returned even when execute skips a command that cannot execute.
			execute(command, Arrays.asList(obj));
			// Opens the selected tree item, if the selection is one, so the parent is expanded
			// after the add.
			expandSelectedTreeItem();
			return obj;
		}
		return null;
	}

	private void expandSelectedTreeItem() {
		Object selection = selectionService.getSelection();
		if(selection instanceof TreeItem<?>) {
			TreeItem<?> treeItem = (TreeItem<?>) selection;
			treeItem.setExpanded(true);
		}
	}

	@Override
	public void execute(Command command, Collection<Object> collection) {
		// The active editor is cast without an instanceof check, so calling this while a non-EMF
		// editor is active throws ClassCastException. Commands that cannot execute are skipped and
		// post no events.
		if(command.canExecute()) {
			((IEmfEditor<?>) editorService.getActiveEditor()).getEmfManager().getEditingDomain().getCommandStack().execute(command);
			String action = command.getLabel();
			String size = String.valueOf(collection.size());
			LOG.info(String.format("%s %s selection(s).", action, size));
			// The history label combines the command label with the collection size, for example
			// "Delete 2 selection(s)".
			eventBroker.post("/history/undo/redo/update", new EmfCommand(command, action, action + " " + size + " selection(s)"));
			eventBroker.post("/set/active/editor/dirty", new EmfCommand(command));
		}
	}

	public void execute(List<Object> selections, Function<EditingDomain, Command> function) {
		// Runs the command the function builds from the active domain; unlike the other overload,
		// it posts only the history event and no dirty event.
		IEditor<?> activeEditor = editorService.getActiveEditor();
		if(activeEditor instanceof IEmfEditor<?>) {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			IEmfEditor<?> emfEditor = (IEmfEditor) activeEditor;
			EditingDomain editingDomain = emfEditor.getEmfManager().getEditingDomain();
			Command command = function.apply(editingDomain);
			if(command.canExecute()) {
				editingDomain.getCommandStack().execute(command);
				String action = command.getLabel();
				String size = String.valueOf(selections.size());
				LOG.info(String.format("%s %s selection(s).", action, size));
				eventBroker.post("/history/undo/redo/update", new EmfCommand(command, action, action + " " + size + " selection(s)"));
			}
		}
	}

	@Override
	public void executeSetCommand(EObject instanceObject, EStructuralFeature attribute, Object newValue) {
		IEditor<?> activeEditor = editorService.getActiveEditor();
		if(activeEditor instanceof IEmfEditor<?>) {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			IEmfEditor<?> emfEditor = (IEmfEditor) activeEditor;
			IEmfManager<?> manager = emfEditor.getEmfManager();
			EditingDomain editingDomain = manager.getEditingDomain();
			SetCommand command = new SetCommand(editingDomain, instanceObject, attribute, newValue);
			// Runs without a canExecute test and posts both the history and the dirty event.
			editingDomain.getCommandStack().execute(command);
			eventBroker.post("/history/undo/redo/update", new EmfCommand(command));
			eventBroker.post("/set/active/editor/dirty", new EmfCommand(command));
		}
	}
	
	@Override
	public void executePasteCommand(Object selection) {
		// Pastes the active domain's clipboard contents into selection; the single object is
		// wrapped in a list only for the logged count.
		execute(Arrays.asList(selection), ed -> PasteFromClipboardCommand.create(ed, selection, CommandParameter.NO_INDEX));
	}
	
	@Override
	public void executeDeleteCommand(Object selection) {
		executeDeleteCommand(Arrays.asList(selection));
	}
	
	@Override
	public void executeDeleteCommand(List<Object> selections) {
		execute(selections, ed -> DeleteCommand.create(ed, selections));
	}
	
	@Override
	public void executeCopyCommand(Object selection) {
		executeCopyCommand(Arrays.asList(selection));
	}
	
	@Override
	public void executeCopyCommand(List<Object> selections) {
		execute(selections, ed -> CopyToClipboardCommand.create(ed, selections));
	}
	
	@Override
	public List<EmfChildModel> getEmfChildModels(Object selection) {
		List<EmfChildModel> result = new ArrayList<>();
		List<CommandParameter> commandParameters = getCommandParameters(selection);
		
		IEditor<?> activeEditor = editorService.getActiveEditor();
		if(activeEditor instanceof IEmfEditor<?>) {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			IEmfEditor<?> emfEditor = (IEmfEditor) activeEditor;
			IEmfManager<?> manager = emfEditor.getEmfManager();
			for(CommandParameter commandParameter : commandParameters) {
				// The display name comes from the value's implementation class, for example
				// PersonImpl becomes Person; replace removes every "Impl" in the name.
				String name = commandParameter.getValue().getClass().getSimpleName().replace("Impl", "");
				IItemLabelProvider lp = manager.getLabelProvider(commandParameter.getValue());
				String category = "General";
				if (lp instanceof ItemProviderAdapter) {
					ItemProviderAdapter adapter = (ItemProviderAdapter) lp;
					// Property descriptors are asked from the child's label provider but for the
					// selection object. The first descriptor's category is used, and "General" is
					// kept when there are none or the category is null.
					List<IItemPropertyDescriptor> desriptors = adapter.getPropertyDescriptors(selection);
					if (!desriptors.isEmpty()) {
						category = desriptors.get(0).getCategory(selection);
						category = category == null ? "General" : category;
					}
				}
				Object icon = lp.getImage(commandParameter.getValue());
				// An icon given as a java URL or an EMF URI becomes a URL string; any other type,
				// or a URI that is not a valid URL, leaves the empty string.
				String iconUrl = "";
				if(icon instanceof URL) {
					iconUrl = ((URL) icon).toExternalForm();
				} else if(icon instanceof URI) {
					URI uri = (URI)icon;
					try {
						iconUrl = new URL(uri.toString()).toExternalForm();
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
				}
				result.add(new EmfChildModel(commandParameter, name, iconUrl, category));
			}
			return result;
		} else {
			return result;
		}
	}

	@Override
	public void executeDuplicateCommand(List<Object> selection) {
		// Each object is copied and pasted on its own, so afterwards the clipboard holds only the
		// last copied object.
		selection.forEach(this::executeDuplicateCommand);
	}
	
	@Override
	public void executeDuplicateCommand(Object selection) {
		if(selection instanceof EObject) {
			EObject eobj = (EObject) selection;
			// Copies to the clipboard, then pastes into the object's container so the copy lands
			// beside the original; non-EObject selections are ignored.
			executeCopyCommand(eobj);
			executePasteCommand(eobj.eContainer());
		}
	}

	@Override
	public IItemLabelProvider getLabelProvider(EObject object) {
		IEditor<?> activeEditor = editorService.getActiveEditor();
		if(activeEditor instanceof IEmfEditor<?>) {
			IEmfEditor<?> emfEditor = (IEmfEditor<?>) activeEditor;
			IEmfManager<?> emfManager = emfEditor.getEmfManager();
			return emfManager.getLabelProvider(object);
		}
		// Null when no EMF editor is active; getObjectText and getObjectIconUri turn that into an
		// empty string.
		return null;
	}

	@Override
	public String getObjectText(EObject object) {
		IItemLabelProvider lp = getLabelProvider(object);
		if(lp != null) {
			return lp.getText(object);
		}
		return "";
	}

	@Override
	public String getObjectIconUri(EObject object) {
		IItemLabelProvider lp = getLabelProvider(object);
		if(lp != null) {
			// Returns the image object's toString, such as a URL's text, or an empty string when
			// no EMF editor is active.
			return lp.getImage(object).toString();
		}
		return "";
	}

}
