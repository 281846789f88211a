package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textengine;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;

/**
 * Mutable bag of rendering options with value equality through areEqual, which both equals and
 * hashCode follow.
 */
public class ImageSettings
{
    private int depth;
    private double scale;
    private boolean visible;
    private double rotation;
    private double offsetX;
    private int quality;
    private boolean enabled;
    private int marginLeft;
    private int marginTop;
    private boolean smoothing;
    private boolean antialias;
    private boolean dithering;
    private boolean grayscale;
    private int alignment;
    private Color2 clipRegion = new Color2();
    private boolean autoSize;
    private boolean locked;
    private boolean reversed;
    private boolean strokeEnabled;
    private boolean shadow;

    /**
     * Only visible, enabled and autoSize start as true. Every other flag starts false, numbers
     * start at zero, and the clip region starts as a new Color2.
     */
    public ImageSettings()
    {
        this.visible = true;
        this.enabled = true;
        this.autoSize = true;
    }

    /**
     * Copy constructor. A null source throws NullPointerException on the first field read.
     */
    public ImageSettings(ImageSettings ex)
    {
        this.visible = ex.visible;
        this.strokeEnabled = ex.strokeEnabled;
        this.enabled = ex.enabled;
        this.smoothing = ex.smoothing;
        this.antialias = ex.antialias;
        this.shadow = ex.shadow;
        this.autoSize = ex.autoSize;
        this.grayscale = ex.grayscale;
        this.locked = ex.locked;
        this.dithering = ex.dithering;
        this.offsetX = ex.offsetX;
        // The clip region passes through the getter and the setter, so Clone runs on it twice.
        this.setClipRegion(ex.getClipRegion());
        this.alignment = ex.alignment;
        this.depth = ex.depth;
        this.marginTop = ex.marginTop;
        this.scale = ex.scale;
        this.marginLeft = ex.marginLeft;
        this.rotation = ex.rotation;
        this.quality = ex.quality;
        this.reversed = ex.reversed;
    }

    /**
     * Null-tolerant comparison: two nulls, or the same reference, are equal, and exactly one null
     * is unequal. Doubles are compared with ==, so a NaN scale, rotation or offset never matches
     * another instance.
     */
    public static boolean areEqual(ImageSettings left, ImageSettings right)
    {
        // This check runs before the null test so that two nulls return true.
        if (ObjectUtils.referenceEquals(left, right))
        {
            return true;
        }

        if (left == null || right == null)
        {
            return false;
        }

        // The clip region is compared through Color2.op_Equality on the values the getter returns,
        // not by reference.
        return left.enabled == right.enabled && left.visible == right.visible && left.smoothing == right.smoothing
            && left.antialias == right.antialias && left.autoSize == right.autoSize && left.grayscale == right.grayscale
            && left.dithering == right.dithering && left.offsetX == right.offsetX && Color2.op_Equality(left.getClipRegion(), right.getClipRegion())
            && left.depth == right.depth && left.scale == right.scale && left.marginLeft == right.marginLeft && left.quality == right.quality && left.rotation == right.rotation
            && left.locked == right.locked && left.reversed == right.reversed && left.strokeEnabled == right.strokeEnabled;
    }

    /**
     * Always the exact negation of areEqual, so two nulls give false.
     */
    public static boolean areNotEqual(ImageSettings left, ImageSettings right)
    {
        return !areEqual(left, right);
    }

    /**
     * The reference test is a shortcut. Null or any non-ImageSettings object is unequal. A
     * subclass instance passes the instanceof test and is compared field by field.
     */
    @Override
    public boolean equals(Object obj)
    {
        if(obj == this)
        {
            return true;
        }

        if(!(obj instanceof ImageSettings))
        {
            return false;
        }

        return areEqual(this, (ImageSettings) obj);
    }

    @Override
    public int hashCode()
    {
        // Shift binds tighter than XOR, so the flags sit from bit 16 up: depth 3, scale 2.7
        // (truncated to 2) and smoothing plus grayscale (9 << 16 = 589824) give 3 ^ 2 ^ 589824 =
        // 589825. Only fields that areEqual also compares are used here, so instances it calls
        // equal hash alike.
        return this.depth ^ (int) this.scale ^ packFlags() << 16;
    }

    /**
     * Gets the depth.
     *
     * @return The depth.
     */
    public int getDepth()
    {
        return this.depth;
    }

    /**
     * Sets the depth.
     *
     * @param value The depth.
     */
    public void setDepth(int value)
    {
        this.depth = value;
    }

    /**
     * Gets the scale.
     *
     * @return The scale.
     */
    public double getScale()
    {
        return this.scale;
    }

    /**
     * Sets the scale.
     *
     * @param value The scale.
     */
    public void setScale(double value)
    {
        this.scale = value;
    }

    /**
     * Gets the visible.
     *
     * @return The visible.
     */
    public boolean getVisible()
    {
        return visible;
    }

    /**
     * Sets the visible.
     *
     * @param value The visible.
     */
    public void setVisible(boolean value)
    {
        visible = value;
    }

    /**
     * Gets the rotation.
     *
     * @return The rotation.
     */
    public double getRotation()
    {
        return rotation;
    }

    /**
     * Sets the antialias.
     *
     * @param value The antialias.
     */
    public void setAntialias(boolean value)
    {
        antialias = value;
    }

    /**
     * Sets the rotation.
     *
     * @param value The rotation.
     */
    public void setRotation(double value)
    {
        this.rotation = value;
    }

    /**
     * Gets the offset x.
     *
     * @return The offset x.
     */
    public double getOffsetX()
    {
        return this.offsetX;
    }

    /**
     * Sets the offset x.
     *
     * @param value The offset x.
     */
    public void setOffsetX(double value)
    {
        this.offsetX = value;
    }

    /**
     * Gets the quality.
     *
     * @return The quality.
     */
    public int getQuality()
    {
        return this.quality;
    }

    /**
     * Sets the quality.
     *
     * @param value The quality.
     */
    public void setQuality(int value)
    {
        this.quality = value;
    }

    /**
     * Gets the enabled.
     *
     * @return The enabled.
     */
    public boolean getEnabled()
    {
        return this.enabled;
    }

    /**
     * Sets the enabled.
     *
     * @param value The enabled.
     */
    public void setEnabled(boolean value)
    {
        this.enabled = value;
    }

    /**
     * Gets the margin left.
     *
     * @return The margin left.
     */
    public int getMarginLeft()
    {
        return this.marginLeft;
    }

    /**
     * Sets the margin left.
     *
     * @param value The margin left.
     */
    public void setMarginLeft(int value)
    {
        this.marginLeft = value;
    }

    /**
     * Gets the margin top.
     *
     * @return The margin top.
     */
    public int getMarginTop()
    {
        return this.marginTop;
    }

    /**
     * Sets the margin top.
     *
     * @param value The margin top.
     */
    public void setMarginTop(int value)
    {
        this.marginTop = value;
    }

    /**
     * Gets the smoothing.
     *
     * @return The smoothing.
     */
    public boolean getSmoothing()
    {
        return this.smoothing;
    }

    /**
     * Sets the smoothing.
     *
     * @param value The smoothing.
     */
    public void setSmoothing(boolean value)
    {
        this.smoothing = value;
    }

    /**
     * Gets the antialiasing.
     *
     * @return The antialiasing.
     */
    public boolean getAntialias()
    {
        return this.antialias;
    }

    /**
     * Gets the dithering.
     *
     * @return The dithering.
     */
    public boolean getDithering()
    {
        return this.dithering;
    }

    /**
     * Sets the dithering.
     *
     * @param value The dithering.
     */
    public void setDithering(boolean value)
    {
        this.dithering = value;
    }

    /**
     * Gets the grayscale.
     *
     * @return The grayscale.
     */
    public boolean getGrayscale()
    {
        return this.grayscale;
    }

    /**
     * Sets the grayscale.
     *
     * @param value The grayscale.
     */
    public void setGrayscale(boolean value)
    {
        this.grayscale = value;
    }

    /**
     * Gets the alignment.
     *
     * @return The alignment.
     */
    public int getAlignment()
    {
        return this.alignment;
    }

    /**
     * Sets the alignment.
     *
     * @param value The alignment.
     */
    public void setAlignment(int value)
    {
        this.alignment = value;
    }

    /**
     * Gets the clip region.
     *
     * @return The clip region.
     */
    public Color2 getClipRegion()
    {
        // Hands out the result of Clone rather than the stored field.
        return this.clipRegion.Clone();
    }

    /**
     * Sets the clip region.
     *
     * @param value The clip region.
     */
    public void setClipRegion(Color2 value)
    {
        // Stores the result of Clone, not the argument itself. A null argument throws
        // NullPointerException here.
        this.clipRegion = value.Clone();
    }

    /**
     * Gets the auto size.
     *
     * @return The auto size.
     */
    public boolean getAutoSize()
    {
        return this.autoSize;
    }

    /**
     * Sets the auto size.
     *
     * @param value The auto size.
     */
    public void setAutoSize(boolean value)
    {
        this.autoSize = value;
    }

    /**
     * Gets the locked.
     *
     * @return The locked.
     */
    public boolean getLocked()
    {
        return this.locked;
    }

    /**
     * Sets the locked.
     *
     * @param value The locked.
     */
    public void setLocked(boolean value)
    {
        this.locked = value;
    }

    /**
     * Gets the reversed.
     *
     * @return The reversed.
     */
    public boolean getReversed()
    {
        return this.reversed;
    }

    /**
     * Sets the reversed.
     *
     * @param value The reversed.
     */
    public void setReversed(boolean value)
    {
        this.reversed = value;
    }

    /**
     * Gets the stroke enabled.
     *
     * @return The stroke enabled.
     */
    public boolean getStrokeEnabled()
    {
        return this.strokeEnabled;
    }

    /**
     * Sets the stroke enabled.
     *
     * @param value The stroke enabled.
     */
    public void setStrokeEnabled(boolean value)
    {
        this.strokeEnabled = value;
    }

    /**
     * Packs the flags.
     *
     * @return The flags value.
     */
    public int packFlags()
    {
        // Bit layout: smoothing 1, antialias 2, dithering 4, grayscale 8, so the result is always
        // 0 to 15. For example, antialias with dithering gives 6. hashCode shifts this value left
        // by 16.
        int flags = 0;
        if (this.smoothing)
        {
            flags |= 1;
        }

        if (this.antialias)
        {
            flags |= 2;
        }

        if (this.dithering)
        {
            flags |= 4;
        }

        if (this.grayscale)
        {
            flags |= 8;
        }

        return flags;
    }

    /**
     * Gets the shadow.
     *
     * @return The shadow.
     */
    public boolean getShadow()
    {
        return this.shadow;
    }

    /**
     * Sets the shadow.
     *
     * @param value The shadow.
     */
    public void setShadow(boolean value)
    {
        this.shadow = value;
    }
}
