/*
 * Converts between the native EquationArray and the model MathElementGroup in both directions.
 * convertFromNative turns the optional properties into a FormatProperties through ShapeConverter2
 * and each child element into a page through PageConverter.convertPage. convertToNative reverses
 * this with ShapeConverter2.fromModel and PageConverter.readPage, walking the group's shapes with
 * an iterator.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.EffectListElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.EquationArray;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.Disposable;
import java.util.Iterator;

class EffectListConverter {
    public static MathElementGroup convertFromNative(EquationArray element, SlideRenderContext context) {
        // format stays null when the element has no properties, and the group is then built with a
        // null format.
        FormatProperties format = null;
        if (element.getProperties() != null) {
            format = ShapeConverter2.toFormat(element.getProperties(), context);
        }
        // A null element list gives an empty list, not null, so the resulting group always holds a
        // list.
        ItemList in = new ItemList<>();
        if (element.getElements() != null) {
            for (EffectListElement el : element.getElements()) {
                in.addItem(PageConverter.convertPage(el, context));
            }
        }
        MathElementGroup out = new MathElementGroup(in, format);
        return out;
    }

    public static EquationArray convertToNative(MathElementGroup groupShape, SlideExportContext context) {
        // A null group returns null rather than an empty array.
        EquationArray out = null;
        if (groupShape != null) {
            out = new EquationArray();
            out.setProperties(ShapeConverter2.fromModel(groupShape, context));
            if (groupShape.getElements() != null) {
                Iterator iter = groupShape.getElements().iterateShapes();
                try {
                    while (iter.hasNext()) {
                        // Each shape from the iterator is cast to ShapeNode5, so a shape of
                        // another type throws here; the finally block still runs.
                        ShapeNode5 it = (ShapeNode5) iter.next();
                        EffectListElement el = PageConverter.readPage(it, context);
                        out.addElement(el);
                    }
                } finally {
                    // The iterator is disposed only when it implements Disposable, and inside
                    // finally so that happens even when reading a page throws.
                    if (TypeUtil.isAssignable(iter, Disposable.class)) {
                        ((Disposable) iter).dispose();
                    }
                }
            }
        }
        return out;
    }
}
