package com.belvovio.viewer.internal.c.a.ps.internal.psdwriter;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.Comment2;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.core.exceptions.ImageLoadException;
import com.belvovio.viewer.internal.c.a.ps.drawing.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.CodecFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ImageBlendState;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ImageDataCodec;
import com.belvovio.viewer.internal.c.a.ps.psd.image.ColorPaletteConverter;
import com.belvovio.viewer.internal.c.a.ps.psd.image.CompressionMethod;
import com.belvovio.viewer.internal.c.a.ps.system.EnumBase;

/**
 In the image data section, the image data for the image is stored.
 The image data for a layer or mask consists of the compressed image data.
 */
public class ImageData {

    /**
     The compression method.
     */
    private short compression = 1;
    /**
     The PSD header.
     */
    private PsdHeader header;

    /**
     The codec settings built from the color mode, compression and bit depth.
     */
    private ImageDataCodec codec;

    /**
     The stream base offset.
     */
    private long dataOffset;

    /**
     The data converted from the color palette passed to load.
     */
    private Comment2 colorMode;

    /**
     The source stream.
     */
    private StreamContainer2 stream;


    /**
     * Defaults to 1 (RLE). That default is kept when load is called with skipCompression set.
     */
    public final short getCompression() {
        return this.compression;
    }

    public final void setCompression(short value) {
        this.compression = value;
    }

    /**
     Loads image data from the stream.

      @param stream          The stream to read from.
      @param psdHeader       The psd header.
      @param dataBlock       The color palette.
      @param skipCompression if set to <c>true</c> the compression method is not read from the stream.
      @return The image data section.
     */
    public static ImageData load(StreamContainer2 stream, PsdHeader psdHeader, ColorPalette2 dataBlock, boolean skipCompression) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        } else if (psdHeader == null) {
            throw new ArgumentNullException("psdHeader");
        } else {

            ImageData imageData = new ImageData();
            short compressionValue;
            byte[] bytes;
            // With skipCompression no bytes are consumed here, and the compression stays at its
            // current value.
            if (!skipCompression) {
                bytes = new byte[2];
                if (stream.read(bytes) != bytes.length) {
                    throw new ImageLoadException("Image Data section is corrupt. The compression method cannot be determined.");
                }

                compressionValue = BigEndianBytes.readShort(bytes, 0);
                // Only defined CompressionMethod values are accepted. Any other value, such as 5,
                // fails here instead of reaching the codec.
                if (!EnumBase.isDefined(TypeHelper.typeOf(CompressionMethod.class), compressionValue)) {
                    throw new ImageLoadException("Image Data section is corrupt. The specified compression method is not valid. The valid values are: Raw image data = 0; RLE = 1; ZIP without prediction = 2; ZIP with prediction = 3.");
                }

                imageData.compression = compressionValue;
            }

            // The codec is built after the compression is settled, so it sees either the value
            // read or the default.
            imageData.codec = new ImageDataCodec(psdHeader.getColorMode(), imageData.getCompression(), psdHeader.getBitDepth());
            // Keeps a copy, so later changes to the caller's header do not affect decoding.
            imageData.header = psdHeader.copy();
            imageData.colorMode = ColorPaletteConverter.convert(dataBlock);
            // Records the position after the compression field as the start of the pixel data.
            // Nothing more is read here.
            imageData.dataOffset = stream.getPosition();
            imageData.stream = stream;
            return imageData;
        }
    }

    public final ImageBlendState createImage(AntiDiagonalPaintContext sourceContext, AntiDiagonalPaintContext targetContext, ImageLoadOptions options) {

        ImageBlendState image = null;
        // Without a stream, null is returned instead of an image.
        if (this.stream != null) {

            image = CodecFactory.createEncoder(this.codec, this.stream, this.dataOffset, this.header, this.colorMode, sourceContext, targetContext, options);
        }

        return image;
    }

    /**
     * Writes only the 2-byte compression field. ZIP values 2 and 3 are accepted by load but throw
     * here.
     */
    public final void writeCompression(StreamContainer2 stream){
        // Checks the stream parameter.
        if (stream == null)
            throw new ArgumentNullException("stream");

        // Only raw (0) and RLE (1) data writing is available.
        if (this.compression != 0 && this.compression != 1)
            throw new NotImplementedException("Only RAW and RLE data storage are supported.");

        // Writes the compression method.
        stream.write(BigEndianBytes.shortToBytes(this.compression));
    }

    /**
     * Replaces the source used by createImage. dataOffset keeps the value recorded by load.
     */
    public void setStream(StreamContainer2 stream) {
        this.stream = stream;
    }
}
