/*
 * Stores the offset of a relative straight line segment (SVG "l"): the line ends at the current
 * point plus (x, y). Each setter throws when the segment is read-only and calls setField with the
 * field name only if the new value differs from the old one. deepClone makes an independent
 * segment with the same offsets.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.exceptions3.DomExceptions;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

/**
 * The SVGPathSegLinetoRel interface corresponds to a "l" path data command.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "SVGPathSegLinetoRel")
public class SVGPathSegLinetoRel extends SVGPathSeg {
    private float x;
    private float y;

    /**
     * Initializes a new instance of the SVGPathSegLinetoRel class.
     */
    public SVGPathSegLinetoRel(float x, float y) {
        // Type code 5 and letter l identify the relative line kind to the base class.
        super(5, "l");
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

        // Writing the same y again, say -4 over -4, changes nothing and skips setField("Y").
        if (!ObjectHelper.areEqual(this.y, value)) {
            this.y = value;
            setField("Y");
        }
    }

    @Override
    public Object deepClone() {
        return new SVGPathSegLinetoRel(x, y);
    }

    @Override
    public SVGPathSegLinetoRel toLinetoRel() {
        // Returns this object itself, so the result and this segment are the same instance.
        return this;
    }
}
