/*
 * Registers BitCount's seven short constants with EnumBase, pairing each name from BIT_COUNT_0 to
 * BIT_COUNT_6 with one depth value so that the shared enum registry can look them up.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bits;

import com.belvovio.viewer.internal.c.a.pd.internal.enums.EnumBase;

/**
 * Bit count values.
 */
public final class BitCount extends EnumBase {
    /**
     * Private, so no instances exist and only the static constants are used.
     */
    private BitCount() {
    }

    private static final class BitCountRegistration extends EnumBase.ConstantEnumBuilder {
        BitCountRegistration() {
            // The Short value type matches the declared type of each constant below.
            super(BitCount.class, Short.class);
            this.addConstant("BIT_COUNT_0", ZERO_BITS);
            this.addConstant("BIT_COUNT_1", ONE_BIT);
            // BIT_COUNT_2 maps to FOUR_BITS, so the digit in a name is its position, not a bit
            // count.
            this.addConstant("BIT_COUNT_2", FOUR_BITS);
            this.addConstant("BIT_COUNT_3", EIGHT_BITS);
            this.addConstant("BIT_COUNT_4", SIXTEEN_BITS);
            this.addConstant("BIT_COUNT_5", TWENTY_FOUR_BITS);
            this.addConstant("BIT_COUNT_6", THIRTY_TWO_BITS);
        }
    }

	static {
		EnumBase.register(new BitCountRegistration());
	}

	/**
	 * No bits.
	 */
    public static final short ZERO_BITS = 0;
    /**
	 * One bit.
	 */
    public static final short ONE_BIT = 1;
    /**
	 * Four bits.
	 */
    public static final short FOUR_BITS = 4;
    /**
	 * Eight bits.
	 */
    public static final short EIGHT_BITS = 8;
    /**
	 * 16 bits.
	 */
    public static final short SIXTEEN_BITS = 16;
    /**
	 * 24 bits.
	 */
    public static final short TWENTY_FOUR_BITS = 24;
    /**
	 * 32 bits.
	 */
    public static final short THIRTY_TWO_BITS = 32;
}
