/*
 * Builds a tree of shapes. setPath adds a new CanvasShape under the current container and makes it
 * current, restoreState moves back to its parent, and drawPoint adds a line path to whichever
 * container is current. The setters store the objects that the overridden getters hand to
 * ObjectType, substituting a fresh default when given null. currentContainer, rootContainer and
 * drawingContext are inherited, not declared here.
 */
package com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff.FontInfo;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.context.DrawingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry4.GeometryConverter;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.geometry4.ObjectType;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.graphics.Brush2;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.graphics.ClipRegion;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.graphics.Color2;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.graphics.Font2;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.graphics.Matrix2;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.graphics.Pen;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.settings.DrawingSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.CanvasShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ContentNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2;

public final class ShapeRenderer extends ObjectType
{
    /**
     * Returned by both getFill and getPen and used by drawPoint; null until setFill is called.
     */
    private Pen fill;
    /**
     * Returned by getClip; null until setClipRegions is called.
     */
    private Brush2 clipRegions;
    /**
     * Returned by getStroke; null until setStroke is called.
     */
    private Font2 stroke;
    /**
     * Zero until setStrokeWidth; read only by createRegion.
     */
    private int strokeWidth;

    public ShapeRenderer() {
        super(new DrawingSettings());
        // The drawing context is created with a null argument.
        drawingContext = new DrawingContext(null);
    }

    public void setFill(Pen value) {
        if (value == null) {
            // A null argument becomes a new pen in the default pen color, so after any call the
            // field is non-null.
            value = new Pen(Color2.DEFAULT_PEN_COLOR);
        }

        fill = value;
    }

    public void setClipRegions(Brush2 value) {
        if (value == null) {
            // A null argument becomes a ClipRegion in the default brush color.
            value = new ClipRegion(Color2.DEFAULT_BRUSH_COLOR);
        }

        clipRegions = value;
    }

    public void setStroke(Font2 value) {
        if (value == null) {
            // A null argument becomes a Font2 of size 16 with the style for code 0 and a new
            // FontInfo.
            value = new Font2(16.0F, GeometryConverter.toFontStyle(0), new FontInfo());
        }

        stroke = value;
    }

    public final void setStrokeWidth(int value) {
        strokeWidth = value;
    }

    /**
     * Nests one level deeper per call. The new canvas takes rect as its transform, and later
     * drawPoint calls land inside it until restoreState.
     */
    public void setPath(Matrix2 rect) {
        CanvasShape newShape = new CanvasShape();
        currentContainer.addChild(newShape);
        newShape.setTransform(rect);
        currentContainer = newShape;
    }

    public void restoreState() {
        // Step back to the parent canvas, but never above the root one.
        CanvasShape canvasShape = TypeHelper.castOrNull(currentContainer.getParent(), CanvasShape.class);
        // If the parent is not a CanvasShape, or the current canvas is the root, the current
        // canvas stays in place, so extra calls do nothing.
        if ((canvasShape != null) && (currentContainer != rootContainer)) {
            currentContainer = canvasShape;
        }
    }

    @Override
    public Pen getFill() {
        return fill;
    }

    @Override
    public Pen getPen() {
        return fill;
    }

    @Override
    public Brush2 getClip() {
        return clipRegions;
    }

    @Override
    public Font2 getStroke() {
        return stroke;
    }

    @Override
    public Color2 createRegion() {
        // Each call builds a new Color2 from strokeWidth.
        return new Color2(strokeWidth);
    }

    @Override
    public void drawPoint(PointF2 pt) {
        // A point is drawn as a line one unit long.
        GraphicsPath2 path = GraphicsPath2.fromLine(GeometryConverter.toPointF(pt), GeometryConverter.toPointF(
                new PointF2(pt.getX() + 1, pt.getY())));
        // setPen is called twice: first with the fill pen, then with the result of copy() on it.
        path.setPen(fill);

        path.setPen(path.getPen().copy());
        currentContainer.addChild((ContentNode) path);
    }
}
