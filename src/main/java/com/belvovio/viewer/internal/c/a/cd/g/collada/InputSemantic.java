/*
 * Registers the COLLADA input semantic names as integer constants with EnumBase. InputResolver
 * switches on these values, so VERTEX must stay 34, POSITION 26, and EDGE, FACE, SHELL and WIRE 5,
 * 6, 27 and 36; resolveVertexValues also looks up POSITION by 26. EnumBase.isDefined on this type
 * decides which inputs InputResolver parses at all, so inputs with a name missing here are
 * skipped, and UNKNOWN at 0 is what resolveSemanticIndex returns for names it cannot match.
 */
package com.belvovio.viewer.internal.c.a.cd.g.collada;

import com.belvovio.viewer.internal.delegates.EnumBase;

public final class InputSemantic extends EnumBase {
    static {
        register(new InputSemanticEnum());
    }

    private InputSemantic() {}

    private static final class InputSemanticEnum extends EnumBase.SimpleEnumInfo {
        InputSemanticEnum() {
            super(InputSemantic.class, Integer.class);
            addConstant("UNKNOWN", 0);
            addConstant("BINORMAL", 1);
            addConstant("COLOR", 2);
            addConstant("CONTINUITY", 3);
            addConstant("CURVE", 4);
            addConstant("EDGE", 5);
            addConstant("FACE", 6);
            addConstant("IMAGE", 7);
            addConstant("INPUT", 8);
            addConstant("IN_TANGENT", 9);
            addConstant("INTERPOLATION", 10);
            addConstant("INV_BIND_MATRIX", 11);
            addConstant("JOINT", 12);
            addConstant("KNOT", 13);
            addConstant("KNOT_U", 14);
            addConstant("KNOT_V", 15);
            addConstant("LINEAR_STEPS", 16);
            addConstant("MATERIAL", 17);
            addConstant("MORPH_TARGET", 18);
            addConstant("MORPH_WEIGHT", 19);
            addConstant("NORMAL", 20);
            addConstant("ORIENTATION", 21);
            addConstant("OUTPUT", 22);
            addConstant("OUT_TANGENT", 23);
            addConstant("PARAM", 24);
            addConstant("POLE", 25);
            addConstant("POSITION", 26);
            addConstant("SHELL", 27);
            addConstant("SURFACE", 28);
            addConstant("TANGENT", 29);
            addConstant("TEXBINORMAL", 30);
            addConstant("TEXCOORD", 31);
            addConstant("TEXTANGENT", 32);
            addConstant("", 33);
            addConstant("VERTEX", 34);
            addConstant("WEIGHT", 35);
            addConstant("WIRE", 36);
        }
    }
}
