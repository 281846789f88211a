/*
 * Declares the bit values of method attribute words and registers each name with EnumBase as a
 * flags enum. As with fields, MemberAccessMask selects an access level numbered 0 to 6, which
 * MethodBase decodes by equality. The remaining constants are single bits or masks.
 */
package com.belvovio.viewer.internal.reflection2;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.FlagsAttribute2;
import com.belvovio.viewer.internal.sync.EnumBase;

@FlagsAttribute2
public final class MethodAttributes extends EnumBase {
    private MethodAttributes() {
    }

    /**
     * UnmanagedExport 0x0008 lies just above the access bits, so it never changes the masked
     * access value. VtableLayoutMask covers a single bit, with ReuseSlot as its clear state and
     * NewSlot as its set state. ReservedMask 0xD000 combines RequireSecObject, HasSecurity and
     * RTSpecialName.
     */
    public static final int MemberAccessMask = 0x0007,
            PrivateScope = 0x0000,
            Private = 0x0001,
            FamANDAssem = 0x0002,
            Assembly = 0x0003,
            Family = 0x0004,
            FamORAssem = 0x0005,
            Public = 0x0006,
            Static = 0x0010,
            Final = 0x0020,
            Virtual = 0x0040,
            HideBySig = 0x0080,
            CheckAccessOnOverride = 0x0200,
            VtableLayoutMask = 0x0100,
            ReuseSlot = 0x0000,
            NewSlot = 0x0100,
            Abstract = 0x0400,
            SpecialName = 0x0800,
            PinvokeImpl = 0x2000,
            UnmanagedExport = 0x0008,
            RTSpecialName = 0x1000,
            ReservedMask = 0xD000,
            HasSecurity = 0x4000,
            RequireSecObject =0x8000;

    static {
        register(new FlagsEnumInfo(MethodAttributes.class, Integer.class) {
            {
                // Each registered value repeats a field above, so the two must be kept equal.
                addConstant("MemberAccessMask", 0x0007);
                addConstant("PrivateScope", 0x0000);
                addConstant("Private", 0x0001);
                addConstant("FamANDAssem", 0x0002);
                addConstant("Assembly", 0x0003);
                addConstant("Family", 0x0004);
                addConstant("FamORAssem", 0x0005);
                addConstant("Public", 0x0006);
                addConstant("Static", 0x0010);
                addConstant("Final", 0x0020);
                addConstant("Virtual", 0x0040);
                addConstant("HideBySig", 0x0080);
                addConstant("CheckAccessOnOverride", 0x0200);
                addConstant("VtableLayoutMask", 0x0100);
                addConstant("ReuseSlot", 0x0000);
                addConstant("NewSlot", 0x0100);
                addConstant("Abstract", 0x0400);
                addConstant("SpecialName", 0x0800);
                addConstant("PinvokeImpl", 0x2000);
                addConstant("UnmanagedExport", 0x0008);
                addConstant("RTSpecialName", 0x1000);
                addConstant("ReservedMask", 0xD000);
                addConstant("HasSecurity", 0x4000);
                addConstant("RequireSecObject", 0x8000L);
            }
        });
    }
}
