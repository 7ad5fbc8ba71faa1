/*
 * Console tab whose text area appends the message of each EmfPrint posted on "/print/console", one
 * per line, and stays scrolled to the newest text.
 */
package de.dc.workbench.fx.ui;

import com.google.common.eventbus.Subscribe;
import com.google.inject.Inject;

import de.dc.workbench.fx.core.command.di.EmfFXPlatform;
import de.dc.workbench.fx.core.event.EventContext;
import de.dc.workbench.fx.core.event.IEventBroker;
import de.dc.workbench.fx.core.model.EmfPrint;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.TextArea;

public class EmfConsole extends EmfView
{

	@Inject
	IEventBroker eventBroker;
	
	private TextArea textArea = new TextArea();

	
	public EmfConsole()
	{
		setText("Console");
		
		// eventBroker is null until injection, so inject must run before register.
		EmfFXPlatform.inject(this);
		eventBroker.register(this);
		
		setContent(textArea);
		
		textArea.textProperty().addListener(new ChangeListener<Object>() 
		{
		    @Override
		    public void changed(ObservableValue<?> observable, Object oldValue,
		            Object newValue) {
		        // Double.MAX_VALUE scrolls as far down as possible, so every text change leaves
		        // the newest line in view.
		        textArea.setScrollTop(Double.MAX_VALUE);
		    }
		});

	}
	
	@Subscribe
	public void subscribePrintConsole(EventContext<EmfPrint> context)
	{
		if(context.match("/print/console"))
		{
			textArea.appendText(context.getInput().getMessage());
			textArea.appendText("\n");
		}
	}
}
