/*
 * Keeps a list of strings that is read from and written to comma-separated text, unescaping each
 * part on the way in and escaping each item on the way out.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.components.mail.mime.runtime.collections.generic.ItemList;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;

class StringList2 {

    private final ItemList<String> items;

    ItemList<String> getItems() {
        return items;
    }

    public StringList2() {
        items = new ItemList<>();
    }

    public StringList2(String value) {
        Preconditions.requireNonNull(
                value,
                XorStrings.decode(new byte[]{})
        );

        items = new ItemList<>();

        // The split happens on raw commas before any unescaping.
        final String[] parts = StringHelper.split(value, ',');
        for (int i = 0; i < parts.length; i++) {
            items.addItem(Strings.unescapeSpecial(parts[i]));
        }
    }

    @Override
    public String toString() {
        final StringBuilderWrapper sb = new StringBuilderWrapper();

        for (String item : items) {
            sb.append(Strings.escapeSpecial(item)).appendChar(',');
        }

        // Each item is followed by a comma, so the last character is dropped: escaped items A and
        // B give "A,B," and then "A,B". An empty list skips the trim.
        return sb.getCharCount() > 0 ? sb.substring(0, sb.getCharCount() - 1) : sb.toString();
    }

    public final boolean add(String value) {
        // Stores the value exactly as given; escaping is applied only by toString.
        items.addItem(value);
        return true;
    }
}
