/*
 * Fills a page from AbstractPageBuilder with nodes made from the section's items, in item order.
 * Each item's kind selects the factory builder that converts it. Items of any other kind are
 * skipped.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.layout4.internal.records2.Element2;
import com.belvovio.viewer.internal.records2.PropertyContainer;
import com.belvovio.viewer.internal.records2.ShapeProperties;
import com.belvovio.viewer.internal.records2.ShapeRecord2;
import com.belvovio.viewer.internal.records2.StyleRecord;
import com.belvovio.viewer.internal.records2.StyleRecord2;
import com.belvovio.viewer.internal.records2.TextState;
import com.belvovio.viewer.internal.records2.TextStyle;

class PageBuilder extends AbstractPageBuilder
{
	/**
	   Initializes a new instance of the {@link PageBuilder} class.
	   
	   @param layoutFactory   The layout  factory.
	   @param document        The document.
	   @param hierarchy       The hierarchy.
	   @param sourcePage      The source page.
	   @param sourceSection   The source section.
	*/
	public PageBuilder(CommandFactory layoutFactory, Document document, StyleRecord2 hierarchy, ShapeRecord2 sourcePage, PropertyContainer sourceSection)
	{
		// The page record becomes the base class's source section, and the section container
		// becomes its source style.
		super(layoutFactory, document, hierarchy, sourcePage, sourceSection);
	}

	// Protected Methods
	@Override
	protected void addContent(Page2 page)
	{
		for (Element2 item : getSourceSection().getItems())
		{
			PathOperation node = null;
			// Only kinds 2, 21, 22 and 33 produce a node; any other kind leaves node null.
			switch (item.getKind())
			{
				case 2:
					node = (PathOperation)getLayoutFactory().forStyleRecord(
						getDocument(),
						(StyleRecord)item).build();
					break;
					
				case 21:
					node = (PathOperation)getLayoutFactory().forTextStyle(
						getDocument(), 
						(TextStyle)item).build();
					break;
					
				case 22:
					node = (PathOperation)getLayoutFactory().forShapeProperties(
						getDocument(),
						(ShapeProperties)item).build();
					break;
					
				case 33:
					node = (PathOperation)getLayoutFactory().forTextState(
						getDocument(),
						(TextState)item).build();
					break;
			}

			if (node != null)
			{
				// appendNode shifts the node by the section offsets, or sets it as the frame if it
				// is a TitleNode.
				appendNode(page, node);
			}
		}
	}
}
