package com.belvovio.viewer.internal.shapes3;

/// &lt;summary&gt;
/// Provide method to edit graphics style attributes which depend on some number.
/// &lt;/summary&gt;
public interface NumericStyleWriter extends ITransformItem
{
    /// &lt;summary&gt;
    /// Gets or sets the opacity ratio.
    /// &lt;/summary&gt;
    float getOpacityRatio();
    /**
     * Each ratio is a float kept next to its absolute counterpart, for example the opacity ratio
     * beside the double opacity.
     */
    void setOpacityRatio(float value);
    /**
     * Scale, rotation, skew and shear have ratios too, but miter limit and dash offset do not.
     */
    float getScaleRatio();
    void setScaleRatio(float value);
    /// &lt;summary&gt;
    /// Gets or sets the rotation ratio.
    /// &lt;/summary&gt;
    float getRotationRatio();
    void setRotationRatio(float value);
    float getSkewRatio();
    void setSkewRatio(float value);
    /// &lt;summary&gt;
    /// Gets or sets shear ratio.
    /// &lt;/summary&gt;
    float getShearRatio();
    void setShearRatio(float value);
    /// &lt;summary&gt;
    /// Gets or sets the opacity.
    /// &lt;/summary&gt;
    double getOpacity();
    void setOpacity(double value);
    /**
     * Scale is a float while opacity, rotation, skew and shear are doubles.
     */
    float getScale();
    void setScale(float value);
    /// &lt;summary&gt;
    /// Gets or sets rotation angle.
    /// &lt;/summary&gt;
    double getRotation();
    void setRotation(double value);
    /**
     * Line width type is a byte code; unlike NumericStyleEditor, this interface declares no fill
     * style.
     */
    byte getLineWidthType();
    void setLineWidthType(byte value);
    /// &lt;summary&gt;
    /// Gets or sets skew angle.
    /// &lt;/summary&gt;
    double getSkew();
    void setSkew(double value);
    double getShear();
    void setShear(double value);
    /// &lt;summary&gt;
    /// Gets or sets flag indicating visibility.
    /// &lt;/summary&gt;
    boolean isVisible();
    void setVisible(boolean value);
    /// &lt;summary&gt;
    /// Gets or sets value defining threshold for mitered joints.
    /// &lt;/summary&gt;
    double getMiterLimit();
    void setMiterLimit(double value);
    /// &lt;summary&gt;
    /// Gets or sets value defining initial dash offset for dashed line styles.
    /// &lt;/summary&gt;
    double getDashOffset();
    void setDashOffset(double value);
}
