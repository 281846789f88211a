/*
 * Copies a source group's style name and draw style onto a target group, makes that group the
 * context's current style, then loads each source shape into the target's children through
 * OdpShapeLoader.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.MasterPageStyle;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

class GroupShapeImporter {
    public static void importGroupShape(ImageRecord targetGroup, MasterPageStyle sourceGroup, DeserializationContext context) {
        targetGroup.setName(sourceGroup.getStyleName());
        StyleApplier3.applyStyleToContext(targetGroup, sourceGroup.getDrawStyleName(), context);
        // The context is left pointing at this group after the method returns, because nothing
        // here restores the previous style.
        context.setCurrentStyle(new SlideItemIndex((LayoutNode) targetGroup, null));
        Iterator iterator = sourceGroup.getShapes().iterator();
        try {
            while (iterator.hasNext()) {
                ElementHolder shape = (ElementHolder) iterator.next();
                OdpShapeLoader.loadShape((ShapeCollection2) targetGroup.getChildren(), shape, context);
            }
        } finally {
            // The finally block disposes the iterator only if it implements Disposable, even when
            // loading a shape throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }
    }
}
