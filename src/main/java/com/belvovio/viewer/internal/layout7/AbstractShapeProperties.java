/*
 * Declares the abstract set of shape properties that subclasses implement, covering visibility,
 * lock and enable flags, color, line style, rotation, fill, text fields, padding, wrapping,
 * shadow, brightness and contrast, flips, margins, crop, z-order, alpha and blend mode. Only two
 * methods have bodies here. setLongValue splits a 64-bit value into two 32-bit halves and passes
 * them to the abstract word setters. setDescription writes to or removes from the shared writer
 * field, which a subclass must assign first.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtils;

abstract class AbstractShapeProperties {
    /**
     * This is the property store that setDescription writes into. It is never assigned in this
     * class, so a subclass must set it before setDescription runs.
     */
    protected Graphic writer;

    /**
     * Splits value into its low and high 32 bits and sets the low half first. Example:
     * 0x0000000500000003L gives setLowWord(3) and then setHighWord(5). For -1L both halves come
     * out as -1, because the unsigned shift leaves 0xFFFFFFFF and the int cast keeps those bits.
     */
    final void setLongValue(long value) {
        long asLong = value;
        setLowWord((int) value);
        asLong = value;
        setHighWord((int) (value >>> 32));
    }

    /**
     * Receives the lower 32 bits from setLongValue, always before setHighWord is called.
     */
    abstract void setLowWord(int lowWord);

    abstract void setHighWord(int highWord);

    abstract void setScaledValue(double value, boolean flag);

    abstract void setOffsetValue(double value, boolean flag);

    public abstract boolean isHidden();

    public abstract boolean isLocked();

    public abstract int getIndex();

    public abstract EmbeddedObjectWrapper getColor();

    public abstract int getLineStyle();

    public abstract void setLineStyle(int value);

    public abstract double getRotation();

    public abstract void setRotation(double value);

    public abstract FontProperties2 getFill();

    public abstract boolean isUnderlined();

    public abstract String getName();

    public abstract void setName(String value);

    public abstract String getAltText();

    public abstract void setAltText(String value);

    public abstract boolean isDecorative();

    public abstract void setDecorative(boolean value);

    public abstract String getTitle();

    abstract boolean isBlank();

    public abstract boolean isEnabled();

    abstract int getLeftPadding();

    abstract int getRightPadding();

    abstract int getTopPadding();

    abstract void setTopPadding(int value);

    abstract int getBottomPadding();

    abstract void setBottomPadding(int value);

    abstract boolean isWrapped();

    abstract void setWrapped(boolean value);

    abstract PropertyAccessor getShadow();

    public abstract double getBrightness();

    public abstract void setBrightness(double value);

    public abstract double getContrast();

    public abstract void setContrast(double value);

    public abstract boolean isFlipHorizontal();

    public abstract boolean isFlipVertical();

    public abstract double getMarginLeft();

    public abstract double getMarginRight();

    public abstract double getMarginTop();

    public abstract double getMarginBottom();

    public abstract double getCropLeft();

    public abstract void setCropLeft(double value);

    public abstract double getCropRight();

    public abstract void setCropRight(double value);

    public abstract double getCropTop();

    public abstract void setCropTop(double value);

    public abstract double getCropBottom();

    public abstract void setCropBottom(double value);

    public abstract boolean isCropped();

    public abstract void setCropped(boolean value);

    public abstract int getZOrder();

    public abstract void setZOrder(int value);

    public abstract int getAlpha();

    public abstract void setAlpha(int value);

    abstract int getBlendMode();

    abstract void setBlendMode(int value);

    /**
     * When StringUtils.isNotEmpty rejects value, key 898 is removed rather than stored. A later
     * read then finds the entry absent instead of holding that value.
     */
    void setDescription(String value) {
        if (StringUtils.isNotEmpty(value)) {
            this.writer.set(898, value);
        } else {
            this.writer.removeAt(898);
        }

    }
}
