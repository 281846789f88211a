package com.belvovio.viewer.internal.pd.internal.imaging.internal.jp2.box;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 * This is the class holding JPEG 2000 box types.
 * internal CLASS, DO NOT USE.
 */
@SuppressWarnings({ "unused", "InconsistentNaming" })
public final class BoxType extends EnumBase {
    static 
    {
        // Registers the named constants with EnumBase when the class is first loaded.
        EnumBase.register(new BoxTypeRegistry());
    }
    
    // Each registered value equals one of the int fields below, in the same order; keep both lists
    // in step when adding a type.
    private static final class BoxTypeRegistry extends ConstantEnumBuilder {
        BoxTypeRegistry()
        {
            super(BoxType.class, Integer.class);
            addConstant("Jp", 0X6a502020L);
            addConstant("FTyp", 0X66747970L);
            addConstant("Jp2H", 0X6a703268L);
            addConstant("Jp2C", 0X6a703263L);
            addConstant("Jp2I", 0X6a703269L);
            addConstant("Xml", 0X786d6c20L);
            addConstant("Uuid", 0X75756964L);
            addConstant("Uinf", 0X75696e66L);
            addConstant("Ihdr", 0X69686472L);
            addConstant("Bpcc", 0X62706363L);
            addConstant("Colr", 0X636f6c72L);
            addConstant("Pclr", 0X70636c72L);
            addConstant("Cmap", 0X636d6170L);
            addConstant("Cdef", 0X63646566L);
            addConstant("Res", 0X72657320L);
            addConstant("Unknown", 0L);
        }
    }

    /**
     * File header box.
     */
    public static final int HEADER_SIZE = 0x6A502020;

    /**
     * File format / signature.
     */
    public static final int SIGNATURE = 0x66747970;

    /**
     * JPEG 2000 header box.
     */
    public static final int LAYER_GROUP_PREFIX = 0x6a703268;

    /**
     * Contiguous code stream box.
     */
    public static final int syncRoot = 0x6a703263;

    /**
     * Intellectual property rights box.
     */
    public static final int uniqueId = 0x6a703269;

    /**
     * XML box.
     */
    public static final int VERSION = 0x786d6c20;

    /**
     * UUID box.
     */
    public static final int needsRefresh = 0x75756964;

    /**
     * UUID info box.
     */
    public static final int size = 0x75696e66;

    /**
     * Image header box.
     */
    public static final int top = 0x69686472;

    /**
     * Bits per component box.
     */
    public static final int left = 0x62706363;

    /**
     * Colour specification box.
     */
    public static final int bottom = 0x636f6c72;

    /**
     * Palette box.
     */
    public static final int right = 0x70636c72;

    /**
     * Component mapping box.
     */
    public static final int channels = 0x636d6170;

    /**
     * Channel definition box.
     */
    public static final int resources = 0x63646566;

    /**
     * Resolution box.
     */
    public static final int name = 0x72657320;

    /**
     * Unknown box type.
     */
    public static final int timeStamp = 0;

    // Holds constants only and is never instantiated.
    private BoxType() {

    }
}
