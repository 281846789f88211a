/*
 * Holds a thumbnail as packed int pixels plus size fields and writes it as an image resource: a
 * 28-byte header followed by either raw planar bytes (format 0) or a JPEG stream (any other
 * format) encoded from the pixels with the pixelSource options. The header and the size getters
 * recompute the layout from width, height, bitsPerPixel and planes on every call. Any non-zero
 * format makes getStoredSize and saveData run encodeImage, as does getDataSize for format 1.
 * cacheData keeps one format-1 encoding so those calls reuse it until stopDataCache clears it.
 * validateValues checks that the pixel count equals width times height and that the 24-bit,
 * one-plane defaults are kept.
 */
package com.belvovio.viewer.internal.core.render.ps.psd.image.records;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.shaded.imaging.ps.exceptions.validation.ValidationException;
import com.belvovio.viewer.internal.shaded.imaging.ps.image.psd.ResourceBase;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.MemoryLimits;
import com.belvovio.viewer.internal.buffer.ByteSource;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg.JpegImage2;
import com.belvovio.viewer.internal.shaded.imaging.ps.options.JpegOptions;
import com.belvovio.viewer.internal.shaded.imaging.ps.system.io.ByteArrayStream;

public class ThumbnailResource extends ResourceBase {
    public ThumbnailResource() {
        // These defaults are the only values validateValues accepts.
        bitsPerPixel = 24;
        planes = 1;
        setResourceId((short) 1036);
    }

    /**
     * Options handed to JpegImage2 when encoding; replaced through setPixelSource.
     */
    private JpegOptions pixelSource = new JpegOptions();

    public final void setPixelSource(JpegOptions value) {
        pixelSource = value;
    }

    private int format;

    public final int getFormat() {
        return format;
    }

    public final void setFormat(int value) {
        format = value;
    }

    private int width;

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int value) {
        width = value;
    }

    private int height;

    public final int getHeight() {
        return height;
    }

    public final void setHeight(int value) {
        height = value;
    }

    private short bitsPerPixel;
    private short planes;

    /**
     * Row length rounded up to a multiple of 4 bytes: width 10 at 24 bits is 240 bits, and
     * (240+31)/32*4 = 32 bytes.
     */
    public final int getRowBytes() { return (width * bitsPerPixel + 31) / 32 * 4; }

    /**
     * With that 32-byte row, height 5 and one plane, this gives 160.
     */
    public final int getImageSize() {
        return getRowBytes() * height * planes;
    }

    /**
     * Format 0 reports the padded image size. Any other format reports the JPEG length, encoding
     * the image unless cachedData holds it.
     */
    public final int getStoredSize() {
        int result = 0;
        if (format == 0) result = getImageSize();
        else {
            result = encodeImage().length;
        }
        return result;
    }

    public final void setBitsPerPixel(short value) {
        bitsPerPixel = value;
    }

    public final void setPlanes(short value) {
        planes = value;
    }

    private int[] pixels;

    public final int[] getPixels() { return pixels; }

    public final void setPixels(int[] value) { pixels = value; }

    /// <summary>
    /// Returns thumbnail resource data size.
    /// </summary>
    @Override
    public int getDataSize() {
        // 28 bytes of header from writeHeader (six ints and two shorts). Format 1 adds the JPEG
        // length, and every other format adds three unpadded bytes per pixel, so 10 by 5 pixels
        // give 28 + 150.
        int result = 28;
        if (format == 1) result += encodeImage().length;
        else result += width * height * 3;
        return result;
    }

    /// <summary>
    /// Validates values of the resource and throws an exception if the object has invalid data.
    /// </summary>
    @Override
    public void validateValues() {
        // A null pixel array counts as length 0, so it passes this check only when width or height
        // is 0.
        int length = pixels == null ? 0 : pixels.length;

        if (this.width * this.height != length) {
            throw new ValidationException("The multiplication of width and height properties should correspond to the thumbnail data size.", this);
        }

        if (this.planes != 1) {
            throw new ValidationException("Only single plane is supported.", this);
        }

        if (this.bitsPerPixel != 24) {
            throw new ValidationException("Only 24 bits per pixel is supported.", this);
        }
    }

    @Override
    protected void saveData(StreamContainer2 streamContainer) {
        // Format 0 writes raw planes; every other value writes JPEG data.
        if (format == 0) {
            this.writeHeader(streamContainer);

            // Create data buffer.
            int size = width * height * 3;
            // May come back shorter than size; the length check below picks the path.
            ByteSource buffer = MemoryLimits.allocate(size);
            if (buffer.getLength() == size) {
                // Planar layout: all red bytes, then all green, then all blue.
                int g = pixels.length;
                int b = g * 2;
                for (int i = 0; i < pixels.length; i++) {
                    int v = pixels[i];
                    byte r = (byte) ((v >> 16) & 0xff);
                    byte bb = (byte) ((v >> 8) & 0xff);
                    byte rr = (byte) (v & 0xff);
                    buffer.set(i, (byte) r);
                    buffer.set(i + g, bb);
                    buffer.set(i + b, rr);
                }
                buffer.writeTo(streamContainer.getInnerStream());
            } else {
                // Chunked path for a short buffer: three passes taking bits 16–23, 8–15 and 0–7.
                // Offset carries across passes so the planes pack back to back, and the buffer is
                // flushed whenever it fills.
                int offset = 0;
                int pixelIndex = 0;
                for (int count = pixels.length; count > 0; ) {
                    // Copies no more than the room left in the buffer or the pixels left in this
                    // pass.
                    int tc = MathUtils.min(count, buffer.getLength() - offset);
                    count -= tc;
                    while (tc > 0) {
                        byte v = (byte) ((pixels[pixelIndex++] >> 16) & 0xff);
                        buffer.set(offset++, v);
                        tc -= 1;
                    }

                    if (offset == buffer.getLength()) {
                        // Buffer filled, flush the data into stream.
                        buffer.writeTo(streamContainer.getInnerStream());
                        offset = 0;
                    }
                }
                pixelIndex = 0;
                for (int count = pixels.length; count > 0; ) {
                    int tc = MathUtils.min(count, buffer.getLength() - offset);
                    count -= tc;
                    while (tc > 0) {
                        byte v = (byte) ((pixels[pixelIndex++] >> 8) & 0xff);
                        buffer.set(offset++, v);
                        tc -= 1;
                    }

                    if (offset == buffer.getLength()) {
                        // Buffer filled, flush the data into stream.
                        buffer.writeTo(streamContainer.getInnerStream());
                        offset = 0;
                    }
                }
                pixelIndex = 0;
                for (int count = pixels.length; count > 0; ) {
                    int tc = MathUtils.min(count, buffer.getLength() - offset);
                    count -= tc;
                    while (tc > 0) {
                        byte v = (byte) (pixels[pixelIndex++] & 0xff);
                        buffer.set(offset++, v);
                        tc -= 1;
                    }

                    if (offset == buffer.getLength()) {
                        // Buffer filled, flush the data into stream.
                        buffer.writeTo(streamContainer.getInnerStream());
                        offset = 0;
                    }
                }
                // Writes the final, partly filled buffer.
                buffer.writeRangeTo(streamContainer.getInnerStream(), 0L, offset);
            }
            MemoryLimits.release(buffer);
        } else {
            // Encoding runs before the header, so a failure here throws before anything is
            // written. writeHeader then calls getStoredSize, which encodes again unless cachedData
            // is set.
            byte[] encoded = encodeImage();
            this.writeHeader(streamContainer);
            streamContainer.write(encoded);
        }
    }

    /**
     * JPEG bytes kept between cacheData and stopDataCache; encodeImage returns this same array
     * while it is set.
     */
    private byte[] cachedData;

    @Override
    protected void cacheData() {
        // Only format 1 is cached, so other non-zero formats still encode on each call.
        if (format == 1) {
            cachedData = encodeImage();
        }

        super.cacheData();
    }

    @Override
    protected void stopDataCache() {
        cachedData = null;
        super.stopDataCache();
    }

    /**
     * 28 big-endian bytes: format, width, height, row bytes, image size and stored size as ints,
     * then bits per pixel and planes as shorts. Computing the stored size here may encode the
     * JPEG.
     */
    protected final void writeHeader(StreamContainer2 streamContainer) {
        streamContainer.write(BigEndianBytes.intToBytes(format));
        streamContainer.write(BigEndianBytes.intToBytes(width));
        streamContainer.write(BigEndianBytes.intToBytes(height));
        streamContainer.write(BigEndianBytes.intToBytes(this.getRowBytes()));
        streamContainer.write(BigEndianBytes.intToBytes(this.getImageSize()));
        streamContainer.write(BigEndianBytes.intToBytes(this.getStoredSize()));
        streamContainer.write(BigEndianBytes.shortToBytes(bitsPerPixel));
        streamContainer.write(BigEndianBytes.shortToBytes(planes));
    }

    /**
     * Builds a JpegImage2 of width by height from pixelSource, stores the pixels as 32-bit ARGB
     * over its full bounds and saves it into an in-memory stream whose bytes are returned. The
     * image and the stream are disposed in finally blocks even if saving fails. The result is not
     * put into cachedData here.
     */
    private byte[] encodeImage() {
        byte[] result = cachedData;
        if (result == null) {
            final ByteArrayStream jpegDataStream = new ByteArrayStream();
            try {
                final JpegImage2 jpegImage = new JpegImage2(pixelSource, width, height);
                jpegImage.disposeInternal(true);
                try {
                    jpegImage.saveArgb32Pixels(jpegImage.getBounds(), this.pixels);
                    jpegImage.saveToStream(jpegDataStream);
                } finally {
                    if (jpegImage != null) {
                        jpegImage.dispose();
                    }
                }
                jpegImage.setUpdateFlag(true);

                result = jpegDataStream.toArray();
            } finally {
                if (jpegDataStream != null) {
                    jpegDataStream.dispose();
                }
            }
        }
        return result;
    }
}
