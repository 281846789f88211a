/*
 * Defines codec capability bit flags as int constants and registers each one under a display name
 * with EnumBase as a flags enum, so values are combined with bitwise OR and tested with AND.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imaging;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.FlagsAttribute2;
import com.belvovio.viewer.internal.sync.EnumBase;

@FlagsAttribute2
public final class CodecCapabilities extends EnumBase {
    /**
     * The low values 1 to 32 and the high values 65536, 131072 and 262144 are each a single
     * distinct bit, so any mix combines without overlap; ENCODER | DECODER gives 3.
     */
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
        EnumBase.register(new EnumBase.FlagsEnumInfo(CodecCapabilities.class, Integer.class) {
            {
                addConstant("BlockingDecode", (long) BLOCKING_DECODE);
                addConstant("Builtin", (long) BUILTIN);
                addConstant("Decoder", (long) DECODER);
                addConstant("Encoder", (long) ENCODER);
                addConstant("SeekableEncode", (long) SEEKABLE_ENCODE);
                addConstant("SupportBitmap", (long) SUPPORT_BITMAP);
                addConstant("SupportVector", (long) SUPPORT_VECTOR);
                addConstant("System", (long) SYSTEM);
                addConstant("User", (long) USER);
            }
        });
    }
}
