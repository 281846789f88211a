package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DrColor2;

/**
 Represents shape fill formatting.
 */

interface ShapeFill2 {
    /**
     Represents this fill described by byte array.
     */
    void setBytes(byte[] value);

    /**
     Fill Color.
     */
    DrColor2 getFillColor();

    void setFillColor(DrColor2 value);

    /**
     Gets Fore Color.
     */
    DrColor2 getForeColor();

    /**
     Gradient format.
     */
    StyleKey3[] getGradientStops();

    /**
     Opacity value.
     */
    double getOpacity();

    /**
     * getTransparency below has no setter in this interface.
     */
    void setOpacity(double value);

    double getTransparency();

    /**
     Indicates whether object is visible.
     */
    boolean isVisible();

    void setVisible(boolean value);

    /**
     Represents this fill described by byte array.
     */
    byte[] getBytes() throws Exception;

    double getGradientAngle();

    void setColorSettings(ColorSettings value);

    /**
     {@code True} when Fill has transparent value.
     */
    boolean isTransparent();

    double getOffsetX();

    double getOffsetY();

    int getGradientVariant();

    /**
     Fill type.
     */
    int getFillType();

    void setFillType(int value);

    /**
     * Builds a layout style for this fill against the given render context; may throw.
     */
    LayoutStyle createLayoutStyle(ShapeRenderContext renderer) throws Exception;
}
