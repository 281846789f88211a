/*
 * Defines the region combine modes as int constants 0 to 19 and registers their names with
 * EnumBase. Initializing the class runs the static block, which hands a registrar to
 * EnumBase.register. The registrar pairs each constant with its name, using Integer as the value
 * type. A new mode needs both a constant and a matching addConstant call to be known by name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class RegionCombineMode extends EnumBase {
    /**
     * Values run consecutively from 0, in alphabetical order of the names.
     */
    public static final int COMPLEMENT_PATH = 0;
    public static final int COMPLEMENT_REGION = 1;
    public static final int COMPLEMENT_VS_OTHER_REGION = 2;
    public static final int CREATE_FROM_PATH = 3;
    public static final int CREATE_FROM_RECTANGLE = 4;
    public static final int EXCLUDE_OTHER_REGION = 5;
    public static final int EXCLUDE_PATH = 6;
    public static final int EXCLUDE_REGION = 7;
    public static final int INTERSECT_PATH = 8;
    public static final int INTERSECT_REGION = 9;
    public static final int INTERSECT_VS_OTHER_REGION = 10;
    public static final int MAKE_EMPTY = 11;
    public static final int MAKE_INFINITE = 12;
    public static final int TRANSFORM_REGION = 13;
    public static final int UNION_PATH = 14;
    public static final int UNION_REGION = 15;
    public static final int UNION_VS_OTHER_REGION = 16;
    public static final int XOR_PATH = 17;
    public static final int XOR_REGION = 18;
    public static final int XOR_VS_OTHER_REGION = 19;

    static {
        EnumBase.register(new RegionCombineModeRegistrar());
    }

    /**
     * Private, so the class serves only as a holder of constants and is never instantiated from
     * outside.
     */
    private RegionCombineMode() {
    }

    private static final class RegionCombineModeRegistrar extends EnumBase.ConstantEnumBuilder {
        RegionCombineModeRegistrar() {
            // Names RegionCombineMode as the owner and Integer as the type of the registered
            // values, matching the int constants.
            super(RegionCombineMode.class, Integer.class);
            // Names are PascalCase forms of the constant names. All 20 values are distinct, so
            // every name maps to its own value.
            addConstant("ComplementPath", COMPLEMENT_PATH);
            addConstant("ComplementRegion", COMPLEMENT_REGION);
            addConstant("ComplementVsOtherRegion", COMPLEMENT_VS_OTHER_REGION);
            addConstant("CreateFromPath", CREATE_FROM_PATH);
            addConstant("CreateFromRectangle", CREATE_FROM_RECTANGLE);
            addConstant("ExcludeOtherRegion", EXCLUDE_OTHER_REGION);
            addConstant("ExcludePath", EXCLUDE_PATH);
            addConstant("ExcludeRegion", EXCLUDE_REGION);
            addConstant("IntersectPath", INTERSECT_PATH);
            addConstant("IntersectRegion", INTERSECT_REGION);
            addConstant("IntersectVsOtherRegion", INTERSECT_VS_OTHER_REGION);
            addConstant("MakeEmpty", MAKE_EMPTY);
            addConstant("MakeInfinite", MAKE_INFINITE);
            addConstant("TransformRegion", TRANSFORM_REGION);
            addConstant("UnionPath", UNION_PATH);
            addConstant("UnionRegion", UNION_REGION);
            addConstant("UnionVsOtherRegion", UNION_VS_OTHER_REGION);
            addConstant("XorPath", XOR_PATH);
            addConstant("XorRegion", XOR_REGION);
            addConstant("XorVsOtherRegion", XOR_VS_OTHER_REGION);
        }
    }
}
