/*
 * Records a sized item's width and height on the context and moves the origin to the item's centre
 * by appending a half-size translation to the current transform.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.ShapeConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.ObjectContext;
import com.belvovio.viewer.internal.c.a.pd.internal.records.SizeItem;

public class TransformNode extends RenderNode
{
    @Override
    public void apply(RenderContext context, ObjectContext item)
    {
        SizeItem size = TypeHelper.cast(item, SizeItem.class);
        if (size == null)
            return;

        context.setWidth(size.getWidth());
        context.setHeight(size.getHeight());
        // move the origin to the centre
        Matrix2 translation = new Matrix2();
        // Half of each dimension is converted from points to pixels, so a 200 by 100 point item
        // moves the origin by the pixel length of 100 and 50 points.
        translation.setTranslation(ShapeConverter.pointsToPixels(size.getWidth() / 2.0), ShapeConverter.pointsToPixels(size.getHeight() / 2.0));
        context.getGraphics().appendTransform(translation);
    }

    /**
     * The translation is not undone here, so it remains on the transform after this item.
     */
    @Override
    public void finish(RenderContext context, ObjectContext item)
    {
    }
}
