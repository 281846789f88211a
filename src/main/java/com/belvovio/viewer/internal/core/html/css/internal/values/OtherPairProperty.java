/*
 * Holds a pair of BitsPerPixel values from one parsed value. A single node, or a kind-2 list with
 * one entry, gives the same value for both fields. A longer list gives first and second from its
 * first two entries. Each node is cast to PrimitiveValue before CssLength.fromValue converts it.
 */
package com.belvovio.viewer.internal.core.html.css.internal.values;

import com.belvovio.viewer.internal.core.html.css.internal.paint.CrossPaintContext;
import com.belvovio.viewer.internal.core.html.css.internal.paint.PaintContextList;
import com.belvovio.viewer.internal.core.html.css.internal.primitives.PrimitiveValue;
import com.belvovio.viewer.internal.core.html.css.internal.units.BitsPerPixel;

public class OtherPairProperty extends CssProperty {

    public BitsPerPixel getFirst() {
        return first;
    }

    private final BitsPerPixel first;

    public BitsPerPixel getSecond() {
        return second;
    }

    private final BitsPerPixel second;

    private OtherPairProperty(CrossPaintContext context) {
        super(context);

        // Kind 2 is read as a list. Any other kind is converted once and used for both fields.
        if (context.getKind() == 2) {
            final PaintContextList nodes = (PaintContextList) context;

            // With one entry, both fields refer to the same converted object.
            if (nodes.getCount() == 1)
                first = second = CssLength.fromValue((PrimitiveValue) nodes.get(0));
            else {
                // Entries after the second are ignored.
                first = CssLength.fromValue((PrimitiveValue) nodes.get(0));
                second = CssLength.fromValue((PrimitiveValue) nodes.get(1));
            }
        } else
            first = second = CssLength.fromValue((PrimitiveValue) context);
    }

    public static OtherPairProperty create(CrossPaintContext context) {
        return new OtherPairProperty(context);
    }
}
