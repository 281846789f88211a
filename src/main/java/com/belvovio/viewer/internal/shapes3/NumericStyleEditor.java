package com.belvovio.viewer.internal.shapes3;

/// &lt;summary&gt;
/// Provide method to edit graphics style attributes which depend on some number.
/// &lt;/summary&gt;
public interface NumericStyleEditor extends ITransformItem
{
    /// &lt;summary&gt;
    /// Gets or sets the opacity.
    /// &lt;/summary&gt;
    double getOpacity();
    void setOpacity(double value);
    /**
     * Scale is a float, while opacity, rotation, skew and shear in this interface are doubles, so
     * a double scale must be narrowed before it is set.
     */
    float getScale();
    void setScale(float value);
    /// &lt;summary&gt;
    /// Gets or sets rotation angle.
    /// &lt;/summary&gt;
    double getRotation();
    void setRotation(double value);
    /**
     * Fill style can only be read here; unlike the other attributes it has no setter.
     */
    Color4 getFillStyle();
    /**
     * Line width type is a byte code.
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
