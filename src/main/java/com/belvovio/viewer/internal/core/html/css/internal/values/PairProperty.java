/*
 * Converts one parsed value into two BitsPerPixel values, first and second. A lone node or a
 * one-entry kind-2 list fills both fields with the same conversion. Otherwise the first two list
 * entries are used, each cast to PrimitiveValue for CssLength.fromValue.
 */
package com.belvovio.viewer.internal.core.html.css.internal.values;

import com.belvovio.viewer.internal.core.html.css.internal.paint.CrossPaintContext;
import com.belvovio.viewer.internal.core.html.css.internal.paint.PaintContextList;
import com.belvovio.viewer.internal.core.html.css.internal.primitives.PrimitiveValue;
import com.belvovio.viewer.internal.core.html.css.internal.units.BitsPerPixel;

public class PairProperty extends CssProperty {

    public BitsPerPixel getFirst() {
        return first;
    }

    private BitsPerPixel first;

    public BitsPerPixel getSecond() {
        return second;
    }

    private BitsPerPixel second;

    private PairProperty(CrossPaintContext context) {
        super(context);

        if (context.getKind() == 2) {
            final PaintContextList nodes = (PaintContextList) context;

            // A single list entry is converted once and shared by both fields.
            if (nodes.getCount() == 1) {
                first = second = CssLength.fromValue((PrimitiveValue) nodes.get(0));
            } else {
                // Only entries 0 and 1 are read, so any later entries have no effect.
                first = CssLength.fromValue((PrimitiveValue) nodes.get(0));
                second = CssLength.fromValue((PrimitiveValue) nodes.get(1));
            }
        } else {
            // A non-list context is itself the value for both fields.
            first = second = CssLength.fromValue((PrimitiveValue) context);
        }
    }

    public static PairProperty create(CrossPaintContext context) {
        return new PairProperty(context);
    }
}
