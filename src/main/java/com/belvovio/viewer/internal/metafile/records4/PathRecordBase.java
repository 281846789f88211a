/*
 * Shared base for the path records: subclasses fill bounds, points and one type byte per point,
 * and createPath turns them into a GeneralPath that renderContent strokes. The walk consumes one
 * point for a line or move and three for a bezier, and a type whose bits 1-2 are zero consumes one
 * point and adds no segment.
 */
package com.belvovio.viewer.internal.metafile.records4;

import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.metafile.model.Metafile;
import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.Record;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;

public abstract class PathRecordBase extends Record {
    Rectangle bounds;
    byte[] pointTypes;
    Point[] points;

    public GeneralPath createPath() {
        GeneralPath path = new GeneralPath();

        int i = 0;
        while (i < this.pointTypes.length) {
            // Bits 1-2 select the segment kind: 2 line, 4 bezier, 6 move.
            switch (this.pointTypes[i] & 6) {
                case 2:
                    path.lineTo(this.points[i].x, this.points[i].y);
                    i++;
                    break;
                // Points i and i+1 are the control points and i+2 the end point; types 6,4,4,4
                // give a moveTo at point 0 and one curve through points 1 to 3.
                case 4:
                    path.curveTo(this.points[i].x, this.points[i].y, this.points[i + 1].x, this.points[i + 1].y, this.points[i + 2].x, this.points[i + 2].y);
                    i += 3;
                    break;
                case 6:
                    path.moveTo(this.points[i].x, this.points[i].y);
                    i++;
                    break;
                default:
                    i++;
                    break;
            }

            // Bit 0 of the last consumed point closes the figure.
            if ((this.pointTypes[i - 1] & 1) != 0) {
                path.closePath();
            }
        }

        return path;
    }

    @Override
    protected void renderContent(EmfRenderContext context, Metafile metafile, int backgroundArgb) throws EmfException {
        // Paths are only stroked here, never filled.
        context.strokeShape(this.createPath());
    }
}
