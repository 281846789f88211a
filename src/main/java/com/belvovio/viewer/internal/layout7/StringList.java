package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.render.html.css.internal.ListUtil;
import com.belvovio.viewer.internal.render.html.css.internal.ObjectUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A list of strings.
 */
public class StringList implements Iterable<String> {
    /**
     * Every stored element has passed the null check in add, so iteration never yields null.
     */
    private ArrayList<String> items;

    /**
     * Creates an empty list.
     */
    StringList() {
        items = new ArrayList<>();
    }

    @Override
    public Iterator<String> iterator() {
        return items.iterator();
    }

    /**
     * Adds a string to the list.
     *
     * @param value a string.
     */
    public void add(String value) {
        ObjectUtil.requireNotNull(value, "value");
        ListUtil.add(items, value);
    }

    /**
     * Creates a copy of the list.
     *
     * @return string list copy.
     */
    public StringList copy() {
        // The copy goes through add, so each item is checked again; the strings themselves are
        // shared.
        StringList result = new StringList();
        for (String item : this) {
            result.add(item);
        }
        return result;
    }
}
