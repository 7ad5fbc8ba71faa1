/*
 * Reads the module metamodel from modul.ecore once, when the class is first used, and gives it a
 * factory that makes, for each EClass it knows, the matching ModulElement subclass bound to that
 * EClass.
 */
package de.dc.workbench.fx.core.modul;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;

/**
 * The metamodel of module files, read from modul.ecore, with a factory making this package's class for each EClass.
 */
public final class ModulPackage {

	/**
	 * An UncheckedIOException from load surfaces as an ExceptionInInitializerError, as with any
	 * failing static initializer.
	 */
	public static final EPackage eINSTANCE = load();

	private ModulPackage() {
	}

	private static EPackage load() {
		Resource resource = new XMIResourceImpl(URI.createURI("modul.ecore"));
		try (InputStream in = ModulPackage.class.getResourceAsStream("modul.ecore")) {
			resource.load(in, null);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		EPackage ePackage = (EPackage) resource.getContents().get(0);
		// EMF makes a package's objects through its factory, so objects of this package come out
		// as these subclasses.
		ePackage.setEFactoryInstance(new EFactoryImpl() {
			@Override
			public EObject create(EClass eClass) {
				ModulElement element = switch (eClass.getName()) {
				case "Modul" -> new Modul();
				case "ExtensionPoint" -> new ExtensionPoint();
				case "Perspective" -> new Perspective();
				case "Editor" -> new Editor();
				case "ContextMenu" -> new ContextMenu();
				case "ContextMenuItem" -> new ContextMenuItem();
				case "View" -> new View();
				case "GeneralView" -> new GeneralView();
				case "Command" -> new Command();
				case "Service" -> new Service();
				// Names must match exactly; any other class is rejected with its name as the
				// message.
				default -> throw new IllegalArgumentException(eClass.getName());
				};
				// The getters look features up in eClass(), so the class must be set before the
				// element is handed out.
				element.eSetClass(eClass);
				return element;
			}
		});
		return ePackage;
	}
}
