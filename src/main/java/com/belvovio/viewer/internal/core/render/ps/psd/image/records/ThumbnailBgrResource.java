/*
 * Writes the thumbnail like its parent, but with the colour planes in the opposite order: first
 * the bits 0–7 of every pixel, then bits 8–15, then bits 16–23. The inherited writeHeader goes
 * first. The pixel bytes then go through one buffer sized for the whole image or, when
 * MemoryLimits returns a shorter buffer, through that buffer reused in chunks. This saveData never
 * checks the format and always writes raw planes.
 */
package com.belvovio.viewer.internal.core.render.ps.psd.image.records;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.MemoryLimits;
import com.belvovio.viewer.internal.buffer.ByteSource;

public final class ThumbnailBgrResource extends ThumbnailResource {
    /**
     * Runs after the ThumbnailResource constructor, replacing the id it sets while keeping its
     * 24-bit, single-plane defaults.
     */
    public ThumbnailBgrResource() {
        setResourceId((short)1033);
    }

    @Override
    protected void saveData(StreamContainer2 streamContainer) {
        this.writeHeader(streamContainer);

        int[] pixels = getPixels();
        // The returned buffer may be shorter than requested, and its length decides between the
        // single-pass and the chunked path below.
        ByteSource buffer = MemoryLimits.allocate(pixels.length * 3);
        if(buffer.getLength() == pixels.length * 3) {
            // Plane start offsets: with 4 pixels, the second plane begins at byte 4 and the third
            // at byte 8.
            int g = pixels.length;
            int b = g * 2;
            for(int i = 0; i < pixels.length; i++) {
                int v = pixels[i];
                // For pixel 0x00112233 this stores 0x33 at i, 0x22 at i+g and 0x11 at i+b.
                byte r = (byte)((v >> 16) & 0xff);
                byte bb = (byte)((v >> 8) & 0xff);
                byte rr = (byte)(v & 0xff);

                // important: save as BGR!
                buffer.set(i, (byte) ((rr)));
                buffer.set(i + g, bb);
                buffer.set(i + b, r);
            }
            buffer.writeTo(streamContainer.getInnerStream());
        }
        else {
            // Three passes, one per plane. Offset is kept between passes so a plane can start in
            // the middle of the buffer, and each time the buffer fills it is written out and
            // refilled from 0.
            int offset = 0;
            int pixelIndex = 0;
            for(int count = pixels.length; count > 0; ) {
                // Bytes that still fit: with a 1000-byte buffer, offset 600 and 900 pixels left,
                // 400 are copied now and 500 in later rounds.
                int tc = MathUtils.min(count, buffer.getLength() - offset);
                count -= tc;
                while(tc > 0) {
                    byte v = (byte) (pixels[pixelIndex++] & 0xff);
                    buffer.set(offset++, v);
                    tc -= 1;
                }

                if(offset == buffer.getLength()) {
                    // Buffer filled, flush the data into stream.
                    buffer.writeTo(streamContainer.getInnerStream());
                    offset = 0;
                }
            }

            pixelIndex = 0;
            for(int count = pixels.length; count > 0; ) {
                int tc = MathUtils.min(count, buffer.getLength() - offset);
                count -= tc;
                while(tc > 0) {
                    byte v = (byte) ((pixels[pixelIndex++] >> 8) & 0xff);
                    buffer.set(offset++, v);
                    tc -= 1;
                }

                if(offset == buffer.getLength()) {
                    // Buffer filled, flush the data into stream.
                    buffer.writeTo(streamContainer.getInnerStream());
                    offset = 0;
                }
            }

            pixelIndex = 0;
            for(int count = pixels.length; count > 0; ) {
                int tc = MathUtils.min(count, buffer.getLength() - offset);
                count -= tc;
                while(tc > 0) {
                    byte v = (byte) ((pixels[pixelIndex++] >> 16) & 0xff);
                    buffer.set(offset++, v);
                    tc -= 1;
                }

                if(offset == buffer.getLength()) {
                    // Buffer filled, flush the data into stream.
                    buffer.writeTo(streamContainer.getInnerStream());
                    offset = 0;
                }
            }

            // Writes the bytes left over after the last full flush.
            buffer.writeRangeTo(streamContainer.getInnerStream(), 0L, offset);
        }
        // Hands the buffer back to MemoryLimits on both paths once all planes are written.
        MemoryLimits.release(buffer);
    }
}
