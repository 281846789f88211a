/*
 * Declares the bit values for field attribute words and registers each name with EnumBase, so the
 * values can be handled as a named flags enum. The low three bits, selected by FieldAccessMask,
 * hold one access level as a number from 0 to 6. The remaining constants are independent single
 * bits, tested with AND.
 */
package com.belvovio.viewer.internal.reflection2;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.FlagsAttribute2;
import com.belvovio.viewer.internal.sync.EnumBase;

@FlagsAttribute2
public final class FieldAttributes extends EnumBase {
    private FieldAttributes() {
    }

    /**
     * Access levels are compared after masking: for 0x0016, 0x0016 & 0x0007 is 6, which is Public,
     * and the Static bit 0x0010 is also set. ReservedMask 0x9500 combines HasDefault,
     * HasFieldMarshal, RTSpecialName and HasFieldRVA.
     */
    public static final int FieldAccessMask = 0x0007,
            PrivateScope = 0x0000,
            Private = 0x0001,
            FamANDAssem = 0x0002,
            Assembly = 0x0003,
            Family = 0x0004,
            FamORAssem = 0x0005,
            Public = 0x0006,
            Static = 0x0010,
            InitOnly = 0x0020,
            Literal = 0x0040,
            NotSerialized = 0x0080,
            HasFieldRVA = 0x0100,
            SpecialName = 0x0200,
            RTSpecialName = 0x0400,
            HasFieldMarshal = 0x1000,
            PinvokeImpl = 0x2000,
            HasDefault = 0x8000,
            ReservedMask = 0x9500;

    static {
        register(new FlagsEnumInfo(FieldAttributes.class, Integer.class) {
            {
                // These literals repeat the fields above, so a value changed in one place must
                // also be changed in the other.
                addConstant("FieldAccessMask", 0x0007);
                addConstant("PrivateScope", 0x0000);
                addConstant("Private", 0x0001);
                addConstant("FamANDAssem", 0x0002);
                addConstant("Assembly", 0x0003);
                addConstant("Family", 0x0004);
                addConstant("FamORAssem", 0x0005);
                addConstant("Public", 0x0006);
                addConstant("Static", 0x0010);
                addConstant("InitOnly", 0x0020);
                addConstant("Literal", 0x0040);
                addConstant("NotSerialized", 0x0080);
                addConstant("HasFieldRVA", 0x0100);
                addConstant("SpecialName", 0x0200);
                addConstant("RTSpecialName", 0x0400);
                addConstant("HasFieldMarshal", 0x1000);
                addConstant("PinvokeImpl", 0x2000);
                addConstant("HasDefault", 0x8000);
                addConstant("ReservedMask", 0x9500);
            }
        });
    }
}
