/*
 * Bitmap image source whose constructor takes resolution and DPI from an image reader, then
 * rewinds the given stream and reads all of it into a byte array held in memory.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.opc.PartBuffer;

class StreamImage extends ImageSource {
    private byte[] data;

    StreamImage(String name, ImageReader2 reader, Stream stream) {
        this(name, reader.getResolution(), reader.getFlags(), reader.getDpiX(), reader.getDpiY());
        stream.setPosition(0L);
        byte[] buffer = new byte[16384];

        PartBuffer cache = new PartBuffer();
        try {
            int bytesRead;
            // Stops at the first read that returns 0 or less; a 40000-byte stream takes reads of
            // 16384, 16384 and 7232 bytes, then one more that returns nothing.
            while ((bytesRead = stream.read(buffer, 0, buffer.length)) > 0) {
                cache.write(buffer, 0, bytesRead);
            }
            this.data = cache.toByteArray();
        } finally {
            if (cache != null) {
                cache.dispose();
            }
        }
        // Outside the finally, so the stream is disposed only after a full read without an
        // exception.
        stream.dispose();
    }

    // the reader's DPI is used only when flag 0x1000 is set, otherwise 72
    private StreamImage(String name, Size2 resolution, int flags, float dpiX, float dpiY) {
        this(name, resolution, (flags & 0x1000) == 4096 ? dpiX : 72.0F,
                (flags & 0x1000) == 4096 ? dpiY : 72.0F);
    }

    private StreamImage(String name, Size2 resolution, float dpiX, float dpiY) {
        super(ImageSource.ImageType.Bitmap, name, resolution, dpiX, dpiY);
    }

    byte[] getData() {
        return this.data;
    }

    StreamImage duplicate() {
        // The copy shares this image's data array and resolution object, and it takes the stored
        // DPI directly, without the flag check.
        StreamImage image = new StreamImage(getName(), getResolution(), getDpiX(), getDpiY());
        image.data = this.data;
        return image;
    }
}
