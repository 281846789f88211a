/*
 * Holds the output sink, the source image and the color settings, all required to be non-null at
 * construction and fixed afterwards. Subclasses implement decode for one frame. They get helpers
 * to pull encoded bytes or pixel values from the image, and to write DICOM item headers, tags and
 * 32-bit values to the sink.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imagecodec;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.dicom.DicomDictionary;
import com.belvovio.viewer.internal.c.a.cd.g.dicom.DicomTag;
import com.belvovio.viewer.internal.c.a.cd.g.encoding2.RasterEncoder;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.ColorSettings;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorSpace2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * Base encoder class. It encapsulates some common functionalities for encoders
 */
public abstract class BaseDecoder {

    private OutputSink stream;
    private RasterImageBase image;
    private ColorSettings options;

    /**
     * Checks run in argument order, so when several are null the exception names the first:
     * stream, then image, then options.
     */
    protected BaseDecoder(OutputSink stream, RasterImageBase image, ColorSettings options) {
        if (stream == null) {
            throw new ArgumentNullException2("stream");
        }

        if (image == null) {
            throw new ArgumentNullException2("image");
        }

        if (options == null) {
            throw new ArgumentNullException2("options");
        }

        this.setStream(stream);
        this.setImage(image);
        this.setOptions(options);
    }

    /**
     * Gets stream
     */
    protected final OutputSink getStream() {
        return this.stream;
    }

    /**
     * The setters are private and called only from the constructor, so the three references never
     * change after construction.
     */
    private void setStream(OutputSink value) {
        this.stream = value;
    }

    /**
     * Gets image
     */
    protected final RasterImageBase getImage() {
        return this.image;
    }

    private void setImage(RasterImageBase value) {
        this.image = value;
    }

    /**
     * Gets decoder options
     */
    protected final ColorSettings getOptions() {
        return this.options;
    }

    private void setOptions(ColorSettings value) {
        this.options = value;
    }

    public abstract void decode(Rectangle2 frame);

    /**
     * The image encodes the region in the given color space and returns the bytes; nothing is
     * written to the stream here.
     */
    protected final byte[] encodeBytes(Rectangle2 frame, ColorSpace2 colorSpace) {
        return RasterEncoder.encodeFrame(getImage(), frame.copy(), colorSpace);
    }

    protected final int[] readValues(Rectangle2 frame) {
        return getImage().getPixels(frame.copy());
    }

    /**
     * Write item header
     */
    protected final void writeItemHeader(int size) {
        // An item header is always 8 bytes (2 for the group, 2 for the element, 4 for the length),
        // so size must be the exact count of bytes written after it.
        writeTag(DicomDictionary.item);
        writeUInt32(size);
    }

    /**
     * Writes the tag.
     */
    protected final void writeTag(DicomTag tag) {
        // Only the first two bytes of each converted value are written, so group and element go
        // out as 16-bit fields, group first.
        getStream().write(BitConverter2.getBytesUInt16(tag.group), 0, 2);
        getStream().write(BitConverter2.getBytesUInt16(tag.element), 0, 2);
    }

    /**
     * Write UInt32 value
     */
    protected final void writeUInt32(int value) {
        // The value arrives as a Java int, so sizes are limited to int's range; an array length,
        // as CodecDecoder passes, always fits.
        getStream().write(BitConverter2.getBytesInt32(value), 0, 4);
    }
}
