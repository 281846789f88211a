/*
 * Represents an absolute elliptical arc path segment (command "A") holding the end point, two
 * radii, rotation angle and the large-arc and sweep flags. Every property has a getter and a
 * setter; each setter rejects writes when the segment is read-only, and otherwise updates the
 * field and calls setField only when the value actually changes. deepClone builds a fresh segment
 * from the current values, and toArcAbs is the one conversion that succeeds for this type.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.paths;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.exceptions3.DomExceptions;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGPathSegArcAbs")
public class SVGPathSegArcAbs extends SVGPathSeg {
    /**
     * All fields are primitives, so the clone made by deepClone shares no mutable state with this
     * segment.
     */
    private float x;
    private float y;
    private float r1;
    private float r2;
    private float angle;
    private boolean largeArcFlag;
    private boolean sweepFlag;

    public SVGPathSegArcAbs(float x, float y, float r1, float r2, float angle, boolean largeArcFlag, boolean sweepFlag) {
        // Fixes this segment's type at code 10 with letter "A"; the fields below are then copied
        // straight from the arguments without validation.
        super(PATHSEG_ARC_ABS, "A");
        this.x = x;
        this.y = y;
        this.r1 = r1;
        this.r2 = r2;
        this.angle = angle;
        this.largeArcFlag = largeArcFlag;
        this.sweepFlag = sweepFlag;
    }

    @DOMNameAttribute(name = "x")
    public float getX() {
        return x;
    }

    @DOMNameAttribute(name = "x")
    public void setX(float value) {
        // The read-only check runs before the equality check, so writing the same value to a
        // read-only segment still throws.
        if (isReadOnly()) {
            throw DomExceptions.noModificationAllowedError();
        }

        // When the new value equals the old one, the field is left alone and setField is not
        // called, so repeated identical writes trigger no change notification.
        if (!ObjectHelper.areEqual(x, value)) {
            x = value;
            // setField receives a capitalized property name ("X"), not the DOM name "x"; the other
            // setters follow the same pattern, for example "LargeArcFlag" for largeArcFlag.
            setField("X");
        }
    }

    @DOMNameAttribute(name = "y")
    public float getY() {
        return y;
    }

    @DOMNameAttribute(name = "y")
    public void setY(float value) {
        if (isReadOnly()) {
            throw DomExceptions.noModificationAllowedError();
        }

        if (!ObjectHelper.areEqual(y, value)) {
            y = value;
            setField("Y");
        }
    }

    @DOMNameAttribute(name = "r1")
    public float getR1() {
        return r1;
    }

    @DOMNameAttribute(name = "r1")
    public void setR1(float value) {
        if (isReadOnly()) {
            throw DomExceptions.noModificationAllowedError();
        }

        if (!ObjectHelper.areEqual(r1, value)) {
            r1 = value;
            setField("R1");
        }
    }

    @DOMNameAttribute(name = "r2")
    public float getR2() {
        return r2;
    }

    @DOMNameAttribute(name = "r2")
    public void setR2(float value) {
        if (isReadOnly()) {
            throw DomExceptions.noModificationAllowedError();
        }

        if (!ObjectHelper.areEqual(r2, value)) {
            r2 = value;
            setField("R2");
        }
    }

    @DOMNameAttribute(name = "angle")
    public float getAngle() {
        return angle;
    }

    @DOMNameAttribute(name = "angle")
    public void setAngle(float value) {
        if (isReadOnly()) {
            throw DomExceptions.noModificationAllowedError();
        }

        if (!ObjectHelper.areEqual(angle, value)) {
            angle = value;
            setField("Angle");
        }
    }

    @DOMNameAttribute(name = "largeArcFlag")
    public boolean getLargeArcFlag() {
        return largeArcFlag;
    }

    @DOMNameAttribute(name = "largeArcFlag")
    public void setLargeArcFlag(boolean value) {
        if (isReadOnly()) {
            throw DomExceptions.noModificationAllowedError();
        }

        // The flag setters use the same equality check as the float setters, so toggling false to
        // false triggers no setField call.
        if (!ObjectHelper.areEqual(largeArcFlag, value)) {
            largeArcFlag = value;
            setField("LargeArcFlag");
        }
    }

    @DOMNameAttribute(name = "sweepFlag")
    public boolean getSweepFlag() {
        return sweepFlag;
    }

    @DOMNameAttribute(name = "sweepFlag")
    public void setSweepFlag(boolean value) {
        if (isReadOnly()) {
            throw DomExceptions.noModificationAllowedError();
        }

        if (!ObjectHelper.areEqual(sweepFlag, value)) {
            sweepFlag = value;
            setField("SweepFlag");
        }
    }

    @Override
    public Object deepClone() {
        // The copy goes through the public constructor, so it gets the same type code and letter
        // and the current seven values.
        return new SVGPathSegArcAbs(this.x, this.y, this.r1, this.r2, this.angle, this.largeArcFlag, this.sweepFlag);
    }

    @Override
    public SVGPathSegArcAbs toArcAbs() {
        return this;
    }
}
