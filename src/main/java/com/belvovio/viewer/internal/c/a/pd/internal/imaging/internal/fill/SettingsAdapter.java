/*
 * Presents a ResourceCollection through the AbstractSettings property set. Most getters and
 * setters forward directly to the target. The angle and scale setters check ranges before
 * forwarding, and setMatrix copies into the target's existing color object instead of replacing
 * it. No setter here calls the inherited notifyChanged, so listeners are not told about changes
 * made through this adapter.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.StrokeSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill2.ItemRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.ResourceCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.KeyedResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.errors.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.Color;

public class SettingsAdapter extends AbstractSettings {
    /**
     * Holds all state; the adapter keeps none of its own, so two adapters over one collection see
     * the same values.
     */
    private final ResourceCollection target;

    public SettingsAdapter(ResourceCollection target) {
        this.target = target;
    }

    @Override
    public Color getMatrix() {
        // Returns the target's own object, so changing the returned value changes the target.
        return target.getMatrix();
    }

    @Override
    public void setMatrix(Color value) {
        // Writes into the target's existing color object; a null value throws NullPointerException
        // here.
        value.CloneTo(target.getMatrix());
    }

    @Override
    public boolean isVisible() {
        return target.isVisible();
    }

    @Override
    public void setVisible(boolean value) {
        target.setVisible(value);
    }

    @Override
    public boolean isSmooth() {
        return target.isSmooth();
    }

    @Override
    public void setSmooth(boolean value) {
        target.setSmooth(value);
    }

    @Override
    public boolean isClipped() {
        return target.isClipped();
    }

    @Override
    public void setClipped(boolean value) {
        target.setClipped(value);
    }

    @Override
    public double getAngle() {
        return target.getAngle();
    }

    @Override
    public void setAngle(double angle) {
        // Bounds are inclusive: -180 and 180 pass, 180.5 throws, and on rejection the target is
        // left unchanged.
        if (angle < -180 || angle > 180) {
            throw new ArgumentException("Angle must be in range from -180.0 to 180.0");
        }
        target.setAngle(angle);
    }

    @Override
    public int getScale() {
        return target.getScale();
    }

    @Override
    public void setScale(int scale) {
        // Inclusive range: 0 throws, 1 and 1000 pass.
        if (scale < 1 || scale > 1000) {
            throw new ArgumentException("Scale must be in range from 1 to 1000.");
        }
        target.setScale(scale);
    }

    @Override
    public int getQuality() {
        return target.getQuality();
    }

    @Override
    public void setQuality(int quality) {
        // Unlike angle and scale, quality is forwarded with no range check.
        target.setQuality(quality);
    }

    @Override
    public String getText() {
        return target.getText();
    }

    @Override
    public void setText(String text) {
        target.setText(text);
    }

    @Override
    public void applyEffect(KeyedResource effect) {
    }

    @Override
    public double getX() {
        return target.getX();
    }

    @Override
    public void setX(double x) {
        target.setX(x);
    }

    @Override
    public double getY() {
        return target.getY();
    }

    @Override
    public void setY(double y) {
        target.setY(y);
    }

    @Override
    public final int getPageCount() {
        return 1;
    }

    @Override
    public StrokeSettings[] getStops() {
        // Stops and filters arrays pass between caller and target in both directions with no copy
        // made in this class.
        return target.getStops();
    }

    @Override
    public void setStops(StrokeSettings[] stops) {
        target.setStops(stops);
    }

    @Override
    public ItemRecord[] getFilters() {
        return target.getFilters();
    }

    @Override
    public void setFilters(ItemRecord[] filters) {
        target.setFilters(filters);
    }
}
