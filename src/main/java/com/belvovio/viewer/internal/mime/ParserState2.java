package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.CloneableBase;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.mime.runtime.types.Creator;
import com.belvovio.viewer.internal.mime.runtime.types.TypeHelper;

/**
 * Parser state holding two collections: keyed {@link Entry} records and ordered
 * {@link Item} records, each walked by its own cursor over an active index range.
 * Each record keeps its key and value as {@link SegmentFragment.Span} regions.
 *
 * <p>{@link #readEscape} and {@link #regionMatches} resolve backslash escapes so that
 * callers compare decoded characters.</p>
 */
class ParserState2 extends SegmentFragment {
    /** Index of the current entry; {@code firstEntry - 1} before the first step. */
    int entryIndex;
    /** Index of the current item; {@code firstItem - 1} before the first step. */
    int itemIndex;
    /** Bit flags tested by {@link #isPairComplete()} and {@link #isPartial()}. */
    short flags;
    /** Secondary flags, cleared on reset. */
    short extraFlags;
    /** First index of the active entry range. */
    int firstEntry;
    /** Keyed {@link Entry} slots, indexed by {@link #entryIndex}. */
    Entry[] entries;
    /** Key buffer loaded from the current entry. */
    SegmentFragment.State entryKeyBuffer = new SegmentFragment.State();
    /** End index (exclusive) of the active entry range. */
    int entryEnd;
    /** Value buffer loaded from the current entry. */
    SegmentFragment.State entryValueBuffer = new SegmentFragment.State();
    /** Value buffer loaded from the current item. */
    SegmentFragment.State itemValueBuffer = new SegmentFragment.State();
    /** First index of the active item range. */
    int firstItem;
    /** Ordered {@link Item} records, indexed by {@link #itemIndex}. */
    Item[] items;
    /** Key buffer loaded from the current item. */
    SegmentFragment.State itemKeyBuffer = new SegmentFragment.State();
    /** End index (exclusive) of the active item range. */
    int itemEnd;

    /**
     * Decodes a backslash escape whose backslash is in {@code chars[0]} and at {@code input[pos[0]]}.
     *
     * <p>If the escaped character is a hex digit, hex digits are consumed while the position stays
     * below {@code min(pos + 6, end)}, counted from the first digit; one following whitespace
     * character is skipped and the resulting code unit is written to {@code chars[0]}. Otherwise the
     * escaped character itself is written to {@code chars[0]}, unless it is a control character or
     * DEL. On success {@code pos[0]} points past the escape.</p>
     *
     * @param input the buffer to read from
     * @param end bound for the hex digit run
     * @param chars single-element array holding the current character, receives the decoded character
     * @param pos single-element input/output position of the current character
     * @return {@code true} if an escape was decoded, {@code false} if there is no backslash or the
     *         escaped character is a control character
     */
    static boolean readEscape(char[] input, int end, char[] chars, int[] pos) {
        // Without a backslash nothing is read, and pos[0] and chars[0] are left as given.
        if (chars[0] == '\\') {
            // The element after the backslash is read without a bounds check, so a backslash must
            // not be the last element of input.
            chars[0] = input[++pos[0]];

            // The digit run is bounded from the first digit. With the first digit at p, limit is p
            // + 6, so at most six hex digits are consumed, fewer if end comes first. For example,
            // a backslash, the digits 4 and 1 and a space yield 0x41 and leave pos[0] just after
            // the space.
            int limit = pos[0] + 6;
            if (limit >= end)
                limit = end;
            if (ShredFill.isHexDigit(ShredFill.charClass(chars[0]))) {
                int val = 0;
                do {
                    val <<= 4;
                    val |= ShredFill.hexValue(chars[0]);
                    // Each pass reads one element past the digit just consumed, so input must hold
                    // an element at the final position. Since pos[0] never passes limit and limit
                    // never passes end, an end of at most input.length - 1 keeps this read inside
                    // the array.
                    chars[0] = input[++pos[0]];
                } while (pos[0] < limit && ShredFill.isHexDigit(ShredFill.charClass(chars[0])));
                // Only one whitespace character ends a hex escape; any further whitespace stays in
                // the input.
                if (chars[0] == ' ' || chars[0] == '\t' || chars[0] == '\r' ||
                    chars[0] == '\n' || chars[0] == '\f') {
                    pos[0]++;
                }
                // The cast keeps only the low 16 bits of val, so six digits giving a value above
                // 0xFFFF do not survive intact.
                chars[0] = (char) val;
            } else {
                // Returning false here differs from the no-backslash case. pos[0] already points
                // at the escaped control character and chars[0] holds it.
                if (chars[0] < 0x20 || chars[0] == 0x7f) {
                    return false;
                }
                // A non-hex escape yields the escaped character unchanged and moves the position
                // past it.
                chars[0] = input[pos[0]++];
            }
            return true;
        }
        return false;
    }

    /**
     * Compares the characters starting at {@code n}, escape-decoded and case-folded, against
     * {@code s} from index {@code sN} onwards.
     *
     * @param n starting index into {@link #chars}
     * @param s target string to compare against
     * @param sN starting index into {@code s}
     * @return {@code true} if every remaining character of {@code s} matches
     */
    @Override
    boolean regionMatches(int n, String s, int sN) {
        // An empty remainder of s, with sN at or past its length, matches without reading chars.
        int i = sN;
        while (i < s.length()) {
            // n is not checked against chars.length. If the decoded text is shorter than the rest
            // of s, reading past it throws ArrayIndexOutOfBoundsException.
            char current = chars[n];
            char[] charHolder = new char[] {current};
            int[] posHolder = new int[] {n};
            // Passing chars.length - 1 as the end keeps the hex digit run and its one-element
            // lookahead inside the array.
            boolean escaped = ParserState2.readEscape(chars, chars.length - 1, charHolder, posHolder);
            current = charHolder[0];
            n = posHolder[0];
            // When no escape was decoded, the position has not moved past the character, so it
            // advances by one here. A rejected control escape leaves the position on the escaped
            // character, which is then compared and skipped as a plain character.
            if (!escaped) {
                n++;
            }
            // Only the source character is case-folded; s is compared as given, so it must already
            // be in folded form.
            if (ShredFill.foldCase(current) != s.charAt(i++)) {
                return false;
            }
        }
        return true;
    }

    /** Clears the flags and empties both ranges, moving both cursors before the start. */
    final void resetState() {
        flags = 0;
        extraFlags = 0;
        entryEnd = 0;
        firstEntry = 0;
        // Each cursor starts one before its range start of 0. With the empty range, the first
        // moveNext steps onto the end and returns false.
        entryIndex = -1;
        itemEnd = 0;
        firstItem = 0;
        itemIndex = -1;
    }

    /** @return {@code true} iff both low flag bits (mask 3) are set. */
    final boolean isPairComplete() {
        // Bits 0 and 1 must both be set; either one alone is not enough.
        return (flags & 3) == 3;
    }

    /** @return {@code true} iff the flag bits of mask 6 are set. */
    final boolean isPartial() {
        // Tests bits 1 and 2. It shares bit 1 with isPairComplete, so flags of 7 satisfy both.
        return (flags & 6) == 6;
    }

    /** Returns a new {@link EntryCursor} bound to this state. */
    final EntryCursor entryCursor() {
        // Each call returns a new cursor, but the position lives in entryIndex of this state.
        // Cursors from repeated calls therefore move together and do not iterate independently.
        return new EntryCursor(this);
    }

    /** Returns a new {@link ItemCursor} bound to this state. */
    final ItemCursor itemCursor() {
        return new ItemCursor(this);
    }

    /**
     * Cursor over the records stored in {@link ParserState2#items}.
     *
     * <ul>
     * <li>{@code countPending} — number of inactive items in the range</li>
     * <li>{@code newReader} — new {@link ColumnCursor} over the state</li>
     * <li>{@code copyTo}/{@code Clone} — copies sharing the same state</li>
     * </ul>
     *
     * <p>Steps {@link ParserState2#itemIndex} via {@code moveNext()/reset()}.</p>
     */
    static class ItemCursor extends CloneableBase {
        private ParserState2 parent;

        public ItemCursor() {
        }

        ItemCursor(ParserState2 state) {
            parent = state;
        }

        final int countPending() {
            int i = 0;
            // Counts items whose active flag is false, from firstItem inclusive to itemEnd
            // exclusive; items outside that range are not looked at.
            for (int n = parent.firstItem; n < parent.itemEnd ; n++) {
                if (!parent.items[n].isActive()) {
                    i++;
                }
            }
            return i;
        }

        final ColumnCursor newReader() {
            return new ColumnCursor(parent);
        }

        final boolean moveNext() {
            // Once the index reaches itemEnd it stays there, and every further call returns false
            // until reset.
            if (parent.itemIndex != parent.itemEnd) {
                parent.itemIndex++;
                if (parent.itemIndex != parent.itemEnd) {
                    // The key and value buffers are loaded only when the index lands inside the
                    // range. After the final step they keep the last record's values.
                    parent.itemKeyBuffer.setFromSpan(parent.items[parent.itemIndex].keyValue.copy());
                    parent.itemValueBuffer.setFromSpan(parent.items[parent.itemIndex].valueBuffer.copy());
                }
            }
            return parent.itemIndex != parent.itemEnd;
        }

        final void reset() {
            // Only the index moves. The buffers keep what the previous pass loaded until the next
            // successful moveNext.
            parent.itemIndex = parent.firstItem - 1;
        }

        final ItemCursor asCursor() {
            return this;
        }

        public void copyTo(ItemCursor output) {
            // A copy shares the parent, and the position is stored in the parent, so stepping any
            // copy moves every cursor on the same state.
            output.parent = parent;
        }

        public ItemCursor duplicate() {
            ItemCursor output = new ItemCursor();
            this.copyTo(output);
            return output;
        }

        @Override
        public Object clone() {
            return duplicate();
        }

        private boolean sameAs(ItemCursor other) {
            return ObjectHelper.areEqual(other.parent, parent);
        }

        @Override
        public int hashCode() {
            int prime = 31;
            // The hash depends only on the parent, matching equals, which compares only the
            // parent.
            return 31 * 1 + (parent == null ? 0 : parent.hashCode());
        }

        @Override
        public boolean equals(Object obj) {
            // With assertions enabled, a null argument raises AssertionError here; otherwise the
            // next check returns false.
            assert obj != null;
            if (ObjectHelper.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectHelper.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof ItemCursor)) {
                return false;
            }
            return sameAs((ItemCursor) obj);
        }

        @Override
        public Object Clone() {
            return duplicate();
        }

        @Override
        public void CloneTo(Object target) {
            copyTo((ItemCursor) target);
        }
    }

    /**
     * Cursor over the keyed records stored in {@link ParserState2#entries}.
     *
     * <ul>
     * <li>{@code countPending} — number of unmarked entries in the range</li>
     * <li>{@code newRecordReader} — new {@link RunCursor} over the state</li>
     * <li>{@code moveNext}/{@code reset}/{@code asCursor} — navigation via {@link ParserState2#entryIndex}</li>
     * </ul>
     */
    static class EntryCursor extends CloneableBase {
        private ParserState2 parent;

        public EntryCursor() {
        }

        EntryCursor(ParserState2 state) {
            parent = state;
        }

        final int countPending() {
            int i = 0;
            // Counts entries without the 0x80 mark, from firstEntry inclusive to entryEnd
            // exclusive.
            for (int n = parent.firstEntry; n < parent.entryEnd ; n++) {
                if (!parent.entries[n].isMarked()) {
                    i++;
                }
            }
            return i;
        }

        final RunCursor newRecordReader() {
            return new RunCursor(parent);
        }

        /**
         * Mirrors ItemCursor.moveNext over entries, loading entryKeyBuffer and entryValueBuffer
         * only while the index is inside the range.
         */
        final boolean moveNext() {
            if (parent.entryIndex != parent.entryEnd) {
                parent.entryIndex++;
                if (parent.entryIndex != parent.entryEnd) {
                    parent.entryKeyBuffer.setFromSpan(parent.entries[parent.entryIndex].keyBuf.copy());
                    parent.entryValueBuffer.setFromSpan(parent.entries[parent.entryIndex].valueBuf.copy());
                }
            }
            return parent.entryIndex != parent.entryEnd;
        }

        final void reset() {
            // Only the index moves; entryKeyBuffer and entryValueBuffer keep their previous
            // contents.
            parent.entryIndex = parent.firstEntry - 1;
        }

        final EntryCursor asCursor() {
            return this;
        }

        public void copyTo(EntryCursor output) {
            output.parent = parent;
        }

        public EntryCursor duplicate() {
            EntryCursor output = new EntryCursor();
            this.copyTo(output);
            return output;
        }

        @Override
        public Object clone() {
            return duplicate();
        }

        private boolean sameAs(EntryCursor other) {
            return ObjectHelper.areEqual(other.parent, parent);
        }

        @Override
        public int hashCode() {
            int prime = 31;
            return 31 * 1 + (parent == null ? 0 : parent.hashCode());
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (ObjectHelper.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectHelper.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof EntryCursor)) {
                return false;
            }
            return sameAs((EntryCursor) obj);
        }

        @Override
        public Object Clone() {
            return duplicate();
        }

        @Override
        public void CloneTo(Object target) {
            copyTo((EntryCursor) target);
        }
    }

    /**
     * Keyed record stored in {@link ParserState2#entries}.
     *
     * <ul>
     * <li>{@code index} — ordinal value</li>
     * <li>{@code tag} — byte discriminator</li>
     * <li>{@code flags}, {@code extraFlags} — bit flags; bit 0x80 of {@code flags} is the mark</li>
     * <li>{@code keyBuf}, {@code valueBuf} — key and value regions</li>
     * </ul>
     */
    static class Entry extends CloneableBase {
        int index;
        byte tag;
        short flags;
        short extraFlags;
        SegmentFragment.Span keyBuf = new SegmentFragment.Span();
        SegmentFragment.Span valueBuf = new SegmentFragment.Span();

        public Entry() {
        }

        final boolean isPairComplete() {
            return (flags & 3) == 3;
        }

        final boolean isPartial() {
            // Unlike ParserState2.isPartial, this reads extraFlags rather than flags.
            return (extraFlags & 6) == 6;
        }

        final boolean isMarked() {
            return (flags & 0x80) == 128;
        }

        final void setMarked(boolean marked) {
            // Clearing masks flags with 0x7f, which also clears every bit above 0x80, not just the
            // mark.
            flags = marked ? (short) (flags | 0x80) : (short) (flags & 0x7f);
        }

        public void copyTo(Entry output) {
            output.index = index;
            output.tag = tag;
            output.flags = flags;
            output.extraFlags = extraFlags;
            keyBuf.copyTo(output.keyBuf);
            valueBuf.copyTo(output.valueBuf);
        }

        public Entry duplicate() {
            Entry output = new Entry();
            this.copyTo(output);
            return output;
        }

        @Override
        public Object clone() {
            return duplicate();
        }

        private boolean sameAs(Entry other) {
            // Compares all six fields. hashCode combines the same six fields, so equal entries
            // hash alike.
            return other.index == index && other.tag == tag && other.flags == flags && other.extraFlags == extraFlags
                    && ObjectHelper.areEqual(other.keyBuf, keyBuf)
                    && ObjectHelper.areEqual(other.valueBuf, valueBuf);
        }

        @Override
        public int hashCode() {
            int prime = 31;
            return 31 * (31 * (31 * (31 * (31 * (31 * 1 + (keyBuf == null ? 0 : keyBuf.hashCode())) + index) + flags) + extraFlags) + tag)
                    + (valueBuf == null ? 0 : valueBuf.hashCode());
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (ObjectHelper.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectHelper.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof Entry)) {
                return false;
            }
            return sameAs((Entry) obj);
        }

        @Override
        public Object Clone() {
            return duplicate();
        }

        @Override
        public void CloneTo(Object target) {
            copyTo((Entry) target);
        }

        static {
            // Registers with TypeHelper a factory that returns a new, empty Entry.
            TypeHelper.register(Entry.class, new Creator() {
                public Entry newEntry() {
                    return new Entry();
                }

                @Override
                public Object create() {
                    return newEntry();
                }
            });
        }
    }

    /**
     * Accessor for the value region of the current entry in {@link ParserState2#entries}.
     *
     * <ul>
     * <li>{@code checkKey} — whether the value region lies in a single run</li>
     * <li>{@code createLocator} — {@link CharSlice} over the value region</li>
     * <li>{@code matchChars}/{@code matchString} — operations on the value region</li>
     * <li>{@code writeSlotValue} — rescans the value region from a point</li>
     * </ul>
     */
    static class EntryValueCursor extends CloneableBase {
        private ParserState2 parent;

        public EntryValueCursor() {
        }

        EntryValueCursor(ParserState2 state) {
            parent = state;
        }

        final boolean checkKey() {
            // Every accessor here reads entries[entryIndex], so it is valid only after moveNext
            // has returned true. Before the first step the index is firstEntry - 1, and at the end
            // it equals entryEnd, both outside the current record.
            return parent.isSingleRun(new SegmentFragment.Span[] { parent.entries[parent.entryIndex].valueBuf });
        }

        final CharSlice createLocator() {
            // The end of the slice is the limit of the run holding the region's start. checkKey
            // reports whether the value region lies within a single run.
            return new CharSlice(parent.chars, parent.entries[parent.entryIndex].valueBuf.charOffset, parent.runs[parent.entries[parent.entryIndex].valueBuf.start].limit());
        }

        final int matchChars(char[] n, int s, int sS) {
            // The value region and entryValueBuffer are each passed in a one-element array,
            // together with the caller's array, start and count.
            return parent.copyChars(new SegmentFragment.Span[] { parent.entries[parent.entryIndex].valueBuf }, new SegmentFragment.State[] { parent.entryValueBuffer }, n, s, sS);
        }

        final void writeSlotValue(ShapePoint src) {
            // The span is wrapped in a one-element array for scan. The result is then copied back
            // into the record's own Span, so the entry keeps the same Span object.
            SegmentFragment.Span[] spans = new SegmentFragment.Span[] { parent.entries[parent.entryIndex].valueBuf };
            parent.scan(spans, src);
            spans[0].copyTo(parent.entries[parent.entryIndex].valueBuf);
        }

        final boolean matchString(String key) {
            return parent.containsText(new SegmentFragment.Span[] { parent.entries[parent.entryIndex].valueBuf }, key);
        }

        public void copyTo(EntryValueCursor output) {
            output.parent = parent;
        }

        public EntryValueCursor duplicate() {
            EntryValueCursor output = new EntryValueCursor();
            this.copyTo(output);
            return output;
        }

        @Override
        public Object clone() {
            return duplicate();
        }

        private boolean sameAs(EntryValueCursor other) {
            return ObjectHelper.areEqual(other.parent, parent);
        }

        @Override
        public int hashCode() {
            int prime = 31;
            return 31 * 1 + (parent == null ? 0 : parent.hashCode());
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (ObjectHelper.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectHelper.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof EntryValueCursor)) {
                return false;
            }
            return sameAs((EntryValueCursor) obj);
        }

        @Override
        public Object Clone() {
            return duplicate();
        }

        @Override
        public void CloneTo(Object target) {
            copyTo((EntryValueCursor) target);
        }
    }

    /**
     * Accessor for the key region of the current entry in {@link ParserState2#entries}.
     *
     * <ul>
     * <li>{@code writeSlotKey} — rescans the key region from a point</li>
     * </ul>
     */
    static class EntryKeyCursor extends CloneableBase {
        private ParserState2 parent;

        public EntryKeyCursor() {
        }

        EntryKeyCursor(ParserState2 state) {
            parent = state;
        }

        final void writeSlotKey(ShapePoint src) {
            // Same wrap-and-copy-back pattern as writeSlotValue, applied to the key region of the
            // current entry.
            SegmentFragment.Span[] spans = new SegmentFragment.Span[] { parent.entries[parent.entryIndex].keyBuf };
            parent.scan(spans, src);
            spans[0].copyTo(parent.entries[parent.entryIndex].keyBuf);
        }

        public void copyTo(EntryKeyCursor output) {
            output.parent = parent;
        }

        public EntryKeyCursor duplicate() {
            EntryKeyCursor output = new EntryKeyCursor();
            this.copyTo(output);
            return output;
        }

        @Override
        public Object clone() {
            return duplicate();
        }

        private boolean sameAs(EntryKeyCursor other) {
            return ObjectHelper.areEqual(other.parent, parent);
        }

        @Override
        public int hashCode() {
            int prime = 31;
            return 31 * 1 + (parent == null ? 0 : parent.hashCode());
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (ObjectHelper.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectHelper.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof EntryKeyCursor)) {
                return false;
            }
            return sameAs((EntryKeyCursor) obj);
        }

        @Override
        public Object Clone() {
            return duplicate();
        }

        @Override
        public void CloneTo(Object target) {
            copyTo((EntryKeyCursor) target);
        }
    }

    /**
     * Accessor for the key region of the current item in {@link ParserState2#items}.
     */
    static class ItemKeyCursor extends CloneableBase {
        private ParserState2 parent;

        public ItemKeyCursor() {}

        ItemKeyCursor(final ParserState2 state) {
            this.parent = state;
        }

        final void writeKey(final ShapePoint src) {
            // Reads items[itemIndex], so it is valid only while ItemCursor.moveNext last returned
            // true.
            final SegmentFragment.Span[] spans = new SegmentFragment.Span[] { this.parent.items[this.parent.itemIndex].keyValue };
            this.parent.scan(spans, src);
            spans[0].copyTo(this.parent.items[this.parent.itemIndex].keyValue);
        }

        public void copyTo(final ItemKeyCursor output) {
            output.parent = this.parent;
        }

        public ItemKeyCursor duplicate() {
            final ItemKeyCursor output = new ItemKeyCursor();
            this.copyTo(output);
            return output;
        }

        @Override
        public Object clone() {
            return this.duplicate();
        }

        private boolean sameAs(final ItemKeyCursor other) {
            return ObjectHelper.areEqual(other.parent, this.parent);
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            return 31 * 1 + (this.parent == null ? 0 : this.parent.hashCode());
        }

        @Override
        public boolean equals(final Object obj) {
            assert obj != null;
            if (ObjectHelper.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectHelper.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof ItemKeyCursor)) {
                return false;
            }
            return this.sameAs((ItemKeyCursor) obj);
        }

        @Override
        public Object Clone() {
            return this.duplicate();
        }

        @Override
        public void CloneTo(final Object target) {
            this.copyTo((ItemKeyCursor)target);
        }
    }

    /**
     * Ordered record stored in {@link ParserState2#items}.
     *
     * <ul>
     * <li>{@code weight} — short value</li>
     * <li>{@code active} — flag reported by {@link #isActive()}</li>
     * <li>{@code keyValue} — key region of the record</li>
     * <li>{@code valueBuffer} — value region of the record</li>
     * <li>{@code kind}, {@code level} — byte discriminators</li>
     * </ul>
     */
    static class Item extends CloneableBase {
        short weight;
        boolean active;
        SegmentFragment.Span keyValue = new SegmentFragment.Span();
        SegmentFragment.Span valueBuffer = new SegmentFragment.Span();
        byte kind;
        byte level;

        public Item() {
        }

        final boolean isActive() {
            return active;
        }

        public void copyTo(Item output) {
            output.weight = weight;
            output.active = active;
            keyValue.copyTo(output.keyValue);
            valueBuffer.copyTo(output.valueBuffer);
            output.kind = kind;
            output.level = level;
        }

        public Item duplicate() {
            Item output = new Item();
            this.copyTo(output);
            return output;
        }

        @Override
        public Object clone() {
            return duplicate();
        }

        private boolean sameAs(Item other) {
            return other.weight == weight && other.active == active && ObjectHelper.areEqual(other.keyValue, keyValue)
                    && ObjectHelper.areEqual(other.valueBuffer, valueBuffer) && other.kind == kind && other.level == level;
        }

        @Override
        public int hashCode() {
            int prime = 31;
            // active contributes 1231 or 1237, the values Boolean.hashCode uses. The other fields
            // are the ones sameAs compares.
            return 31 * (31
                    * (31 * (31 * (31 * (31 * 1 + (valueBuffer == null ? 0 : valueBuffer.hashCode())) + kind) + level) + (active ? 1231 : 1237))
                    + (keyValue == null ? 0 : keyValue.hashCode())) + weight;
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (ObjectHelper.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectHelper.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof Item)) {
                return false;
            }
            return sameAs((Item) obj);
        }

        @Override
        public Object Clone() {
            return duplicate();
        }

        @Override
        public void CloneTo(Object target) {
            copyTo((Item) target);
        }

        static {
            // Registers with TypeHelper a factory that returns a new, empty Item.
            TypeHelper.register(Item.class, new Creator() {
                public Item newItem() {
                    return new Item();
                }

                @Override
                public Object create() {
                    return newItem();
                }
            });
        }
    }

    /**
     * Accessor for the value region of the current item in {@link ParserState2#items}.
     *
     * <ul>
     * <li>{@code writeValue} — rescans {@code valueBuffer} from a point</li>
     * <li>{@code readValue} — returns the text of {@code valueBuffer}</li>
     * </ul>
     */
    static class ItemValueCursor extends CloneableBase {
        private ParserState2 parent;

        public ItemValueCursor() {
        }

        ItemValueCursor(ParserState2 state) {
            parent = state;
        }

        final void writeValue(ShapePoint src) {
            // Same wrap-and-copy-back pattern, applied to the value region of the current item.
            SegmentFragment.Span[] spans = new SegmentFragment.Span[] { parent.items[parent.itemIndex].valueBuffer };
            parent.scan(spans, src);
            spans[0].copyTo(parent.items[parent.itemIndex].valueBuffer);
        }

        final String readValue(int n) {
            // Reads items[itemIndex], so it has the same precondition as writeValue.
            return parent.extractText(new SegmentFragment.Span[] { parent.items[parent.itemIndex].valueBuffer }, n);
        }

        public void copyTo(ItemValueCursor output) {
            output.parent = parent;
        }

        public ItemValueCursor duplicate() {
            ItemValueCursor output = new ItemValueCursor();
            this.copyTo(output);
            return output;
        }

        @Override
        public Object clone() {
            return duplicate();
        }

        private boolean sameAs(ItemValueCursor other) {
            return ObjectHelper.areEqual(other.parent, parent);
        }

        @Override
        public int hashCode() {
            int prime = 31;
            return 31 * 1 + (parent == null ? 0 : parent.hashCode());
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (ObjectHelper.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectHelper.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof ItemValueCursor)) {
                return false;
            }
            return sameAs((ItemValueCursor) obj);
        }

        @Override
        public Object Clone() {
            return duplicate();
        }

        @Override
        public void CloneTo(Object target) {
            copyTo((ItemValueCursor) target);
        }
    }
}
