/*
 * Named int flags for parameter attributes, registered with EnumBase in the static block. The low
 * bits In (1), Out (2), Lcid (4), Retval (8) and Optional (16) are the ones ParameterInfo's isIn,
 * isOut, isLcid, isRetval and isOptional test.
 */
package com.belvovio.viewer.internal.reflection2;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.FlagsAttribute2;
import com.belvovio.viewer.internal.sync.EnumBase;

@FlagsAttribute2
public final class ParamAttributes extends EnumBase {
    public static final int None = 0;
    public static final int In = 1;
    public static final int Out = 2;
    public static final int Lcid = 4;
    public static final int Retval = 8;
    public static final int Optional = 16;
    /**
     * ReservedMask 61440 is 4096 + 8192 + 16384 + 32768, so it covers HasDefault, HasFieldMarshal,
     * Reserved3 and Reserved4 but none of the five low bits.
     */
    public static final int ReservedMask = 61440;
    public static final int HasDefault = 4096;
    public static final int HasFieldMarshal = 8192;
    public static final int Reserved3 = 16384;
    public static final int Reserved4 = 32768;

    private ParamAttributes() {
    }

    static {
        // Names and long values mirror the fields above one for one, with Integer as the
        // underlying type.
        register(new EnumBase.FlagsEnumInfo(ParamAttributes.class, Integer.class) {
            {
                addConstant("None", 0L);
                addConstant("In", 1L);
                addConstant("Out", 2L);
                addConstant("Lcid", 4L);
                addConstant("Retval", 8L);
                addConstant("Optional", 16L);
                addConstant("ReservedMask", 61440L);
                addConstant("HasDefault", 4096L);
                addConstant("HasFieldMarshal", 8192L);
                addConstant("Reserved3", 16384L);
                addConstant("Reserved4", 32768L);
            }
        });
    }
}
