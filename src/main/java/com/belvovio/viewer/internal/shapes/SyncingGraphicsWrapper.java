/*
 * Wraps another ShapeBuilder2 and forwards every call to it. Before createBox and each
 * text-drawing call, the wrapper pushes the render context's current level, and for createBox also
 * the context's transform, so the delegate matches the context at that moment. setLevel, addItem,
 * isVisible, measureStringHeight and dispose pass straight through unchanged.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.Font2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.SegmentQuery;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.color.TextStyle;
import com.belvovio.viewer.internal.drawing2.Matrix2;

class SyncingGraphicsWrapper implements ShapeBuilder2
{
    /**
     * Read at each call rather than cached, so changes to the context's level or transform show up
     * on the next synced call.
     */
    private RenderContext context;
    private ShapeBuilder2 delegate;
    
    public SyncingGraphicsWrapper(RenderContext context, ShapeBuilder2 delegate)
    {
        this.context = context;
        this.delegate = delegate;
    }
    
    // <editor-fold desc="Implementation">
    @Override
    public void setLevel(int value)
    {
        delegate.setLevel(value);
    }

    @Override
    public void addItem(Matrix2 matrix)
    {
        delegate.addItem(matrix);
    }

    @Override
    public RectangleF2 createBox(SegmentQuery path)
    {
        // Each createBox call adds the context transform as one more item before setting the
        // level, so repeated calls add repeated items to the delegate.
        delegate.addItem(context.getTransform());
        delegate.setLevel(context.getLevel());
        return delegate.createBox(path);
    }

    @Override
    public boolean isVisible(SegmentQuery path)
    {
        // No level or transform is pushed here, so the delegate answers with whatever state it
        // last received.
        return delegate.isVisible(path);
    }

    @Override
    public float measureStringHeight(Font2 layoutItem)
    {
        return delegate.measureStringHeight(layoutItem);
    }

    @Override
    public TextSize createText(String bodyContent, Font2 layoutItem)
    {
        delegate.setLevel(context.getLevel());
        return delegate.createText(bodyContent, layoutItem);
    }

    @Override
    public TextSize drawFilledText(String bodyContent, Font2 layoutItem, PointF2 size, TextStyle style)
    {
        delegate.setLevel(context.getLevel());
        return delegate.drawFilledText(bodyContent, layoutItem, size, style);
    }

    @Override
    public TextSize drawStyledText(String bodyContent, Font2 layoutItem, TextSize offset, TextStyle style)
    {
        delegate.setLevel(context.getLevel());
        return delegate.drawStyledText(bodyContent, layoutItem, offset, style);
    }

    @Override
    public TextSize drawNumberedText(String bodyContent, Font2 layoutItem, int pageNum, TextStyle pageNums)
    {
        delegate.setLevel(context.getLevel());
        return delegate.drawNumberedText(bodyContent, layoutItem, pageNum, pageNums);
    }

    @Override
    public void dispose() throws Exception
    {
        // Disposing the wrapper disposes the delegate as well.
        delegate.dispose();
    }
    // </editor-fold>
}
