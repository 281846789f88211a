/*
 * Holds the stream, image and options shared by every pixel writer, and gives subclasses helpers
 * for reading pixels and writing fragment headers. The constructor rejects a null stream, image or
 * options, so the getters never return null. A subclass implements save for a rectangle and gets
 * pixel data through encodeImage or getArgbPixels. It then calls writeTaggedInt to emit the item
 * tag and a 32-bit length ahead of the payload.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imagewriter;

import com.belvovio.viewer.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.imageoptions.DicomOptions;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.encoding.ImageEncodingHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;
import com.belvovio.viewer.internal.core.codecs.imaging.internal.tags.DicomTag;
import com.belvovio.viewer.internal.c.a.i.internal.tags.DicomTags;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public abstract class ImageWriterBase {
    private final Stream2 stream;
    private final RasterImage3 image;
    private final DicomOptions options;

    protected ImageWriterBase(Stream2 stream, RasterImage3 image, DicomOptions options) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        if (image == null) {
            throw new ArgumentNullException("image");
        }

        if (options == null) {
            throw new ArgumentNullException("options");
        }

        this.stream = stream;
        this.image = image;
        this.options = options;
    }

    protected final Stream2 getStream() {
        return this.stream;
    }

    protected final RasterImage3 getImage() {
        return this.image;
    }

    protected final DicomOptions getOptions() {
        return this.options;
    }

    public abstract void save(Rectangle2 rectangle2);

    protected final byte[] encodeImage(Rectangle2 rectangle, PixelFormat2 pixelFormat2) {
        return ImageEncodingHelper.getPixelBytes(this.image, rectangle, pixelFormat2);
    }

    protected final int[] getArgbPixels(Rectangle2 rectangle) {
        return this.image.loadArgb32Pixels(rectangle);
    }

    /**
     * Writes 8 bytes in all: the item tag's group and element, 2 bytes each, then the 4-byte
     * length. The length must already be the exact byte count of the data that follows.
     */
    protected final void writeTaggedInt(int length) {
        writeShortPair(DicomTags.item);
        writeInt32(length);
    }

    /**
     * Group comes first and then element, each written as a 2-byte unsigned value in the byte
     * order that ByteConverter2 produces.
     */
    protected final void writeShortPair(DicomTag tag) {
        this.stream.write(ByteConverter2.getBytesUInt16(tag.group), 0, 2);
        this.stream.write(ByteConverter2.getBytesUInt16(tag.element), 0, 2);
    }

    protected final void writeInt32(int length) {
        this.stream.write(ByteConverter2.getBytesInt32(length), 0, 4);
    }
}
