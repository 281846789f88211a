/*
 * Maps a math element object to its short element tag name by testing its runtime type against a
 * fixed chain and returning the first match. Because the first matching test wins, an object that
 * passes two tests gets the earlier name, so moving a branch can change the output. Types that
 * pass no test throw NotSupportedException2, and getRunName returns "t" whatever flavor it is
 * given.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.b.NotSupportedException2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class MathElementNames {
    public static String getMathElementName(ShapeNode5 element) {
        if (TypeUtil.isInstance(element, CombiningDiacritic.class)) {
            return "acc";
        } else if (TypeUtil.isInstance(element, MathSingleChild.class)) {
            return "bar";
        } else if (TypeUtil.isInstance(element, MathScriptElement.class)) {
            return "box";
        } else if (TypeUtil.isInstance(element, MathGroupCharacter.class)) {
            return "groupChr";
        } else if (TypeUtil.isInstance(element, MathStyledElement.class)) {
            return "borderBox";
        } else if (TypeUtil.isInstance(element, PolygonElement2.class)) {
            return "m";
        } else if (TypeUtil.isInstance(element, MathDelimiterElement.class)) {
            return "d";
        } else if (TypeUtil.isInstance(element, MathElementGroup.class)) {
            return "eqArr";
        } else if (TypeUtil.isInstance(element, PathElement.class)) {
            return "f";
        } else if (TypeUtil.isInstance(element, GroupElement.class)) {
            return "func";
        } else if (TypeUtil.isInstance(element, FrameElement.class)) {
            // Frame elements are the one case whose name depends on state: isUpper true gives
            // "limUpp" and false gives "limLow".
            return TypeUtil.cast(element, FrameElement.class).isUpper() ? "limUpp" : "limLow";
        } else if (TypeUtil.isInstance(element, MathText.class)) {
            return "r";
        } else if (TypeUtil.isInstance(element, TableElement.class)) {
            return "nary";
        } else if (TypeUtil.isInstance(element, MathFraction.class)) {
            return "rad";
        } else if (TypeUtil.isInstance(element, TextRun.class)) {
            return "r";
        } else if (TypeUtil.isInstance(element, MathSuperscript.class)) {
            return "sSub";
        } else if (TypeUtil.isInstance(element, MathSubscript.class)) {
            return "sSup";
        } else if (TypeUtil.isInstance(element, MathSubSuperscript.class)) {
            return "sSubSup";
        } else if (TypeUtil.isInstance(element, ArcElement.class)) {
            return "sPre";
        } else if (TypeUtil.isInstance(element, MathContainer2.class)) {
            return "oMath";
        } else {
            throw new NotSupportedException2();
        }
    }

    public static String getRunName(NamedIndex textFlavor) {
        return "t";
    }
}
