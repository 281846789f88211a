package com.belvovio.viewer.internal.psd;

import com.belvovio.viewer.internal.core.imaging.psd.ByteStream;
import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.core.imaging.psd.api.exceptions.PsdFormatException;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ColorInfo;
import com.belvovio.viewer.internal.core.imaging.psd.common.data.ColorPalette;
import com.belvovio.viewer.internal.core.imaging.psd.common.data.CompressionMethod;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PsdRowReader;
import com.belvovio.viewer.internal.core.imaging.psd.common.data.PsdRowReaderFactory;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageInfo;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.h.ProviderStreamSource;
import com.belvovio.viewer.internal.delegates.EnumBase;

/**
 * Provide support for reading and writing Image data section of psd files.
 */
public class ImageDataSection {
//region ---- Fields ----

    private long offset;
    private ByteStream stream;
    private ImageInfo decoder;
    private PsdHeader psdHeader;
    private ColorInfo colorInfo;
    /**
     * RLE stays in effect when read() is called with rawData true, because the compression field
     * is then not read from the stream.
     */
    private short compression = RleCompressedImageData;

//endregion


    //region ---- Properties ----

    /**
     * Returns the compression method. It can be one of the
     * <see cref="CompressionMethod"></see> values: Raw image data = 0; RLE = 1; ZIP without prediction = 2;
     * ZIP with prediction = 3.
     */
    public short getCompression() {
        return compression;
    }

    public void setCompression(short value) {
        compression = value;
    }
//endregion

/// <summary>
/// Reads <see cref="ImageDataSection"/> from the byte stream.
/// </summary>
/// <param name="stream">The byte stream.</param>
/// <param name="psdHeader">Psd header instance.</param>
/// <param name="palette">Current palette</param>
/// <param name="rawData"><c>true</c> to skip reading the compression method.</param>
/// <returns>Returns new instance of <see cref="ImageDataSection"/>.</returns>
/// <exception cref="ArgumentNullException2"><c>stream</c> cannot be a null. <c>psdHeader</c> cannot be a null.</exception>
/// <exception cref="PsdFormatException">Image Data section is corrupt.:
/// The compression method cannot be determined. The specified compression method is not valid.
/// The valid values are: Raw image data = 0; RLE = 1; ZIP without prediction = 2; ZIP with prediction = 3.</exception>
    public static ImageDataSection read(ByteStream stream, PsdHeader psdHeader, Palette palette,
                                        boolean rawData) {
        if (stream == null)
            throw new ArgumentNullException2("stream");
        if (psdHeader == null)
            throw new ArgumentNullException2("psdHeader");

        ImageDataSection imageData = new ImageDataSection();

        if (!rawData) {
            // read compression method
            final int length = 2;
            byte[] data3 = new byte[length];
            if (stream.read(data3) != length)
                throw new PsdFormatException(
                        "Image Data section is corrupt. The compression method cannot be determined.");

            short compression = ByteConverter2.readShort(data3, 0);

            // Any value outside the CompressionMethod constants is rejected before it is stored.
            if (!EnumBase.isDefined(TypeHelper
                    .toTypeDescriptor(CompressionMethod.class), compression))
                throw new PsdFormatException(
                        "Image Data section is corrupt. The specified compression method is not valid. The valid values are: Raw image data = 0; RLE = 1; ZIP without prediction = 2; ZIP with prediction = 3.");
            imageData.compression = compression;
        }

        // ColorInfo is built only after the compression is settled, so in raw mode it receives the
        // RLE default.
        imageData.colorInfo = new ColorInfo(psdHeader.getColorMode(), imageData.compression, psdHeader.getDepth());
        // The header is copied so that later changes to the caller's header do not affect
        // decoding. PsbHeader overrides copy(), so a PSB header stays PSB.
        imageData.psdHeader = psdHeader.copy();
        imageData.decoder = ColorPalette.fromCompactPalette(palette);
        // The stream is retained and its current position, just past the compression field, is
        // recorded as the start of the pixel data for decode().
        imageData.offset = stream.getPosition();
        imageData.stream = stream;
        return imageData;
    }

    /// <summary>
    /// Creates the row reader instance.
    /// </summary>
    /// <param name="documentReader">Document stream reader</param>
    /// <param name="streamReader">Data stream reader</param>
    /// <param name="strict">Loading options.</param>
    /// <returns>The row reader, or <c>null</c> when no stream is attached.</returns>
    public PsdRowReader decode(ProviderStreamSource documentReader, ProviderStreamSource streamReader, ContextOptions strict) {
        // This stays null for an instance not created by read(), since no stream is attached.
        PsdRowReader result = null;
        if (stream != null)
            result = PsdRowReaderFactory.create(colorInfo, stream, offset,
                    psdHeader, decoder,
                    documentReader,
                    streamReader, strict);
        return result;
    }

    /// <summary>
    /// Writes the compression method of the image data section to the byte stream.
    /// </summary>
    /// <param name="stream">The byte stream.</param>
    /// <exception cref="ArgumentNullException2"><c>stream</c> cannot be a null.</exception>
    /// <exception cref="NotImplementedException2">Only RAW and RLE data storage are supported.</exception>
    public void writeCompression(ByteStream stream) {
        if (stream == null)
            throw new ArgumentNullException2("stream");
        // Only 0 and 1 are written. Values 2 and 3 pass read() but make this method throw.
        if (compression != RawImageData && compression != RleCompressedImageData)
            throw new NotImplementedException2("Only RAW and RLE data storage are supported.");
        // The value is a short, matching the 2 bytes read() consumes.
        stream.write(ByteConverter2.toBytes(compression));
    }

    private static final short RawImageData = 0;
    private static final short RleCompressedImageData = 1;
}
