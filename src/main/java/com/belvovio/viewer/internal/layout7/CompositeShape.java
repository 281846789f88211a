package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

import java.util.Iterator;

/**
 * The base class for composite shapes.
 */
abstract class CompositeShape extends FilledShape
{
    private CellProperties layoutInfo2;

    /**
     * Creates the geometry of this shape.
     */
    @Override
    protected final void initGeometry()
    {
        // Every composite shape uses a ShapeTransform2, which getStyleSheet returns.
        this.geometry = new ShapeTransform2();
    }

    final CellProperties getLayoutInfo2()
    {
        return this.layoutInfo2;
    }

    final void setLayoutInfo(CellProperties value)
    {
        this.layoutInfo2 = value;
    }

    /**
     * Defines whether the shape of this type contains any fill.
     */
    @Override
    public final boolean hasVisibleFill() throws Exception
    {
        // The shape itself is filled.
        if (super.hasVisibleFill()) return true;

        // Otherwise look for a filled child shape.
        Iterator iterator = this.getHost().getChildNodes(0, false).iterator();
        // Each child is asked through its own hasVisibleFill, so nested composites are searched
        // recursively.
        while (iterator.hasNext())
        {
            // This cast assumes every child node is a ShapeBase2; any other type throws
            // ClassCastException.
            ShapeBase2 d = (ShapeBase2) iterator.next();
            FilledShape content;

            // Skip children whose content is not fillable.
            if ((content = ArchiveUtil.safeCast(d.getContent(), FilledShape.class)) != null &&
                content.hasVisibleFill())
                return true;
        }

        return false;
    }

    final ShapeGeometry getStyleSheet()
    {
        return this.geometry;
    }
}
