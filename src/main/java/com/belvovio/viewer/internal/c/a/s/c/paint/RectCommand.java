/*
 * Takes a box record's rectangle and adds it to the clip path or passes it to drawRect. canRender
 * accepts the record only without a clip path.
 */
package com.belvovio.viewer.internal.c.a.s.c.paint;

import com.belvovio.viewer.internal.c.a.s.c.paint2.DelegatingRenderer;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.core.imaging.shared.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.BoxRecord;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

public abstract class RectCommand extends DelegatingRenderer {
    protected RectCommand(Dispatcher disp) {
        super(disp);
    }

    @Override
    public void renderItem(DocumentObject item, GraphicsState state) {
        IntRect g = ((BoxRecord) item).getBox().getRect().copy();
        // Without a pen, the rectangle shrinks by one unit in each dimension, so a 10 by 10 box
        // becomes 9 by 9. The shrink happens before the clip branch, so clip rectangles shrink
        // too.
        if (state.getPen() == null) {
            g.setWidth(g.getWidth() - 1);
            g.setHeight(g.getHeight() - 1);
        }
        if (state.hasClipPath()) {
            state.getClipPath().addRectangle(g.copy());
        } else {
            drawRect(g.copy(), state);
        }
    }

    protected abstract void drawRect(IntRect g, GraphicsState state);

    @Override
    public boolean canRender(DocumentObject item, GraphicsState state) {
        return !state.hasClipPath();
    }
}
