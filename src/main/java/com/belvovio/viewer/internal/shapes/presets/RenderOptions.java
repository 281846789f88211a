/*
 * Holds a shape's brush, fill, line, text, effect and layout settings and can produce a copy of
 * itself. The public constructor installs a default fill brush, gradient fill and line style and
 * leaves the other references null. copy and deepClone go through a private constructor that
 * copies each non-null reference through its own copy method, keeps nulls as null, and copies the
 * primitive fields.
 */
package com.belvovio.viewer.internal.shapes.presets;

public final class RenderOptions implements com.belvovio.viewer.internal.shapes3.Cloneable
{
    private XPathNode fillBrush;
    private XPathNode strokeBrush;
    private XPathNode shadowBrush;
    private ShapeElement gradientFill;
    private GeometryBase2 textFormat;
    private CopyableShapeBase lineStyle;

    private ShapeParam4 effect;

    private CurveNode shadow;
    private TextBodyProperties reflection;

    /**
     * These initial values apply in both constructors; the copy constructor then overwrites them
     * from the source.
     */
    private int rotation = 0;
    private double cornerRadius;
    private boolean visible = true;
    private int lineCount = 4;
    private boolean hidden;
    private CoordinateValue clipping;
    private boolean autoSize = true;
    private ShapeLevel transform;
    /**
     * The insets are BoundedLength values, so each stays within 0 to 51206400 by its own
     * constructor, and either may be null.
     */
    private BoundedLength leftInset;
    private BoundedLength rightInset;
    private boolean flipped;

    /**
     * Only this constructor installs the defaults; a copy takes whatever the source holds,
     * including null.
     */
    public RenderOptions()
    {
        setFillBrush(new DefaultFillBrush());
        setGradientFill(new SectionElement());
        setLineStyle(new CopyableFillMode());
    }

    public void setFillBrush(XPathNode fillBrush)
    {
        this.fillBrush = fillBrush;
    }


    public void setStrokeBrush(XPathNode strokeBrush)
    {
        this.strokeBrush = strokeBrush;
    }

    public XPathNode getShadowBrush()
    {
        return shadowBrush;
    }

    public void setShadowBrush(XPathNode shadowBrush)
    {
        this.shadowBrush = shadowBrush;
    }

    public ShapeElement getGradientFill()
    {
        return gradientFill;
    }

    public void setGradientFill(ShapeElement gradientFill)
    {
        this.gradientFill = gradientFill;
    }

    public GeometryBase2 getTextFormat()
    {
        return textFormat;
    }

    public void setTextFormat(GeometryBase2 textFormat)
    {
        this.textFormat = textFormat;
    }

    public CopyableShapeBase getLineStyle()
    {
        return lineStyle;
    }

    public void setLineStyle(CopyableShapeBase lineStyle)
    {
        this.lineStyle = lineStyle;
    }

    public ShapeParam4 getEffect()
    {
        return effect;
    }

    public void setEffect(ShapeParam4 effect)
    {
        if (this.effect == effect)
        {
            return;
        }

        // The value stored is the result of copyParam, not the argument; the early return means
        // passing the instance already stored, or null when none is stored, changes nothing.
        this.effect = null != effect
                ? effect.copyParam()
                : null;
    }

    public void setShadow(CurveNode shadow)
    {
        this.shadow = shadow;
    }

    public void setReflection(TextBodyProperties reflection)
    {
        this.reflection = reflection;
    }

    public int getRotation()
    {
        return rotation;
    }

    public void setRotation(int rotation)
    {
        this.rotation = rotation;
    }

    public void setCornerRadius(double cornerRadius)
    {
        // Negative radii throw ArgumentOutOfRangeException2, while zero and positive values are
        // accepted; the copy constructor also passes through this check.
        if (cornerRadius < 0)
        {
            throw new com.belvovio.viewer.internal.common.api.system.exceptions.ArgumentOutOfRangeException2("value");
        }

        this.cornerRadius = cornerRadius;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    public void setLineCount(int lineCount)
    {
        this.lineCount = lineCount;
    }

    public void setHidden(boolean hidden)
    {
        this.hidden = hidden;
    }

    public CoordinateValue getClipping()
    {
        return clipping;
    }

    public void setClipping(CoordinateValue clipping)
    {
        this.clipping = clipping;
    }

    public void setAutoSize(boolean autoSize)
    {
        this.autoSize = autoSize;
    }

    public ShapeLevel getTransform()
    {
        return transform;
    }

    public void setTransform(ShapeLevel transform)
    {
        this.transform = transform;
    }

    public BoundedLength getLeftInset()
    {
        return leftInset;
    }

    public void setLeftInset(BoundedLength leftInset)
    {
        this.leftInset = leftInset;
    }

    public BoundedLength getRightInset()
    {
        return rightInset;
    }

    public void setRightInset(BoundedLength rightInset)
    {
        this.rightInset = rightInset;
    }

    public boolean isFlipped()
    {
        return flipped;
    }

    public void setFlipped(boolean flipped)
    {
        this.flipped = flipped;
    }

    public RenderOptions copy()
    {
        return new RenderOptions(this);
    }

    /**
     * Every field goes through its setter, and each reference is copied only when the source holds
     * one, so a source whose fill brush was set to null yields a copy with no fill brush rather
     * than the default.
     */
    private RenderOptions(RenderOptions options)
    {
        setFillBrush(null != options.fillBrush
                ? options.fillBrush.copyNode()
                : null);

        setStrokeBrush(null != options.strokeBrush
                ? options.strokeBrush.copyNode()
                : null);

        setShadowBrush(null != options.shadowBrush
                ? options.getShadowBrush().copyNode()
                : null);

        setGradientFill(null != options.gradientFill
                ? options.gradientFill.copyElement()
                : null);

        setTextFormat(null != options.textFormat
                ? options.textFormat.copy()
                : null);

        setLineStyle(null != options.lineStyle
                ? options.getLineStyle().copy()
                : null);

        setEffect(options.effect != null
          ? options.effect.copyParam()
          : null);

        setShadow(options.shadow != null
          ? options.shadow.copyCurve()
          : null);

        setReflection(options.reflection != null
          ? options.reflection.copyProperties()
          : null);

        // Primitive fields are copied by value.
        setRotation(options.rotation);
        setCornerRadius(options.cornerRadius);
        setVisible(options.visible);
        setLineCount(options.lineCount);
        setHidden(options.hidden);

        setClipping(null != options.clipping
                ? options.clipping.copyValue()
                : null);

        setAutoSize(options.autoSize);

        setTransform(null != options.transform
                ? options.transform.copyLevel()
                : null);

        setLeftInset(null != options.leftInset
                ? options.leftInset.copy()
                : null);

        setRightInset(null != options.rightInset
                ? options.rightInset.copy()
                : null);

        setFlipped(options.flipped);
    }

    @Override
    public Object deepClone()
    {
        // Returns the same result as copy, typed as Object to satisfy the Cloneable interface.
        return copy();
    }
}
