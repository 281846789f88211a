/*
 * Named integer codes registered with EnumBase when the class loads. The codes from SIGNATURE to
 * END_CODESTREAM each hold a single distinct bit, NONE is zero and STATE_UNKNOWN is the largest
 * int.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.codestream2;

import com.belvovio.viewer.internal.bundled.lib.ps.system.EnumBase;

public final class CodestreamMarker extends EnumBase {


    public static final int NONE = 0x0;
    /**
     * 1, 2, 4, 8 and 16 each set one bit, so an OR of two of them, such as SIGNATURE | HEADER = 5,
     * never equals any single code here.
     */
    public static final int SIGNATURE = 0x001;
    public static final int FILE_TYPE = 0x002;
    public static final int HEADER = 0x0004;
    public static final int CODESTREAM = 0x0008;
    public static final int END_CODESTREAM = 0x00010;
    /**
     * 0x7FFFFFFF has every bit below the sign bit set, so it also contains each bit used above.
     */
    public static final int STATE_UNKNOWN = 0x7FFFFFFF;

    private CodestreamMarker() {
    }



    static {
        register(new CodestreamMarkerConstants());
    }

    /**
     * Registered through ConstantEntry, whereas StreamFlags uses FlagEntry.
     */
    private static final class CodestreamMarkerConstants extends ConstantEntry {
        private CodestreamMarkerConstants() {
            super(CodestreamMarker.class, Integer.class);
            addConstant("None", ((long) (NONE)));
            addConstant("Signature", ((long) (SIGNATURE)));
            addConstant("FileType", ((long) (FILE_TYPE)));
            addConstant("Header", ((long) (HEADER)));
            addConstant("Codestream", ((long) (CODESTREAM)));
            addConstant("EndCodestream", ((long) (END_CODESTREAM)));
            addConstant("StateUnknown", ((long) (STATE_UNKNOWN)));
        }
    }
}
