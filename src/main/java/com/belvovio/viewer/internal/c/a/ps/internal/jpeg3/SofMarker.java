/*
 * Lists the JPEG start-of-frame marker codes as byte constants and registers them with EnumBase
 * under their names, so they can be looked up by name or by value. The registry stores each code
 * as the signed long value of its byte. Each registered value must stay in step with the constant
 * declared above it.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.jpeg3;

/**
 * Defines JPEG start of frame markers.
 */
public final class SofMarker extends com.belvovio.viewer.internal.c.a.ps.system.EnumBase {
    /**
     * SOF0
     */
    public static final byte SOF0 = (byte) 0xC0;
    /**
     * SOF1
     */
    public static final byte SOF1 = (byte) 0xC1;
    /**
     * SOF2
     */
    public static final byte SOF2 = (byte) 0xC2;
    /**
     * SOF3
     */
    public static final byte SOF3 = (byte) 0xC3;
    /**
     * SOF4
     */
    public static final byte SOF4 = (byte) 0xC4;
    /**
     * SOF5
     */
    public static final byte SOF5 = (byte) 0xC5;
    /**
     * SOF6
     */
    public static final byte SOF6 = (byte) 0xC6;
    /**
     * SOF7
     */
    public static final byte SOF7 = (byte) 0xC7;
    /**
     * SOF9
     */
    public static final byte SOF9 = (byte) 0xC9;
    /**
     * SOF10
     */
    public static final byte SOF10 = (byte) 0xCA;
    /**
     * SOF11
     */
    public static final byte SOF11 = (byte) 0xCB;
    /**
     * SOF13
     */
    public static final byte SOF13 = (byte) 0xCD;
    /**
     * SOF14
     */
    public static final byte SOF14 = (byte) 0xCE;
    /**
     * SOF15
     */
    public static final byte SOF15 = (byte) 0xCF;
    /**
     * Declared apart from the 0xC0 to 0xCF run; its registered value is -9.
     */
    public static final byte SOF55 = (byte) 0xF7;

    private SofMarker() {
    }

    static {
        // Runs during class initialization.
        register(new MarkerRegistry());
    }

    private static final class MarkerRegistry extends com.belvovio.viewer.internal.c.a.ps.system.EnumBase.ConstantEntry {
        MarkerRegistry() {
            super(SofMarker.class, Byte.class);
            // Registered values are the signed byte values: 0xC0 is 192, and 192 - 256 = -64.
            addConstant("SOF0", -64L);
            addConstant("SOF1", -63L);
            addConstant("SOF2", -62L);
            addConstant("SOF3", -61L);
            addConstant("SOF4", -60L);
            addConstant("SOF5", -59L);
            addConstant("SOF6", -58L);
            addConstant("SOF7", -57L);
            addConstant("SOF9", -55L);
            addConstant("SOF10", -54L);
            addConstant("SOF11", -53L);
            addConstant("SOF13", -51L);
            addConstant("SOF14", -50L);
            addConstant("SOF15", -49L);
            // 0xF7 is 247, registered as 247 - 256 = -9.
            addConstant("SOF55", -9L);
        }
    }
}
