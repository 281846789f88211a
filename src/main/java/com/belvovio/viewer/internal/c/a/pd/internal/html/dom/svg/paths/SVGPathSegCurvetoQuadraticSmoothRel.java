/*
 * Holds the end point of a relative smooth quadratic Bézier segment (SVG "t"), given as an offset
 * from the current point; the control point is reflected from the previous segment, so only x and
 * y are kept. Both setters reject changes on a read-only segment and call setField only when the
 * value really differs. deepClone returns an independent copy built from the current offsets.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.exceptions3.DomExceptions;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

/**
 * The SVGPathSegCurvetoQuadraticSmoothRel interface corresponds to a "t" path data command.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "SVGPathSegCurvetoQuadraticSmoothRel")
public class SVGPathSegCurvetoQuadraticSmoothRel extends SVGPathSeg {
    private float x;
    private float y;

    /**
     * Initializes a new instance of the SVGPathSegCurvetoQuadraticSmoothRel class.
     */
    public SVGPathSegCurvetoQuadraticSmoothRel(float x, float y) {
        // The base class receives type code 19 and the lowercase letter t, the relative form of
        // the T command.
        super(19, "t");
        this.x = x;
        this.y = y;
    }

    @DOMNameAttribute(name = "x")
    public float getX() {
        return this.x;
    }

    @DOMNameAttribute(name = "x")
    public void setX(float value) {
        if (isReadOnly())
            throw DomExceptions.noModificationAllowedError();

        if (!ObjectHelper.areEqual(this.x, value)) {
            this.x = value;
            setField("X");
        }
    }

    @DOMNameAttribute(name = "y")
    public float getY() {
        return this.y;
    }

    @DOMNameAttribute(name = "y")
    public void setY(float value) {
        if (isReadOnly())
            throw DomExceptions.noModificationAllowedError();

        // An unchanged y, for example 2 replaced by 2, leaves the field alone and sends no
        // setField("Y").
        if (!ObjectHelper.areEqual(this.y, value)) {
            this.y = value;
            setField("Y");
        }
    }

    @Override
    public Object deepClone() {
        return new SVGPathSegCurvetoQuadraticSmoothRel(x, y);
    }

    @Override
    public SVGPathSegCurvetoQuadraticSmoothRel toCurvetoQuadraticSmoothRel() {
        // Hands back this same segment, so changes through the returned reference show up here.
        return this;
    }
}
