/*
 * Turns encoded image bytes into a PDF image XObject stream. The constructor may re-encode the
 * bytes with a transparent color. It then fixes a filter code, either from the options or by
 * trial-compressing the image with three filters and keeping the smallest result. On write, a
 * fresh RasterImage2 decodes the bytes and encodeByFilter fills the stream and sets the size,
 * color space and bit depth fields. The base object is then written, followed by any palette
 * stream and soft-mask image that were created; createFilter and writeExtraDictionary both read
 * those shared fields.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.image2;

import com.belvovio.viewer.internal.c.a.pd.internal.content.ColorSpace2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.RawImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging3.ImageRegion;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging3.ImageUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.filters8.CcittFaxFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.filters.DctFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.filters.Filter;
import com.belvovio.viewer.internal.c.a.pd.internal.filters.FlateFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.filters8.LzwFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.filters.RunLengthFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.ContentStream;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfStreamObject;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfWriter;

public class ImageObject extends PdfStreamObject
{
    private byte[] data;
    /**
     * Filter code read by createFilter and encodeByFilter; writeImageData can change it from 6 to
     * 3 when the image is palette-based.
     */
    private int filterType;
    private ImageRegion imageInfo;
    private ColorSpace2 colorModel;
    private int bitsPerComponent;
    private SMaskObject sMaskImage;
    /**
     * Palette stream built by buildPalette; it is written after this object and then cleared, and
     * its reference goes into the indexed color space entry.
     */
    private ContentStream colorTable;
    /**
     * Number of palette entries; the indexed color space entry writes it minus one.
     */
    private int paletteSize;

    public ImageObject(PdfContext pdfContext, byte[] data)
    {
        super(pdfContext);

        // The bytes are transcoded first because selectFilterType and every later decoder read
        // this.data.
        this.data = this.transcodeData(data);
        this.filterType = this.context.getOptions().getImageFilterType();
        // A code of 0 in the options means no fixed filter, so one is chosen by measuring
        // compressed sizes.
        if (this.filterType == 0)
            this.filterType = this.selectFilterType();
    }

    /**
     * Returns the input unchanged unless the document options enable a transparent color. In that
     * case the image is decoded, the color is applied and the image is saved again into memory,
     * passing 4 to save when the decoder's stride is 4 and 5 otherwise.
     */
    private byte[] transcodeData(byte[] data)
    {
        if (this.getDocument().getOptions().isTransparentColorUsed())
        {
            RasterImage2 decoder = new RasterImage2(data);
            try
            {
                Color2 transparentColor = Color2.fromArgb(this.getDocument().getOptions().getTransparentColor().toArgb());
                decoder.setTransparentColor(transparentColor);

                MemoryStream2 memoryStream = new MemoryStream2();
                try
                {
                    if (decoder.getStride() == 4)
                        decoder.save(memoryStream, 4);
                    else
                        decoder.save(memoryStream, 5);

                    data = memoryStream.toArray();
                }
                finally
                {
                    if (memoryStream != null)
                        memoryStream.dispose();
                }
            }
            finally
            {
                if (decoder != null)
                    decoder.dispose();
            }
        }
        return data;
    }

    /**
     * Called only from the constructor. Outside PDF/A it measures three candidates, and because
     * the comparisons are strict an earlier candidate wins a tie: sizes 1000, 800 and 800 for
     * codes 6, 3 and 4 give 3.
     */
    private int selectFilterType()
    {
        if (this.context.isPdfA())
        {
            // In PDF/A documents pick DCT or Flate from the detected image format
            return ImageUtils.detectFormat(this.data) == 4 ? 6 : 3;
        }

        RasterImage2 decoder = this.createDecoder();
        try
        {
            long minimalCompressedSize;

            // Saves the current size, color space and bit depth so they can be restored after the
            // trial runs.
            int actualFilterType = 6;
            ImageRegion actualImageInfo = this.imageInfo;
            ColorSpace2 actualColorModel = this.colorModel;
            int actualBitsPerComponent = this.bitsPerComponent;
            // Temporary values let createFilter build an LZW filter with the image's real width,
            // component count and bit depth during measurement.
            this.imageInfo = ImageRegion.ofSize(decoder.getWidth(), decoder.getHeight(), decoder.getHorizontalResolution(), decoder.getVerticalResolution());

            RawImageData rawImageData = decoder.getRawData(false, false);
            this.colorModel = ColorSpace2.fromBitmapType(rawImageData.getWidth());
            this.bitsPerComponent = rawImageData.getHeight();

            // Encode with filters 6, 3 and 4 and keep the one giving the smallest output
            MemoryStream2 pngDecodedData = new MemoryStream2();
            try
            {
                decoder.saveEncoded(pngDecodedData, this.context.getOptions().getImageQuality());
                minimalCompressedSize = this.measureEncodedLength(pngDecodedData.toArray(), actualFilterType);
            }
            finally
            {
                if (pngDecodedData != null)
                    pngDecodedData.dispose();
            }

            // Codes 3 and 4 are measured on the raw pixel data, while code 6 is measured on the
            // decoder's own encoded output.
            long rawCompressedSize = this.measureEncodedLength(rawImageData.getData(), 3);
            if (rawCompressedSize < minimalCompressedSize)
            {
                minimalCompressedSize = rawCompressedSize;
                actualFilterType = 3;
            }

            long jbig2CompressedSize = this.measureEncodedLength(rawImageData.getData(), 4);
            if (jbig2CompressedSize < minimalCompressedSize)
            {
                minimalCompressedSize = jbig2CompressedSize;
                actualFilterType = 4;
            }

            // Restored so the trial values do not carry over; writeImageData and the encode
            // methods set them again from a fresh decoder.
            this.imageInfo = actualImageInfo;
            this.colorModel = actualColorModel;
            this.bitsPerComponent = actualBitsPerComponent;

            return actualFilterType;
        }
        finally
        {
            if (decoder != null)
                decoder.dispose();
        }
    }

    /**
     * Temporarily swaps filterType so createFilter builds the candidate filter. It then writes all
     * bytes through the stream that filter wraps around a memory buffer and returns that stream's
     * length. The finally block restores the previous code even when encoding throws.
     */
    private long measureEncodedLength(byte[] data, int overrideFilterType)
    {
        int lastFilterType = this.filterType;
        this.filterType = overrideFilterType;

        Filter filter = this.createFilter();
        try
        {
            MemoryStream2 memoryStream = new MemoryStream2();
            try
            {
                Stream encodeStream = filter.createDecodeStream(memoryStream);
                try
                {
                    encodeStream.write(data, 0, data.length);
                    return encodeStream.getLength();
                }
                finally
                {
                    if (encodeStream != null)
                        encodeStream.dispose();
                }
            }
            finally
            {
                if (memoryStream != null)
                    memoryStream.dispose();
            }
        }
        finally
        {
            this.filterType = lastFilterType;
        }
    }

    /**
     * On the first RuntimeException, writeImageData runs once more and a second failure
     * propagates. The retry sees any state the first attempt changed, such as filterType switched
     * from 6 to 3.
     */
    @Override
    public void write(PdfWriter writer)
    {
        // A failed attempt is retried once
        try
        {
            this.writeImageData(writer);
        }
        catch (RuntimeException exception)
        {
            this.writeImageData(writer);
        }
    }

    /**
     * Each call decodes the stored bytes again, and the decoder is disposed once the stream
     * content is filled.
     */
    private void writeImageData(PdfWriter writer)
    {
        RasterImage2 decoder = this.createDecoder();
        try
        {
            this.imageInfo = ImageRegion.ofSize(decoder.getWidth(), decoder.getHeight(), decoder.getHorizontalResolution(), decoder.getVerticalResolution());
            // Pixel format code 1 carries a palette. Building it here, before encoding, gives
            // writeExtraDictionary the table reference and the entry count.
            if (decoder.getPixelFormatCode() == 1)
            {
                this.buildPalette(decoder.getPalette());
                if (this.filterType == 6)
                    this.filterType = 3; // palette images use Flate instead of DCT
            }
            this.encodeByFilter(decoder);
        }
        finally
        {
            if (decoder != null)
                decoder.dispose();
        }

        // The fields that writeExtraDictionary reads are all set by this point.
        super.write(writer);

        if (this.colorTable != null)
        {
            this.colorTable.write(writer);
            // Cleared after writing, like the mask below, so a later call does not write the same
            // object a second time.
            this.colorTable = null;
        }

        if (this.sMaskImage != null)
        {
            this.sMaskImage.write(writer);
            this.sMaskImage = null;
        }
    }

    private RasterImage2 createDecoder()
    {
        return new RasterImage2(this.data);
    }

    /**
     * Code 6 goes through the decoder's own encoder. Codes 7 and 8 request raw data with the first
     * getRawData flag set, and every other code requests it with that flag cleared.
     */
    private void encodeByFilter(RasterImage2 decoder)
    {
        switch (this.filterType)
        {
            case 6:
                this.encodePng(decoder); break;
            case 7:
            case 8:
                this.encodeImage(decoder, true); break;
            default:
                this.encodeImage(decoder, false); break;
        }
    }

    private void encodePng(RasterImage2 decoder)
    {
        decoder.saveEncoded(this.getStream(), this.context.getOptions().getImageQuality());

        // Outside PDF/A the mask is kept and, when the raw data reports it as compressed, becomes
        // an SMask image; in PDF/A no SMask is made.
        boolean useTransparency = !this.context.isPdfA();
        RawImageData rawImageData = decoder.getRawData(false, !useTransparency);
        if (rawImageData.isCompressed() && useTransparency)
            this.sMaskImage = new SMaskObject(this.context, rawImageData.getMask(), this.imageInfo.getWidth(), this.imageInfo.getHeight());

        // Only pixel format codes 0 and 2 are accepted, mapped to 8-bit RGB and 8-bit gray, and
        // any other code throws. Palette images (code 1) do not arrive here from writeImageData,
        // because it switches 6 to 3 for them.
        switch (decoder.getPixelFormatCode())
        {
            case 0:
            {
                this.colorModel = ColorSpace2.getRgb();
                this.bitsPerComponent = 8;
                break;
            }
            case 2:
            {
                this.colorModel = ColorSpace2.getGray();
                this.bitsPerComponent = 8;
                break;
            }
            default:
                throw new InvalidOperationException2("Unexpected color model.");
        }
    }

    private void encodeImage(RasterImage2 decoder, boolean useTransparency)
    {
        // disableMask is true outside PDF/A. That passes false as the second getRawData argument
        // and allows an SMask when the raw data reports it as compressed.
        boolean disableMask = !this.context.isPdfA();
        RawImageData rawImageData = decoder.getRawData(useTransparency, !disableMask);
        this.writeBytes(rawImageData.getData(), 0, rawImageData.getData().length);
        // The raw data's getWidth value selects the color space and its getHeight value gives the
        // bits per component.
        this.colorModel = ColorSpace2.fromBitmapType(rawImageData.getWidth());
        this.bitsPerComponent = rawImageData.getHeight();

        if (rawImageData.isCompressed() && disableMask)
            this.sMaskImage = new SMaskObject(this.context, rawImageData.getMask(), this.imageInfo.getWidth(), this.imageInfo.getHeight());
    }

    /**
     * Stores three bytes per color (red, green, blue) and drops alpha; for example, 16 colors give
     * a 48-byte table and a paletteSize of 16.
     */
    private void buildPalette(Color2[] colors) {
        this.colorTable = new ContentStream(this.context);
        this.paletteSize = colors.length;

        for (int index = 0; index < this.paletteSize; index++)
        {
            this.colorTable.writeByte((byte) colors[index].getRed());
            this.colorTable.writeByte((byte) colors[index].getGreen());
            this.colorTable.writeByte((byte) colors[index].getBlue());
        }
    }

    @Override
    public Filter createFilter()
    {
        switch (this.filterType)
        {
            case 1: // Raw compression
                return null;
            case 2: // RLE compression
                return new RunLengthFilter();
            case 3: // Deflate compression
                return new FlateFilter();
            case 4: // Lzw compression
            // Codes 4 and 5 both use LZW, with predictor parameters taken from the current size,
            // color space and bit depth, so imageInfo and colorModel must be set before this runs;
            // only code 4 sets early change.
            case 5:
            {
                LzwFilter lzwFilter = new LzwFilter();
                lzwFilter.setBitsPerComponent(this.bitsPerComponent);
                lzwFilter.setColumns(this.imageInfo.getWidth());
                lzwFilter.setColors(this.colorModel.getComponentCount());
                lzwFilter.setEarlyChange(this.filterType == 4);
                return lzwFilter;
            }
            case 6: // Jpeg/Dct compression
                return new DctFilter();
            case 7: // CCITT 3 fax compression
            case 8: // CCITT 4 fax compression
                // The CCITT filter receives the code itself (7 or 8) and the image region.
                return new CcittFaxFilter(this.filterType, this.imageInfo);
            default:
                throw new InvalidOperationException2("Unknown image compression filter type.");
        }
    }

    @Override
    public void writeExtraDictionary(PdfWriter writer)
    {
        writer.writeNameValue("/Type", "/XObject");
        writer.writeNameValue("/Subtype", "/Image");
        writer.writeNameInt("/Width", this.imageInfo.getWidth());
        writer.writeNameInt("/Height", this.imageInfo.getHeight());
        // The indexed color space is recognized by reference equality. It is written as an array
        // of the base DeviceRGB, the highest index paletteSize - 1 and the palette stream
        // reference, so 256 colors give 255.
        if (this.colorModel == ColorSpace2.getIndexed())
            writer.writeNameValue("/ColorSpace", StringHelper.format("[/{0}/DeviceRGB {1} {2}]", new Object[] { this.colorModel.getName(), Integer.valueOf(this.paletteSize - 1), this.colorTable.getReference() }));
        else
            writer.writeNameValue("/ColorSpace", StringHelper.format("/{0}", new Object[] { this.colorModel.getName() }));
        writer.writeNameInt("/BitsPerComponent", this.bitsPerComponent);
        if (this.sMaskImage != null)
            writer.writeNameValue("/SMask", this.sMaskImage.getReference());
    }

    /**
     * Returns the current code, which writeImageData may have changed from 6 to 3.
     */
    public int getFilterType() {
        return this.filterType;
    }
}
