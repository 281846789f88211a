/*
 * Builds four CssLength sides from one parsed value. The constructor gathers nodes into a list:
 * every entry of a context whose kind is 2, or else the single context itself. splitItems then
 * spreads them over top, right, bottom and left, and each is converted by CssLength.fromNode.
 * Unlike BoxLengths and ShorthandLengths, nodes are passed without a cast to PrimitiveValue.
 */
package com.belvovio.viewer.internal.core.html.css.internal.values;

import com.belvovio.viewer.internal.core.html.css.internal.paint.CrossPaintContext;
import com.belvovio.viewer.internal.core.html.css.internal.paint.PaintContextList;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.Collection3;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

public class LengthShorthand extends CssProperty {

    public CssLength getTop() {
        return top;
    }

    private final CssLength top;

    // Expands one to three given values to all four sides.
    private static Collection3<CrossPaintContext> splitItems(
            Collection3<CrossPaintContext> items) {
        final CrossPaintContext[] collection = new CrossPaintContext[4];

        // Copies the items into the front of the array. Slots past items.size() stay null until
        // the switch fills them.
        items.copyToTArray(collection, 0);

        // Example with items a, b: the copy gives a b null null, then slots 2 and 3 take a and b,
        // giving a b a b. With a, b, c only slot 3 changes, to b. Four items are left as copied.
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

    public CssLength getRight() {
        return right;
    }

    private final CssLength right;

    public CssLength getBottom() {
        return bottom;
    }

    private final CssLength bottom;

    public CssLength getLeft() {
        return OPEN_PAREN;
    }

    private final CssLength OPEN_PAREN;

    private LengthShorthand(CrossPaintContext context) {
        super(context);

        final Collection3<CrossPaintContext> items = new ObjectList<CrossPaintContext>();

        // Collects every list entry in order, then disposes the iterator if it is Disposable.
        if (context.getKind() == 2) {
            final Iterator iterator = ((PaintContextList) context).iterator();

            try {
                while (iterator.hasNext())
                    items.addItem((CrossPaintContext) iterator.next());
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        } else {
            // A non-list value counts as one item, so the expansion repeats it on all four sides.
            items.addItem(context);
        }

        final Collection3<CrossPaintContext> collection = splitItems(items);

        // Indices 0 to 3 map to top, right, bottom and left, with left kept in the field named
        // OPEN_PAREN.
        this.top = CssLength.fromNode(collection.get_Item(0));
        this.right = CssLength.fromNode(collection.get_Item(1));
        this.bottom = CssLength.fromNode(collection.get_Item(2));
        this.OPEN_PAREN = CssLength.fromNode(collection.get_Item(3));
    }

    public static LengthShorthand create(CrossPaintContext context) {
        return new LengthShorthand(context);
    }
}
