/*
 * A sequence of characters that each carry an AttributeMap. Edits never change a list; they go
 * through ShapeTextBuilder and return a new TextRunList. The joined text and the attribute-grouped
 * spans are built lazily on first use and then cached. Lookups and text searches run on the cached
 * text with ordinal matching. EMPTY is a shared instance that trimWhitespace returns when nothing
 * but whitespace is left.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.TextCharItem;
import com.belvovio.viewer.internal.crypto.internal.TextSequence;
import com.belvovio.viewer.internal.crypto.internal.ArrayReverser;

import java.util.ArrayList;
import java.util.Iterator;

final class TextRunList implements TextSequence {
    private TextCharItem[] items;
    private String cachedText;
    private ArrayList<TextRunPair> wordSpans;
    static TextRunList EMPTY = new TextRunList();

    /**
     * A null string gives null, and every character gets the same attribute map.
     */
    static TextRunList parse(String s, AttributeMap attributes) {
        if (s == null) {
            return null;
        }
        ShapeTextBuilder builder = new ShapeTextBuilder(s.length());
        builder.appendText(s, attributes);
        return builder.toTextSpan();
    }

    static TextRunList parseText(String s) {
        return TextRunList.parse(s, new AttributeMap());
    }

    /**
     * Items must be CasedChar, because itemAt and most methods cast each item to it.
     */
    TextRunList(ArrayList<TextCharItem> list) {
        this.items = list.toArray(new TextCharItem[0]);
    }

    /**
     * The array is copied, so later writes to the caller's array do not reach this list.
     */
    TextRunList(CasedChar... entries) {
        this.items = new CasedChar[entries.length];
        System.arraycopy(entries, 0, this.items, 0, entries.length);
    }

    @Override
    public final TextCharItem getItem(int i) {
        return this.itemAt(i);
    }

    final CasedChar itemAt(int i) {
        return (CasedChar)this.items[i];
    }

    @Override
    public final int indexOf(String value) {
        return StringUtil.indexOf(this.getText(), value, MatchOptions.ORDINAL);
    }

    public final int indexOfFrom(String s, int i) {
        return StringUtil.indexOfFrom(this.getText(), s, i, MatchOptions.ORDINAL);
    }

    final TextRunList subsequence(int i, int i2) {
        ArrayList list = ListUtil.getRange(ListUtil.toList(this.items), i, i2);
        return new TextRunList(list);
    }

    @Override
    public final TextSequence replaceSubstring(String s, String s2) {
        return this.replace(s, s2);
    }

    final TextRunList replace(String s, String s2) {
        ShapeTextBuilder builder = new ShapeTextBuilder(this);
        return builder.replaceText(s, s2).toTextSpan();
    }

    @Override
    public final TextSequence removeItems(int i, int i2) {
        return this.removeRange(i, i2);
    }

    private TextRunList removeRange(int i, int i2) {
        ShapeTextBuilder builder = new ShapeTextBuilder(this);
        return builder.removeRange(i, i2).toTextSpan();
    }

    /**
     * Builds a list of the same length from each item's toStartForm, and extractEnds does the same
     * with toEndForm.
     */
    final TextRunList extractStarts() {
        ShapeTextBuilder builder = new ShapeTextBuilder(this.items.length);
        for (TextCharItem item : this.items) {
            builder.appendEntry((CasedChar)item.toStartForm());
        }
        return builder.toTextSpan();
    }

    final TextRunList extractEnds() {
        ShapeTextBuilder builder = new ShapeTextBuilder(this.items.length);
        for (TextCharItem item : this.items) {
            builder.appendEntry((CasedChar)item.toEndForm());
        }
        return builder.toTextSpan();
    }

    @Override
    public final String getText() {
        // Building the text once is enough because the items are never reassigned after
        // construction.
        if (this.cachedText == null) {
            StringBuilder builder = new StringBuilder(this.items.length);
            for (TextCharItem item : this.items) {
                builder.append(item.charValue());
            }
            this.cachedText = builder.toString();
        }
        return this.cachedText;
    }

    /**
     * Keeps the items from the first to the last non-whitespace character, so "  ab " keeps items
     * 2 to 3. An empty list returns itself and an all-whitespace list returns EMPTY.
     */
    final TextRunList trimWhitespace() {
        if (this.items.length == 0) {
            return this;
        }
        int first = -1;
        int last = -1;
        for (int i = 0; i < this.items.length; ++i) {
            if (ListUtil.isWhitespace(this.itemAt(i).getChar())) continue;
            last = i;
            if (first != -1) continue;
            first = i;
        }
        if (first == -1) {
            return EMPTY;
        }
        ShapeTextBuilder builder = new ShapeTextBuilder();
        for (int i = first; i <= last; ++i) {
            builder.appendEntry(this.itemAt(i));
        }
        return builder.toTextSpan();
    }

    final TextRunList removeAttributeIndices(int ... is) {
        ShapeTextBuilder builder = new ShapeTextBuilder();
        Iterator<TextCharItem> iterator = this.iterator();
        while (iterator.hasNext()) {
            CasedChar entry = (CasedChar)iterator.next();
            // Each attribute map is copied before keys are removed, so the source items keep their
            // attributes.
            AttributeMap attributes = (AttributeMap)entry.getAttributes().copy();
            for (int i = 0; i < is.length; i++) {
                attributes.remove(is[i]);
            }
            builder.appendText(entry.getChar(), attributes);
        }
        return builder.toTextSpan();
    }

    /**
     * Groups consecutive characters with equal attributes. For example, a, a, B, B with maps X, X,
     * Y, Y give ("aa", X) and ("BB", Y). An empty list yields one pair of "" with null attributes.
     * The groups are cached, but each call returns a new array.
     */
    final TextRunPair[] splitByAttributes() {
        if (this.wordSpans == null) {
            this.wordSpans = new ArrayList();
            StringBuilder builder = new StringBuilder();
            AttributeMap attributes = null;
            for (TextCharItem item : this.items) {
                CasedChar entry = (CasedChar)item;
                if (attributes != null && !Disposable.areEqual(attributes, entry.getAttributes(), null)) {
                    ListUtil.add(this.wordSpans, new TextRunPair(builder.toString(), attributes));
                    builder.setLength(0);
                }
                attributes = entry.getAttributes();
                builder.append(entry.getChar());
            }
            ListUtil.add(this.wordSpans, new TextRunPair(builder.toString(), attributes));
        }
        return this.wordSpans.toArray(new TextRunPair[0]);
    }

    @Override
    public final int getLength() {
        return this.items.length;
    }

    @Override
    public final Iterator<TextCharItem> iterator() {
        return ArrayReverser.iterate(this.items);
    }
}
