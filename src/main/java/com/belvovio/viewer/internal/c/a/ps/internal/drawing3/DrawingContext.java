/*
 * Builds a tree of graphics elements while holding the transform, pen, brush and render mode that
 * the overridden getters hand back. addSegment opens a nested ElementGroup under the current group
 * and makes it current, and restoreTransform steps back out. moveTo appends a marker line to
 * whichever group is current, so addSegment and restoreTransform calls must pair up to keep later
 * elements at the intended depth. The setters replace null with defaults, so a getter returns null
 * only if its setter was never called.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.drawing3;

import com.belvovio.viewer.internal.drawing7.PointF2;
import com.belvovio.viewer.internal.drawing.graphics.Brush2;
import com.belvovio.viewer.internal.drawing.graphics.Color2;
import com.belvovio.viewer.internal.drawing.graphics.Font2;
import com.belvovio.viewer.internal.drawing.graphics.Matrix2D;
import com.belvovio.viewer.internal.drawing.graphics.MatrixData;
import com.belvovio.viewer.internal.c.a.ps.internal.drawingtypes.SolidFill;
import com.belvovio.viewer.internal.c.a.ps.internal.paths.ElementGroup;
import com.belvovio.viewer.internal.c.a.ps.internal.paths.GraphicsElement;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.Path2;
import com.belvovio.viewer.internal.c.a.ps.internal.textformat.Comparison;
import com.belvovio.viewer.internal.c.a.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.AdaptiveResampler;
import com.belvovio.viewer.internal.common.api.ps.internal.conversion.GeometryUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.context.PassthroughContext;
import com.belvovio.viewer.internal.c.a.ps.internal.paint.AntiDiagonalPaintContext;

public final class DrawingContext extends AdaptiveResampler {
    public DrawingContext()
    {
        super(new PassthroughContext());

        this.paintContext = new AntiDiagonalPaintContext(null);
    }

    private MatrixData transform;
    public void setTransform(MatrixData value)
    {
        if (value == null)
        {
            // Null is replaced rather than stored, so moveTo, which hands this transform to each
            // marker segment, always receives a value once the setter has run.
            value = new MatrixData(Color2.Black);
        }

        this.transform = value;
    }

    private Brush2 pen;
    public void setPen(Brush2 value)
    {
        if (value == null)
        {
            value = new SolidFill(Color2.White);
        }

        this.pen = value;
    }

    private Font2 brush;
    public void setBrush(Font2 value)
    {
        if (value == null)
        {
            value = new Font2(16F, GeometryUtil.fromIndex(0), new Comparison());
        }

        this.brush = value;
    }

    private int renderMode;
    public final void setRenderMode(int value)
    {
        this.renderMode = value;
    }

    public void addSegment(Matrix2D segment)
    {
        // Each call nests one level deeper: the new group joins the current one before becoming
        // current, so later elements land inside it until restoreTransform moves back up.
        ElementGroup state = new ElementGroup();
        this.currentGroup.addElement(state);
        state.setMatrix(segment);
        this.currentGroup = state;
    }

    public void restoreTransform()
    {
        ElementGroup state = TypeHelper.castAs(this.currentGroup.getParent(), ElementGroup.class);
        // Steps back to the parent when it is an ElementGroup, the root included, so a group
        // directly under the root returns to the root. The root itself stays current.
        if (state != null && this.currentGroup != this.rootGroup)
        {
            this.currentGroup = state;
        }
    }

    @Override
    public MatrixData getTransform()
    {
        return this.transform;
    }

    @Override
    public MatrixData getInverseTransform()
    {
        return this.transform;
    }

    @Override
    public Brush2 getPen()
    {
        return this.pen;
    }

    @Override
    public Font2 getBrush()
    {
        return this.brush;
    }

    @Override
    public Color2 getDefaultState()
    {
        // A new Color2 is built from the render mode on every call, so changing the mode affects
        // only later calls.
        return new Color2(this.renderMode);
    }

    @Override
    public void moveTo(PointF2 location)
    {
        // A one-unit line marks the current position
        Path2 segment = Path2.fromLine(GeometryUtil.toPoint(location), GeometryUtil.toPoint(new PointF2(location.getX() + 1.0F, location.getY())));
        segment.setPen(this.transform);

        Brush2 brush = segment.getPen().getBrush();
        segment.setBrush(brush);

        // The marker nests under the group opened by the latest addSegment that has not yet been
        // matched by restoreTransform.
        this.currentGroup.addElement((GraphicsElement) segment);
    }
}
