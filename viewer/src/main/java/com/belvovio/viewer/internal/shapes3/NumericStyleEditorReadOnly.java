package com.belvovio.viewer.internal.shapes3;

/// &lt;summary&gt;
/// Provide methods to read graphics style attributes which depend on some number.
/// &lt;/summary&gt;
public interface NumericStyleEditorReadOnly extends EffectType
{
    /**
     * Getter-only counterpart of NumericStyleWriter, exposing the same ratios and attributes with
     * no setters.
     */
    float getOpacityRatio();

    float getScaleRatio();

    float getRotationRatio();

    float getSkewRatio();

    float getShearRatio();

    double getOpacity();
    float getScale();
    double getRotation();
    byte getLineWidthType();
    double getSkew();
    double getShear();
    boolean isVisible();
    double getMiterLimit();
    double getDashOffset();
}
