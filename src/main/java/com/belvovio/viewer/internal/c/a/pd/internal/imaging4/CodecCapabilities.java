/*
 * Declares codec capability bits as int constants and, when the class is initialised, registers
 * the same names and values with EnumBase as a flags enumeration. Each value is a distinct power
 * of two, so capabilities combine by bitwise OR: ENCODER | DECODER is 1 + 2 = 3.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging4;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumMarker;

@EnumMarker
public final class CodecCapabilities {
    public static final int BLOCKING_DECODE = 32;
    public static final int BUILTIN = 65536;
    public static final int DECODER = 2;
    public static final int ENCODER = 1;
    public static final int SEEKABLE_ENCODE = 16;
    public static final int SUPPORT_BITMAP = 4;
    public static final int SUPPORT_VECTOR = 8;
    public static final int SYSTEM = 131072;
    public static final int USER = 262144;

    static {
        // Each registered value repeats an int field above, so a value changed in only one place
        // makes the name lookup and the field disagree.
        EnumBase.register(new EnumBase.FlagsEnumBuilder(CodecCapabilities.class, Integer.class) {
            {
                addConstant("BlockingDecode", 32L);
                addConstant("Builtin", 65536L);
                addConstant("Decoder", 2L);
                addConstant("Encoder", 1L);
                addConstant("SeekableEncode", 16L);
                addConstant("SupportBitmap", 4L);
                addConstant("SupportVector", 8L);
                addConstant("System", 131072L);
                addConstant("User", 262144L);
            }
        });
    }
}
