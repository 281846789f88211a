/*
 * Passes a bitmap record and the graphics state straight to the subclass's closeSubpath. canRender
 * always returns true, so the record is accepted whether or not a clip path is active.
 */
package com.belvovio.viewer.internal.c.a.s.c.paint;

import com.belvovio.viewer.internal.c.a.s.c.paint2.DelegatingRenderer;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.core.imaging.shared.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.BitmapRecord2;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

public abstract class ClosePathCommand extends DelegatingRenderer {
    protected ClosePathCommand(Dispatcher disp) {
        super(disp);
    }

    @Override
    public void renderItem(DocumentObject item, GraphicsState state) {
        BitmapRecord2 bk = (BitmapRecord2) item;
        bk.getBrush().getRect().copy();
        closeSubpath(bk, state);
    }

    /**
     * Subclasses receive the record itself rather than any value extracted from it, and do all of
     * the work.
     */
    protected abstract void closeSubpath(BitmapRecord2 bk, GraphicsState state);

    @Override
    public boolean canRender(DocumentObject item, GraphicsState state) {
        return true;
    }
}
