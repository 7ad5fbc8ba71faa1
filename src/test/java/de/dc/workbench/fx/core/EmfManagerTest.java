package de.dc.workbench.fx.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.dc.workbench.fx.core.file.EmfFile;
import de.dc.workbench.fx.core.file.IEmfFile;

import java.io.File;

import org.eclipse.emf.common.command.CommandStack;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EFactory;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.ReflectiveItemProviderAdapterFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EmfManagerTest {

	IEmfManager<EPackage> manager = new AbstractEmfManager<>() {
		@Override
		public IEmfFile<EPackage> initFile() {
			return new EmfFile<>() {
				@Override
				public EPackage getEPackageEInstance() {
					return EcorePackage.eINSTANCE;
				}

				@Override
				public EFactory getEFactoryEInstance() {
					return EcoreFactory.eINSTANCE;
				}

				@Override
				public String getExtension() {
					return "ecore";
				}
			};
		}

		@Override
		public AdapterFactory getModelItemProviderAdapterFactory() {
			return new ReflectiveItemProviderAdapterFactory();
		}

		@Override
		protected EPackage initModel() {
			return EcoreFactory.eINSTANCE.createEPackage();
		}
	};

	EClass addClass(String name) {
		EClass eClass = (EClass) manager.getExtendedModelFactory().create(EcorePackage.Literals.ECLASS);
		eClass.setName(name);
		int id = EmfUtil.getValueByName(manager.getModelPackage(), "EClass");
		manager.getEditingDomain().getCommandStack().execute(AddCommand.create(manager.getEditingDomain(), manager.getRoot(), id, eClass));
		return eClass;
	}

	@Test
	void aSavedModelLoadsBackEqual(@TempDir File dir) {
		manager.getRoot().setName("shop");
		addClass("Order").getESuperTypes().add(addClass("Entity"));
		String path = new File(dir, "shop.ecore").getAbsolutePath();
		EPackage copy = EcoreUtil.copy(manager.getRoot());
		manager.getFile().write(manager.getRoot(), path);
		assertTrue(EcoreUtil.equals(copy, manager.getFile().load(path)));
	}

	@Test
	void anAddedChildIsUndoneAndRedone() {
		EClass order = addClass("Order");
		CommandStack stack = manager.getEditingDomain().getCommandStack();
		assertEquals(order, manager.getRoot().getEClassifiers().get(0));
		stack.undo();
		assertTrue(manager.getRoot().getEClassifiers().isEmpty());
		stack.redo();
		assertEquals(order, manager.getRoot().getEClassifiers().get(0));
	}

	@Test
	void thePropertySourceDescribesAReferenceOfTheSelection() {
		EClass order = addClass("Order");
		EClass entity = addClass("Entity");
		IItemPropertyDescriptor descriptor = manager.getItemPropertySource(EcorePackage.Literals.ECLASS__ESUPER_TYPES)
				.getPropertyDescriptor(order, EcorePackage.Literals.ECLASS__ESUPER_TYPES);
		assertTrue(descriptor.getChoiceOfValues(order).contains(entity));
	}
}
