/*
 * Represents a relative vertical line (SVG "v"), where y is a distance added to the current
 * point's y and x stays put. setY rejects changes on a read-only segment and reports a real change
 * through setField("Y"). deepClone returns a new segment with the same offset.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.exceptions3.DomExceptions;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGPathSegLinetoVerticalRel")
public class SVGPathSegLinetoVerticalRel extends SVGPathSeg {
    private float y;

    public SVGPathSegLinetoVerticalRel(float y) {
        // Type code 15 with the lowercase v marks the relative form of V.
        super(15, "v");
        this.y = y;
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
        return new SVGPathSegLinetoVerticalRel(y);
    }

    @Override
    public SVGPathSegLinetoVerticalRel toLinetoVerticalRel() {
        return this;
    }
}
