/*
 * Ordered list of media query expressions that also keeps each expression's text form. add is the
 * only way to insert, and it appends to both lists together. The item at a given index in one list
 * therefore matches the item at that index in the other. Enumeration walks the expressions, and
 * toText joins their text forms with commas.
 */
package com.belvovio.viewer.internal.c.a.s.c.css;

import com.belvovio.viewer.internal.core.lib.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Placeholder;
import com.belvovio.viewer.internal.core.engine.rendering.modules.mediaqueries.Expression;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

public class MediaQueryList
        implements Enumerable<Expression>,
        Placeholder {
    /**
     * Text form of each expression, stored at the same index as the expression in mediaItems.
     */
    private ItemList<String> mediaNames = new ItemList<String>();
    private ItemList<Expression> mediaItems = new ItemList<Expression>();

    public MediaQueryList() {

    }

    public final String toText() {
        // An empty list yields the empty string rather than building anything.
        if (this.getCount() == 0) return StringUtil.EMPTY;

        MutableString builder = new MutableString();

        // The first item is written without a leading separator so the loop can prefix the rest;
        // with expressions "screen" and "print" the result is "screen, print".
        builder.appendString(this.mediaItems.get_Item(0).toExpression());

        for (int c = 1; c < this.getCount(); c++) {
            builder.appendString(", ");
            builder.appendString(this.mediaItems.get_Item(c).toExpression());
        }

        return builder.toString();
    }

    /**
     * Counted from mediaNames, which add keeps the same length as mediaItems.
     */
    public final long getCount() {
        return this.mediaNames.size();
    }

    /**
     * toExpression is called once here and its text is stored, so the name reflects the expression
     * as it was when added.
     */
    public final void add(Expression value) {
        this.mediaItems.addItem(value);
        this.mediaNames.addItem(value.toExpression());
    }

    /**
     * Every enumeration form returns the entries of mediaItems, so iteration yields expressions,
     * not their stored names.
     */
    @Override
    public EntryCollection<Expression> getTypedEnumerator() {
        return this.mediaItems.entries();
    }

    @Override
    public ItemCollection getEnumerator() {
        return getTypedEnumerator();
    }

    @Override
    public Iterator iterator() {
        return getTypedEnumerator();
    }
}
