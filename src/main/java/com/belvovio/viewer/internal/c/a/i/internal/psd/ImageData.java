/*
 * Reads the two-byte compression code of the image data section, unless told to skip it, and
 * captures what is needed to decode pixels later. It builds an ImageInfo from the header's color
 * mode and bit depth plus the compression, takes a copy of the header, converts the palette to
 * indexed colors, and records the stream and its current position. decode passes all of these to
 * CodecRegistry, and only does so when a stream has been set. write emits the compression code and
 * nothing else.
 */
package com.belvovio.viewer.internal.c.a.i.internal.psd;

import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.c.a.i.errors.format.PsdFormatException;
import com.belvovio.viewer.internal.c.a.i.fileformats.photoshop.CompressionMethod;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.CodecRegistry;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.DecodedImage;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.ImageInfo;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.IndexedColorPalette;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ColorPalette2;
import com.belvovio.viewer.internal.drawing3.streams.StreamSource2;
import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * The ImageData section.
 */
public class ImageData {
    /**
     * Stream kept for deferred decoding; while it is null, decode returns null without calling the
     * codec.
     */
    private OffsetStream stream;

    private PsdHeader header;

    /**
     * Position right after the compression field, or where the stream stood when reading was
     * skipped; handed to the codec as the start of the pixel data.
     */
    private long streamPosition;

    private ImageInfo imageInfo;

    private ColorPalette2 colorInfo;

    // 1 = RLE
    private short compression = 1;

    /**
     * Gets a short int that gives the compression method for the image data in the file.
     */
    public short getCompression() {
        // Stays 1 when read is called with omit_compression set, because nothing overwrites the
        // default then.
        return compression;
    }

    /**
     * Sets a short int that gives the compression method for the image data in the file.
     */
    public void setCompression(short value) {
        compression = value;
    }

    /**
     * Reads ImageData section from the stream.
     *
     * @param stream    The stream.
     * @param header    The psd header info.
     * @param omit_compression optimize reading by eliminating reading compression data.
     */
    public static ImageData read(OffsetStream stream, PsdHeader header, Palette palette, boolean omit_compression) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }
        if (header == null) {
            throw new ArgumentNullException("psdHeader");
        }

        ImageData imageData = new ImageData();
        // With omit_compression set, no bytes are consumed here and the default compression of 1
        // is used for ImageInfo.
        if (!omit_compression) {
            byte[] buffer = new byte[2];
            if (stream.read(buffer) != buffer.length) {
                throw new PsdFormatException("Image Data section is corrupt. The compression method cannot be determined.");
            }

            short compression = ByteConverter2.readShort(buffer, 0);
            // Codes not defined in CompressionMethod are rejected before they reach
            // setCompression, so the stored value is always a known method after a full read.
            if (!EnumBase.isDefined(TypeHelper.toRuntimeType(CompressionMethod.class), compression)) {
                throw new PsdFormatException("Image Data section is corrupt. The specified compression method is not valid. The valid values are: Raw image data = 0; RLE = 1; ZIP without prediction = 2; ZIP with prediction = 3.");
            }
            imageData.setCompression(compression);
        }

        // Must run after setCompression so ImageInfo sees the value read from the stream rather
        // than the default.
        imageData.imageInfo = new ImageInfo(header.getColorMode(), imageData.getCompression(), header.getBitDepth());
        // A copy is stored, so later setter calls on the caller's header do not change what decode
        // passes to the codec.
        imageData.header = header.copy();
        imageData.colorInfo = IndexedColorPalette.createFromPalette(palette);
        // Taken after the compression bytes are consumed, so it points at the first byte after
        // them.
        imageData.streamPosition = stream.getPosition();
        imageData.setStream(stream);
        return imageData;
    }

    /**
     * Decodes the psd image.
     */
    public DecodedImage decode(StreamSource2 source, StreamSource2 maskSource, LoadOptions2 imageOptions) {
        DecodedImage dstImage = null;
        if (stream != null) {
            dstImage = CodecRegistry.decode(imageInfo, stream, streamPosition, header,
                    colorInfo, source, maskSource, imageOptions);
        }
        return dstImage;
    }

    /**
     * Writes ImageData to the psd stream.
     *
     * @param stream The stream.
     */
    public void write(OffsetStream stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }
        // Only codes 0 and 1 can be written; 2 and 3, which read accepts, fail here.
        if (this.compression != 0 && this.compression != 1) {
            throw new NotImplementedException("Only RAW and RLE data storage are supported.");
        }

        // Only the compression field is emitted; no pixel bytes are written by this method.
        stream.write(ByteConverter2.shortToBytes(this.compression));
    }

    public final void setStream(OffsetStream value) {
        stream = value;
    }
}
