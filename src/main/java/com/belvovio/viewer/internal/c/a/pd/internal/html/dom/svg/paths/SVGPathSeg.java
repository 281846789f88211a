/*
 * Base for every SVG path segment value: it stores an immutable numeric type code and command
 * letter, and declares one to* conversion per segment kind. Each conversion throws
 * NotSupportedException2 here, and a concrete segment overrides the one matching its own kind to
 * return itself, as SVGPathSegArcAbs does with toArcAbs. A caller therefore narrows a generic
 * segment by calling the conversion for the type it expects, and any mismatch throws. The type
 * code and letter are set only through the constructor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGValueType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException2;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGPathSeg")
public abstract class SVGPathSeg extends SVGValueType {
    /**
     * Codes 0 to 19 identify the segment kinds, with 0 for unknown and each absolute/relative pair
     * on consecutive numbers, for example arc absolute 10 and arc relative 11.
     */
    @DOMNameAttribute(name = "PATHSEG_UNKNOWN")
    public static final int PATHSEG_UNKNOWN = 0;
    @DOMNameAttribute(name = "PATHSEG_CLOSEPATH")
    public static final int PATHSEG_CLOSEPATH = 1;
    @DOMNameAttribute(name = "PATHSEG_MOVETO_ABS")
    public static final int PATHSEG_MOVETO_ABS = 2;
    @DOMNameAttribute(name = "PATHSEG_MOVETO_REL")
    public static final int PATHSEG_MOVETO_REL = 3;
    @DOMNameAttribute(name = "PATHSEG_LINETO_ABS")
    public static final int PATHSEG_LINETO_ABS = 4;
    @DOMNameAttribute(name = "PATHSEG_LINETO_REL")
    public static final int PATHSEG_LINETO_REL = 5;
    @DOMNameAttribute(name = "PATHSEG_CURVETO_CUBIC_ABS")
    public static final int PATHSEG_CURVETO_CUBIC_ABS = 6;
    @DOMNameAttribute(name = "PATHSEG_CURVETO_CUBIC_REL")
    public static final int PATHSEG_CURVETO_CUBIC_REL = 7;
    @DOMNameAttribute(name = "PATHSEG_CURVETO_QUADRATIC_ABS")
    public static final int PATHSEG_CURVETO_QUADRATIC_ABS = 8;
    @DOMNameAttribute(name = "PATHSEG_CURVETO_QUADRATIC_REL")
    public static final int PATHSEG_CURVETO_QUADRATIC_REL = 9;
    @DOMNameAttribute(name = "PATHSEG_ARC_ABS")
    public static final int PATHSEG_ARC_ABS = 10;
    @DOMNameAttribute(name = "PATHSEG_ARC_REL")
    public static final int PATHSEG_ARC_REL = 11;
    @DOMNameAttribute(name = "PATHSEG_LINETO_HORIZONTAL_ABS")
    public static final int PATHSEG_LINETO_HORIZONTAL_ABS = 12;
    @DOMNameAttribute(name = "PATHSEG_LINETO_HORIZONTAL_REL")
    public static final int PATHSEG_LINETO_HORIZONTAL_REL = 13;
    @DOMNameAttribute(name = "PATHSEG_LINETO_VERTICAL_ABS")
    public static final int PATHSEG_LINETO_VERTICAL_ABS = 14;
    @DOMNameAttribute(name = "PATHSEG_LINETO_VERTICAL_REL")
    public static final int PATHSEG_LINETO_VERTICAL_REL = 15;
    @DOMNameAttribute(name = "PATHSEG_CURVETO_CUBIC_SMOOTH_ABS")
    public static final int PATHSEG_CURVETO_CUBIC_SMOOTH_ABS = 16;
    @DOMNameAttribute(name = "PATHSEG_CURVETO_CUBIC_SMOOTH_REL")
    public static final int PATHSEG_CURVETO_CUBIC_SMOOTH_REL = 17;
    @DOMNameAttribute(name = "PATHSEG_CURVETO_QUADRATIC_SMOOTH_ABS")
    public static final int PATHSEG_CURVETO_QUADRATIC_SMOOTH_ABS = 18;
    @DOMNameAttribute(name = "PATHSEG_CURVETO_QUADRATIC_SMOOTH_REL")
    public static final int PATHSEG_CURVETO_QUADRATIC_SMOOTH_REL = 19;
    /**
     * These two fields are written only by the constructor, through the private setters below, so
     * a segment's type and letter stay fixed for its lifetime.
     */
    private int auto_PathSegType;
    private String auto_PathSegTypeAsLetter;

    /**
     * Subclasses pass their own code and letter here, for example SVGPathSegArcAbs passes
     * PATHSEG_ARC_ABS (10) and "A".
     */
    public SVGPathSeg(int pathSegType, String pathSegTypeAsLetter) {
        setPathSegType(pathSegType);
        setPathSegTypeAsLetter(pathSegTypeAsLetter);
    }

    @DOMNameAttribute(name = "pathSegType")
    public int getPathSegType() {
        return auto_PathSegType;
    }

    /**
     * Private despite sharing the getter's DOM name, so only code inside this class can change the
     * type code.
     */
    @DOMNameAttribute(name = "pathSegType")
    private void setPathSegType(int value) {
        auto_PathSegType = value;
    }

    @DOMNameAttribute(name = "pathSegTypeAsLetter")
    public String getPathSegTypeAsLetter() {
        return auto_PathSegTypeAsLetter;
    }

    /**
     * Private for the same reason as setPathSegType: the letter is fixed once the constructor
     * runs.
     */
    @DOMNameAttribute(name = "pathSegTypeAsLetter")
    private void setPathSegTypeAsLetter(String value) {
        auto_PathSegTypeAsLetter = value;
    }

    /**
     * Every conversion in this block throws unless a subclass overrides it, so calling, for
     * example, toMovetoAbs on an arc segment raises NotSupportedException2 instead of returning
     * null or converting.
     */
    public SVGPathSegMovetoAbs toMovetoAbs() {
        throw new NotSupportedException2();
    }

    public SVGPathSegMovetoRel toMovetoRel() {
        throw new NotSupportedException2();
    }

    public SVGPathSegLinetoVerticalAbs toLinetoVerticalAbs() {
        throw new NotSupportedException2();
    }

    public SVGPathSegLinetoVerticalRel toLinetoVerticalRel() {
        throw new NotSupportedException2();
    }

    public SVGPathSegLinetoAbs toLinetoAbs() {
        throw new NotSupportedException2();
    }

    public SVGPathSegLinetoRel toLinetoRel() {
        throw new NotSupportedException2();
    }

    public SVGPathSegLinetoHorizontalAbs toLinetoHorizontalAbs() {
        throw new NotSupportedException2();
    }

    public SVGPathSegLinetoHorizontalRel toLinetoHorizontalRel() {
        throw new NotSupportedException2();
    }

    public SVGPathSegCurvetoQuadraticSmoothRel toCurvetoQuadraticSmoothRel() {
        throw new NotSupportedException2();
    }

    public SVGPathSegCurvetoQuadraticSmoothAbs toCurvetoQuadraticSmoothAbs() {
        throw new NotSupportedException2();
    }

    public SVGPathSegCurvetoQuadraticRel toCurvetoQuadraticRel() {
        throw new NotSupportedException2();
    }

    public SVGPathSegCurvetoQuadraticAbs toCurvetoQuadraticAbs() {
        throw new NotSupportedException2();
    }

    public SVGPathSegCurvetoCubicSmoothRel toCurvetoCubicSmoothRel() {
        throw new NotSupportedException2();
    }

    public SVGPathSegCurvetoCubicSmoothAbs toCurvetoCubicSmoothAbs() {
        throw new NotSupportedException2();
    }

    public SVGPathSegCurvetoCubicRel toCurvetoCubicRel() {
        throw new NotSupportedException2();
    }

    public SVGPathSegCurvetoCubicAbs toCurvetoCubicAbs() {
        throw new NotSupportedException2();
    }

    /**
     * toClosePath follows the same rule: only a subclass that overrides it returns a value.
     */
    public SVGPathSegClosePath toClosePath() {
        throw new NotSupportedException2();
    }

    public SVGPathSegArcRel toArcRel() {
        throw new NotSupportedException2();
    }

    /**
     * SVGPathSegArcAbs overrides this one to return itself; on every other segment shown it
     * throws.
     */
    public SVGPathSegArcAbs toArcAbs() {
        throw new NotSupportedException2();
    }
}
