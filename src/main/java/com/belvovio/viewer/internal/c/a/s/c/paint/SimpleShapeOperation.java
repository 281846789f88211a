/*
 * Forwards a FillRegionRecord and the graphics state to the subclass's applySimpleShape. canRender
 * returns true for every record and state. There is no clip-path branch here, so whatever the clip
 * state requires is up to the subclass.
 */
package com.belvovio.viewer.internal.c.a.s.c.paint;

import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.FillRegionRecord;
import com.belvovio.viewer.internal.c.a.s.c.paint2.DelegatingRenderer;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;

public abstract class SimpleShapeOperation extends DelegatingRenderer {
    protected SimpleShapeOperation(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    public void renderItem(DocumentObject documentObject, GraphicsState graphicsState) {
        // A record of any other type fails this cast with ClassCastException.
        FillRegionRecord ellipseRecord = (FillRegionRecord) documentObject;
        IntRect rect = ellipseRecord.getBounds().toRect().copy();

        applySimpleShape(ellipseRecord, graphicsState);
    }

    @Override
    public boolean canRender(DocumentObject documentObject, GraphicsState graphicsState) {
        return true;
    }

    /**
     * Gets the full record, so the subclass reads its bounds and any other fields itself.
     */
    protected abstract void applySimpleShape(FillRegionRecord fillRegionRecord, GraphicsState graphicsState);
}
