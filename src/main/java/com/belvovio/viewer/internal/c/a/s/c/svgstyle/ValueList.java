/*
 * Keeps a list of nodes and is itself a node of kind 2, so lists can sit inside other values.
 * Items are appended with add and read by index. format joins each item's own format output with
 * single spaces.
 */
package com.belvovio.viewer.internal.c.a.s.c.svgstyle;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.encoding6.MutableString;

import java.util.Iterator;

public class ValueList extends Node2 implements Enumerable<Node2> {
    private ItemList<Node2> items;

    public ValueList() {
        super((short) 2);
        this.items = new ItemList<Node2>();
    }

    public ValueList(IList2<Node2> list) {
        super((short) 2);
        this.items = new ItemList<Node2>(list);
    }

    public final void add(Node2 item) {
        this.items.addItem(item);
    }

    /**
     * Formats this instance as text, the values separated by spaces.
     *
     * @return The text.
     */
    public String format() {
        MutableString text = new MutableString();

        // The first item is written before the loop so that a space goes only between items: items
        // a, b, c give "a b c", one item gives just its text, and an empty list gives an empty
        // string.
        if (getCount() > 0) {
            text.appendString(get(0).format());
        }

        for (int i = 1; i < getCount(); i++) {
            text.appendChar(' ');
            text.appendString(items.get_Item(i).format());
        }

        return text.toString();
    }

    public final int getCount() {
        return items.size();
    }

    public final Node2 get(int index) {
        return items.get_Item(index);
    }

    @Override
    public final EntryCollection<Node2> enumerate() {
        return items.getEnumerator();
    }

    @Override
    public ItemCollection toEnumerable() {
        return enumerate();
    }

    @Override
    public Iterator iterator() {
        return enumerate();
    }
}
