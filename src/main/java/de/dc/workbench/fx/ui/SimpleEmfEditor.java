/*
 * Builds an editor's EMF manager from subclass hooks: the package, its factory, a root model
 * object, a file extension and an item provider adapter factory. Subclasses must supply the
 * package, the root model and the adapter factory; the extension and the factory fall back to
 * values taken from the package.
 */
package de.dc.workbench.fx.ui;

import de.dc.workbench.fx.core.AbstractEmfManager;
import de.dc.workbench.fx.core.IEmfManager;
import de.dc.workbench.fx.core.file.EmfFile;
import de.dc.workbench.fx.core.file.IEmfFile;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.ecore.EFactory;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;

public abstract class SimpleEmfEditor<T> extends EmfEditor<T> {

	public SimpleEmfEditor() {
		super();
	}

	@Override
	public IEmfManager<T> initEmfManager() {
		// collect the values handed to the anonymous emf manager
		EPackage ePackage = getEPackage();
		EFactory eFactory = getEFactory();
		EObject rootModel = createRootModel();
		String extension = getEFilextension();
		AdapterFactory adapterFactory = getModelItemProviderAdapterFactory();
		
		
		// The hooks run once here, so the manager and its file reuse the captured values, and
		// initModel returns the same root object on every call.
		return new AbstractEmfManager<T>() {

			@Override
			public IEmfFile<T> initFile() {
				return new EmfFile<>() {
					@Override
					public EPackage getEPackageEInstance() {
						return ePackage;
					}

					@Override
					public EFactory getEFactoryEInstance() {
						return eFactory;
					}

					@Override
					public String getExtension() {
						return extension;
					}
				};
			}

			@Override
			public AdapterFactory getModelItemProviderAdapterFactory() {
				return adapterFactory;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected T initModel() {
				return (T) rootModel;
			}
		};
	}

	protected void initCompositeAdapterFactory(ComposedAdapterFactory adapterFactory) {
		// empty by default, subclasses may override
	}

	protected abstract AdapterFactory getModelItemProviderAdapterFactory();

	/**
	 * Defaults to the package name, e.g. a package named library gives the extension library.
	 */
	protected String getEFilextension() {
		return getEPackage().getName();
	}

	protected abstract EObject createRootModel();

	/**
	 * Defaults to the factory registered with the package.
	 */
	protected EFactory getEFactory() {
		return getEPackage().getEFactoryInstance();
	}

	protected abstract EPackage getEPackage();
}
