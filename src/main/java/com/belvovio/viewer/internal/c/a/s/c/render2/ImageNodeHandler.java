/*
 * Handles image-property records for ImageRenderer. renderContent casts the DocumentObject to
 * DrawingPropertiesRecord and passes it, together with the GraphicsState, to the drawImage method
 * that subclasses supply, and a record of another type throws ClassCastException.
 */
package com.belvovio.viewer.internal.c.a.s.c.render2;

import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.DrawingPropertiesRecord;
import com.belvovio.viewer.internal.c.a.s.c.paint2.ImageRenderer;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;

public abstract class ImageNodeHandler extends ImageRenderer {
    protected ImageNodeHandler(RenderContext2 context) {
        super(context);
    }

    @Override
    public void renderContent(DocumentObject record, GraphicsState state) {
        this.drawImage((DrawingPropertiesRecord) record, state);
    }

    protected abstract void drawImage(DrawingPropertiesRecord record, GraphicsState state);
}
