/*
 * Contract for editing the active editor's EMF model through commands, and for looking up
 * child-creation options, labels and icons. Delete, copy and duplicate each have a single-object
 * and a list overload. In EmfService, the single-object delete and copy wrap the object in a
 * one-element list. Duplicate runs copy then paste for each object.
 */
package de.dc.workbench.fx.ui.service;

import de.dc.workbench.fx.ui.model.EmfChildModel;

import java.util.Collection;
import java.util.List;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.CommandParameter;
import org.eclipse.emf.edit.provider.IItemLabelProvider;

public interface IEmfService {

	EObject executeAddCommand(EObject instanceObject, String className);

	void execute(Command command, Collection<Object> collection);

	void executeSetCommand(EObject instanceObject, EStructuralFeature attribute, Object newValue);

	void executePasteCommand(Object selection);

	void executeDeleteCommand(Object selection);

	void executeDeleteCommand(List<Object> selections);

	void executeCopyCommand(Object selection);

	void executeCopyCommand(List<Object> selections);

	void executeDuplicateCommand(List<Object> selections);

	void executeDuplicateCommand(Object selection);
	
	List<CommandParameter> getCommandParameters(Object selection);

	List<EmfChildModel> getEmfChildModels(Object selection);
	
	IItemLabelProvider getLabelProvider(EObject object);
	
	String getObjectText(EObject object);
	
	String getObjectIconUri(EObject object);
	
}
