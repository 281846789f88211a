/*
 * Keeps an ordered list of content lines plus a name index, and parses raw text lines into them.
 * parse splits each input at its name/value separator, builds the parameters and value, and can
 * decode the value bytes with a character set. It then asks ElementTypeRegistry for the concrete
 * line. addLine is the path that fills both the list and the index, so the two stay in step while
 * callers go through it and removeByName.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.mime.common.collections.generic.BasicAllocator;
import com.belvovio.viewer.internal.mime.common.collections.generic.BoundedMap;
import com.belvovio.viewer.internal.mime.common.collections.generic.CellType;
import com.belvovio.viewer.internal.mime.common.collections.generic.ItemList;
import com.belvovio.viewer.internal.ported.base.imaging.core.generic.EqualityComparer2;
import com.belvovio.viewer.internal.c.a.e.a.core.CharCategory;
import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.mime.system.lang.ChoiceMap;
import com.belvovio.viewer.internal.mime.system.lang.TypeHelper;
import com.belvovio.viewer.internal.regex2.Match2;
import com.belvovio.viewer.internal.regex2.Pattern2;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;

class ContentLineList implements BasicAllocator<ContentLine>
{
    /**
     * Keeps every added line in insertion order, duplicates included. Iteration, size, getLineAt
     * and toString all read this list.
     */
    private final ItemList<ContentLine> lines;
    /**
     * Maps each name to the most recently added line with that name, because set_Item overwrites.
     * Keys are compared through KeyComparer.
     */
    private final BoundedMap<String, ContentLine> linesByName;
    private static final String PATTERN = XorStrings.decode(new byte[] {});
    private static final ChoiceMap CHOICES;

    public ContentLineList() {
        this.lines = new ItemList<ContentLine>();
        this.linesByName = new BoundedMap<String, ContentLine>(new KeyComparer());
    }

    @Override
    public final CellType<ContentLine> iterator() {
        return this.lines.iterator();
    }

    @Override
    public String toString() {
        final StringBuilderWrapper stringBuilder = new StringBuilderWrapper();
        for (final ContentLine contentLine : this.lines) {
            stringBuilder.append(contentLine.toString());
        }
        return stringBuilder.toString();
    }

    /**
     * Returns the indexed line for the name, or null if there is none. With duplicate names this
     * is the last one added, while filterByName returns them all.
     */
    public final ContentLine getLine(final String s) {
        final ContentLine[] array = { null };
        ContentLine contentLine;
        if (this.linesByName.tryGetValue(s, array)) {
            contentLine = array[0];
        }
        else {
            contentLine = null;
        }
        final ContentLine contentLine2 = array[0];
        return contentLine;
    }
    
    public final void addLine(final ContentLine contentLine) {
        Preconditions.requireNonNull(contentLine, XorStrings.decode(new byte[] {}));
        this.lines.addItem(contentLine);
        this.linesByName.set_Item(contentLine.getName(), contentLine);
    }
    
    public final int size() {
        return this.lines.size();
    }
    
    public final ContentLine getLineAt(final int n) {
        return this.lines.get_Item(n);
    }
    
    public final void reverse() {
        this.lines.reverse();
    }
    
    /**
     * Builds a new list with its own index that shares the same line objects.
     */
    public final ContentLineList filterByName(final String s) {
        final ContentLineList contentLineList = new ContentLineList();
        for (final ContentLine contentLine : this.lines) {
            if (StringHelper.compareWithCase(contentLine.getName(), s, true) == 0) {
                contentLineList.addLine(contentLine);
            }
        }
        return contentLineList;
    }
    
    /**
     * Drops the index entry first, then removes only the first list entry whose name equals the
     * argument. With duplicates, the later ones stay in the list but can no longer be reached
     * through getLine. Returns the removed line, or null if none matched.
     */
    public final ContentLine removeByName(final String s) {
        ContentLine line = null;
        this.linesByName.removeItemByKey(s);
        int n = -1;
        for (int i = 0; i < this.lines.size(); ++i) {
            final ContentLine line2 = this.lines.get_Item(i);
            if (StringHelper.valueEquals(line2.getName(), s)) {
                line = line2;
                n = i;
                break;
            }
        }
        if (n > -1) {
            this.lines.removeAt(n);
        }
        return line;
    }
    
    static ContentLineList parse(final ItemList<String> list) {
        final ContentLineList result = new ContentLineList();
        final ElementTypeRegistry registry = ElementTypeRegistry.getInstance();
        for (final String s : list) {
            if (StringHelper.isNullOrEmpty(s)) {
                continue;
            }
            if (!StringHelper.contains(s, ":")) {
                continue;
            }
            // Example: for N;P=a:b the first colon is at 5, the name is taken from the split of
            // N;P=a, and the text after index becomes the value unless the switch below moves
            // index.
            int index = StringHelper.indexOfChar(s, ':');
            final String name = StringHelper.trim(StringHelper.toUpper(Pattern2.split(StringHelper.substring(s, 0, index), XorStrings.decode(new byte[] {}))[0]));
            // Some line names need the name/value separator located differently.
            switch (ContentLineList.CHOICES.indexOf(name)) {
                // Indices 0 to 2 use the start of the first PATTERN match. Any index outside 0 to
                // 13 leaves the first colon in place.
                case 0:
                case 1:
                case 2: {
                    final int[] array = { index };
                    applyDelimiterOffset(s, array);
                    index = array[0];
                    break;
                }
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12: {
                    // Takes the last colon at or before the later of the last 'T' and the first
                    // colon. Example: in N;P=a:b:cT1:2 the first colon is at 5 and the last 'T' at
                    // 9, so searching back from 9 finds the colon at 7 and the value becomes
                    // cT1:2.
                    index = StringHelper.lastIndexOfCharAt(s, ':', MathUtils.max(StringHelper.lastIndexOfChar(s, 'T'), index));
                    break;
                }
                case 13: {
                    final int[] array2 = { index };
                    applyEscapedOffset(s, array2);
                    index = array2[0];
                    break;
                }
            }
            // A separator at 0 means an empty name, and a negative one means none was found; both
            // skip the line.
            if (index <= 0) {
                continue;
            }
            final ItemList parts = new ItemList(SystemArray.toGenericList(Pattern2.split(StringHelper.substring(s, 0, index), XorStrings.decode(new byte[] {}))));
            // The first split piece is the name itself, so only the remaining pieces go to
            // HeaderList.parse.
            parts.removeAt(0);
            final HeaderList parameters = HeaderList.parse((String[])parts.toArray(new String[0]));
            // Steps past the separator. A separator on the last character yields an empty value
            // instead of an out-of-range substring.
            ++index;
            String value;
            if (index < s.length()) {
                value = StringHelper.substringFrom(s, index);
            }
            else {
                value = StringHelper.empty;
            }
            // When the marker is present, the value is turned into ASCII bytes and decoded in
            // place by ComparisonToken. It is read back with the character set named by a
            // parameter, or code page 1252 by default. The two parameters removed afterwards are
            // not passed to the created line.
            if (StringHelper.indexOfWithComparison(s, XorStrings.decode(new byte[] {}), RecordFactory.getThree()) >= 0) {
                final ComparisonToken comparisonToken = new ComparisonToken();
                final byte[] bytes = Encoding2.getAsciiEncoding().getBytes(value);
                final int decodedLength = comparisonToken.decodeInPlace(bytes, 0, bytes.length);
                final AbstractValue encodingParameter = parameters.findByName(XorStrings.decode(new byte[] {}));
                value = ((encodingParameter != null) ? RecordFactory.parse(encodingParameter.getValue()) : Encoding2.getEncodingByCodePage(1252)).getString(bytes, 0, decodedLength);
                parameters.removeByName(XorStrings.decode(new byte[] {}));
                parameters.removeByName(XorStrings.decode(new byte[] {}));
            }
            // One name is skipped when an already parsed line holds a given value. getLine sees
            // only lines added earlier in this same call.
            if (StringHelper.valueEquals(XorStrings.decode(new byte[] {}), name)) {
                final ContentLine line = result.getLine(XorStrings.decode(new byte[] {}));
                if (line != null && StringHelper.valueEquals(XorStrings.decode(new byte[] {}), line.getValue())) {
                    continue;
                }
            }
            // The value is unescaped before the line is created, mirroring escapeSpecial in
            // ContentLine.toString. applyTypeFlag may then clear the Flagged state so the value is
            // not escaped again on output.
            final ContentLine created = registry.createLine(name, parameters, Strings.unescapeSpecial(value));
            applyTypeFlag(created, TypeHelper.safeCast(parameters.findByName(AbstractValue.VALUE_TYPE_NAME), EncodedText.class));
            result.addLine(created);
            // Parsing stops once a matching terminator line has been added, so later input strings
            // are ignored.
            if (StringHelper.equalsWithComparison(s, XorStrings.decode(new byte[] {}), (short)5)) {
                break;
            }
        }
        return result;
    }
    
    private static void applyDelimiterOffset(final String s, final int[] array) {
        // Only the first 1024 characters are matched, which bounds the regex work on long lines. A
        // match past that point cannot move the separator.
        final Match2 match = Pattern2.match((s.length() > 1024) ? StringHelper.substring(s, 0, 1024) : s, ContentLineList.PATTERN);
        if (match.isSuccess()) {
            array[0] = match.getStart();
        }
    }
    
    private static void applyEscapedOffset(final String s, final int[] array) {
        // Applies only to lines starting with PROPERTY_NAME_07 followed by ';'. The match length
        // becomes the separator index, which equals the match end only when the match starts at
        // index 0.
        if (StringHelper.startsWithComparison(s, StringHelper.concatStrings(new String[] { ContentLine.PROPERTY_NAME_07, ";" }), (short)5)) {
            final Match2 match = Pattern2.matchWithOptions(s, StringHelper.format(XorStrings.decode(new byte[] {}), new Object[] { StringHelper.concatStrings(new String[] { ContentLine.PROPERTY_NAME_07, ";" }) }), 66);
            if (match.isSuccess()) {
                array[0] = match.getLength();
            }
        }
    }
    
    /**
     * Only ever clears the flag, and only when the line implements Flagged and the value-type
     * parameter equals one fixed value. In every other case the flag stays as the line was
     * created.
     */
    private static void applyTypeFlag(final ContentLine contentLine, final EncodedText encodedText) {
        final Flagged flagged = TypeHelper.safeCast(contentLine, Flagged.class);
        if (flagged != null && encodedText != null) {
            if (XorStrings.decode(new byte[] {}).equals(encodedText.getValue())) {
                flagged.setFlagged(false);
            }
        }
    }
    
    static {
        // Fourteen entries, matching switch cases 0 to 13 in parse. Reordering them changes which
        // separator rule each name gets.
        CHOICES = new ChoiceMap(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {}));
    }
    
    // Case-insensitive key comparison; the hash is the upper-cased first character.
    private static class KeyComparer extends EqualityComparer2
    {
        /**
         * ASCII-only table where index i holds the invariant upper case of char i, built once in
         * the static block.
         */
        private static final char[] upperTable;
        
        private static char[] buildUpperTable() {
            final char[] array = new char[128];
            for (int i = 0; i < 128; ++i) {
                array[i] = CharCategory.toUpperInvariant((char)i);
            }
            return array;
        }
        
        public final boolean matchKey(final String s, final String s2) {
            return StringHelper.equalsWithComparison(s, s2, (short)5);
        }
        
        public final int hashKey(final String s) {
            // An empty key hashes to 1.
            if (s.length() < 1) {
                return 1;
            }
            // Masking with 0x7f keeps the index inside the table. 'a' and 'A' both give 65, and
            // char 0xE9 masks to 0x69 ('i'), giving 'I' (73).
            return KeyComparer.upperTable[s.charAt(0) & '\u007f'];
        }

        @Override
        public boolean equalsT(Object first, Object second) {
            // The generic map calls these two overrides and casts to String, so every key must be
            // a String.
            return this.matchKey((String) first, (String) second);
        }

        @Override
        public int hashCodeT(Object key) {
            return this.hashKey((String) key);
        }

        static {
            upperTable = buildUpperTable();
        }
    }
}
