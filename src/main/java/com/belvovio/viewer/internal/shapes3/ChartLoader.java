/*
 * Fills a master slide from a parsed master page. It names the slide and its theme after the
 * page's style, applies the page's draw style when one is set, and records the slide as the
 * current style target. It then loads each shape of the page into the slide's children, and
 * detaches the slide once all shapes are loaded.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.office.shapes3.common.lang.TypeCheck;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.MasterPageStyle;
import com.belvovio.viewer.internal.arrays2.Disposable;
import java.util.Iterator;

class ChartLoader {

    public static void loadChart(MasterSlide pageData, MasterPageStyle masterPage, DeserializationContext xmlContext) {
        pageData.setName(masterPage.getStyleName());
        pageData.getThemeManager().getTheme().setName(masterPage.getStyleName());

        // An absent draw style name skips styling, so the slide keeps the settings it already has.
        if (CssValueConverter.hasValue(masterPage.getDrawStyleName()))
            StyleApplier3.applyStyleToContext(pageData, masterPage.getDrawStyleName(), xmlContext);

        // This is set before the loop, so every shape that OdpShapeLoader loads sees this slide as
        // the current target.
        xmlContext.setCurrentStyle(new SlideItemIndex(pageData, null));

        Iterator iterator = masterPage.getShapes().getEnumerator();
        try {
            while (iterator.hasNext()) {
                ElementHolder chartShape = (ElementHolder) iterator.next();
                // The cast assumes the slide's children are a ShapeCollection6; any other
                // collection type throws ClassCastException here.
                OdpShapeLoader.loadShape((ShapeCollection6) pageData.getChildren(), chartShape, xmlContext);
            }
        } finally {
            // Runs even when loading a shape throws, so an iterator that can be disposed is always
            // released.
            if (TypeCheck.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Runs only after every shape loads; an exception from the loop skips it.
        pageData.detach();
    }
}
