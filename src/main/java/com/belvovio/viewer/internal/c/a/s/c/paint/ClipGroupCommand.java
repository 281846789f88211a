/*
 * Renders an element record by building a matrix from the device matrix and the element's
 * rectangle. It first offers that matrix to the subclass through beginGroup; otherwise it passes
 * the state's brush and the element link's matrix to drawGroup. canRender always returns true, so
 * this renderer accepts any item whatever the clip state.
 */
package com.belvovio.viewer.internal.c.a.s.c.paint;

import com.belvovio.viewer.internal.c.a.s.c.paint2.DelegatingRenderer;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.drawing8.ColorMatrix2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.core.imaging.shared.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.ElementRecord;

public abstract class ClipGroupCommand extends DelegatingRenderer {
    protected ClipGroupCommand(Dispatcher disp) {
        super(disp);
    }

    @Override
    public void renderItem(DocumentObject item, GraphicsState state) {
        ElementRecord elementRecord = (ElementRecord) item;
        IntRect g = elementRecord.getElementRef().getRect().copy();
        ColorMatrix2 transformation = state.getDeviceMatrix().copyMatrix();
        transformation.setFromRect(g.copy());
        // A true result from beginGroup ends rendering here, so drawGroup is skipped entirely.
        if (beginGroup(transformation, state)) {
            return;
        }
        TransformablePaint srsc = state.getBrush();
        // With no brush in the state, nothing is drawn.
        if (srsc != null) {
            drawGroup(srsc,
                    elementRecord.getElementLink().getMatrix(),
                    state);
        }
    }

    protected abstract boolean beginGroup(ColorMatrix2 parent, GraphicsState state);

    protected abstract void drawGroup(TransformablePaint srsc, ColorMatrix2 group, GraphicsState state);

    @Override
    public boolean canRender(DocumentObject item, GraphicsState state) {
        return true;
    }
}
