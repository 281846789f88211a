/*
 * Holds the end point of an absolute smooth quadratic Bézier segment (SVG "T"), whose control
 * point is the reflection of the previous one, so only x and y are stored. Each setter throws when
 * the segment is read-only and reports a real change to the base class through setField. deepClone
 * builds a separate segment from the current coordinates.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.exceptions3.DomExceptions;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

/**
 * The SVGPathSegCurvetoQuadraticSmoothAbs interface corresponds to a "T" path data command.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "SVGPathSegCurvetoQuadraticSmoothAbs")
public class SVGPathSegCurvetoQuadraticSmoothAbs extends SVGPathSeg {
    private float x;
    private float y;

    /**
     * Initializes a new instance of the SVGPathSegCurvetoQuadraticSmoothAbs class.
     */
    public SVGPathSegCurvetoQuadraticSmoothAbs(float x, float y) {
        // Hands the base class the type code 18 and the command letter T that identify this
        // segment kind.
        super(18, "T");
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

        // Setting x to the value it already has, say 5 to 5, skips both the assignment and the
        // setField("X") notification.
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

        if (!ObjectHelper.areEqual(this.y, value)) {
            this.y = value;
            setField("Y");
        }
    }

    @Override
    public Object deepClone() {
        return new SVGPathSegCurvetoQuadraticSmoothAbs(x, y);
    }

    @Override
    public SVGPathSegCurvetoQuadraticSmoothAbs toCurvetoQuadraticSmoothAbs() {
        // Returns this very object, not a copy, so edits made through the result change this
        // segment.
        return this;
    }
}
