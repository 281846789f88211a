package com.belvovio.viewer.internal.buffers;

import com.belvovio.viewer.internal.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.imaging.ColorPalette2;
import com.belvovio.viewer.internal.imaging.FillPattern;
import com.belvovio.viewer.internal.imaging.MaskData;

/**
 * Holds the state used to render a source. Properties that don't apply to a
 * specific source may stay {@code null}.
 */
public class RenderState {
    private ColorPalette2 palette;
    private int index;
    private FillPattern fill;
    private MaskData mask;
    private int offsetX;
    private int offsetY;

    /**
     * Null until the first setSettings call, so getSettings can return null. The setter itself
     * rejects null.
     */
    private ColorModel2 settings;

    /**
     * Gets shared rendering settings.
     */
    public ColorModel2 getSettings() {
        return this.settings;
    }

    public void setSettings(ColorModel2 value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        this.settings = value;
    }

    /**
     * Sets palette to use for indexed sources.
     */
    public void setPalette(ColorPalette2 value) {
        // Accepts null, as do setFill and setMask, for sources these do not apply to.
        this.palette = value;
    }

    /**
     * Gets the start index.
     */
    public int getIndex() {
        return this.index;
    }

    /**
     * Sets the start index.
     */
    public void setIndex(int value) {
        this.index = value;
    }

    /**
     * Sets fill pattern.
     */
    public void setFill(FillPattern value) {
        this.fill = value;
    }

    /**
     * Gets mask definition.
     */
    public MaskData getMask() {
        return this.mask;
    }

    /**
     * Sets mask definition.
     */
    public void setMask(MaskData value) {
        this.mask = value;
    }

    /**
     * Gets horizontal pixel offset.
     */
    public int getOffsetX() {
        return this.offsetX;
    }

    /**
     * Sets horizontal pixel offset.
     */
    public void setOffsetX(int value) {
        // No range check; negative offsets are stored as given, and the same holds for setOffsetY.
        this.offsetX = value;
    }

    /**
     * Gets vertical pixel offset.
     */
    public int getOffsetY() {
        return this.offsetY;
    }

    /**
     * Sets vertical pixel offset.
     */
    public void setOffsetY(int value) {
        this.offsetY = value;
    }
}
