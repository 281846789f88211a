/*
 * Binds ImageRenderer's renderContent to text records. Each DocumentObject is cast to TextRecord
 * and given, along with the current GraphicsState, to the subclass's drawPattern, so any other
 * record type fails at the cast.
 */
package com.belvovio.viewer.internal.c.a.s.c.render2;

import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.TextRecord;
import com.belvovio.viewer.internal.c.a.s.c.paint2.ImageRenderer;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;

public abstract class PatternNodeHandler extends ImageRenderer {
    protected PatternNodeHandler(RenderContext2 context) {
        super(context);
    }

    @Override
    public void renderContent(DocumentObject record, GraphicsState state) {
        this.drawPattern((TextRecord) record, state);
    }

    protected abstract void drawPattern(TextRecord record, GraphicsState state);
}
