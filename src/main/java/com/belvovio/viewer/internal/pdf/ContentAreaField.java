/*
 * Represents the "contentArea" element, which supplies only geometry. Width and height come from
 * the w and h attributes, and x and y from their own attributes. The edge offsets and z-order are
 * fixed at 0, alignment is top-left and there is no padding. setSize and draw do nothing, so the
 * area's size can only change through its attributes.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class ContentAreaField extends ElementContainer implements ElementKey
{
    /**
     * Initializes a new instance of the ContentAreaField class.
     */
    public ContentAreaField()
    {
        // All four geometry attributes default to 0 until parsed values are bound.
        ElementAttributeFactory.createFloatAttribute(this, "h", 0.0f);
        ElementAttributeFactory.createFloatAttribute(this, "w", 0.0f);
        ElementAttributeFactory.createFloatAttribute(this, "x", 0.0f);
        ElementAttributeFactory.createFloatAttribute(this, "y", 0.0f);
        ElementAttributeFactory.createStringAttribute(this, "relevant", StringHelper.Empty);
        ElementAttributeFactory.createStringAttribute(this, "use", StringHelper.Empty);
        ElementAttributeFactory.createStringAttribute(this, "usehref", StringHelper.Empty);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    ContentElement2 newElement()
    {
        return new ContentAreaField();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public float getTop()
    {
        // Edge offsets always report 0, whatever x and y hold.
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public float getLeft()
    {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public float getRight()
    {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public float getBottom()
    {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getZOrder()
    {
        // Always reports a z-order of 0.
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public float getHeight()
    {
        // The h value is stored boxed and unboxed to float here; getWidth reads w the same way.
        return TypeHelper.unbox(getProperty("h").getValue(), Float.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public float getWidth()
    {
        return TypeHelper.unbox(getProperty("w").getValue(), Float.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MarginElement getPadding()
    {
        // No padding is ever reported.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EnumLookup.AnchorPosition getAlignment()
    {
        return EnumLookup.AnchorPosition.topLeft;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public float getX()
    {
        // The boxed value is cast to Float and auto-unboxed, so a null value would throw a
        // NullPointerException; getY does the same with y.
        return (Float) getProperty("x").getValue();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public float getY()
    {
        return (Float) getProperty("y").getValue();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    String getElementName()
    {
        return "contentArea";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    String[] getChildNames()
    {
        return new String[] { DescElement.getTagName(), Extras.typeName() };
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SizeF2 getContentSize()
    {
        // The w and h attributes are passed through the inherited adjustBounds to give the content
        // size.
        return adjustBounds(new SizeF2(getWidth(), getHeight()));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSize(SizeF2 value)
    {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void draw(ApsNodeCollection nodes, PointF2 point, SizeF2 size)
    {
    }
}
