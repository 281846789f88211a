/*
 * Stores the target point of an absolute straight line segment (SVG "L"), drawn from the current
 * point to (x, y). setX and setY throw a no-modification error when the segment is read-only, and
 * otherwise call setField with "X" or "Y" only after a real change. deepClone produces a new
 * segment carrying the current coordinates.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.exceptions3.DomExceptions;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

/**
 * The SVGPathSegLinetoAbs interface corresponds to a "L" path data command.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "SVGPathSegLinetoAbs")
public class SVGPathSegLinetoAbs extends SVGPathSeg {
    private float x;
    private float y;

    /**
     * Initializes a new instance of the SVGPathSegLinetoAbs class.
     */
    public SVGPathSegLinetoAbs(float x, float y) {
        // Type code 4 and letter L tell the base class which segment kind this is.
        super(4, "L");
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

        // Equal values are filtered out first, so assigning y = 3 when y is already 3 triggers no
        // setField("Y").
        if (!ObjectHelper.areEqual(this.y, value)) {
            this.y = value;
            setField("Y");
        }
    }

    @Override
    public Object deepClone() {
        return new SVGPathSegLinetoAbs(x, y);
    }

    @Override
    public SVGPathSegLinetoAbs toLinetoAbs() {
        // No conversion takes place; the caller gets this object itself.
        return this;
    }
}
