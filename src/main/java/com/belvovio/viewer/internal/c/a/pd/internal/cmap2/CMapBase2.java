/*
 * Records codespace ranges of one to four bytes for a character map and answers whether a code
 * falls inside them, where the code can be a char, a byte, a long or an array. addRange files each
 * range into one of four lists by the length of its start array. The contains methods pick a list
 * by the code's length and scan it until a range matches, while matchesAnyByte tests one byte
 * against the first position of every range. updateKind and getCodespaceLength summarise which
 * lengths are present, and getRanges joins the four lists into one cached array. The range classes
 * check each byte position on its own against that position's lower and upper bound.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cmap2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;

import java.util.Iterator;

public abstract class CMapBase2 {
    protected String name;
    protected boolean vertical;
    protected Array2 encoding;
    protected CMapEntry entry;
    /**
     * One list per code length. addRange appends to them without checking for overlap or repeats,
     * and subclasses can read them directly.
     */
    protected GenericList<OneByteRange> oneByteRanges;
    protected GenericList<TwoByteRange> twoByteRanges;
    protected GenericList<ThreeByteRange> threeByteRanges;
    protected GenericList<FourByteRange> fourByteRanges;
    /**
     * Starts at 2 and changes only through updateKind or setKind. The values 0, 1 and 2 line up
     * with CodespaceKind's ONE_BYTE, TWO_BYTES and MIXED.
     */
    protected byte kind;
    /**
     * Null until getRanges first runs. Nothing in this class resets it, so ranges added after that
     * call do not show up in getRanges.
     */
    protected GenericList<SystemArray> rangeCache;
    protected static final String INCORRECT_USING_MESSAGE = "Incorrect using of CMap";

    public Array2 getEncoding() {
        return this.encoding;
    }

    public void setEncoding(Array2 encoding) {
        this.encoding = encoding;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isVertical() {
        return this.vertical;
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }

    public CMapEntry getEntry() {
        return this.entry;
    }

    public void setEntry(CMapEntry entry) {
        this.entry = entry;
    }

    public GenericList<OneByteRange> getOneByteRanges() {
        return this.oneByteRanges;
    }

    public GenericList<TwoByteRange> getTwoByteRanges() {
        return this.twoByteRanges;
    }

    public GenericList<ThreeByteRange> getThreeByteRanges() {
        return this.threeByteRanges;
    }

    public GenericList<FourByteRange> getFourByteRanges() {
        return this.fourByteRanges;
    }

    public byte getKind() {
        return this.kind;
    }

    public void setKind(byte kind) {
        this.kind = kind;
    }

    // Ranges of all lengths, collected once and cached.
    public SystemArray[] getRanges() {
        if (this.rangeCache == null) {
            this.rangeCache = new GenericList();
            // The order is fixed: one-byte ranges first, then the two-, three- and four-byte ones,
            // each group in the order it was added.
            this.rangeCache.addRange(CodePoints.castList(this.oneByteRanges));
            this.rangeCache.addRange(CodePoints.castList(this.twoByteRanges));
            this.rangeCache.addRange(CodePoints.castList(this.threeByteRanges));
            this.rangeCache.addRange(CodePoints.castList(this.fourByteRanges));
        }
        return this.rangeCache.toArray(new SystemArray[0]);
    }

    public abstract ICMapBase getCharMapper();

    public abstract byte getByteCount();

    /**
     * Starts with four empty lists and no cache, so a new map matches no code until addRange fills
     * a list.
     */
    public CMapBase2() {
        this.oneByteRanges = new GenericList();
        this.twoByteRanges = new GenericList();
        this.threeByteRanges = new GenericList();
        this.fourByteRanges = new GenericList();
        this.kind = 2;
        this.rangeCache = null;
    }

    /**
     * The length of start alone picks the list, and end is read at the same indexes, so end must
     * be at least as long or an ArrayIndexOutOfBoundsException follows. A start of length 0 or
     * more than 4 is dropped without error. For example, start {0x81, 0x40} with end {0xFE, 0xFE}
     * becomes one TwoByteRange.
     */
    public void addRange(byte[] start, byte[] end) {
        switch (start.length) {
            case 1:
                this.oneByteRanges.addItem(new OneByteRange(start[0], end[0]));
                return;
            case 2:
                this.twoByteRanges.addItem(new TwoByteRange(start[0], start[1], end[0], end[1]));
                return;
            case 3:
                this.threeByteRanges.addItem(new ThreeByteRange(start[0], start[1], start[2], end[0], end[1], end[2]));
                return;
            case 4:
                this.fourByteRanges.addItem(new FourByteRange(start[0], start[1], start[2], start[3], end[0], end[1], end[2], end[3]));
                return;
            default:
                return;
        }
    }

    /**
     * Only one-byte ranges are consulted, and the char is first narrowed to its low 8 bits, so
     * U+0141 is tested as 0x41.
     */
    public boolean containsChar(char value) {
        // A shortcut for maps with no one-byte ranges; the loop below would also give false.
        if (this.oneByteRanges.size() == 0) {
            return false;
        }
        Iterator<OneByteRange> iterator = this.oneByteRanges.iterator();
        while (iterator.hasNext()) {
            OneByteRange r = iterator.next();
            if (r.matchesByte((byte) value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The length argument, not value.length, picks the path, and value must hold at least that
     * many chars. Length 1 goes through the narrowing containsChar. Lengths 2 to 4 compare whole
     * chars against the list of that length, and any other length gives false.
     */
    public boolean containsChars(char[] value, int length) {
        switch (length) {
            case 1:
                return containsChar(value[0]);
            case 2:
            case 3:
            case 4:
                return containsCharsInRanges(value, length);
            default:
                return false;
        }
    }

    /**
     * A value that CodePoints.isByteRange accepts is converted with TypeHelper.toByte and checked
     * against the one-byte ranges only. Any other value is split by BitConverter2.getBytes and
     * routed by the resulting array's length, so it can match only when that length is 2, 3 or 4.
     */
    public boolean containsLong(long value) {
        if (CodePoints.isByteRange(value)) {
            if (this.oneByteRanges.size() == 0) {
                return false;
            }
            Iterator<OneByteRange> iterator = this.oneByteRanges.iterator();
            while (iterator.hasNext()) {
                OneByteRange r = iterator.next();
                if (r.matchesByte(TypeHelper.toByte(Long.valueOf(value), 10))) {
                    return true;
                }
            }
            return false;
        }
        byte[] v = BitConverter2.getBytes(value);
        return containsBytesInRanges(v, v.length);
    }

    /**
     * Widens the byte through TypeHelper.boxedToLong and reuses containsLong, so the result
     * depends on how CodePoints.isByteRange judges that long.
     */
    public boolean containsByte(byte value) {
        return containsLong(TypeHelper.boxedToLong(Byte.valueOf(value), 6));
    }

    /**
     * Uses the same dispatch as containsChars. Because the caller's length decides, a larger
     * buffer can be passed with a shorter length, and only that many leading bytes are examined.
     */
    public boolean containsBytes(byte[] value, int length) {
        switch (length) {
            case 1:
                return containsByte(value[0]);
            case 2:
            case 3:
            case 4:
                return containsBytesInRanges(value, length);
            default:
                return false;
        }
    }

    /**
     * Returns the shortest length from 1 to 4 that has at least one range, converted through
     * TypeHelper.fromInt. With two- and four-byte ranges the answer is 2; with no ranges at all it
     * falls through to 1.
     */
    public long getCodespaceLength() {
        for (int i = 1; i < 5; i++) {
            if (hasRangesOfLength(i)) {
                return TypeHelper.fromInt(i, 9);
            }
        }
        return 1;
    }

    /**
     * Tells whether a byte could begin any code. It is tried first as a whole one-byte code, then
     * as the leading byte of the two-, three- and four-byte ranges, whose matchesByte checks only
     * position 0. With a range 81 40 to 9F FC, the byte 0x90 matches through the two-byte list.
     */
    public boolean matchesAnyByte(byte value) {
        if (containsLong(TypeHelper.boxedToLong(Byte.valueOf(value), 6))) {
            return true;
        }
        if (matchesByteIn(value, CodePoints.castList(this.twoByteRanges))) {
            return true;
        }
        if (matchesByteIn(value, CodePoints.castList(this.threeByteRanges))) {
            return true;
        }
        return matchesByteIn(value, CodePoints.castList(this.fourByteRanges));
    }

    // The kind follows the shortest range length present; longer ranges beside it make it mixed.
    public void updateKind() {
        // Only lengths 1 and 2 are examined. A map holding only three- or four-byte ranges, or no
        // ranges, falls through to 2. For example, one- and three-byte ranges give 2 at i = 1, and
        // two-byte ranges alone give 1 at i = 2.
        for (int i = 1; i < 3; i++) {
            if (hasRangesOfLength(i)) {
                if (hasLongerRange(i)) {
                    this.kind = (byte) 2;
                } else {
                    this.kind = i == 1 ? (byte) 0 : (byte) 1;
                }
                return;
            }
        }
        this.kind = (byte) 2;
    }

    /**
     * Length 1 is not handled here and gives false; containsBytes sends single bytes to
     * containsByte instead.
     */
    protected boolean containsBytesInRanges(byte[] bytes, int length) {
        Enumerable ranges = null;
        switch (length) {
            case 2:
                ranges = CodePoints.castList(this.twoByteRanges);
                break;
            case 3:
                ranges = CodePoints.castList(this.threeByteRanges);
                break;
            case 4:
                ranges = CodePoints.castList(this.fourByteRanges);
                break;
            default:
                return false;
        }
        return matchesBytesIn(bytes, length, ranges);
    }

    /**
     * Mirrors containsBytesInRanges for chars, and length 1 likewise gives false.
     */
    protected boolean containsCharsInRanges(char[] chars, int length) {
        Enumerable ranges = null;
        switch (length) {
            case 2:
                ranges = CodePoints.castList(this.twoByteRanges);
                break;
            case 3:
                ranges = CodePoints.castList(this.threeByteRanges);
                break;
            case 4:
                ranges = CodePoints.castList(this.fourByteRanges);
                break;
            default:
                return false;
        }
        return matchesCharsIn(chars, length, ranges);
    }

    /**
     * A linear scan that stops at the first range whose matchesBytes accepts the code, and an
     * empty list gives false. Each range checks the length again, so a list of the wrong length
     * never matches.
     */
    protected <RangeType extends SystemArray> boolean matchesBytesIn(byte[] bytes, int length, Enumerable<RangeType> ranges) {
        Iterator<RangeType> iterator = ranges.iterator();
        while (iterator.hasNext()) {
            RangeType r = iterator.next();
            if (r.matchesBytes(bytes, length)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The same first-match scan as matchesBytesIn, but through matchesChars, which compares whole
     * chars.
     */
    protected <RangeType extends SystemArray> boolean matchesCharsIn(char[] chars, int length, Enumerable<RangeType> ranges) {
        Iterator<RangeType> iterator = ranges.iterator();
        while (iterator.hasNext()) {
            RangeType r = iterator.next();
            if (r.matchesChars(chars, length)) {
                return true;
            }
        }
        return false;
    }

    /**
     * For lists of two or more bytes this compares only the leading position, through
     * TwoByteRange.matchesByte.
     */
    protected <RangeType extends SystemArray> boolean matchesByteIn(byte value, Enumerable<RangeType> ranges) {
        Iterator<RangeType> iterator = ranges.iterator();
        while (iterator.hasNext()) {
            RangeType r = iterator.next();
            if (r.matchesByte(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks the lengths from rangeLength + 1 through 4. For 4 or more the loop never runs and the
     * result is false.
     */
    protected boolean hasLongerRange(int rangeLength) {
        for (int i = rangeLength + 1; i < 5; i++) {
            if (hasRangesOfLength(i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lengths outside 1 to 4 give false. hasLongerRange, updateKind and getCodespaceLength all go
     * through this method, so an override changes what they report.
     */
    protected boolean hasRangesOfLength(int rangeLength) {
        switch (rangeLength) {
            case 1:
                return this.oneByteRanges.size() != 0;
            case 2:
                return this.twoByteRanges.size() != 0;
            case 3:
                return this.threeByteRanges.size() != 0;
            case 4:
                return this.fourByteRanges.size() != 0;
            default:
                return false;
        }
    }

    /**
     * Keeps per-position bounds in two parallel arrays whose length sets the code length.
     * ThreeByteRange and FourByteRange reuse these arrays and every method here except
     * matchesBytes and matchesChars.
     */
    public static class TwoByteRange implements SystemArray {
        /**
         * The same length as upperBounds; index i bounds byte i of a code.
         */
        protected byte[] lowerBounds;
        protected byte[] upperBounds;

        public TwoByteRange(byte loB1, byte loB2, byte upB1, byte upB2) {
            this.lowerBounds = new byte[2];
            this.upperBounds = new byte[2];
            this.lowerBounds[0] = loB1;
            this.lowerBounds[1] = loB2;
            this.upperBounds[0] = upB1;
            this.upperBounds[1] = upB2;
        }

        /**
         * Leaves both arrays null. The subclass constructors call it implicitly and then allocate
         * their own arrays.
         */
        public TwoByteRange() {
        }

        @Override
        public boolean matchesByte(byte value) {
            return TypeHelper.unsignedValue(value, 6) >= TypeHelper.unsignedValue(this.lowerBounds[0], 6) && TypeHelper.unsignedValue(value, 6) <= TypeHelper.unsignedValue(this.upperBounds[0], 6);
        }

        @Override
        public boolean matchesBytes(byte[] value, int length) {
            if (length != 2) {
                return false;
            }
            return TypeHelper.unsignedValue(value[0], 6) >= TypeHelper.unsignedValue(this.lowerBounds[0], 6) && TypeHelper.unsignedValue(value[0], 6) <= TypeHelper.unsignedValue(this.upperBounds[0], 6) && TypeHelper.unsignedValue(value[1], 6) >= TypeHelper.unsignedValue(this.lowerBounds[1], 6) && TypeHelper.unsignedValue(value[1], 6) <= TypeHelper.unsignedValue(this.upperBounds[1], 6);
        }

        @Override
        public boolean matchesPrefix(byte[] value, int length) {
            int rangeLength = length > this.lowerBounds.length ? this.lowerBounds.length : length;
            for (int i = 0; i < rangeLength; i++) {
                if (TypeHelper.unsignedValue(value[i], 6) < TypeHelper.unsignedValue(this.lowerBounds[i], 6) || TypeHelper.unsignedValue(value[i], 6) > TypeHelper.unsignedValue(this.upperBounds[i], 6)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public int getLength() {
            return this.lowerBounds.length;
        }

        @Override
        public void copyBounds(byte[] lowerBounds, byte[] upperBounds) {
            for (int i = 0; i < this.lowerBounds.length; i++) {
                lowerBounds[i] = this.lowerBounds[i];
                upperBounds[i] = this.upperBounds[i];
            }
        }

        @Override
        public boolean matchesChar(char c) {
            return matchesByte((byte) c);
        }

        @Override
        public boolean matchesChars(char[] chars, int length) {
            if (length != 2) {
                return false;
            }
            return chars[0] >= TypeHelper.unsignedValue(this.lowerBounds[0], 6) && chars[0] <= TypeHelper.unsignedValue(this.upperBounds[0], 6) && chars[1] >= TypeHelper.unsignedValue(this.lowerBounds[1], 6) && chars[1] <= TypeHelper.unsignedValue(this.upperBounds[1], 6);
        }
    }

    /**
     * Sizes the inherited arrays to 3, so getLength, matchesPrefix and copyBounds from
     * TwoByteRange cover three positions.
     */
    public static class ThreeByteRange extends TwoByteRange {
        public ThreeByteRange(byte loB1, byte loB2, byte loB3, byte upB1, byte upB2, byte upB3) {
            this.lowerBounds = new byte[3];
            this.upperBounds = new byte[3];
            this.lowerBounds[0] = loB1;
            this.lowerBounds[1] = loB2;
            this.lowerBounds[2] = loB3;
            this.upperBounds[0] = upB1;
            this.upperBounds[1] = upB2;
            this.upperBounds[2] = upB3;
        }

        @Override
        public boolean matchesBytes(byte[] value, int length) {
            if (length != 3) {
                return false;
            }
            return TypeHelper.unsignedValue(value[0], 6) >= TypeHelper.unsignedValue(this.lowerBounds[0], 6) && TypeHelper.unsignedValue(value[0], 6) <= TypeHelper.unsignedValue(this.upperBounds[0], 6) && TypeHelper.unsignedValue(value[1], 6) >= TypeHelper.unsignedValue(this.lowerBounds[1], 6) && TypeHelper.unsignedValue(value[1], 6) <= TypeHelper.unsignedValue(this.upperBounds[1], 6) && TypeHelper.unsignedValue(value[2], 6) >= TypeHelper.unsignedValue(this.lowerBounds[2], 6) && TypeHelper.unsignedValue(value[2], 6) <= TypeHelper.unsignedValue(this.upperBounds[2], 6);
        }

        @Override
        public boolean matchesChars(char[] chars, int length) {
            if (length != 3) {
                return false;
            }
            return chars[0] >= TypeHelper.unsignedValue(this.lowerBounds[0], 6) && chars[0] <= TypeHelper.unsignedValue(this.upperBounds[0], 6) && chars[1] >= TypeHelper.unsignedValue(this.lowerBounds[1], 6) && chars[1] <= TypeHelper.unsignedValue(this.upperBounds[1], 6) && chars[2] >= TypeHelper.unsignedValue(this.lowerBounds[2], 6) && chars[2] <= TypeHelper.unsignedValue(this.upperBounds[2], 6);
        }
    }

    /**
     * Follows the same scheme with four positions, and its full-code checks accept only length 4.
     */
    public static class FourByteRange extends TwoByteRange {
        public FourByteRange(byte loB1, byte loB2, byte loB3, byte loB4, byte upB1, byte upB2, byte upB3, byte upB4) {
            this.lowerBounds = new byte[4];
            this.upperBounds = new byte[4];
            this.lowerBounds[0] = loB1;
            this.lowerBounds[1] = loB2;
            this.lowerBounds[2] = loB3;
            this.lowerBounds[3] = loB4;
            this.upperBounds[0] = upB1;
            this.upperBounds[1] = upB2;
            this.upperBounds[2] = upB3;
            this.upperBounds[3] = upB4;
        }

        @Override
        public boolean matchesBytes(byte[] value, int length) {
            if (length != 4) {
                return false;
            }
            return TypeHelper.unsignedValue(value[0], 6) >= TypeHelper.unsignedValue(this.lowerBounds[0], 6) && TypeHelper.unsignedValue(value[0], 6) <= TypeHelper.unsignedValue(this.upperBounds[0], 6) && TypeHelper.unsignedValue(value[1], 6) >= TypeHelper.unsignedValue(this.lowerBounds[1], 6) && TypeHelper.unsignedValue(value[1], 6) <= TypeHelper.unsignedValue(this.upperBounds[1], 6) && TypeHelper.unsignedValue(value[2], 6) >= TypeHelper.unsignedValue(this.lowerBounds[2], 6) && TypeHelper.unsignedValue(value[2], 6) <= TypeHelper.unsignedValue(this.upperBounds[2], 6) && TypeHelper.unsignedValue(value[3], 6) >= TypeHelper.unsignedValue(this.lowerBounds[3], 6) && TypeHelper.unsignedValue(value[3], 6) <= TypeHelper.unsignedValue(this.upperBounds[3], 6);
        }

        @Override
        public boolean matchesChars(char[] chars, int length) {
            if (length != 4) {
                return false;
            }
            return chars[0] >= TypeHelper.unsignedValue(this.lowerBounds[0], 6) && chars[0] <= TypeHelper.unsignedValue(this.upperBounds[0], 6) && chars[1] >= TypeHelper.unsignedValue(this.lowerBounds[1], 6) && chars[1] <= TypeHelper.unsignedValue(this.upperBounds[1], 6) && chars[2] >= TypeHelper.unsignedValue(this.lowerBounds[2], 6) && chars[2] <= TypeHelper.unsignedValue(this.upperBounds[2], 6) && chars[3] >= TypeHelper.unsignedValue(this.lowerBounds[3], 6) && chars[3] <= TypeHelper.unsignedValue(this.upperBounds[3], 6);
        }
    }

    /**
     * Stores one pair of bounds instead of arrays, so every method works on position 0 only.
     */
    public static class OneByteRange implements SystemArray {
        private byte lower;
        private byte upper;

        public OneByteRange(byte loB1, byte upB1) {
            this.lower = loB1;
            this.upper = upB1;
        }

        @Override
        public boolean matchesByte(byte value) {
            return TypeHelper.unsignedValue(value, 6) >= TypeHelper.unsignedValue(this.lower, 6) && TypeHelper.unsignedValue(value, 6) <= TypeHelper.unsignedValue(this.upper, 6);
        }

        @Override
        public boolean matchesBytes(byte[] value, int length) {
            if (length != 1) {
                return false;
            }
            return TypeHelper.unsignedValue(value[0], 6) >= TypeHelper.unsignedValue(this.lower, 6) && TypeHelper.unsignedValue(value[0], 6) <= TypeHelper.unsignedValue(this.upper, 6);
        }

        @Override
        public boolean matchesPrefix(byte[] value, int length) {
            if (length == 0) {
                return false;
            }
            return matchesByte(value[0]);
        }

        @Override
        public int getLength() {
            return 1;
        }

        @Override
        public void copyBounds(byte[] lowerBounds, byte[] upperBounds) {
            lowerBounds[0] = this.lower;
            upperBounds[0] = this.upper;
        }

        @Override
        public boolean matchesChar(char c) {
            return c >= TypeHelper.unsignedValue(this.lower, 6) && c <= TypeHelper.unsignedValue(this.upper, 6);
        }

        @Override
        public boolean matchesChars(char[] chars, int length) {
            if (length != 1) {
                return false;
            }
            return chars[0] >= TypeHelper.unsignedValue(this.lower, 6) && chars[0] <= TypeHelper.unsignedValue(this.upper, 6);
        }
    }

    /**
     * Registers its byte constants with EnumBase under the names passed to addValue; the private
     * constructor means the class is never instantiated.
     */
    public static final class CMapKind extends EnumBase {
        public static final byte SIMPLE_CMAP = 0;
        public static final byte TO_UNICODE_CMAP = 1;
        public static final byte IDENTITY = 2;

        static {
            EnumBase.register(new EnumBase.EnumBuilder(CMapKind.class, Byte.class) {
                {
                    addValue("SimpleCMap", 0L);
                    addValue("ToUnicodeCMap", 1L);
                    addValue("Identity", 2L);
                }
            });
        }

        private CMapKind() {
        }
    }

    /**
     * These are the values that updateKind writes into kind: 0 for one-byte ranges only, 1 for
     * two-byte ranges only and 2 for anything else.
     */
    public static final class CodespaceKind extends EnumBase {
        public static final byte ONE_BYTE = 0;
        public static final byte TWO_BYTES = 1;
        public static final byte MIXED = 2;

        static {
            EnumBase.register(new EnumBase.EnumBuilder(CodespaceKind.class, Byte.class) {
                {
                    addValue("OneByte", 0L);
                    addValue("TwoBytes", 1L);
                    addValue("Mixed", 2L);
                }
            });
        }

        private CodespaceKind() {
        }
    }
}
