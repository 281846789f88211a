/*
 * Wraps one ImageFormat2 value behind three static factories (createRgb uses bmp(), createCmyk
 * jpeg(), createGray png()), and toString delegates to the wrapped value.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFormat2;

public final class ColorModelWrapper {
    private ImageFormat2 model;

    /**
     * Package-private, so outside code obtains instances only through the factories.
     */
    ColorModelWrapper(ImageFormat2 model) {
        this.model = model;
    }

    public static ColorModelWrapper createRgb() {
        return new ColorModelWrapper(ImageFormat2.bmp());
    }

    public static ColorModelWrapper createCmyk() {
        return new ColorModelWrapper(ImageFormat2.jpeg());
    }

    public static ColorModelWrapper createGray() {
        return new ColorModelWrapper(ImageFormat2.png());
    }

    ImageFormat2 getModel() {
        return model;
    }

    @Override
    public String toString() {
        return getModel().toString();
    }
}
