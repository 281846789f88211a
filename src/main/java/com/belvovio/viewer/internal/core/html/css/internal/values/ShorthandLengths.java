/*
 * Builds four BitsPerPixel sides from one parsed value, like LengthShorthand. While collecting
 * list entries, it drops every CSS_FLAG node and records that one was seen in flagged. The
 * remaining nodes go through the same one-to-four expansion in splitItems. Each is then cast to
 * PrimitiveValue and converted by CssLength.fromValue. flagged can be changed after construction
 * through setFlagged.
 */
package com.belvovio.viewer.internal.core.html.css.internal.values;

import com.belvovio.viewer.internal.core.html.css.internal.paint.CrossPaintContext;
import com.belvovio.viewer.internal.core.html.css.internal.paint.PaintContextList;
import com.belvovio.viewer.internal.core.html.css.internal.paint.keywords.PaintContext;
import com.belvovio.viewer.internal.core.html.css.internal.primitives.PrimitiveValue;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.html.css.internal.units.BitsPerPixel;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.Collection3;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

public class ShorthandLengths extends CssProperty {

    public BitsPerPixel getTop() {
        return top;
    }

    private final BitsPerPixel top;

    // Expands one to three given values to all four sides.
    private static Collection3<CrossPaintContext> splitItems(
            Collection3<CrossPaintContext> items) {
        final CrossPaintContext[] collection = new CrossPaintContext[4];

        // Copies the collected items into the front of the four-slot array. Any unused slots are
        // filled by the switch below.
        items.copyToTArray(collection, 0);

        // Example: items a, b, c give a b c b, one item a gives a a a a, and four items stay as
        // copied.
        switch (items.size()) {
            case 1:
                collection[1] = collection[2] = collection[3]
                        = items.get_Item(0);

                break;

            case 2:
                collection[2] = items.get_Item(0);
                collection[3] = items.get_Item(1);

                break;

            case 3:
                collection[3] = items.get_Item(1);
                break;
        }

        return Array2.toList(collection);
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
        return OPEN_PAREN;
    }

    private final BitsPerPixel OPEN_PAREN;

    private ShorthandLengths(CrossPaintContext context) {
        super(context);

        final Collection3<CrossPaintContext> items = new ObjectList<CrossPaintContext>();

        // Walks the list, splitting it into side values and the flag marker.
        if (context.getKind() == 2) {
            final Iterator iterator = ((PaintContextList) context).iterator();

            try {
                while (iterator.hasNext()) {
                    final CrossPaintContext node = (CrossPaintContext) iterator.next();

                    // The flag node takes no side, wherever it appears. For example, 1px, the flag
                    // and 2px still expand as the two values 1px 2px 1px 2px.
                    if (node == PaintContext.CSS_FLAG) {
                        flagged = true;
                    } else {
                        items.addItem(node);
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        } else {
            // A single non-list value is not compared with CSS_FLAG and is repeated on all four
            // sides.
            items.addItem(context);
        }

        final Collection3<CrossPaintContext> collection = splitItems(items);

        // Indices 0 to 3 map to top, right, bottom and left, with left kept in OPEN_PAREN.
        this.top = CssLength.fromValue((PrimitiveValue) collection.get_Item(0));
        this.right = CssLength.fromValue((PrimitiveValue) collection.get_Item(1));
        this.bottom = CssLength.fromValue((PrimitiveValue) collection.get_Item(2));
        this.OPEN_PAREN = CssLength.fromValue((PrimitiveValue) collection.get_Item(3));
    }

    /**
     * Set only by the constructor or setFlagged. It is false when the context is not a list or
     * held no flag node.
     */
    private boolean flagged;

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean value) {
        flagged = value;
    }

    public static ShorthandLengths create(CrossPaintContext context) {
        return new ShorthandLengths(context);
    }
}
