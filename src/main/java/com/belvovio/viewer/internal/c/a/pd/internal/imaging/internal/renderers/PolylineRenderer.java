/*
 * Draws an ItemArray as paths built by PathBuilder, then draws line caps at the first and last
 * points. Each cap's size times twice the line width is passed as the shortening for the first and
 * last segments. Only closed figures set the context bounds. Each cap is itself built into paths
 * and drawn under a scale, rotate and translate matrix placed at its end point.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.renderers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.Renderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.AngleConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.ClipRegion;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ContentNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ShapeTransformVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.LineCap;
import com.belvovio.viewer.internal.c.a.pd.internal.model.ItemArray;
import com.belvovio.viewer.internal.c.a.pd.internal.model.Sample;

public class PolylineRenderer extends Renderer<ItemArray> {
    public PolylineRenderer(ItemArray element) {
        super(element);
    }

    @Override
    public void draw(RenderContext2 context) {
        float startOffset = 0.0F;
        float endOffset = 0.0F;
        if (context.getState() != null) {
            // Example: line width 1.5 and cap size 2 give w = 3 and an offset of 6 at that end.
            // With no state, both offsets stay 0.
            float w = context.getState().getLineWidth() * 2.0F;
            if (context.getState().getStartCap() != null) {
                startOffset = context.getState().getStartCap().getSize() * w;
            }

            if (context.getState().getEndCap() != null) {
                endOffset = context.getState().getEndCap().getSize() * w;
            }
        }

        PathBuilder path = new PathBuilder(this.element, startOffset, endOffset);
        path.build();
        if (path.getClosedPaths() != null) {
            com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatRectangle pathBounds = (new ShapeTransformVisitor()).computeBounds((ContentNode) path.getClosedPaths());
            context.setBounds(new RectangleF2(pathBounds.getX(), pathBounds.getY(), pathBounds.getWidth(), pathBounds.getHeight()));
            context.drawPath(path.getClosedPaths());
        } else {
            // With no closed figures the bounds are set empty, even when polylines are then drawn.
            context.setBounds(RectangleF2.getEmpty());
        }

        if (path.getPolylines() != null) {
            context.drawPath(path.getPolylines());
        }

        Sample[] items = this.element.getItems();
        // At least two items are needed to get a direction. The direction comes from the raw
        // items, so a control point next to an end is used as-is.
        if (context.getState() != null && items.length >= 2) {
            float w = context.getState().getLineWidth() * 2.0F;
            float res = context.getRasterCache();
            if (context.getState().getStartCap() != null) {
                Sample point0 = items[0];
                Sample point1 = items[1];
                // The angle points from point1 to point0, outward from the line. Example: point0
                // (0,0) and point1 (10,0) give atan2(0, -10) = π, so the cap faces negative x.
                double rotateAngle = MathUtils.atan2(point0.getY() - point1.getY(), point0.getX() - point1.getX());
                Matrix2 matrix = new Matrix2();
                // The start cap scales y by -w, while the end cap below scales by +w, so the two
                // caps are mirrored across their own axis.
                matrix.scale(w, -w, 1);
                matrix.rotate((float)AngleConverter.toDegrees(rotateAngle), 1);
                matrix.translate(point0.getX(), point0.getY(), 1);
                context.transform(matrix);
                // res is divided by w, the factor the cap matrix scales by, before it is used as
                // the cap's pen width.
                drawCap(context, context.getState().getStartCap(), res / w);
                context.restore();
            }

            if (context.getState().getEndCap() != null) {
                int length = items.length;
                // The end cap takes its direction from the last two items, with the last one as
                // the anchor.
                Sample point0 = items[length - 1];
                Sample point1 = items[length - 2];
                double rotateAngle = MathUtils.atan2(point0.getY() - point1.getY(), point0.getX() - point1.getX());
                Matrix2 matrix = new Matrix2();
                matrix.scale(w, w, 1);
                matrix.rotate((float)AngleConverter.toDegrees(rotateAngle), 1);
                matrix.translate(point0.getX(), point0.getY(), 1);
                context.transform(matrix);
                drawCap(context, context.getState().getEndCap(), res / w);
                context.restore();
            }
        }

    }

    /**
     * Builds the cap shape with no offsets. Closed figures get a ClipRegion paint and polylines
     * get a Pen of the given width, both made from the state's paint. save is called before each
     * paint or pen change.
     */
    private static void drawCap(RenderContext2 context, LineCap cap, float width) {
        PathBuilder path = new PathBuilder(cap, 0.0F, 0.0F);
        path.build();
        if (path.getClosedPaths() != null) {
            context.save();
            context.setPaint(new ClipRegion((com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Color2)context.getPaintFactory().createPaint(context.getState().getPaint())));
            context.drawPath(path.getClosedPaths());
        }

        if (path.getPolylines() != null) {
            context.save();
            context.setPen(new Pen((com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Color2)context.getPaintFactory().createPaint(context.getState().getPaint()), width));
            context.drawPath(path.getPolylines());
        }

    }
}
