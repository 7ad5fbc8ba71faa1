/*
 * Draws a cell's string as a row of text nodes in which every case-insensitive occurrence of the
 * shared search text is bold and coloured. It redraws when the item changes and when the search
 * text changes. A null or empty search shows the whole string plainly.
 */
package de.dc.workbench.fx.ui.cell;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.property.StringProperty;
import javafx.scene.control.TableCell;
import javafx.scene.layout.HBox;
import javafx.scene.text.Text;

/**
 * A table cell showing its text with the parts matching the search text (ignoring case) highlighted.
 */
public class HighlightingTableCell<T> extends TableCell<T, String> {

	private StringProperty searchText;

	public HighlightingTableCell(StringProperty searchText) {
		this.searchText = searchText;
		// This listener redraws visible cells as the user types, without waiting for a table
		// update.
		searchText.addListener(observable -> highlight());
	}

	@Override
	protected void updateItem(String item, boolean empty) {
		super.updateItem(item, empty);
		highlight();
	}

	private void highlight() {
		String item = getItem();
		if (isEmpty() || item == null) {
			setGraphic(null);
			return;
		}
		HBox flow = new HBox();
		String search = searchText.get();
		// Index just past the last match, where the next plain segment starts.
		int end = 0;
		if (search != null && !search.isEmpty()) {
			// Quoting makes the search literal, so "a.b" matches only a real dot.
			Matcher matcher = Pattern.compile(Pattern.quote(search), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE)
					.matcher(item);
			while (matcher.find()) {
				Text match = new Text(matcher.group());
				match.setStyle("-fx-font-weight: bold; -fx-fill: #d35400;");
				// For "FooBar foo" and search "foo", the nodes become "", bold "Foo", "Bar ", bold
				// "foo", and then the tail.
				flow.getChildren().addAll(new Text(item.substring(end, matcher.start())), match);
				end = matcher.end();
			}
		}
		flow.getChildren().add(new Text(item.substring(end)));
		setGraphic(flow);
	}
}
