/*
 * Lists the chunk type codes that the encoders write at the start of each chunk body, as int
 * constants. It also registers each constant with EnumBase under a name string, so values can be
 * mapped to names. UNKNOWN is 0 and is registered as "Unknown".
 */
package com.belvovio.viewer.internal.c.a.i.internal.png4;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class ChunkType extends EnumBase {

    /**
     * Each constant is written as a four-byte big-endian value by BigEndianConverter.writeUInt32
     * at offset 0 of an encoded chunk.
     */
    public static final int IHDR = 0x49484452;
    public static final int PLTE = 0x504c5445;
    public static final int IDAT = 0x49444154;
    public static final int IEND = 0x49454e44;
    public static final int HIST = 0x68495354;
    public static final int BKGD = 0x624b4744;
    public static final int TRNS = 0x74524e53;
    public static final int GAMA = 0x67414d41;
    public static final int CHRM = 0x6348524d;
    public static final int SBIT = 0x73424954;
    public static final int TEXT = 0x74455874;
    public static final int ZTXT = 0x7a545874;
    public static final int TIME = 0x74494d45;
    public static final int PHYS = 0x70485973;
    public static final int UNKNOWN = 0;

    /**
     * Private so the class is used only for its constants and its registration.
     */
    private ChunkType() {
    }

    static {
        // The static block runs once, when the class is initialized. The anonymous subclass's
        // initializer adds every name and value pair. The registered names are the mixed-case
        // strings such as "bKGD", while the Java constants are all upper case.
        EnumBase.register(new EnumBase.PlainEnumInfo(ChunkType.class, Integer.class) {
            {
                addConstant("IHDR", ChunkType.IHDR);
                addConstant("PLTE", ChunkType.PLTE);
                addConstant("IDAT", ChunkType.IDAT);
                addConstant("IEND", ChunkType.IEND);
                addConstant("hIST", ChunkType.HIST);
                addConstant("bKGD", ChunkType.BKGD);
                addConstant("tRNS", ChunkType.TRNS);
                addConstant("gAMA", ChunkType.GAMA);
                addConstant("cHRM", ChunkType.CHRM);
                addConstant("sBIT", ChunkType.SBIT);
                addConstant("tEXt", ChunkType.TEXT);
                addConstant("zTXt", ChunkType.ZTXT);
                addConstant("tIME", ChunkType.TIME);
                addConstant("pHYs", ChunkType.PHYS);
                addConstant("Unknown", ChunkType.UNKNOWN);
            }
        });
    }

}
