/*
 * Gradient opacity stop backed by GradientSettings, built through create because the full
 * constructor is private. Unlike ColorPoint, its setters pass values to the settings object
 * without a range check.
 */
package com.belvovio.viewer.internal.c.a.ps.f.g.b.fill;

import com.belvovio.viewer.internal.c.a.ps.internal.fill.GradientSettings;

public class TransparencyStop implements TransparencyPoint {
    private GradientSettings properties;

    public TransparencyStop() {
        this.properties = new GradientSettings();
        // The median point starts at 50 until the caller sets another value.
        properties.setMedianPointLocation(50);
    }

    private TransparencyStop(double opacity, int location, int medianPointLocation) {
        // Runs the default constructor first, so properties is created before the setters use it.
        this();
        setOpacity(opacity);
        setLocation(location);
        setMedianPointLocation(medianPointLocation);
    }

    public static TransparencyStop create(double opacity, int location, int medianPointLocation) {
        return new TransparencyStop(opacity, location, medianPointLocation);
    }

    public final double getOpacity() {
        return properties.getOpacity();
    }

    public final void setOpacity(double opacity) {
        this.properties.setOpacity(opacity);
    }

    public final int getLocation() {
        return properties.getLocation();
    }

    public final void setLocation(int location) {
        this.properties.setLocation(location);
    }

    public final int getMedianPointLocation() {
        return properties.getMedianPointLocation();
    }

    public final void setMedianPointLocation(int medianPointLocation) {
        this.properties.setMedianPointLocation(medianPointLocation);
    }
}
