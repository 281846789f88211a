/*
 * Collects index data into an in-memory bitmap of a fixed size and, when disposed, saves it as PNG
 * into the sink image with tag 0. Sink data is set only in dispose, so all writeIndices calls must
 * come before it.
 */
package com.belvovio.viewer.internal.foundation.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.RasterImage2;

public class StreamWriter2 implements Disposable {
    private final Image2 sink;
    private final BitmapImage2 stream;

    public StreamWriter2(Size2 size, Image2 sink) {
        this.sink = sink;
        stream = new BitmapImage2(size.getWidth(), size.getHeight());
    }

    public void writeIndices(int[] indices, Rectangle3 rect) {
        // Each call fills the given rectangle of the bitmap from the index array.
        Image2.copyIndices(stream, indices, rect.cloneValue());
    }

    @Override
    public void dispose() {
        writeRecord(0, ImageFormat2.png());
        // The bitmap is freed only after it has been saved, since saving reads from it.
        stream.dispose();
    }

    private void writeRecord(int tag, ImageFormat2 format) {
        sink.setTag(tag);
        final MemoryStream2 memoryStream = new MemoryStream2();
        try {
            stream.save(memoryStream, format);
            sink.setData(memoryStream.toArray());

            if (format.equals(ImageFormat2.bmp())) {
                sink.setData(RasterImage2.convertBitmap(sink.getData()));
            }
        } finally {
            if (memoryStream != null) {
                memoryStream.dispose();
            }
        }
    }
}
