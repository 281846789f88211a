/*
 * Presents a ShapeRecord as observable gradient settings: every getter and setter reads or writes
 * the wrapped record directly, keeping no values of its own. The opacity and width setters check
 * ranges first and throw InvalidOperationException2 before touching the record, while the other
 * setters pass values through unchecked. No setter here calls notifyChanged, so subscribers on the
 * inherited listener list hear nothing unless the caller raises it.
 */
package com.belvovio.viewer.internal.fills;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.OpacityPoint;
import com.belvovio.viewer.internal.c.a.i.internal.jpegheader.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ShapeRecord;
import com.belvovio.viewer.internal.c.a.i.internal.layers.GradientStop;

public class PageSettingsWrapper extends ObservablePageSettings {
    /**
     * The record backing every property; all reads and writes go to it.
     */
    private final ShapeRecord settings;

    public PageSettingsWrapper(ShapeRecord settings) {
        this.settings = settings;
    }

    @Override
    public Color2 getColor() {
        return settings.getColor();
    }

    @Override
    public void setColor(Color2 value) {
        // Copies the given colour into the record's existing colour object instead of replacing
        // it, so the record keeps the same instance and a null value fails.
        value.copyTo(settings.getColor());
    }

    @Override
    public boolean isSmooth() {
        return settings.isSmooth();
    }

    @Override
    public void setSmooth(boolean value) {
        settings.setSmooth(value);
    }

    @Override
    public boolean isScaled() {
        return settings.isScaled();
    }

    @Override
    public void setScaled(boolean value) {
        settings.setScaled(value);
    }

    @Override
    public boolean isRepeated() {
        return settings.isRepeated();
    }

    @Override
    public void setRepeated(boolean value) {
        settings.setRepeated(value);
    }

    @Override
    public double getOpacity() {
        return settings.getOpacity();
    }

    @Override
    public void setOpacity(double value) {
        // Bounds are inclusive: -180.0 and 180.0 are accepted, -180.5 throws, and the record is
        // left unchanged on failure.
        if (value < -180.0D || value > 180.0D) {
            throw new InvalidOperationException2("Angle must be in range from -180.0 to 180.0");
        }

        settings.setOpacity(value);
    }

    @Override
    public int getWidth() {
        return settings.getWidth();
    }

    @Override
    public void setWidth(int value) {
        // Inclusive range: 1 and 1000 are stored, while 0 or 1001 throw and leave the record as it
        // was.
        if (value < 1 || value > 1000) {
            throw new InvalidOperationException2("Scale must be in range from 1 to 1000.");
        }

        settings.setWidth(value);
    }

    @Override
    public int getHeight() {
        return settings.getHeight();
    }

    @Override
    public void setHeight(int height) {
        // Height, unlike width, is stored without a range check.
        settings.setHeight(height);
    }

    @Override
    public String getName() {
        return settings.getName();
    }

    @Override
    public void setName(String value) {
        settings.setName(value);
    }

    @Override
    public void setBackground(ResourceBlock2 resourceBlock) {
    }

    @Override
    public double getScaleX() {
        return settings.getScaleX();
    }

    @Override
    public void setScaleX(double value) {
        settings.setScaleX(value);
    }

    @Override
    public double getScaleY() {
        return settings.getScaleY();
    }

    @Override
    public void setScaleY(double value) {
        settings.setScaleY(value);
    }

    @Override
    public final int getSourceType() {
        return 1;
    }

    @Override
    public GradientStop[] getStops() {
        // The wrapper itself makes no copy of the array it returns or stores.
        return settings.getStops();
    }

    @Override
    public void setStops(GradientStop[] value) {
        settings.setStops(value);
    }

    @Override
    public OpacityPoint[] getStopFills() {
        return settings.getStopFills();
    }

    @Override
    public void setStopFills(OpacityPoint[] value) {
        settings.setStopFills(value);
    }
}
