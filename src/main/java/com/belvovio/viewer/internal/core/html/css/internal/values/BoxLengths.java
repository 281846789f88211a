/*
 * Holds four side lengths built from one parsed CSS value. The constructor takes either a single
 * node, which it uses for all four sides, or a context whose kind is 2. It reads that context as a
 * PaintContextList, and splitNodes spreads its entries over the sides. Each resulting node is cast
 * to PrimitiveValue and converted by CssLength.fromValue. The four values are fixed once built and
 * read through the getters, with the left side kept in the field named OPEN_PAREN.
 */
package com.belvovio.viewer.internal.core.html.css.internal.values;

import com.belvovio.viewer.internal.core.html.css.internal.paint.CrossPaintContext;
import com.belvovio.viewer.internal.core.html.css.internal.paint.PaintContextList;
import com.belvovio.viewer.internal.core.html.css.internal.primitives.PrimitiveValue;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.html.css.internal.units.BitsPerPixel;

public class BoxLengths extends CssProperty {

    public BitsPerPixel getTop() {
        return top;
    }

    private final BitsPerPixel top;

    // Expands one to three given values to all four sides.
    private static CrossPaintContext[] splitNodes(PaintContextList nodes) {
        final CrossPaintContext[] ret = new CrossPaintContext[4];
        final int len = nodes.getCount();

        for (int i = 0; i < len; i++)
            ret[i] = nodes.get(i);

        // Example: two values a, b become a b a b, and three values a, b, c become a b c b. Four
        // values match no case and are kept as given.
        switch (len) {
            case 1:
                ret[1] = ret[2] = ret[3] = ret[0];
                break;

            case 2:
                ret[2] = ret[0];
                ret[3] = ret[1];
                break;

            case 3:
                ret[3] = ret[1];
                break;
        }

        return ret;
    }

    public BitsPerPixel getRight() {
        return right;
    }

    private final BitsPerPixel right;

    public BitsPerPixel getBottom() {
        return bottom;
    }

    private final BitsPerPixel bottom;

    public BitsPerPixel getLeft() {
        // Returns the fourth side, which is stored in OPEN_PAREN.
        return OPEN_PAREN;
    }

    private final BitsPerPixel OPEN_PAREN;

    private BoxLengths(CrossPaintContext context) {
        super(context);

        final CrossPaintContext[] nodes;

        // A context of kind 2 is read as a list and expanded. Any other context is repeated for
        // all four sides.
        if (context.getKind() == 2) {
            nodes = splitNodes(TypeHelper.castTo(context,
                    PaintContextList.class));
        } else {
            nodes = new CrossPaintContext[]{context, context, context, context};
        }

        // Indices 0 to 3 map to top, right, bottom and left, the same order splitNodes fills.
        this.top = CssLength.fromValue((PrimitiveValue) nodes[0]);
        this.right = CssLength.fromValue((PrimitiveValue) nodes[1]);
        this.bottom = CssLength.fromValue((PrimitiveValue) nodes[2]);
        this.OPEN_PAREN = CssLength.fromValue((PrimitiveValue) nodes[3]);
    }

    public static BoxLengths create(CrossPaintContext context) {
        return new BoxLengths(context);
    }
}
