/*
 * Reads a fixed count of bytes from the caller's reader and writes them into the byte buffer of a
 * new or carried-over target holder, then returns that holder. No pixel decoding happens here; the
 * holder's buffer is the result.
 */
package com.belvovio.viewer.internal.c.a.t.b.readers;

import com.belvovio.viewer.internal.io7.MemoryStream2;
import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.c.a.t.b.model.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.t.b.model.TargetHolder;
import com.belvovio.viewer.internal.core.imaging.metafile.emfplus.system.Disposable;

class BitmapPixelReader {
    private final TargetHolder pixelData;
    private final int pixelCount;
    /**
     * Capacity of the buffer created when no holder is carried over.
     */
    private final int pixelSize;

    public BitmapPixelReader(TargetHolder pixelData,
                             int pixelCount, int pixelSize) {
        this.pixelData = pixelData;
        this.pixelCount = pixelCount;
        this.pixelSize = pixelSize;
    }

    public final TargetHolder readPixelData(RecordReader reader) {
        TargetHolder pictureTrailer;

        if (this.pixelData == null) {
            pictureTrailer = new TargetHolder();
            pictureTrailer.setTarget(new ByteBuffer2(this.pixelSize));
        } else {
            pictureTrailer = this.pixelData;
        }

        // Exactly pixelCount bytes are taken, so the position check in the bitmap reader sees that
        // many consumed.
        byte[] destination = reader.readBytes(this.pixelCount);

        if (pictureTrailer.getTarget().write(destination)) {
            Disposable stream =
                    new MemoryStream2(pictureTrailer.getTarget().getData());
            if (stream != null) {
                stream.dispose();
            }
        }

        return pictureTrailer;
    }
}
