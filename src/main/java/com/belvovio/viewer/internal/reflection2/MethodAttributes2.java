/*
 * Named int flags for method attributes, combined with bitwise OR and registered with EnumBase in
 * the static block so each name maps to its value.
 */
package com.belvovio.viewer.internal.reflection2;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.FlagsAttribute2;
import com.belvovio.viewer.internal.sync.EnumBase;

@FlagsAttribute2
public final class MethodAttributes2 extends EnumBase {
    public static final int None = 0;
    public static final int SpecialName = 512;
    /**
     * ReservedMask 62464 is 1024 + 4096 + 8192 + 16384 + 32768, so it covers RTSpecialName,
     * HasDefault and Reserved2 to Reserved4; SpecialName (512) lies outside it.
     */
    public static final int ReservedMask = 62464;
    public static final int RTSpecialName = 1024;
    public static final int HasDefault = 4096;
    public static final int Reserved2 = 8192;
    public static final int Reserved3 = 16384;
    public static final int Reserved4 = 32768;

    private MethodAttributes2() {
    }

    static {
        // Each registered name and long value mirrors a field above, with Integer as the
        // underlying type; a constant added above is only known to EnumBase once it has a matching
        // addConstant here.
        register(new EnumBase.FlagsEnumInfo(MethodAttributes2.class, Integer.class) {
            {
                addConstant("None", 0L);
                addConstant("SpecialName", 512L);
                addConstant("ReservedMask", 62464L);
                addConstant("RTSpecialName", 1024L);
                addConstant("HasDefault", 4096L);
                addConstant("Reserved2", 8192L);
                addConstant("Reserved3", 16384L);
                addConstant("Reserved4", 32768L);
            }
        });
    }
}
