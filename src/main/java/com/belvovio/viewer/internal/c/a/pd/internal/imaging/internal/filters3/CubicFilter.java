/*
 * Defines the common contract for resampling weight functions. Each subclass sets its support
 * radius in its constructor and maps a signed distance to a weight, and create builds a filter
 * from an integer code.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters3;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelFormat3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumUtil;

public abstract class CubicFilter {
    public static final double EPSILON = 1.0E-8;
    /**
     * Distance beyond which each subclass shown returns a weight of zero. It is set only through
     * setRadius, which only subclasses can call.
     */
    private double radius;

    public final double getRadius() {
        return this.radius;
    }

    protected final void setRadius(double value) {
        this.radius = value;
    }

    public abstract double evaluate(double d);

    /**
     * Returns a new instance on each call for codes 11 to 16. Any other code throws
     * ArgumentOutOfRangeException for the parameter "filter".
     */
    public static CubicFilter create(int filterType) {
        switch (filterType) {
            case 11:
                return new CatmullRomFilter();
            case 12:
                return new WideCubicFilter();
            case 13:
                return new BSplineFilter();
            case 14:
                return new MitchellFilter();
            case 15:
                return new LanczosFilter();
            case 16:
                return new ObjectType();
            default:
                throw new ArgumentOutOfRangeException("filter", StringUtils.concat(new String[]{EnumUtil.formatName(PixelFormat3.class, filterType), " is not a cubic type or not supported"}));
        }
    }
}
