/*
 * Converts table styles between a StyleCollection and a TableStyleList in both directions.
 * writeShapes creates one ShapeGroup4 for each TableStyle2 and fills it. writeLayout appends one
 * TableStyle2 for each group. Both directions also copy the default style name.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

class LayoutWriter {
    public static void writeShapes(
            StyleCollection targetList,
            com.belvovio.viewer.internal.c.a.s.c.elements.TableStyleList sourceList,
            SlideRenderContext context
    ) {
        for (final com.belvovio.viewer.internal.c.a.s.c.elements.TableStyle2 tableStyleElement : sourceList.getTableStyles()) {
            final ShapeGroup4 item = targetList.createShapeGroup(
                    tableStyleElement.getStyleId().toText(),
                    tableStyleElement.getStyleName()
            );
            TableStyleWriter.writeTableStyleElement(item, tableStyleElement, context);
        }

        // Runs after the loop and copies the default even when the list holds no styles, so a
        // default name can exist without any matching group.
        targetList.getDefaults().setDefault(sourceList.getDefaultStyle().toText());
    }

    public static void writeLayout(
            StyleCollection sourceList,
            com.belvovio.viewer.internal.c.a.s.c.elements.TableStyleList targetList,
            SlideExportContext exportContext
    ) {
        targetList.setDefaultStyle(sourceList.getDefaults().getDefaultName().toText());

        // The iterator yields untyped items, so each one is cast to ShapeGroup4. The finally block
        // disposes the iterator when it implements Disposable, even if a write throws.
        final Iterator iterator = sourceList.getIterator();
        try {
            while (iterator.hasNext()) {
                final ShapeGroup4 group = (ShapeGroup4) iterator.next();

                final com.belvovio.viewer.internal.c.a.s.c.elements.TableStyle2 tableStyleElement = targetList.addTableStyle();
                TableStyleWriter.writeTableStyleElementData(group, tableStyleElement, exportContext);
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
