/*
 * An ordered list of strings, built by splitting text on commas and printed by joining the items
 * with commas.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;

class StringList {
    private final ItemList<String> items = new ItemList<String>();

    public StringList() {
    }

    public StringList(final String strings) {
        // Each token from DelimitedTokenizer becomes one item, in order.
        DelimitedTokenizer tokenizer = new DelimitedTokenizer(strings, ",");
        while (tokenizer.hasMoreTokens()) {
            items.addItem(tokenizer.nextToken());
        }
    }    

    @Override
    public String toString() {
        StringBuilderWrapper value = new StringBuilderWrapper();
        for (String s : items) {
            value.append(s).appendChar(',');
        }

        // Every item is followed by a comma, so the last character is cut off. For example, items
        // "a" and "b" build "a,b," and return "a,b", and an empty list returns an empty string.
        return value.getCharCount() > 0 ?
                value.substring(0, value.getCharCount() - 1) : value.toString();
    }
}
