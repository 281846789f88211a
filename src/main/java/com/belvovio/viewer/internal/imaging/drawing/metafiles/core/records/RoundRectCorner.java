/*
 * Record holding one point from its base class. When played, it gives the point's x and y to the
 * render context as the rounded-rectangle corner setting, then runs the base play.
 */
package com.belvovio.viewer.internal.imaging.drawing.metafiles.core.records;

public final class RoundRectCorner extends com.belvovio.viewer.internal.mime.imaging.metafile.wmf.base.PointRecord {

    @Override
    public int getRecordType() {
        return 527;
    }

    @Override
    public void play(com.belvovio.viewer.internal.emf.render.RenderContext2 renderContext,com.belvovio.viewer.internal.wmf.view.Metafile2 parentObject, int recordIndex)
            throws com.belvovio.viewer.internal.emf.error.EmfException {
        renderContext.setRoundRectCorner(super.point.x, super.point.y);
        super.play(renderContext, parentObject, recordIndex);
    }
}
