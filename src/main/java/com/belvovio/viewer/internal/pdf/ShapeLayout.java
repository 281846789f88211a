/*
 * Holds the position and size of one element during layout, seeded from the element's x, y and
 * reported size at construction. The setters copy values into owned point and size objects, so the
 * caller's instances are never aliased. Floating state and anchor type are read from the element's
 * attributes on each call.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

class ShapeLayout
{
    private final ElementKey element;
    private PointF2 position = PointF2.Empty.copy();
    private SizeF2 size = SizeF2.Empty.copy();

    /// <summary>
    /// Indicates whether the element is floating or not.
    /// </summary>
    public boolean isFloating()
    {
        // True when presence is hidden or inactive. An element without a presence property is not
        // floating.
        ValueHolder2 presence = ((ProcessContext)element).getProperty("presence");
        return presence != null &&
                (((EnumLookup.VisibilityState)presence.getTag()).getValue() == EnumLookup.VisibilityState.hidden.getValue() ||
                ((EnumLookup.VisibilityState)presence.getTag()).getValue() == EnumLookup.VisibilityState.inactive.getValue());
    }

    ElementKey getElement() { return element; }

    PointF2 getPosition() { return position; }

    void setPosition(PointF2 value) { value.copyTo(position); }

    EnumLookup.AnchorPosition getAnchorType()
    {
        // Throws ArgumentException3 when the element does not carry layout information.
        LayoutInfo layout = TypeHelper.cast(getElement(), LayoutInfo.class);
        if (layout == null)
            throw new ArgumentException3();

        return layout.getAnchorType();
    }

    public ShapeLayout(ElementKey element)
    {
        this.element = element;
        // Requires the element to be a LayoutInfo to read its starting x and y.
        LayoutInfo layout = TypeHelper.cast(getElement(), LayoutInfo.class);
        this.position = new PointF2(layout.getX(), layout.getY());

        this.getElement().getSize().copyTo(size);
    }
    
    protected SizeF2 getSize() { return size; }

    SizeF2 getMeasuredSize() { return size; }

    SizeF2 getDefaultSize() { return this.getSize(); }
    
    void setSize(SizeF2 value) { value.copyTo(size); }

    boolean isRotatedOnly()
    {
        return false;
    }

    ShapeLayout[] split(float height, PageAreaElement rcb)
    {
        // Returns this same layout for both halves whatever the height, so the element is never
        // divided.
        return new ShapeLayout[] { this, this };
    }
}
