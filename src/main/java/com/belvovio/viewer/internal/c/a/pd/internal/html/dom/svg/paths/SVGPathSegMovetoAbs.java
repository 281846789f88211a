/*
 * Holds the absolute point where an SVG "M" command starts a new subpath, moving the current point
 * to (x, y) without drawing. Both setters throw when the segment is read-only and call setField
 * with "X" or "Y" only after an actual change. deepClone creates a separate segment from the
 * current coordinates.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.exceptions3.DomExceptions;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

/**
 * SVGPathSegMovetoAbs interface corresponds to "M" path data command.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "SVGPathSegMovetoAbs")
public class SVGPathSegMovetoAbs extends SVGPathSeg {
    private float x;
    private float y;

    /**
     * Initializes a new instance of the SVGPathSegMovetoAbs class.
     */
    public SVGPathSegMovetoAbs(float x, float y) {
        // Type code 2 and letter M tell the base class this is an absolute moveto.
        super(2, "M");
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

        // Skipped when the value is unchanged, for example x = 7 set to 7, so setField("X") runs
        // only for real edits.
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
        return new SVGPathSegMovetoAbs(x, y);
    }

    @Override
    public SVGPathSegMovetoAbs toMovetoAbs() {
        // Returns this same object, so callers holding the result edit this segment directly.
        return this;
    }
}
