/*
 * Extends ShapeBoundsWrapper with three plain settable values: an int style index, an
 * ExtensionListElement color reference and a DrawingContainer fill reference. Each setter stores
 * its argument as is, including null, and the index starts at 0.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer;
import com.belvovio.viewer.internal.c.a.s.c.elements.ExtensionListElement;

class ShapeStyleRefs extends ShapeBoundsWrapper
{
    private int styleIndex;
    private ExtensionListElement colorRef;
    private DrawingContainer fillRef;

    public final void setFillRef(DrawingContainer value)
    {
        fillRef = value;
    }

    public ShapeStyleRefs(ShapeNode4 ownerNode)
    {
        super(ownerNode);
    }

    public final ExtensionListElement getColorRef()
    {
        return colorRef;
    }

    public final void setColorRef(ExtensionListElement value)
    {
        colorRef = value;
    }

    public final int getStyleIndex()
    {
        return styleIndex;
    }

    public final void setStyleIndex(int value)
    {
        styleIndex = value;
    }
}
