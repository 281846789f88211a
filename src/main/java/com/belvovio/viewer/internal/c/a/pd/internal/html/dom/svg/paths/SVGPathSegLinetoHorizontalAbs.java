/*
 * Represents an absolute horizontal line (SVG "H") that keeps only the target x, since the y
 * coordinate stays that of the current point. setX throws on a read-only segment and calls
 * setField("X") only when x actually changes. deepClone copies x into a new segment.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.exceptions3.DomExceptions;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGPathSegLinetoHorizontalAbs")
public class SVGPathSegLinetoHorizontalAbs extends SVGPathSeg {
    private float x;

    public SVGPathSegLinetoHorizontalAbs(float x) {
        super(12, "H");
        this.x = x;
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

    @Override
    public Object deepClone() {
        // The copy holds its own float, so a later setX on either segment leaves the other
        // unchanged.
        return new SVGPathSegLinetoHorizontalAbs(x);
    }

    @Override
    public SVGPathSegLinetoHorizontalAbs toLinetoHorizontalAbs() {
        return this;
    }
}
