/*
 * Reads and writes a model root through EMF resources. Each load, and each write of a detached
 * root, uses a fresh resource set. That set maps all extensions to XMI and registers the
 * subclass's package under its namespace URI, so the file's objects resolve against it.
 */
package de.dc.workbench.fx.core.file;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collections;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;

/**
 * Loads and saves a model as XMI, with the model's package registered.
 */
public abstract class EmfFile<T> implements IEmfFile<T> {

	@SuppressWarnings("unchecked")
	@Override
	public T load(String path) {
		// With demand set to true the file is parsed at once, and a missing or malformed file
		// makes EMF throw rather than return null.
		Resource resource = createResourceSet().getResource(URI.createFileURI(path), true);
		// the resource goes on to the resource set of the editing domain that holds the model
		resource.getResourceSet().getResources().remove(resource);
		// Takes the first root object and ignores any later roots; an empty resource makes get(0)
		// throw.
		return (T) resource.getContents().get(0);
	}

	@Override
	public void write(T root, String path) {
		URI uri = URI.createFileURI(path);
		// A root that already sits in a resource, for example one placed there by the manager, is
		// saved in that resource under the new URI. A detached root gets a fresh XMI resource.
		Resource resource = ((EObject) root).eResource() != null ? ((EObject) root).eResource() : createResourceSet().createResource(uri);
		resource.setURI(uri);
		resource.getContents().add((EObject) root);
		try {
			resource.save(Collections.emptyMap());
		} catch (IOException e) {
			// The checked IOException is wrapped because write declares no exceptions.
			throw new UncheckedIOException(e);
		}
	}

	private ResourceSet createResourceSet() {
		ResourceSet resourceSet = new ResourceSetImpl();
		resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("*", new XMIResourceFactoryImpl());
		resourceSet.getPackageRegistry().put(getEPackageEInstance().getNsURI(), getEPackageEInstance());
		return resourceSet;
	}
}
