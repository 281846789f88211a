/*
 * Loads the pages of a body of kind "presentation" into the slides of a Presentation2. First,
 * slide 0 is copied once for each extra page. Then each page is paired with the slide at the same
 * index. For each pair, the painter owner's styles are reset, the slide gets the master whose name
 * matches the page's layout name, and the page is rendered. Finally the slide's shapes are
 * processed by the slide collection.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.b.ImageFormatException;
import com.belvovio.viewer.internal.c.a.s.c.elements.BodyContainer;
import com.belvovio.viewer.internal.c.a.s.c.elements.SheetPage;
import com.belvovio.viewer.internal.c.a.s.c.elements.SpreadsheetDecls;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import java.util.Iterator;

class PresentationSlideSync
{
	public static void syncSlides(Presentation2 presentation, BodyContainer bodyContainer, StyleCollectionBuilder painter) {
		if (bodyContainer.getBody() == null) {
			return;
		}
		if ("presentation".equals(bodyContainer.getBody().getKind())) {
			SpreadsheetDecls doc = TypeUtil.cast(bodyContainer.getBody().getValue(), SpreadsheetDecls.class);
			if (doc == null) {
				// A presentation body whose value is not a SpreadsheetDecls throws
				// ImageFormatException.
				throw new ImageFormatException();
			}
			if (doc.getPages().length > 1) {
				// Copies are made whatever the current slide count, e.g. 3 pages append 2 copies
				// of slide 0.
				for (int i = 1; i < doc.getPages().length; ++i) {
					presentation.getSlideCollection().appendCopy(presentation.getSlideCollection().getSlideAt(0));
				}
			}
			for (int i = 0; i < doc.getPages().length; ++i) {
				painter.getOwner().getStyles().reset();
				ShapeLayout2 slide = (ShapeLayout2)presentation.getSlideCollection().getSlideAt(i);
				SheetPage slideDecl = doc.getPages()[i];
				ShapeChild layoutItem = findItemByName(slideDecl.getLayoutName(), presentation.getMasterCollection());
				// If no master has the layout name, the slide keeps its current master.
				if (layoutItem != null) {
					slide.setMaster(layoutItem);
				}
				PageElementRenderer.renderPageElement(slide, slideDecl, doc.getHeaderFooterDecls(), painter);
				((SlideCollection3)presentation.getSlideCollection()).processShapes(slide.getChildren());
			}
		}
	}
	
	/**
	 * Linear search where the first name match wins. The finally block disposes a Disposable
	 * iterator even when a match returns early.
	 */
	private static ShapeChild findItemByName(String layoutName, ShapeEffect col) {
		Iterator i = col.getEntries();
		try {
			ShapeChild item;
			while (i.hasNext()) {
				item = (ShapeChild)i.next();
				if (StringUtil.equals(item.getName(), layoutName)) {
					return item;
				}
			}
		}
		finally {
			if (TypeUtil.isAssignable(i, Disposable.class)) {
				((Disposable)i).dispose();
			}
		}
		return null;
	}
}
