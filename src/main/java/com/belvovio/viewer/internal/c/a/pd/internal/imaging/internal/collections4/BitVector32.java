package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections4;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.runtime.CloneableBase;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Base64Codec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;

/// Provides a simple structure that stores Boolean values and small integers in 32 bits of memory.
public class BitVector32 extends CloneableBase {
    /// Section provides information about a bit section in the BitVector32.
    /// A section is a range of bits in the vector, which can be used to store small integers.
    public static class Section extends CloneableBase {
        /// The number of bits to shift the mask left or right when extracting this section's value.
        private short offset;
        /// The bit mask that covers the values of this section.
        private short mask;

        /**
         * A default section has mask 0 and offset 0, so it reads back 0 from any vector.
         */
        public Section() {
        }

        Section(short mask, short offset) {
            this.mask = mask;
            this.offset = offset;
        }

        /// The bit mask that covers the values of this section.
        public short getMask() {
            return mask;
        }

        /// The number of bits to shift the mask left or right when extracting this section's value.
        public short getOffset() {
            return offset;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof Section)) {
                return false;
            }

            // Two sections are equal only when both mask and offset match.
            return this.isEqualTo(((Section) TypeHelper.cast(obj, Section.class)));
        }

        /// Returns a hash code for this instance.
        @Override
        public int hashCode() {
            return (int) ((int) mask << offset);
        }

        /// Converts the specified section to a string.
        public static String formatSection(Section value) {
            TextBuilder sb = new TextBuilder();
            sb.append("Section{0x");
            sb.append(Base64Codec.toHexString(value.getMask(), 16));
            sb.append(", 0x");
            sb.append(Base64Codec.toHexString(value.getOffset(), 16));
            sb.append("}");
            return sb.toString();
        }

        public static boolean areEqual(Section a, Section b) {
            return a.mask == b.mask && a.offset == b.offset;
        }

        public static boolean areNotEqual(Section a, Section b) {
            return !areEqual(a, b);
        }

        public boolean isEqualTo(Section obj) {
            return sameSection(this, obj);
        }

        @Override
        public String toString() {
            return formatSection(copy());
        }

        public void copyTo(Section target) {
            target.mask = mask;
            target.offset = offset;
        }

        public Section copy() {
            Section clone = new Section();
            copyTo(clone);
            return clone;
        }

        @Override
        public Object clone() {
            return copy();
        }

        public static boolean sameSection(Section a, Section b) {
            return a.mask == b.mask && a.offset == b.offset;
        }

        @Override
        public Object Clone() {

            return copy();
        }

        @Override
        public void CloneTo(Object target) {
            copyTo((Section) target);
        }


    }

    // Holds the actual data.
    private int value;

    public BitVector32() {
    }

    public BitVector32(BitVector32 value) {
        // Copies the bits; later changes to either vector do not affect the other.
        this.value = value.value;
    }

    public BitVector32(int value) {
        this.value = value;
    }

    /// Gets all of the stored bits as a single 32-bit integer.
    public int getValue() {
        return value;
    }

    /// Retrieves the value stored in the specified section.
    public int getSectionValue(Section section) {
        // Shift binds tighter than &, so this reads (value >> offset) & mask, and the mask drops
        // bits of sections above this one. Example: value 0x2B, offset 3, mask 7 gives 5.
        int offset = 0;
        int mask = 0;
        offset = section.getOffset();
        mask = section.getMask();
        return value >> offset & mask;
    }

    /// Stores the specified value in the specified section.
    /// Throws ArgumentException if the value is negative or does not fit in the section.
    public void setSectionValue(Section section, int value) {
        int offset = 0;

        // Reject values that the section cannot hold.
        if (value < 0) {
            throw new ArgumentException("Section can't hold negative values");
        }
        offset = section.getOffset();

        if ((int) value > (int) section.getMask()) {
            throw new ArgumentException("Value too large to fit in section");
        }

        // Clear the bits that were previously in this section.
        offset = section.getOffset();
        // Clearing must come before the OR below, or old bits of the section would mix with the
        // new value. Example: mask 7 at offset 3 clears bits 3 to 5, then 5 is stored as 40.
        this.value = this.value & ~(section.getMask() << offset);

        // Store the new value in those bits.
        this.value = this.value | value << offset;
    }

    /// Indicates whether all of the specified bits are set.
    public boolean isSet(int bit) {
        // True only when every bit of the argument is set; an argument of 0 always gives true.
        return (value & bit) == (int) bit;
    }

    /// Sets or clears the specified bits.
    public void setMask(int bit, boolean value) {
        // True sets the given bits, false clears them; all other bits are left as they are.
        if (value) {
            this.value |= bit;
        } else {
            this.value &= ~bit;
        }
    }

    /// Creates the first mask in a series of masks.
    public static int createMask() {
        return 0x00000001;
    }

    /// Creates the next mask in a series of masks, or the first one if previous is zero.
    /// Throws InvalidOperationException if previous already isolates the highest bit.
    public static int createMask(int previous) {
        if (previous == 0) {
            return 0x00000001;
        }

        // MIN_VALUE is the top bit alone; shifting it left again would give 0.
        if (previous == Integer.MIN_VALUE) {
            throw new InvalidOperationException("all bits set");
        }

        // Each call doubles the mask: 1, 2, 4 and so on up to the top bit.
        return previous << 1;
    }

    /// Creates the first section in a series of sections that contain small integer values.
    /// maxValue is the highest value that can be stored in the section.
    public static Section createSection(short maxValue) {
        // A zero section has offset 0 and bit length 0, so the first section starts at bit 0.
        return createSection(maxValue, new Section((short) 0, (short) 0));
    }

    /// Creates the next section after the given one, able to hold values up to maxValue.
    /// Throws ArgumentException if maxValue is less than one or the sections exceed 32 bits.
    public static Section createSection(short maxValue, Section previous) {
        // Determine number of bits necessary to carry the range of this section.
        if (maxValue < 1) {
            throw new ArgumentException("maxValue");
        }

        int mask = 0;

        // Example: maxValue 5 needs 3 bits.
        mask = bitLength(maxValue);

        // The new section starts right after the previous one.
        short offset = (short) (previous.getOffset() + bitLength(previous.getMask()));

        // The new section begins right after the previous one's bits: a previous mask 7 at offset
        // 0 gives offset 3. Offset plus the new bit count must stay within 32.
        if ((int) offset + mask > 32) {
            throw new ArgumentException("Sections cannot exceed 32 bits in total");
        }

        // Create a mask that covers the range of values that this section represents.
        mask = (1 << mask) - 1;

        // Example: 3 bits give mask 7, so a maxValue of 5 is rounded up and values up to 7 are
        // accepted.
        return new Section((short) mask, offset);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof BitVector32)) {
            return false;
        }

        BitVector32 testValue = ((BitVector32) TypeHelper.cast(obj, BitVector32.class));
        return this.value == testValue.value;
    }

    /// Returns a hash code for this instance.
    @Override
    public int hashCode() {
        return Int32Helper.fromInt(value);
    }

    /// Converts the specified bit vector to a string of its bits, highest bit first.
    public static String formatBits(BitVector32 value) {
        TextBuilder sb = new TextBuilder();

        // 0x80000000

        long mask = (long) 1L << 31;
        sb.append("BitVector32{");
        // The mask is a long so bit 31 starts out positive; the loop runs 32 times and always
        // emits 32 digits, e.g. 5 ends in "0101".
        while (mask > 0) {
            sb.append(((int) value.value & (int) mask) == 0 ? '0' : '1');
            mask >>= 1;
        }
        sb.append('}');
        return sb.toString();
    }

    // Returns the minimum number of bits needed to represent a number from 0 to i.
    private static int bitLength(int i) {
        // Count bits up to the highest set bit.
        int mask = 0;
        // Counts shifts until nothing is left: 5 gives 3, 8 gives 4, 0 gives 0.
        for (int bit = 0; i >> bit != 0; bit++) {
            mask = bit + 1;
        }

        return mask;
    }

    @Override
    public String toString() {
        return formatBits(copy());
    }

    public void copyTo(BitVector32 target) {
        target.value = value;
    }

    public BitVector32 copy() {
        BitVector32 clone = new BitVector32();
        copyTo(clone);
        return clone;
    }

    @Override
    public Object clone() {
        return copy();
    }

    public static boolean areEqual(BitVector32 a, BitVector32 b) {
        return a.equals(b);
    }

    @Override
    public Object Clone() {

        return copy();
    }

    @Override
    public void CloneTo(Object target) {
        copyTo((BitVector32) target);
    }


}
