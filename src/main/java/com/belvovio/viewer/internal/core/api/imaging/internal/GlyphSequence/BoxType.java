/*
 * Holds the integer type codes that boxes write into their headers through getType, plus a zero
 * Unknown value. A name for each code is registered with EnumBase when the class is initialized.
 */
package com.belvovio.viewer.internal.core.api.imaging.internal.GlyphSequence;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * The class holds constants only, and the private constructor stops it being instantiated.
 */
public final class BoxType extends EnumBase {
    public static final int JP = 0x6A502020;
    public static final int FTYP = 0x66747970;
    public static final int JP2_HEADER = 0x6A703268;
    public static final int JP2_CODESTREAM = 0x6A703263;
    public static final int JP2_INFO = 0x6A703269;
    public static final int XML = 0x786D6C20;
    public static final int UUID = 0x75756964;
    public static final int UUID_INFO = 0x75696E66;

    public static final int IHDR = 0x69686472;
    public static final int BPCC = 0x62706363;
    public static final int COLR = 0x636f6c72;
    public static final int PCLR = 0x70636c72;
    public static final int CMAP = 0x636d6170;
    public static final int CDEF = 0x63646566;
    public static final int RES = 0x72657320;

    public static final int UNKNOWN = 0x0;

    private BoxType() {
    }
    static {
        // Registration runs once, when the class is initialized.
        EnumBase.register(new TypeNames());
    }

    private static final class TypeNames extends PlainEnumInfo {

        TypeNames() {
            // Each addConstant pairs a name with the same value as the matching int constant
            // above, widened to long. A new type needs both an int constant and an entry here with
            // an equal value.
            super(BoxType.class, Integer.class);
            addConstant("Jp", 0x6A502020L);
            addConstant("FTyp", 0x66747970L);
            addConstant("Jp2H", 0x6A703268L);
            addConstant("Jp2C", 0x6A703263L);
            addConstant("Jp2I", 0x6A703269L);
            addConstant("Xml", 0x786D6C20L);
            addConstant("Uuid", 0x75756964L);
            addConstant("Uinf", 0x75696E66L);
            addConstant("Ihdr", 0x69686472L);
            addConstant("Bpcc", 0x62706363L);
            addConstant("Colr", 0x636f6c72L);
            addConstant("Pclr", 0x70636c72L);
            addConstant("Cmap", 0x636d6170L);
            addConstant("Cdef", 0x63646566L);
            addConstant("Res", 0x72657320L);
            addConstant("Unknown", 0x0L);
        }
    }
}
