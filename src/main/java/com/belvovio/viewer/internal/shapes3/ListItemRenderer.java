/*
 * Renders a list item into a text frame. An item that has paragraph children goes straight to
 * ListParagraphFormatter at the current level. An item without them descends into its first nested
 * list: the header text is loaded when present, and each child item is rendered recursively at
 * level + 1.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.ListStyle;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextList;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextList2;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;

class ListItemRenderer {
	public static void renderListItem(TextFrame textFrame, TextFrameStyle frameStyle, TextList listItem, ListStyle listStyle, int level, DeserializationContext context, ParagraphContext paragraphContext) {
		// Only textFrame and listItem are checked; the styles and contexts are passed along
		// unchecked.
		if (textFrame == null) {
			throw new ArgumentNullException3("textFrame");
		}

		if (listItem == null) {
			throw new ArgumentNullException3("listItemElementData");
		}

		// An item without paragraphs holds a nested list whose items are rendered one level deeper.
		if (StringChecks.collectNamedValues("p", listItem.getItems()).length < 1l) {
			Object[] lists = StringChecks.collectNamedValues("list", listItem.getItems());
			// Only the first nested list is used. An item with neither paragraphs nor lists
			// produces nothing.
			if (lists.length > 0l) {
				if (((TextList2) lists[0]).getListHeader() != null) {
					OdpShapeLoader.loadListElementText(textFrame, (TextList2) lists[0], listStyle, context, paragraphContext);
				}

				TextList[] children = ((TextList2) lists[0]).getListItems();

				for (TextList child : children) {
					renderListItem(textFrame, frameStyle, child, listStyle, level + 1, context, paragraphContext);
				}
			}
		} else {
			ListParagraphFormatter.applyListElements(textFrame, frameStyle, listItem.getItems(), listStyle, level, context, paragraphContext);
		}

	}
}
