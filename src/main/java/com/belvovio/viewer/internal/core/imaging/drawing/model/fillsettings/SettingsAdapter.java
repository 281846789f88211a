/*
 * Implements the gradient settings by reading and writing a wrapped GradientResource and keeps no
 * state of its own. Most accessors pass straight through, some under different names: isReversed
 * reads the align flag, isMirrored the reverse flag, getGradientType the style and getScalePercent
 * the scale. Only angle and scale are range checked, and no setter calls notifyChanged.
 */
package com.belvovio.viewer.internal.core.imaging.drawing.model.fillsettings;

import com.belvovio.viewer.internal.core.imaging.drawing.Color2;
import com.belvovio.viewer.internal.core.imaging.drawing.model.errors.ArgumentRangeException;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.GradientResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.KeyedResource;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.ColorStop;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.OpacityStop;

public class SettingsAdapter extends AbstractSettings {
    private final GradientResource settings;

    public SettingsAdapter(GradientResource settingsNode) {
        this.settings = settingsNode;
    }

    @Override
    public Color2 getStartColor() {
        return this.settings.getColors();
    }

    @Override
    public void setColor(Color2 value) {
        // Writes by assigning value into the colour object the resource returns, not through a
        // setter on the resource.
        value.assign(this.settings.getColors());
    }

    @Override
    public boolean isReversed() {
        return this.settings.getAlign();
    }

    @Override
    public void setAlign(boolean value) {
        this.settings.setAlign(value);
    }

    @Override
    public boolean isDithered() {
        return this.settings.getDither();
    }

    @Override
    public void setDither(boolean value) {
        this.settings.setDither(value);
    }

    @Override
    public boolean isMirrored() {
        return this.settings.getReverse();
    }

    @Override
    public void setReverse(boolean value) {
        this.settings.setReverse(value);
    }

    @Override
    public double getAngle() {
        return this.settings.getAngle();
    }

    @Override
    public void setAngle(double value) {
        // Both ends are inclusive: 180.0 and -180.0 are accepted, while 180.5 throws. The check
        // runs before the write, so a rejected value leaves the resource's angle as it was.
        if (value < -180.0 || value > 180.0) {
            throw new ArgumentRangeException("Angle must be in range from -180.0 to 180.0");
        }
        this.settings.setAngle(value);
    }

    @Override
    public int getScalePercent() {
        return this.settings.getScale();
    }

    @Override
    public void setScale(int value) {
        // The range is inclusive: 1 and 1000 pass, while 0 or 1001 throw before the resource is
        // changed.
        if (value < 1 || value > 1000) {
            throw new ArgumentRangeException("Scale must be in range from 1 to 1000.");
        }
        this.settings.setScale(value);
    }

    @Override
    public int getGradientType() {
        return this.settings.getStyle();
    }

    @Override
    public void setStyle(int value) {
        this.settings.setStyle(value);
    }

    @Override
    public String getName() {
        return this.settings.getName();
    }

    @Override
    public void setName(String value) {
        this.settings.setName(value);
    }

    /**
     * This is a no-op: the item is dropped and nothing reaches the resource.
     */
    @Override
    public void addExtraItem(KeyedResource item) {
    }

    @Override
    public double getOffsetX() {
        return this.settings.getOffsetX();
    }

    /**
     * Offsets, style and name are stored without any range check.
     */
    @Override
    public void setOffsetX(double value) {
        this.settings.setOffsetX(value);
    }

    @Override
    public double getOffsetY() {
        return this.settings.getOffsetY();
    }

    @Override
    public void setOffsetY(double value) {
        this.settings.setOffsetY(value);
    }

    /**
     * Returns the same 1 as AbstractSettings but is final, so subclasses of this adapter cannot
     * change it.
     */
    @Override
    public final int getType() {
        return 1;
    }

    @Override
    public ColorStop[] getColorStops() {
        return this.settings.getColorStops();
    }

    @Override
    public void setColorStops(ColorStop[] value) {
        this.settings.setColorStops(value);
    }

    @Override
    public OpacityStop[] getOpacityStops() {
        return this.settings.getOpacityStops();
    }

    @Override
    public void setOpacityStops(OpacityStop[] value) {
        this.settings.setOpacityStops(value);
    }
}
