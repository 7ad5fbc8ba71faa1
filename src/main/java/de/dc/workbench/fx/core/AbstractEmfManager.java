package de.dc.workbench.fx.core;

import de.dc.workbench.fx.core.file.IEmfFile;

import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.ecore.EFactory;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.eclipse.emf.edit.provider.IItemLabelProvider;
import org.eclipse.emf.edit.provider.IItemPropertySource;
import org.eclipse.emf.edit.provider.ReflectiveItemProviderAdapterFactory;

/**
 * Holds a model, its file, its item providers and the editing domain whose command stack changes it.
 * The model's own item provider factory comes first, EMF's reflective item providers answer for the rest.
 */
public abstract class AbstractEmfManager<T> implements IEmfManager<T> {

	// private: the subclasses made inside editors and views capture local variables of these names
	private ComposedAdapterFactory composedAdapterFactory;
	private EditingDomain editingDomain;
	private IEmfFile<T> file;
	private T root;

	protected AbstractEmfManager() {
		composedAdapterFactory = new ComposedAdapterFactory(ComposedAdapterFactory.Descriptor.Registry.INSTANCE);
		composedAdapterFactory.addAdapterFactory(getModelItemProviderAdapterFactory());
		composedAdapterFactory.addAdapterFactory(new ReflectiveItemProviderAdapterFactory());
		editingDomain = new AdapterFactoryEditingDomain(composedAdapterFactory, new BasicCommandStack());
		file = initFile();
		setRoot(initModel());
	}

	public abstract IEmfFile<T> initFile();

	public abstract AdapterFactory getModelItemProviderAdapterFactory();

	protected abstract T initModel();

	@Override
	public T getRoot() {
		return root;
	}

	@Override
	public void setRoot(T root) {
		this.root = root;
		// the model sits in a resource of the editing domain's resource set, where commands look for references
		Resource resource = ((EObject) root).eResource();
		if (resource == null) {
			resource = new XMIResourceImpl();
			resource.getContents().add((EObject) root);
		}
		if (resource.getResourceSet() == null) {
			editingDomain.getResourceSet().getResources().add(resource);
		}
	}

	@Override
	public ComposedAdapterFactory getAdapterFactory() {
		return composedAdapterFactory;
	}

	@Override
	public EditingDomain getEditingDomain() {
		return editingDomain;
	}

	@Override
	public IEmfFile<T> getFile() {
		return file;
	}

	@Override
	public EPackage getModelPackage() {
		return file.getEPackageEInstance();
	}

	@Override
	public EFactory getExtendedModelFactory() {
		return file.getEFactoryEInstance();
	}

	@Override
	public IItemLabelProvider getLabelProvider(Object object) {
		return (IItemLabelProvider) composedAdapterFactory.adapt(object, IItemLabelProvider.class);
	}

	@Override
	public IItemPropertySource getItemPropertySource(Object object) {
		return (IItemPropertySource) composedAdapterFactory.adapt(object, IItemPropertySource.class);
	}
}
