/*
 * Wraps a bitmap sized from a Size2 and writes pixel blocks into it through
 * AllocatorFactory.sequenceTable. On dispose, the bitmap is rendered into a byte stream with index
 * 0 and state AsyncResult.none(), and the bytes are stored on the context as samples. Only after
 * that is the bitmap itself disposed. The format code is normalized only when the render state
 * equals AsyncResult.complete().
 */
package com.belvovio.viewer.internal.c.a.ps.internal.paths;

import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.Rect2;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.Size2;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.AsyncResult;
import com.belvovio.viewer.internal.imaging.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.ps.internal.scene.AllocatorFactory;
import com.belvovio.viewer.internal.c.a.ps.p.c.ByteArrayStream;

public class ImageRenderer implements Disposable {

    private final AllocatorFactory context;
    private final Bitmap2 bitmap;

    public ImageRenderer(Size2 size, AllocatorFactory context) {
        this.context = context;
        this.bitmap = new Bitmap2(size.getWidth(), size.getHeight());
    }

    public final void drawPixels(int[] pixels, Rect2 rect) {
        AllocatorFactory.sequenceTable(bitmap, pixels, rect);
    }

    @Override
    public final void dispose() {
        // This render must run before bitmap.dispose, because it reads from the bitmap.
        renderState(0, AsyncResult.none());
        bitmap.dispose();
    }

    private void renderState(int index, AsyncResult state) {
        // The index is set on the context before the samples, so both describe the same render.
        context.setIndex(index);
        ByteArrayStream stream = new ByteArrayStream();
        try {
            bitmap.renderTo(stream, state);
            context.setSamples(stream.toArray());

            if (state.equals(AsyncResult.complete())) {
                context.setFormatCode(RasterImage2.normalizeFormat(context.getFormatCode()));
            }
        } finally {
            // The stream is disposed whether rendering or storing the samples succeeds or throws.
            stream.dispose();
        }
    }
}
