/*
 * Builds text as a list of per-character entries, each pairing a character with an attribute map,
 * and implements ContentBuilder over that list. The ContentBuilder overrides cast their
 * ContentItem arguments to CasedChar and forward to typed helpers. Appends end in appendEntry,
 * while the index-based methods edit the list in place. attributesOf reuses the given entry's own
 * map, or creates an empty AttributeMap for null, so characters added in one call share one map.
 * build wraps the current entries in a TextRunList.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ContentBuilder;
import com.belvovio.viewer.internal.crypto.internal.ContentItem;
import com.belvovio.viewer.internal.crypto.internal.ContentResult;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

import java.util.ArrayList;

final class ShapeTextBuilder implements ContentBuilder {
    /**
     * One entry per character, so getLength is the character count.
     */
    private ArrayList<ContentItem> entries;

    ShapeTextBuilder() {
        this(0);
    }

    ShapeTextBuilder(TextRunList run) {
        this();
        appendAll(run);
    }

    ShapeTextBuilder(int capacity) {
        entries = new ArrayList<>(capacity);
    }

    @Override
    public final int getLength() {
        return entries.size();
    }

    /**
     * Shrinks by removing the tail and grows by padding with CasedChar.EMPTY; with 5 entries,
     * value 3 removes indices 3 and 4, and value 7 appends two EMPTY entries.
     */
    @Override
    public final void truncate(int value) {
        if (entries.size() == value)
            return;

        if (entries.size() > value)
            ListUtil.removeRange(entries, value, entries.size() - value);
        else {
            while (entries.size() != value)
                appendEntry(CasedChar.EMPTY);
        }
    }

    @Override
    public final ContentItem getElement(int index) {
        return getEntry(index);
    }

    final CasedChar getEntry(int index) {
        return (CasedChar) entries.get(index);
    }

    final void setEntry(int index, CasedChar value) {
        entries.set(index, value);
    }

    @Override
    public final ContentResult build() {
        return toTextSpan();
    }

    @Override
    public final ContentBuilder append(ContentItem value) {
        return appendEntry((CasedChar) value);
    }

    final ShapeTextBuilder appendEntry(CasedChar value) {
        ListUtil.add(entries, value);
        return this;
    }

    @Override
    public final ContentBuilder append(char value, ContentItem attributes) {
        return appendChar(value, (CasedChar) attributes);
    }

    final ShapeTextBuilder appendChar(char value, CasedChar attributes) {
        return addChar(value, attributesOf(attributes));
    }

    final ShapeTextBuilder appendAll(TextRunList value) {
        for (ContentItem entry : value)
            appendEntry((CasedChar) entry);
        return this;
    }

    @Override
    public final ContentBuilder append(String value, ContentItem attributes) {
        return appendString(value, (CasedChar) attributes);
    }

    // Repeats the given character repeatCount times.
    @Override
    public final ContentBuilder append(char value, int repeatCount, ContentItem attributes) {
        return appendRepeated(value, repeatCount, (CasedChar) attributes);
    }

    /**
     * The map is resolved once and shared by every repeated entry; a repeatCount of zero or less
     * adds nothing.
     */
    private ShapeTextBuilder appendRepeated(char value, int repeatCount, CasedChar attributes) {
        AttributeMap attributeMap = attributesOf(attributes);

        for (int n = 0; n < repeatCount; n++)
            addChar(value, attributeMap);

        return this;
    }

    private ShapeTextBuilder appendString(String value, CasedChar attributes) {
        return addString(value, attributesOf(attributes));
    }

    @Override
    public final ContentBuilder append(int index, char value, ContentItem attributes) {
        return insertCharEntry(index, value, (CasedChar) attributes);
    }

    private ShapeTextBuilder insertCharEntry(int index, char value, CasedChar attributes) {
        entries.add(index, new CasedChar(value, attributesOf(attributes)));
        return this;
    }

    /**
     * The post-incremented index keeps characters in order: inserting "ab" at 2 puts 'a' at 2 and
     * 'b' at 3.
     */
    private ShapeTextBuilder insertString(int index, String stringValue, CasedChar attributes) {
        AttributeMap attributeMap = attributesOf(attributes);

        for (int n = 0; n < stringValue.length(); n++) {
            char value = stringValue.charAt(n);
            entries.add(index++, new CasedChar(value, attributeMap));
        }

        return this;
    }

    // Inserts at the given index.
    @Override
    public final ContentBuilder append(int index, String value, int count, ArrayList<ContentItem> attributes) {
        return insertStringRuns(index, value, count, attributes);
    }

    /**
     * Inserts value count times in a row, the n-th copy using attributes[n] when it exists and an
     * empty map otherwise; with "xy", count 2 and one attribute, positions index to index+1 get
     * that attribute and index+2 to index+3 get an empty map.
     */
    private ShapeTextBuilder insertStringRuns(
            int index,
            String value,
            int count,
            ArrayList<ContentItem> attributes) {
        for (int n = 0; n < count; n++) {
            CasedChar attrs = attributes != null && n < attributes.size() ?
                    (CasedChar) attributes.get(n) :
                    null;

            AttributeMap attributeMap = attributesOf(attrs);

            for (int n1 = 0; n1 < value.length(); n1++) {
                char ch = value.charAt(n1);
                entries.add(index++, new CasedChar(ch, attributeMap));
            }
        }

        return this;
    }

    /**
     * Despite the name, this replaces the entry at index, so the length does not change.
     */
    @Override
    public final ContentBuilder insert(int index, char value, ContentItem attributes) {
        return setChar(index, value, (CasedChar) attributes);
    }

    private ShapeTextBuilder setChar(int index, char value, CasedChar attributes) {
        entries.set(index, new CasedChar(value, attributesOf(attributes)));
        return this;
    }

    @Override
    public final ContentBuilder remove(int index, int value) {
        return removeRange(index, value);
    }

    final ShapeTextBuilder removeRange(int startIndex, int count) {
        ListUtil.removeRange(entries, startIndex, count);
        return this;
    }

    final void clear() {
        entries.clear();
    }

    final ShapeTextBuilder addChar(char value, AttributeMap attributes) {
        return appendEntry(new CasedChar(value, attributes));
    }

    final ShapeTextBuilder addString(String value, AttributeMap attributes) {
        for (int n = 0; n < value.length(); n++)
            addChar(value.charAt(n), attributes);

        return this;
    }

    @Override
    public final ContentBuilder appendPair(String oldValue, String newValue) {
        return replaceText(oldValue, newValue);
    }

    /**
     * Each pass rebuilds the text from the entries and searches ordinally from index. The match is
     * replaced by newValue characters that take the attributes of the match's first character, and
     * index skips past the inserted text. Example: "aXa" with "a" to "bb" gives "bbXa" and index
     * 2, then a match at 3 gives "bbXbb", then the search stops.
     */
    final ShapeTextBuilder replaceText(String oldValue, String newValue) {
        // An empty oldValue would match at every position, so it leaves the text unchanged.
        if (StringUtil.isNullOrEmpty(oldValue))
            return this;

        int index = 0;

        while ((index =
                StringUtil.indexOf(toTextSpan().getText(), oldValue, index, MatchOptions.ORDINAL)) != -1) {
            CasedChar attrs = getEntry(index);

            removeRange(index, oldValue.length());
            insertString(index, newValue, attrs);

            index += newValue.length();
        }

        return this;
    }

    final TextRunList toTextSpan() {
        return new TextRunList(entries);
    }

    /**
     * Null gives a new empty map; otherwise the entry's own map is returned and shared, not
     * copied.
     */
    private static AttributeMap attributesOf(CasedChar entry) {
        return entry != null ?
                entry.getAttributes() :
                new AttributeMap();
    }
}
