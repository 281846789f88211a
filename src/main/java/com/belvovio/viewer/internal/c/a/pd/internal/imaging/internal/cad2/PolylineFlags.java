/*
 * Defines polyline option bits as short constants. They are meant to be OR-ed together into one
 * value. The static initializer registers each bit with EnumBase under a name identical to its
 * field, and the class is marked with ConstantsAttribute.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cad2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ConstantsAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 * Polyline option flag bits
 */
@ConstantsAttribute
public final class PolylineFlags extends EnumBase {
    /**
     * NONE is zero, so (flags & NONE) is never non-zero. To find an empty flag set, compare flags
     * == NONE instead.
     */
    public static final short NONE = 0;
    /**
     * Each flag from here on is a distinct bit. For example, CLOSED_POLY | POLY_3D is 1 + 8 = 9,
     * and (9 & CURVE_FIT) is 0.
     */
    public static final short CLOSED_POLY = 1;
    public static final short CURVE_FIT = 2;
    public static final short SPLINE_FIT = 4;
    public static final short POLY_3D = 8;
    public static final short POLYMESH_3D = 16;
    public static final short CLOSED_POLY_MESH = 32;
    public static final short POLYFACE_MESH = 64;
    /**
     * At 128 this is the highest bit in use, so every combination of these flags fits in 0..255
     * and stays within the range of a short.
     */
    public static final short GENERATED_PATTERN = 128;

    private PolylineFlags() {
    }

    static {
        register(new PolylineFlagsRegistry());
    }

    /**
     * Unlike the sibling code classes, this builder extends EnumMember rather than
     * ConstantEnumBuilder. It makes the same constructor and addConstant calls.
     */
    private static final class PolylineFlagsRegistry extends EnumMember {
        public PolylineFlagsRegistry() {
            super(PolylineFlags.class, Short.class);
            addConstant("NONE", NONE);
            addConstant("CLOSED_POLY", CLOSED_POLY);
            addConstant("CURVE_FIT", CURVE_FIT);
            addConstant("SPLINE_FIT", SPLINE_FIT);
            addConstant("POLY_3D", POLY_3D);
            addConstant("POLYMESH_3D", POLYMESH_3D);
            addConstant("CLOSED_POLY_MESH", CLOSED_POLY_MESH);
            addConstant("POLYFACE_MESH", POLYFACE_MESH);
            addConstant("GENERATED_PATTERN", GENERATED_PATTERN);
        }
    }
}
