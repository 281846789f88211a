/*
 * Holds the offset for an SVG "m" command, which starts a new subpath at the current point plus
 * (x, y). setX and setY throw a no-modification error on a read-only segment and call setField
 * with the field name only when the value differs. deepClone returns a new segment carrying the
 * same offsets, independent of this one.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.exceptions3.DomExceptions;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

/**
 * The SVGPathSegMovetoRel interface corresponds to a "m" path data command.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "SVGPathSegMovetoRel")
public class SVGPathSegMovetoRel extends SVGPathSeg {
    private float x;
    private float y;

    /**
     * Initializes a new instance of the SVGPathSegMovetoRel class.
     */
    public SVGPathSegMovetoRel(float x, float y) {
        // Type code 3 with lowercase m identifies the relative moveto to the base class.
        super(3, "m");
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

        // A y equal to the stored value, such as 1 over 1, leaves the field alone and sends no
        // setField("Y").
        if (!ObjectHelper.areEqual(this.y, value)) {
            this.y = value;
            setField("Y");
        }
    }

    @Override
    public Object deepClone() {
        return new SVGPathSegMovetoRel(x, y);
    }

    @Override
    public SVGPathSegMovetoRel toMovetoRel() {
        // Gives back this very instance rather than a converted copy.
        return this;
    }
}
