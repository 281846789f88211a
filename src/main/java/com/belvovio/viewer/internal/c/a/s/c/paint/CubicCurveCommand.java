/*
 * Forwards an arc-endpoints record to the inherited addArcBetween, passing its start point, end
 * point and bounding rectangle together with the state. canRender accepts the record only when the
 * state has no clip path.
 */
package com.belvovio.viewer.internal.c.a.s.c.paint;

import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.core.imaging.shared.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.core.imaging.shared.graphics.records8.ArcEndpointsRecord;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

public abstract class CubicCurveCommand extends ArcOperation2 {
    protected CubicCurveCommand(Dispatcher disp) {
        super(disp);
    }

    @Override
    public void renderItem(DocumentObject item, GraphicsState state) {
        ArcEndpointsRecord arcEndpointsRecord = (ArcEndpointsRecord) item;
        // Points are taken as integer points here, whereas ArcCommand works with float points.
        addArcBetween(arcEndpointsRecord.getStartPoint().getIntPoint().copy(),
                arcEndpointsRecord.getEndPoint().getIntPoint().copy(),
                arcEndpointsRecord.getBounds().getRect().copy(),
                state);
    }

    @Override
    public boolean canRender(DocumentObject item, GraphicsState state) {
        return !state.hasClipPath();
    }
}
