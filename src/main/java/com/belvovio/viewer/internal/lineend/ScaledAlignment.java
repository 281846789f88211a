/*
 * Places the two offset sides between plus and minus a perpendicular of length scale, with
 * startRatio and endRatio choosing each side's position along that span. offset does not use
 * PathAlignment's corner swap; it recomputes with the mirrored ratios 1 - startRatio and 1 -
 * endRatio.
 */
package com.belvovio.viewer.internal.lineend;

import com.belvovio.viewer.internal.core.awt.graphics.internal.margins.MarginBox;

public class ScaledAlignment extends PathAlignment {

    private float scale;
    protected float startRatio;
    protected float endRatio;

    public ScaledAlignment(float scale, float startRatio, float endRatio) {
        this.scale = scale;
        this.startRatio = startRatio;
        this.endRatio = endRatio;
    }

    @Override
    public MarginBox rawOffset(float dx, float dy) {
        return offsetPoint(dx, dy, startRatio, endRatio);
    }

    @Override
    public MarginBox offset(float dx, float dy) {
        // mirror both startRatio and endRatio
        return offsetPoint(dx, dy, 1 - startRatio, 1 - endRatio);
    }

    protected MarginBox offsetPoint(float dx, float dy, float startRatio, float endRatio) {
        MarginBox box = new MarginBox();
        // get perpendicular vector
        float l = dx * dx + dy * dy;
        // For a zero-length direction the box is returned without its fields set. Ratio 0 gives
        // +v, 1 gives -v and 0.5 gives the centre line. For example, dx = 1, dy = 0 and scale 2
        // give v = (0, -2), and startRatio 0.25 then gives minY = -1.
        if (l != 0) {
            float norm = (float) Math.sqrt(l);
            float vx = dy * scale / norm;
            float vy = -(dx * scale) / norm;
            float vxm = -vx;
            float vym = -vy;
            box.minX = vx + (vxm - vx) * startRatio;
            box.minY = vy + (vym - vy) * startRatio;
            box.maxX = vx + (vxm - vx) * endRatio;
            box.maxY = vy + (vym - vy) * endRatio;
        }
        return box;
    }
}
