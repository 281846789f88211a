/*
 * Collects a numeric angle and a unit code and turns them into an SVGAngle; the value can be
 * rescaled by a power of ten before the angle is built.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgbuilders;

import com.belvovio.viewer.internal.c.a.pd.internal.builders.BuilderBase;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.IBrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAngle;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class AngleBuilder extends BuilderBase {

    private float value;
    /**
     * Starts at 1, so an angle built without setUnit gets unit code 1.
     */
    private int unit = 1;

    public AngleBuilder(IBrowsingContext context) {
        super(context);
    }

    public void setValue(float value) {
        this.value = value;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    /**
     * Multiplies by ten to the given power, for example 1.5 with scale 2 becomes 150, and a
     * negative scale divides.
     */
    public void scaleValue(long scale) {
        this.value *= (float) MathHelper.pow(10.0, scale);
    }

    /**
     * Builds a new SVGAngle on each call from the current value and unit.
     */
    public SVGAngle getAngle() {
        return new SVGAngle(getContext(), this.value, this.unit);
    }

    @Override
    public Object getResult() {
        return getAngle();
    }

}
