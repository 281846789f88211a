/*
 * Exposes a GradientResource through the FillFormatBase gradient interface. Every getter and
 * setter forwards to the wrapped resource, so edits go straight into it. The angle and scale
 * setters are the only ones that validate, and they throw ImageException before the resource is
 * touched. applyTo does nothing because the values already live in the resource. No setter here
 * raises the changed event.
 */
package com.belvovio.viewer.internal.core.imaging.ps.internal.filllayer;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.c.a.ps.core.exceptions.ImageException;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.layers.GradientColorPoint;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.TransparencyPoint;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.layers.resources.DescriptorItem;
import com.belvovio.viewer.internal.psd.resources.GradientResource;

/// <summary>
/// Represents a wrapper for a gradient fill resource.
/// </summary>
public class GradientFillWrapper extends FillFormatBase {

    private static final double EPSILON = 1e-05;

    /**
     * Holds every property value; the constructor stores the reference, and a null resource makes
     * the first property access throw NullPointerException.
     */
    private GradientResource resource;

    public GradientFillWrapper(GradientResource g) {
        this.resource = g;
    }

    @Override
    public Color2 getColor() {
        return resource.getColor();
    }

    @Override
    public void setColor(Color2 value) {
        resource.setColor(value);
    }

    @Override
    public boolean getAlignWithLayer() {
        return resource.getAlignWithLayer();
    }

    @Override
    public void setAlignWithLayer(boolean value) {
        resource.setAlignWithLayer(value);
    }

    @Override
    public boolean getDither() {
        return resource.getDither();
    }

    @Override
    public void setDither(boolean value) {
        resource.setDither(value);
    }

    @Override
    public boolean getReverse() {
        return resource.getReverse();
    }

    @Override
    public void setReverse(boolean value) {
        resource.setReverse(value);
    }

    @Override
    public double getAngle() {
        return resource.getAngle();
    }

    @Override
    public void setAngle(double value) {
        // The bounds are inclusive, so -180 and 180 are accepted and 180.5 throws with the stored
        // angle unchanged.
        if (value < -180.0 || value > 180.0)
            throw new ImageException("Angle must be in range from -180.0 to 180.0");
        resource.setAngle(value);
    }

    @Override
    public int getScale() {
        return resource.getScale();
    }

    @Override
    public void setScale(int value) {
        // The inclusive range 1..1000 keeps the 100 / scale factor in GradientColorizer finite: 1
        // compresses positions by a factor of 100, and 1000 stretches them to a tenth.
        if (value < 1 || value > 1000)
            throw new ImageException("Scale must be in range from 1 to 1000.");
        resource.setScale(value);
    }

    @Override
    public int getGradientType() {
        return resource.getGradientType();
    }

    @Override
    public void setGradientType(int value) {
        // The value is not checked; GradientColorizer accepts only types 0 to 4 and throws at
        // construction for any other value.
        resource.setGradientType(value);
    }

    /// <summary>
    /// Gradient Name
    /// </summary>
    @Override
    public String getGradientName() {
        return resource.getGradientName();
    }

    @Override
    public void setGradientName(String value) {
        resource.setGradientName(value);
    }

    /// <summary>
    /// Does nothing for this wrapper.
    /// </summary>
    /// <param name="abstractResources">The abstract resources.</param>
    @Override
    public void applyTo(DescriptorItem abstractResources) {
    }

    @Override
    public double getHorizontalOffset() {
        return resource.getHorizontalOffset();
    }

    @Override
    public void setHorizontalOffset(double value) {
        // The offset is stored in percent without bounds; GradientColorizer turns it into pixels
        // by multiplying by the document size over 100.
        resource.setHorizontalOffset(value);
    }

    @Override
    public double getVerticalOffset() {
        return resource.getVerticalOffset();
    }

    @Override
    public void setVerticalOffset(double value) {
        resource.setVerticalOffset(value);
    }

    /// <summary>
    /// Gets the kind of the fill.
    /// </summary>
    /// <value>
    /// The kind of the fill.
    /// </value>
    public final int getFillKind() {
        // Returns the same value as the inherited getFillType.
        return 1;
    }

    /// <summary>
    /// Gets the color points.
    /// </summary>
    /// <value>
    /// The color points.
    /// </value>
    @Override
    public GradientColorPoint[] getColorPoints() {
        return resource.getColorPoints();
    }

    /// <summary>
    /// Sets the color points.
    /// </summary>
    @Override
    public void setColorPoints(GradientColorPoint[] value) {
        // The array is stored without checks; GradientColorizer needs at least one color point,
        // because an empty array makes its stop builder throw.
        resource.setColorPoints(value);
    }

    /// <summary>
    /// Gets the transparency points.
    /// </summary>
    /// <value>
    /// The transparency points.
    /// </value>
    @Override
    public TransparencyPoint[] getTransparencyPoints() {
        return resource.getTransparencyPoints();
    }

    /// <summary>
    /// Sets the transparency points.
    /// </summary>
    @Override
    public void setTransparencyPoints(TransparencyPoint[] value) {
        // The array is stored without checks; as with color points, an empty array makes
        // GradientColorizer's opacity stop builder throw.
        resource.setTransparencyPoints(value);
    }
}
