/*
 * Bit-flag codes marked with ConstantsAttribute and registered through FlagEntry when the class
 * loads. The values 1, 2, 4 and 8 each occupy one bit, so they combine by OR: STREAM_E_INPUT |
 * STREAM_E_END is 6 and can be tested with (v & STREAM_E_END) != 0.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.codestream2;

import com.belvovio.viewer.internal.c.a.ps.internal.array.ConstantsAttribute;
import com.belvovio.viewer.internal.bundled.lib.ps.system.EnumBase;

@ConstantsAttribute
public final class StreamFlags extends EnumBase {


    /**
     * Zero, the value a combination with no bit set equals.
     */
    public static final int SIGNED_SENTINEL = 0;

    public static final int STREAM_E_OUTPUT = 0x01;


    public static final int STREAM_E_INPUT = 0x02;


    public static final int STREAM_E_END = 0x04;


    public static final int STREAM_E_ERROR = 0x08;

    private StreamFlags() {
    }



    static {
        register(new StreamFlagsConstants());
    }

    private static final class StreamFlagsConstants extends FlagEntry {
        private StreamFlagsConstants() {
            super(StreamFlags.class, Integer.class);
            addConstant("SignedSentinel", ((long) (SIGNED_SENTINEL)));
            addConstant("StreamEOutput", ((long) (STREAM_E_OUTPUT)));
            addConstant("StreamEInput", ((long) (STREAM_E_INPUT)));
            addConstant("StreamEEnd", ((long) (STREAM_E_END)));
            addConstant("StreamEError", ((long) (STREAM_E_ERROR)));
        }
    }
}
