/*
 * Byte constants for the second byte of the JPEG start-of-frame markers, registered with EnumBase
 * under their names. As signed bytes the values are negative, e.g. SOF2 is -62, so comparisons
 * must use byte-cast values.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class JpegMarker extends EnumBase {

    static {
        register(new MarkerRegistry());
    }

    private JpegMarker() {
    }

    public static final byte SOF0 = (byte) 0xc0;
    public static final byte SOF1 = (byte) 0xc1;
    public static final byte SOF2 = (byte) 0xc2;
    public static final byte SOF3 = (byte) 0xc3;
    /**
     * Shares 0xC4 with the table marker that HuffmanTable.writeTables emits.
     */
    public static final byte SOF4 = (byte) 0xc4;
    public static final byte SOF5 = (byte) 0xc5;
    public static final byte SOF6 = (byte) 0xc6;
    public static final byte SOF7 = (byte) 0xc7;
    /**
     * No SOF8 or SOF12 constants are defined; the numbering jumps from 7 to 9 and from 11 to 13.
     */
    public static final byte SOF9 = (byte) 0xc9;
    public static final byte SOF10 = (byte) 0xca;
    public static final byte SOF11 = (byte) 0xcb;
    public static final byte SOF13 = (byte) 0xcd;
    public static final byte SOF14 = (byte) 0xce;
    public static final byte SOF15 = (byte) 0xcf;
    public static final byte SOF55 = (byte) 0xf7;

    private static final class MarkerRegistry extends PlainEnumInfo {
        MarkerRegistry() {
            // Values are registered as Byte, matching the field type.
            super(JpegMarker.class, Byte.class);
            addConstant("SOF0", SOF0);
            addConstant("SOF1", SOF1);
            addConstant("SOF2", SOF2);
            addConstant("SOF3", SOF3);
            addConstant("SOF4", SOF4);
            addConstant("SOF5", SOF5);
            addConstant("SOF6", SOF6);
            addConstant("SOF7", SOF7);
            addConstant("SOF9", SOF9);
            addConstant("SOF10", SOF10);
            addConstant("SOF11", SOF11);
            addConstant("SOF13", SOF13);
            addConstant("SOF14", SOF14);
            addConstant("SOF15", SOF15);
            addConstant("SOF55", SOF55);
        }
    }
}
