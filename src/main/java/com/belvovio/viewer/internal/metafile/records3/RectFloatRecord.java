/*
 * Rectangle record whose playback passes bottom, right, top and left, in that order, to
 * graphics.scalePoint2 and then calls the base play.
 */
package com.belvovio.viewer.internal.metafile.records3;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;

public final class RectFloatRecord extends RectBaseRecord {
    public RectFloatRecord() {
    }

    public RectFloatRecord(float xScale, float yScale) {
        // Scales become hundredths cut toward zero: xScale 1.5 gives bottom 150 and yScale 0.333
        // gives top 33, while right and left are fixed at 100.
        super((short) (100 * xScale), (short) 100, (short) (100 * yScale), (short) 100);
    }

    @Override
    public int getType() {
        return 1042;
    }

    @Override
    public void play(com.belvovio.viewer.internal.c.a.cd.g.render.GraphicsContext graphics, com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2 metafile, int pageHeight) throws GraphicsException {
        graphics.scalePoint2(bottom, right, top, left);
        super.play(graphics, metafile, pageHeight);
    }
}
