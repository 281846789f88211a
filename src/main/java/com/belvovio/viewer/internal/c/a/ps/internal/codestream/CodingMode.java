/*
 * Defines the two byte codes for coding modes and registers them with EnumBase as "Mq" and "Raw"
 * when the class is first initialized.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.codestream;

import com.belvovio.viewer.internal.c.a.ps.enums.EnumBase;

/**
 * Arithmetic Decoder Coding modes
 */
public final class CodingMode extends EnumBase {

    /**
     * Arithmetic coding
     */
    public static final byte MQ = 0x00;

    /**
     * Raw coding
     */
    public static final byte RAW = 0x01;

    /**
     * No instances are made, because only the constants are used.
     */
    private CodingMode() {
    }

    static {
        EnumBase.register(new ModeEntry());
    }

    private final static class ModeEntry extends ConstantEntry {

        ModeEntry() {
            super(CodingMode.class, Byte.class);
            addConstant("Mq", MQ);
            addConstant("Raw", RAW);
        }
    }
}
