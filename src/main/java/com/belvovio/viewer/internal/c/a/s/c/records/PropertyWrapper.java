/*
 * Reads and writes tri-state flags packed into one IntProperty; wrap accepts only property type
 * 447. computeMasks lays the flags out as value bits from startBit, with matching presence bits
 * shift positions higher. For type 447 that gives value bits 0 to 6 (mask1 0x7F) and presence bits
 * 16 to 22 (mask2 0x7F0000). setFlag, getFlag and assign all read and write the wrapped property
 * directly.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

/**
 * Gives access to individual flag fields packed into a typed integer property.
 */
public class PropertyWrapper {
    private int flagCount = 0;

    private int startBit = 0;

    private int sizeBits = 16;

    private int shift = 16;

    private long mask1 = 0;

    private long mask2 = 0;

    private IntProperty source;


    /**
     * Returns null for a null prop. With copy set, the wrapper works on a new IntProperty built
     * from prop; otherwise it works on prop itself.
     */
    public static PropertyWrapper wrap(IntProperty prop, boolean copy) {
        if (prop == null) {
            return null;
        }
        IntProperty target = prop;
        if (copy) {
            target = new IntProperty(prop);
        }
        switch (target.getType()) {
            case 447:
                return new PropertyWrapper(target);
            default:
                throw new com.belvovio.viewer.internal.engine.formats.common.exceptions.NotSupportedException2(
                        com.belvovio.viewer.internal.arrays2.StringUtil.concat("No wrapper for ",
                                com.belvovio.viewer.internal.arrays2.EnumConverter.getName(ColorHolder.class, target.getType())));
        }
    }

    PropertyWrapper(IntProperty source) {
        this.source = source;
        computeMasks();
    }


    // value -1 clears the flag; 0 or 1 marks it as set with that value
    public final void setFlag(long flag, byte value) {
        // Bits of flag outside mask1 are dropped; if none remain, the call does nothing.
        long masked = flag & mask1 & 0xFFFFFFFFL;
        if ((masked & 0xFFFFFFFFL) == 0) {
            return;
        }
        long shifted = (masked & 0xFFFFFFFFL) << (shift & 0x1F) & 0xFFFFFFFFL;
        // The OR followed by XOR clears both the value and presence bits of the chosen flags and
        // leaves every other bit as it was.
        long result = ((source.getValue() | masked | shifted) ^ masked ^ shifted) & 0xFFFFFFFFL;
        // Example with flag 0x4: -1 leaves bits 0x4 and 0x40000 clear, 0 sets only 0x40000, and 1
        // sets both. Any other value acts like 0.
        if (value != -1) {
            result = (result | shifted) & 0xFFFFFFFFL;
            if (value == 1) {
                result = (result | masked) & 0xFFFFFFFFL;
            }
        }
        source.setValue(result);
    }


    // returns -1 when the flag is not set, otherwise its value 0 or 1
    public final byte getFlag(long flag) {
        // By precedence this is value & ((flag & mask1) << shift), so it tests presence bits. When
        // several flags are passed, it returns -1 only if none is present, and 1 if any present
        // flag has its value bit set.
        long masked = source.getValue() & (flag & mask1 & 0xFFFFFFFFL) << (shift & 0x1F) & 0xFFFFFFFFL;
        if ((masked & 0xFFFFFFFFL) == 0) {
            return -1;
        }
        long shifted = (masked & 0xFFFFFFFFL) >> shift & 0xFFFFFFFFL;
        return (source.getValue() & shifted & 0xFFFFFFFFL) != 0 ? (byte) 1 : (byte) 0;
    }


    public final void assign(IntProperty other) {
        if (other == null) {
            return;
        }
        if (other.getType() != source.getType()) {
            throw new com.belvovio.viewer.internal.engine.formats.common.exceptions.ArgumentException2(
                    com.belvovio.viewer.internal.arrays2.StringUtil.concat("PropertyWrapper: wrong type of source property. Can\'t override ",
                            com.belvovio.viewer.internal.arrays2.EnumConverter.getName(ColorHolder.class, source.getType()), " by ",
                            com.belvovio.viewer.internal.arrays2.EnumConverter.getName(ColorHolder.class, other.getType())));
        }
        // Takes the presence bits set in other and spreads each one to its value bit as well. Only
        // those flags are copied from other; flags absent in other keep their current state in
        // source.
        long masked = other.getValue() & mask2 & 0xFFFFFFFFL;
        long spread = (masked | (masked & 0xFFFFFFFFL) >> shift) & 0xFFFFFFFFL;
        long merged = (((source.getValue() | spread) ^ spread) & 0xFFFFFFFFL | other.getValue() & spread) & 0xFFFFFFFFL;

        source.setValue(merged);
    }

    private void computeMasks() {
        // Types other than 447 keep flagCount at 0, so both masks stay 0: every flag then reads as
        // -1 and setFlag and assign change nothing.
        switch (source.getType()) {
            case 447:
                flagCount = 7;
                startBit = 0;
                sizeBits = 16;
                break;
        }

        long startMask = 1L << (startBit & 0x1F) & 0xFFFFFFFFL;
        long sizeMask = 1L << (sizeBits & 0x1F) & 0xFFFFFFFFL;
        mask1 = 0;
        mask2 = 0;
        for (int index = 0;
             index < flagCount;
             index++) {
            mask1 = (mask1 | startMask) & 0xFFFFFFFFL;
            mask2 = (mask2 | sizeMask) & 0xFFFFFFFFL;
            startMask = (startMask & 0xFFFFFFFFL) << 1 & 0xFFFFFFFFL;
            sizeMask = (sizeMask & 0xFFFFFFFFL) << 1 & 0xFFFFFFFFL;
        }
        // Throws when a value bit and a presence bit coincide, which happens once flagCount
        // exceeds sizeBits - startBit.
        if ((mask1 & mask2 & 0xFFFFFFFFL) != 0) {
            throw new com.belvovio.viewer.internal.engine.formats.common.exceptions.ArgumentOutOfRangeException2(
                    com.belvovio.viewer.internal.arrays2.StringUtil.concat("PropertyWrapper: the flag fields are overlapped for ",
                            com.belvovio.viewer.internal.arrays2.EnumConverter.getName(ColorHolder.class, source.getType())));
        }
        // Distance from a value bit to its presence bit, which is 16 for type 447.
        shift = sizeBits - startBit;
    }
}
