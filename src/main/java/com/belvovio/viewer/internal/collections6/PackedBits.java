/*
 * Packs independent single-bit flags and multi-bit numeric sections into one 32-bit int. Flags are
 * masks made with createMask and nextMask, and tested or changed with isSet and setFlag. Sections
 * are BitSection mask/offset pairs chained with createSection, each placed directly above the
 * previous one, and read or written with getSectionValue and setSectionValue. Copies, clones,
 * equality and hashing all work on the int value alone.
 */
package com.belvovio.viewer.internal.collections6;

import com.belvovio.viewer.internal.pdf.internal.interop.CloneableBase;
import com.belvovio.viewer.internal.pdf.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.pdf.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.pdf.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.pdf.internal.ms.System.ValueConverter;

public class PackedBits extends CloneableBase {
    /**
     * Starts at zero with the no-argument constructor, so every flag is clear and every section
     * reads 0.
     */
    private int bits;

    public PackedBits() {
    }

    public PackedBits(PackedBits that) {
        this.bits = that.bits;
    }

    public PackedBits(int bits) {
        this.bits = bits;
    }

    public int getBits() {
        return this.bits;
    }

    public int getSectionValue(BitSection section) {
        // Shifts the section down to bit 0 and masks off the rest. For example, mask 7 and offset
        // 3 on bits 0b101000 (40) give 40 >> 3 = 5, and 5 & 7 = 5.
        return (this.bits >> section.getOffset()) & section.getMask();
    }

    public void setSectionValue(BitSection section, int value) {
        if (value < 0) {
            throw new ArgumentException3("Section can\'t hold negative values");
        }

        // Limiting value to the range 0 to mask keeps the shifted value inside the section's own
        // bits, so neighbouring sections are never overwritten.
        if (value > section.getMask()) {
            throw new ArgumentException3("Value too large to fit in section");
        }

        // The section's old bits are cleared first; without this, OR-ing in the new value would
        // merge it with the previous one.
        this.bits = this.bits & ~(section.getMask() << section.getOffset());
        this.bits = this.bits | (value << section.getOffset());
    }

    public boolean isSet(int mask) {
        // True only when every bit of mask is set; a mask of 0 always reports true.
        return (this.bits & mask) == mask;
    }

    public void setFlag(int mask, boolean value) {
        if (value) {
            this.bits = this.bits | mask;
        } else {
            this.bits = this.bits & ~mask;
        }
    }

    public static int createMask() {
        return 1;
    }

    public static int nextMask(int previous) {
        if (previous == 0) {
            return 1;
        }

        // The top bit is the last flag position; shifting it would yield 0, so the 33rd request
        // fails instead.
        if (previous == 0x80000000) {
            throw new InvalidOperationException2("all bits set");
        }

        return previous << 1;
    }

    public static BitSection createSection(short maxValue) {
        // The first section starts at bit 0, because the placeholder previous section has mask 0,
        // whose bit length is 0.
        return createSection(maxValue, new BitSection((short) 0, (short) 0));
    }

    public static BitSection createSection(short maxValue, BitSection previous) {
        if (maxValue < 1) {
            throw new ArgumentException3("maxValue");
        }

        // Width is the bit length of maxValue, and the offset follows right after the previous
        // section. For example, maxValue 5 gives 3 bits and mask 7 at offset 0, and a following
        // maxValue 1 gives mask 1 at offset 0 + 3 = 3. Because maxValue is a short, one section is
        // at most 15 bits wide.
        int bitCount = bitLength(maxValue);
        int mask = (1 << bitCount) - 1;
        int offset = previous.getOffset() + bitLength(previous.getMask());

        if (offset + bitCount > 32) {
            throw new ArgumentException3("Sections cannot exceed 32 bits in total");
        }

        return new BitSection(TypeHelper.toShort(Integer.valueOf(mask), 9), TypeHelper.toShort(Integer.valueOf(offset), 9));
    }

    @Override
    public boolean equals(Object rhs) {
        return TypeHelper.isInstanceOf(rhs, PackedBits.class)
                && ((this.bits == TypeHelper.cast(rhs, PackedBits.class).bits));
    }

    @Override
    public int hashCode() {
        return IntParser.hash(this.bits);
    }

    @Override
    public String toString() {
        return toBinaryString(this.copy());
    }

    public static String toBinaryString(PackedBits bitFlags) {
        com.belvovio.viewer.internal.pdf.internal.text3.TextBuilder stringBuilder = new com.belvovio.viewer.internal.pdf.internal.text3.TextBuilder();
        stringBuilder.append("BitVector32{");

        // Walks the 32 bit positions from 2^31 down to 1, printing the most significant bit first.
        // For example, bits = 5 prints 29 zeros followed by "101".
        for (long i = TypeHelper.toLong(2147483648L, 10); i > 0; i >>= 1) {
            stringBuilder.append((bitFlags.bits & i) == 0 ? '0' : '1');
        }

        stringBuilder.append('}');
        return stringBuilder.toString();
    }

    private static int bitLength(int value) {
        // Counts how many shifts it takes to reach 0, which is the number of bits needed for a
        // non-negative value: 0 gives 0, and 5 gives 3.
        int i = 0;

        while ((value >> i) != 0) {
            i++;
        }

        return i;
    }

    public void copyTo(PackedBits target) {
        target.bits = this.bits;
    }

    public PackedBits copy() {
        PackedBits target = new PackedBits();
        this.copyTo(target);
        return target;
    }

    @Override
    public Object clone() {
        return copy();
    }

    public static boolean areEqual(PackedBits lhs, PackedBits rhs) {
        return lhs.equals(rhs);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object target) {
        copyTo((PackedBits) target);
    }

    /**
     * Describes one section by its unshifted mask and its bit offset. The no-argument constructor
     * gives mask 0 at offset 0, the same value createSection uses as its starting point.
     */
    public static class BitSection extends CloneableBase {
        private short mask;
        private short offset;

        public BitSection() {
        }

        /* package */ BitSection(short mask, short offset) {
            this.mask = mask;
            this.offset = offset;
        }

        public short getMask() {
            return mask;
        }

        public short getOffset() {
            return offset;
        }

        public static boolean areEqual(BitSection a, BitSection b) {
            return (a.mask == b.mask)
                    && (a.offset == b.offset);
        }

        public static boolean areNotEqual(BitSection a, BitSection b) {
            return (a.mask != b.mask)
                    || (a.offset != b.offset);
        }

        public boolean equalsSection(BitSection value) {
            return (this.mask == value.mask) && (this.offset == value.offset);
        }

        @Override
        public boolean equals(Object rhs) {
            if (!TypeHelper.isInstanceOf(rhs, PackedBits.BitSection.class)) {
                return false;
            }
            PackedBits.BitSection that = TypeHelper.cast(rhs, PackedBits.BitSection.class).copy();
            return this.mask == that.mask && this.offset == that.offset;
        }

        @Override
        public int hashCode() {
            // Sections that are equal share mask and offset and so get the same hash; for example,
            // mask 7 at offset 3 gives 56.
            return mask << offset;
        }

        @Override
        public String toString() {
            return describe(this.copy());
        }

        public static String describe(PackedBits.BitSection bitSection) {
            com.belvovio.viewer.internal.pdf.internal.text3.TextBuilder stringBuilder = new com.belvovio.viewer.internal.pdf.internal.text3.TextBuilder();
            stringBuilder.append("Section{0x");
            // Mask and offset are both rendered in radix 16 after "0x" prefixes, as in
            // "Section{0x7, 0x3}".
            stringBuilder.append(ValueConverter.toRadixString(bitSection.getMask(), 16));
            stringBuilder.append(", 0x");
            stringBuilder.append(ValueConverter.toRadixString(bitSection.getOffset(), 16));
            stringBuilder.append("}");
            return stringBuilder.toString();
        }

        public void copyTo(PackedBits.BitSection target) {
            target.mask = mask;
            target.offset = offset;
        }

        public PackedBits.BitSection copy() {
            PackedBits.BitSection target = new PackedBits.BitSection();
            this.copyTo(target);
            return target;
        }

        @Override
        public Object clone() {
            return copy();
        }

        public static boolean isEqualTo(PackedBits.BitSection a, PackedBits.BitSection b) {
            return a.equalsSection(b);
        }

        @Override
        public Object Clone() {
            return this.copy();
        }

        @Override
        public void CloneTo(Object target) {
            copyTo((PackedBits.BitSection) target);
        }
    }
}
