/*
 * Adapts ImageRenderer's renderContent call for one record kind. The DocumentObject is cast to
 * BitBltRecord3 and passed, with the GraphicsState, to the subclass's drawBitmap, and any other
 * record type makes the cast throw ClassCastException.
 */
package com.belvovio.viewer.internal.c.a.s.c.render2;

import com.belvovio.viewer.internal.metafile.records8.BitBltRecord3;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.c.a.s.c.paint2.ImageRenderer;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;

public abstract class BitmapNodeHandler extends ImageRenderer {
    protected BitmapNodeHandler(RenderContext2 context) {
        super(context);
    }

    @Override
    public void renderContent(DocumentObject record, GraphicsState state) {
        this.drawBitmap((BitBltRecord3) record, state);
    }

    protected abstract void drawBitmap(BitBltRecord3 record, GraphicsState state);
}
