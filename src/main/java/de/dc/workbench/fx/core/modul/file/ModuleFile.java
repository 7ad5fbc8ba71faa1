/*
 * The file type for module files: extension "modul", read and written as XMI through EmfFile.
 * ModulPackage is registered, so loaded objects resolve against its classes.
 */
package de.dc.workbench.fx.core.modul.file;

import de.dc.workbench.fx.core.file.EmfFile;
import de.dc.workbench.fx.core.modul.Modul;
import de.dc.workbench.fx.core.modul.ModulPackage;

import org.eclipse.emf.ecore.EFactory;
import org.eclipse.emf.ecore.EPackage;

/**
 * A module file (*.modul): XMI of the metamodel in modul.ecore.
 */
public class ModuleFile extends EmfFile<Modul> {

	@Override
	public String getExtension() {
		return "modul";
	}

	@Override
	public EPackage getEPackageEInstance() {
		return ModulPackage.eINSTANCE;
	}

	@Override
	public EFactory getEFactoryEInstance() {
		return ModulPackage.eINSTANCE.getEFactoryInstance();
	}
}
