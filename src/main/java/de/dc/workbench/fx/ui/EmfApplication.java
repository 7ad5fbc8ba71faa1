/*
 * JavaFX entry point that builds the workbench window. start collects Guice modules for
 * EmfFXPlatform, first those that subclasses add through addModules and then the properties,
 * plugin and UI modules. It initializes the platform and injects this object's fields, so the
 * services below are usable only after EmfFXPlatform.inject(this). After that it registers with
 * the event broker, loads properties, creates and initializes the workbench, restores the last
 * perspective by posting an event, and shows a 1200x800 scene styled with JMetro. The subscribed
 * handlers open folders, files and URLs when events with the matching topics arrive.
 */
package de.dc.workbench.fx.ui;

import com.google.common.eventbus.Subscribe;
import com.google.inject.Inject;
import com.google.inject.Module;

import de.dc.workbench.fx.core.command.di.EmfFXPlatform;
import de.dc.workbench.fx.core.event.EventContext;
import de.dc.workbench.fx.core.event.IEventBroker;
import de.dc.workbench.fx.core.modul.Modul;
import de.dc.workbench.fx.core.modul.di.PluginModul;
import de.dc.workbench.fx.core.modul.file.ModuleFile;
import de.dc.workbench.fx.core.modul.service.IModulService;
import de.dc.workbench.fx.core.modul.service.ModulService;
import de.dc.workbench.fx.core.properties.di.PropertiesModule;
import de.dc.workbench.fx.core.properties.service.IPropertyService;
import de.dc.workbench.fx.ui.di.EmfUIModule;
import de.dc.workbench.fx.ui.service.IWorkbenchService;
import de.dc.workbench.fx.ui.util.ApplicationPropertyIds;

import java.io.File;
import java.io.IOException;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.stage.Stage;

import jfxtras.styles.jmetro.JMetro;
import jfxtras.styles.jmetro.Style;

import org.apache.log4j.Logger;

/**
 * Workbench with Window 
 */
public class EmfApplication extends Application
{

	private static final Logger LOGGER = Logger.getLogger(EmfApplication.class);

	// Properties
	@Inject
	protected IPropertyService propertyService;
	
	@Inject
	protected IEventBroker eventBroker;

	@Inject
	protected IWorkbenchService workbenchService;
	
	protected EmfWorkbench workbench;
	
	@Override
	public void start(Stage primaryStage) throws Exception
	{
		IModulService modulService = new ModulService();
		modulService.injectModulServices();

		// Runs before EmfFXPlatform.init(), so modules added through addModule take part in the
		// same setup as the three added below.
		addModules();

		EmfFXPlatform.add(new PropertiesModule());
		EmfFXPlatform.add(new PluginModul());
		EmfFXPlatform.add(new EmfUIModule());

		EmfFXPlatform.init();
		EmfFXPlatform.inject(this);
		
		// Registering lets the @Subscribe methods of this class receive posted events.
		eventBroker.register(this);

		propertyService.initializeProperties();

		workbench = getEmfWorkbench();
		workbenchService.init(workbench);
		// isStandaloneApp returns false here, so only subclasses that override it load
		// ./base.modul through initStandaloneWorkbench.
		if(isStandaloneApp())
		{
			initStandaloneWorkbench(workbench);
		}
		else
		{
			initWorkbench(workbench);
		}
		
		// Open last perspective
		String perspectiveId = propertyService.getProperty(ApplicationPropertyIds.LAST_OPEN_PERSPECTIVE);
		// A null property skips the switch event entirely.
		if(perspectiveId != null)
		{
			LOGGER.info("Last opened perspective: " + perspectiveId);
			eventBroker.post("/switch/perspective", perspectiveId);
		}

		Scene scene = new Scene(workbench,1200,800);

		new JMetro(scene,getThemeStyle());
		
		scene.getStylesheets().add(getClass().getResource("/de/dc/workbench/fx/ui/css/tabpane.css").toExternalForm());
		
		primaryStage.setScene(scene);
		primaryStage.getProperties().put("hostServices", getHostServices());
		
		// The close request is only announced to subscribers and is not consumed, so the window
		// still closes.
		primaryStage.setOnCloseRequest(event -> {
			eventBroker.post("/closing/application");
		});
		
		primaryStage.show();
		
	}
	
	protected boolean isStandaloneApp()
	{
		return false;
	}
	
	
	protected Style getThemeStyle()
	{
		return Style.LIGHT;
	}
	
	@Subscribe
	public void subscribeOpenFolder(EventContext<File> context)
	{
		
		// Generic types are erased, so every EventContext post reaches all three subscribers; the
		// topic check is what selects the right handler.
		if(context.match("/open/folder/via/hostservice"))
		{
			try
			{
				// Pass the path as its own argument so paths with spaces stay intact
				Runtime.getRuntime().exec(new String[] { "explorer", context.getInput().getAbsolutePath() });
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	@Subscribe
	public void subscribeOpenFile(EventContext<File> context)
	{
		
		if(context.match("/open/file/via/hostservice"))
		{
			getHostServices().showDocument(context.getInput().getAbsolutePath());
		}
	}
	
	@Subscribe
	public void subscribeOpenUrl(EventContext<String> context)
	{
		if(context.match("/open/url/via/hostservice"))
		{
			getHostServices().showDocument(context.getInput());
		}
	}
	
	private EmfWorkbench getEmfWorkbench()
	{
		return new EmfWorkbench();
	}
	
	protected void addModule(Module module)
	{
		EmfFXPlatform.add(module);
	} 
	
	protected void addModules()
	{
		
	}

	protected void initWorkbench(EmfWorkbench workbench)
	{
	}

	protected void initStandaloneWorkbench(EmfWorkbench workbench)
	{
		ModuleFile moduleFile = new ModuleFile();
		Modul modul = moduleFile.load("./base.modul");

		IWorkbenchService workbenchService = EmfFXPlatform.getInstance(IWorkbenchService.class);
		workbenchService.registrateModul(workbench, modul);
	}

	public static void main(String[] args)
	{
		launch(args);
	}

}
