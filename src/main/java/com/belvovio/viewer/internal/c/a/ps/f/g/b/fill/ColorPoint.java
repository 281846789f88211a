/*
 * Gradient color stop that keeps its state in a GradientStop2 and serves the ColorStop contract.
 * Location is limited to 0-4096 and the median point to 0-100. An out-of-range value throws
 * ArgumentOutOfRangeException and leaves the stored value unchanged.
 */
package com.belvovio.viewer.internal.c.a.ps.f.g.b.fill;

import com.belvovio.viewer.internal.c.a.ps.internal.fill.GradientStop2;
import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.color.RawColor;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.layers.ColorStop;

public class ColorPoint implements ColorStop {
    private final GradientStop2 properties;

    /**
     * The median point starts at 50, so a default stop has its midpoint centred between
     * neighbours.
     */
    public ColorPoint() {
        this.properties = new GradientStop2();
        properties.setMedianPointLocation(50);
    }

    public ColorPoint(Color2 color, int location, int medianPointLocation) {
        // Runs the default constructor first, so properties exists before any setter touches it.
        this();
        // The color is copied in as ARGB into the raw color rather than stored through setColor.
        this.getRawColor().setArgb(color.toArgb());
        setLocation(location);
        setMedianPointLocation(medianPointLocation);
    }

    public final Color2 getColor() {
        return properties.getColor();
    }

    public final void setColor(Color2 value) {
        properties.setColor(value);
    }

    public final int getLocation() {
        return properties.getLocation();
    }

    public final void setLocation(int value) {
        // Both bounds are inclusive: 0 and 4096 are accepted, while -1 or 4097 throws.
        if (value >= 0 && value <= 4096) {
            properties.setLocation(value);
        } else {
            throw new ArgumentOutOfRangeException("value", "The location value must be in range 0-4096.");
        }
    }

    public final int getMedianPointLocation() {
        return properties.getMedianPointLocation();
    }

    public final void setMedianPointLocation(int value) {
        if (value >= 0 && value <= 100) {
            properties.setMedianPointLocation(value);
        } else {
            throw new ArgumentOutOfRangeException("value", "The median point location value must be in range 0-100.");
        }
    }

    public final RawColor getRawColor() {
        return properties.getRawColor();
    }

    public final void setRawColor(RawColor value) {
        properties.setRawColor(value);
    }
}
