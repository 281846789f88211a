/*
 * A list of Integer values that round-trips through comma-separated text. The string constructor
 * parses each token with Int32.parse, and toString joins the items with commas.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.c.a.e.a.core.Int32;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;

class IntegerList extends ItemList<Integer> {
    public IntegerList() {
    }

    public IntegerList(String str) {
        // Each token between commas is parsed, and a token that Int32.parse rejects makes the
        // constructor fail.
        final DelimitedTokenizer delimitedTokenizer = new DelimitedTokenizer(str, ",");
        while (delimitedTokenizer.hasMoreTokens()) {
            this.addItem(Int32.parse(delimitedTokenizer.nextToken()));
        }
    }

    /**
     * Returns a comma-separated string of integer values.
     *
     * @return A comma-separated string of integer values.
     */
    @Override
    public String toString() {
        final StringBuilderWrapper stringBuilder = new StringBuilderWrapper();
        for (Integer item : this) {
            stringBuilder.appendInt(item).appendChar(',');
        }

        // Drops the trailing comma: items 1, 2 and 3 build "1,2,3," and return "1,2,3", while an
        // empty list returns the empty string.
        if (stringBuilder.getCharCount() > 0) {
            return stringBuilder.substring(0, stringBuilder.getCharCount() - 1);
        }
        return stringBuilder.toString();
    }
}
