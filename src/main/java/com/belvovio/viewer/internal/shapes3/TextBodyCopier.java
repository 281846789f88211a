/*
 * Copies fourteen shadow-related values between an OuterShadow2 element and a NumericStyleWriter,
 * one value per setter, in both directions. copyProperties fills the writer from the element.
 * exportProperties reads the writer and fills an element that it gets from the provider.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.OuterShadow2;

class TextBodyCopier {
    public static void copyProperties(NumericStyleWriter dst, OuterShadow2 src) {
        // A null source leaves the writer untouched.
        if (src == null) {
            return;
        }
        dst.setOpacity(src.getBlurRadius());
        dst.setScale(src.getDirection());
        dst.setRotation(src.getDistance());
        dst.setLineWidthType(src.getAlignment());
        dst.setSkewRatio(src.getStartAlpha());
        dst.setShearRatio(src.getEndAlpha());
        dst.setOpacityRatio(src.getStartPosition());
        dst.setScaleRatio(src.getEndPosition());
        dst.setRotationRatio(src.getFadeDirection());
        dst.setSkew(src.getSkewX());
        dst.setShear(src.getSkewY());
        dst.setVisible(src.getRotateWithShape());
        dst.setMiterLimit(src.getScaleX());
        dst.setDashOffset(src.getScaleY());
    }

    public static void exportProperties(NumericStyleWriter src, NullaryFunction<OuterShadow2> provider) {
        if (src == null) {
            return;
        }
        // The provider is invoked only after the null check, so no element is created for a null
        // source.
        OuterShadow2 dst = provider.invoke();
        dst.setBlurRadius(src.getOpacity());
        dst.setDirection(src.getScale());
        dst.setDistance(src.getRotation());
        dst.setAlignment(src.getLineWidthType());
        dst.setStartAlpha(src.getSkewRatio());
        dst.setEndAlpha(src.getShearRatio());
        dst.setStartPosition(src.getOpacityRatio());
        dst.setEndPosition(src.getScaleRatio());
        dst.setFadeDirection(src.getRotationRatio());
        // These four values are narrowed to float to match the shadow element's setters.
        dst.setSkewX((float)src.getSkew());
        dst.setSkewY((float)src.getShear());
        dst.setRotateWithShape(src.isVisible());
        dst.setScaleX((float)src.getMiterLimit());
        dst.setScaleY((float)src.getDashOffset());
    }
}
