package com.belvovio.viewer.internal.shapes3;

/// &lt;summary&gt;
/// Provide methods to read graphics style attributes which depend on some number.
/// &lt;/summary&gt;
public interface NumericStyleReader extends EffectType
{
    /**
     * Getter-only counterpart of the numeric style attributes; no fill style accessor is declared
     * here.
     */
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
