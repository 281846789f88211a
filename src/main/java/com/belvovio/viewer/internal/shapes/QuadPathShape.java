/*
 * Holds a four-point path and draws it on a canvas, filling it and tracing its outline according
 * to the shape node's settings. The constructor builds the path from the four points and the
 * segment-type bytes. dispose and finalize both go through releasePath, whose disposed flag lets
 * the release run only once.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.model.shapes.system.lang.ArrayFiller;
import com.belvovio.viewer.internal.core.model.shapes.system.lang.Disposer;
import com.belvovio.viewer.internal.core.model.shapes.system.lang.Drawable;
import com.belvovio.viewer.internal.core.model.shapes.system.lang.drawing.Brush2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;
import com.belvovio.viewer.internal.util.BitmapDecoder;

/**
* Path through four points, optionally closed...
*/
class QuadPathShape implements Drawable {
private PathBuilder path = new PathBuilder();

private boolean disposed = false;

private static byte[] segmentTypes = new byte[] { (byte) 0x00, (byte) 0x01, (byte) 0x01, (byte) 0x81 };

public static final QuadPathShape EMPTY = new QuadPathShape();

protected QuadPathShape() {
}

public QuadPathShape(PointF2 pt1, PointF2 pt2, PointF2 pt3, PointF2 pt4, boolean isClosed) {
    byte[] tps = (byte[]) ArrayFiller.copyOf(QuadPathShape.segmentTypes);
    if (isClosed)
        tps[3] = (byte) (tps[3] | 0xffffff80);
    this.path = new PathBuilder(new PointF2[]{pt1, pt2, pt3, pt4},
            tps);
}

@Override
protected void finalize() throws Exception {
    this.releasePath(false);
}

@Override
public void dispose() {
    this.releasePath(true);
    Disposer.suppressFinalize((Object) this);
}

/**
 * Only an explicit dispose flushes the path; finalization just marks the path as released.
 */
protected void releasePath(boolean disposing) {
    if (!this.disposed) {
        if (disposing)
            path.flush();
        this.disposed = true;
    }
}

public void draw(DrawingCanvas dr, GraphicsState2 sh, Brush2 br, ShapeNode3 si)
        throws Exception {
    // Nothing is drawn without a shape node or when the path has no points.
    if (si == null || path.getPointCount() == 0)
        return;

    // For scaled text, the brush passed in is replaced by one built from a bitmap of this path.
    if (si.getText().isScaled())
        br = SurfaceFactory.createScaledSurface(si.getText(), BitmapDecoder.fromPath(this.path), 0.5f);

    if (si.getText().getType() != 0)
        dr.fillPath(br, this.path);

    if (si.getFill2().isVisible()) {
        PointF2[] lines = this.path.getPoints();
        // The outline is four separate lines that end back at the first point, and it is skipped
        // when the path holds fewer than four points.
        if (lines.length >= 4) {
            dr.drawLine(sh, lines[0], lines[1]);
            dr.drawLine(sh, lines[1], lines[2]);
            dr.drawLine(sh, lines[2], lines[3]);
            dr.drawLine(sh, lines[3], lines[0]);
        }
    }
}
}
