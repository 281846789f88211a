/*
 * Builds an equals-sign shape inside the element: two horizontal bars spanning 13.5% to 86.5% of
 * the width, each as thick as one adjust-derived size and separated by a gap from another, centred
 * vertically. createPath also records the bars' outer bounds, which getRotatedBounds then returns,
 * so createPath must run first for those bounds to apply.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.core.drawing.shapes.common.system.UnitConverter;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class DoubleLineBorder extends ElementRenderer {

    /**
     * Starts as the element's own rectangle from the constructor; replaced by createPath in its
     * last two branches.
     */
    private RectangleF2 bounds = new RectangleF2();

    DoubleLineBorder(DrawingCanvas canvas, float piX, float piY, ShapeElement element)
            throws Exception {
        super(canvas, piX, piY, element);
        this.bounds = new RectangleF2(piX, piY, element.getBounds().getWidth(), element.getBounds().getHeight());
    }


    @Override
    PathBuilder createPath(RectangleF2 shapeRect) {
        PathBuilder path = new PathBuilder();
        PointF2[] plst = new PointF2[8];
        float width = 0.0F;
        float gap = 0.0F;
        if (super.element.getDataLinks() != null && super.element.getDataLinks().values.size() > 0) {
            // Both sizes are fractions of the shorter side in units of 100000, e.g. 20000 on a 50
            // by 80 shape gives 10.
            width = Math.min(shapeRect.getWidth(), shapeRect.getHeight()) * UnitConverter.toFloat(super.element.getDataLinks().values.get(0)) / 100000.0F;
            gap = Math.min(shapeRect.getWidth(), shapeRect.getHeight()) * UnitConverter.toFloat(super.element.getDataLinks().values.get(1)) / 100000.0F;
        } else {
            // Defaults on a 100 by 100 shape: bar thickness 24.562 and gap 11.76.
            width = Math.min(shapeRect.getWidth(), shapeRect.getHeight()) * 0.24562F;
            gap = Math.min(shapeRect.getWidth(), shapeRect.getHeight()) * 0.1176F;
        }
        // This branch returns before this.bounds is set, so the previous bounds stay in place.
        if (width <= 0.0F && gap != 0.0F) {
            plst[0] = new PointF2(0.135F * shapeRect.getWidth() + super.currentX, (shapeRect.getHeight() - gap) / 2.0F + super.currentY);
            plst[1] = new PointF2(0.865F * shapeRect.getWidth() + super.currentX, (shapeRect.getHeight() - gap) / 2.0F + super.currentY);
            plst[2] = new PointF2(0.135F * shapeRect.getWidth() + super.currentX, (shapeRect.getHeight() - gap) / 2.0F + gap + super.currentY);
            plst[3] = new PointF2(0.865F * shapeRect.getWidth() + super.currentX, (shapeRect.getHeight() - gap) / 2.0F + gap + super.currentY);
            path.addLineSegment(plst[0], plst[1]);
            path.clear();
            path.addLineSegment(plst[2], plst[3]);
            path.clear();
            return path;
        } else if (width == 0.0F && gap == 0.0F) {
            // With no thickness and no gap a single centred line is traced out and back; plst[7]
            // copies plst[0] so the recorded bounds have zero height.
            plst[0] = new PointF2(0.135F * shapeRect.getWidth() + super.currentX, shapeRect.getHeight() / 2.0F + super.currentY);
            plst[1] = new PointF2(0.865F * shapeRect.getWidth() + super.currentX, shapeRect.getHeight() / 2.0F + super.currentY);
            plst[7] = plst[0];
            path.addLineSegment(plst[0], plst[1]);
            path.addLineSegment(plst[1], plst[0]);
            path.closeIfOpen();
        } else {
            // The first bar's top leaves equal space above and below the block; with the defaults
            // on 100 by 100 it is (100 - 49.124 - 11.76) / 2 = 19.558.
            plst[0] = new PointF2(0.135F * shapeRect.getWidth() + super.currentX, (shapeRect.getHeight() - width * 2.0F - gap) / 2.0F + super.currentY);
            plst[1] = new PointF2(0.865F * shapeRect.getWidth() + super.currentX, (shapeRect.getHeight() - width * 2.0F - gap) / 2.0F + super.currentY);
            plst[2] = new PointF2(0.865F * shapeRect.getWidth() + super.currentX, (shapeRect.getHeight() - width * 2.0F - gap) / 2.0F + width + super.currentY);
            plst[3] = new PointF2(0.135F * shapeRect.getWidth() + super.currentX, (shapeRect.getHeight() - width * 2.0F - gap) / 2.0F + width + super.currentY);
            plst[4] = new PointF2(0.135F * shapeRect.getWidth() + super.currentX, (shapeRect.getHeight() - width * 2.0F - gap) / 2.0F + width + gap + super.currentY);
            plst[5] = new PointF2(0.865F * shapeRect.getWidth() + super.currentX, (shapeRect.getHeight() - width * 2.0F - gap) / 2.0F + width + gap + super.currentY);
            plst[6] = new PointF2(0.865F * shapeRect.getWidth() + super.currentX, (shapeRect.getHeight() - width * 2.0F - gap) / 2.0F + width + gap + width + super.currentY);
            plst[7] = new PointF2(0.135F * shapeRect.getWidth() + super.currentX, (shapeRect.getHeight() - width * 2.0F - gap) / 2.0F + width + gap + width + super.currentY);
            path.addLineSegment(plst[0], plst[1]);
            path.addLineSegment(plst[1], plst[2]);
            path.addLineSegment(plst[2], plst[3]);
            path.addLineSegment(plst[3], plst[0]);
            path.closeIfOpen();
            // The second bar starts one thickness plus the gap below the first, ending 19.558
            // above the bottom in the default example.
            path.addLineSegment(plst[4], plst[5]);
            path.addLineSegment(plst[5], plst[6]);
            path.addLineSegment(plst[6], plst[7]);
            path.addLineSegment(plst[7], plst[4]);
            path.closeIfOpen();
        }
        // Bounds run from the first bar's top-left corner across the bar length down to the second
        // bar's bottom; the default example gives 13.5, 19.558, 73, 60.884.
        this.bounds = new RectangleF2(plst[0].getX(), plst[0].getY(), plst[1].getX() - plst[0].getX(), plst[7].getY() - plst[0].getY());
        return path;
    }


    @Override
    RectangleF2 getRotatedBounds(RectangleF2 shapeRect) {
        // Ignores shapeRect and returns whatever createPath or the constructor last stored.
        return this.bounds;
    }
}
