/*
 * Keeps an ordered list of selector parts for one owner and renders them as a comma-separated CSS
 * selector list. Each part is given the owner through setVisitor before it is appended, and the
 * count, indexed lookup and all three enumeration methods read that same list.
 */
package com.belvovio.viewer.internal.c.a.s.c.css;

import com.belvovio.viewer.internal.core.rendering.html.system.Enumerator;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.selectors.Selector2;
import com.belvovio.viewer.internal.selectors.SelectorPart;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

public class ItemCollection implements Enumerable<SelectorPart> {
    private ItemList<SelectorPart> items = new ItemList<SelectorPart>();
    private AllocatorFactory owner;

    public ItemCollection(AllocatorFactory owner) {
        this.owner = owner;
    }

    public final int getCount() {
        return items.size();
    }

    public final SelectorPart getItem(int index) {
        // An out-of-range index returns null instead of throwing: with three items, index 3 fails
        // the index > 2 check.
        if (index < 0 || index > items.size() - 1)
            return null;
        else
            return items.get_Item(index);
    }

    @Override
    public final EntryCollection<SelectorPart> getGenericEnumerator() {
        return items.enumerateItems();
    }

    public final void add(Selector2 item) {
        // The owner is attached before the item is stored in the list.
        item.setVisitor(owner);
        items.addItem(item);
    }

    @Override
    public String toString() {
        // An empty collection returns StringUtil.DEFAULT_FONT instead of joined CSS.
        if (getCount() == 0)
            return StringUtil.DEFAULT_FONT;
        MutableString sb = new MutableString();
        sb.appendString(getItem(0).toCss());
        // Each part after the first gets a separator before it, so parts a and b give "a, b".
        for (int i = 1; i < getCount(); i++) {
            sb.appendString(", ");
            sb.appendString(getItem(i).toCss());
        }
        return sb.toString();
    }

    @Override
    public Enumerator getEnumerator() {
        // The untyped enumerator walks the same items as getGenericEnumerator.
        return getGenericEnumerator();
    }

    @Override
    public Iterator iterator() {
        return getGenericEnumerator();
    }
}
