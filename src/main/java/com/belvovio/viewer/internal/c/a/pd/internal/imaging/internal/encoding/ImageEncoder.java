/*
 * Base class for image encoders that write to a Stream2. The constructor rejects null arguments,
 * and the stream, image and options it stores cannot be replaced later. A subclass implements
 * encode for a rectangle of rows and uses the protected helpers: encodeRows or readPixels to fetch
 * pixel data from the image, and writeChunkHeader, writeDimensions and writeInt32 to write header
 * fields to the stream.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.ImageOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.DicomDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.DicomTag;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixeldata.PixelBytes;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public abstract class ImageEncoder {
    private final Stream2 stream;
    private final RasterImage2 image;
    private final ImageOptions options;

    /**
     * The arguments are checked in the order stream, image, options, and an ArgumentNullException
     * names the first one that is null.
     */
    protected ImageEncoder(Stream2 stream, RasterImage2 image, ImageOptions options) {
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
        return stream;
    }

    protected final RasterImage2 getImage() {
        return image;
    }

    protected final ImageOptions getOptions() {
        return options;
    }

    public abstract void encode(Rectangle2 rowsRectangle);

    /**
     * Converts the pixels inside rowsRectangle to bytes in rowFormat through PixelBytes, without
     * writing anything to the stream.
     */
    protected final byte[] encodeRows(Rectangle2 rowsRectangle, PixelFormat2 rowFormat) {
        return PixelBytes.getBytes(image, rowsRectangle, rowFormat);
    }

    /**
     * Returns one packed 32-bit ARGB int per pixel in the rectangle.
     */
    protected final int[] readPixels(Rectangle2 rowsRectangle) {
        return image.loadArgb32Pixels(rowsRectangle);
    }

    /**
     * Writes an 8-byte header: the group and element of DicomDictionary.item, then the 4-byte
     * dataLength. It must come before the data bytes it describes.
     */
    protected final void writeChunkHeader(int dataLength) {
        writeDimensions(DicomDictionary.item);
        writeInt32(dataLength);
    }

    /**
     * Each field is converted to bytes, and only the first 2 bytes are written, so group and
     * element take 4 bytes together.
     */
    protected final void writeDimensions(DicomTag tag) {
        stream.write(ByteConverter2.toInt16Bytes(tag.group), 0, 2);
        stream.write(ByteConverter2.toInt16Bytes(tag.element), 0, 2);
    }

    protected final void writeInt32(int value) {
        stream.write(ByteConverter2.toInt32Bytes(value), 0, 4);
    }
}
