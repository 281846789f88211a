/*
 * Specialises ImageRenderer for drawing-style records. renderContent casts the DocumentObject to
 * DrawingStyleRecord and forwards it with the GraphicsState to the subclass's drawShape, and a
 * record of the wrong type throws ClassCastException at the cast.
 */
package com.belvovio.viewer.internal.c.a.s.c.render2;

import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.DrawingStyleRecord;
import com.belvovio.viewer.internal.c.a.s.c.paint2.ImageRenderer;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;

public abstract class ShapeNodeHandler extends ImageRenderer {
    protected ShapeNodeHandler(RenderContext2 context) {
        super(context);
    }

    @Override
    public void renderContent(DocumentObject record, GraphicsState state) {
        this.drawShape((DrawingStyleRecord) record, state);
    }

    protected abstract void drawShape(DrawingStyleRecord record, GraphicsState state);
}
