/*
 * Turns encoded image bytes into a PDF image XObject. The constructor may re-encode the bitmap
 * with its transparent pixels replaced. It then fixes the compression filter from the save
 * settings or the entry, and for Auto from a trial encoding. write decodes the image and fills
 * header, colorSpace and bitsPerComponent while encoding. It then lets the base class emit the
 * object and finally writes the palette and soft mask it produced. createFilter and
 * writeDictionary read those fields, so encoding must run first; chooseFilter and
 * measureEncodedLength swap fields temporarily and put them back.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding2.Gradient;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding2.ImageFormatDetector;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding2.ImageFormatUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding2.PixelRegion;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixels.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixels.PixelData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering3.Bitmap2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

// An image XObject. The image data is written with the selected compression filter,
// optionally together with a color palette (indexed images) and a soft mask (alpha).
class ImageXObject extends PdfStreamObject
{
    /**
     * Encoded source bytes; write replaces them with a blank image if encoding throws.
     */
    private byte[] imageData;
    private ImageFormatDetector imageSource;

    /**
     * A CompressionFilter code, resolved away from Auto by the end of the constructor; writeStream
     * may still switch it from JPEG to Flate.
     */
    private int filter;
    /**
     * Filled from the decoded bitmap in writeStream; createFilter reads its width for LZW and
     * passes it whole to the CCITT filter.
     */
    private PixelRegion header;
    private ColorSpace2 colorSpace;
    private int bitsPerComponent;

    /**
     * Both are created during encoding, written right after this object and then set to null.
     */
    private SoftMaskObject softMask;
    private ContentStream palette;
    /**
     * Number of palette entries; the indexed /ColorSpace entry writes paletteSize - 1 as the
     * highest index.
     */
    private int paletteSize;

    /**
     * When set, writeDictionary writes a six-number /Mask array built from it.
     */
    private final Gradient colorKeyMask;

    ImageXObject(PageContext document, byte[] imageData, ImageFormatDetector source, Gradient colorKeyMask, RasterImage2 entry)
    {
        super(document);

        // transcode reads the save settings through getDocument, which works only because super
        // has already stored the document.
        this.imageData = transcode(imageData);
        imageSource = source;

        // The save settings give the default, a non-null entry's mode replaces it, and whatever
        // ends as Auto goes to chooseFilter, which needs the transcoded imageData already in
        // place.
        filter = this.document.getSaveSettings().getImageCompression();
        this.colorKeyMask = colorKeyMask;

        // A compression filter given with the entry overrides the save settings.
        if (entry != null)
            filter = entry.getMode();

        // Pick the filter that gives the smallest output.
        if (filter == CompressionFilter.Auto)
            filter = chooseFilter();
    }

    /**
     * Only when the settings are flattened and carry a color mode is the image decoded, its
     * transparent pixels replaced using that color mode, and the bitmap saved again; otherwise the
     * bytes come back unchanged.
     */
    private byte[] transcode(byte[] imageData)
    {
        PdfSaveSettings current = getDocument().getSaveSettings();
        PdfSaveSettings original = getDocument().getSaveSettings();

        if (current.getFlattened())
        {
            if (original.getColorMode() != null)
            {
                // Replace the transparent pixels and encode the bitmap again.
                Bitmap2 bitmap = new Bitmap2(imageData);
                try
                {
                    bitmap.replaceTransparentPixels(original.getColorMode());

                    MemoryStream2 stream = new MemoryStream2();
                    try
                    {
                        if (bitmap.getColorType() == 4)
                        {
                            bitmap.saveToStream(stream, 4);
                        }
                        else
                        {
                            bitmap.saveToStream(stream, 5);
                        }

                        imageData = stream.toArray();
                    }
                    finally
                    {
                        // Disposal sits in finally blocks so the stream and bitmap are released
                        // even when replacing or saving throws.
                        stream.dispose();
                    }
                }
                finally
                {
                    bitmap.dispose();
                }
            }
        }

        return imageData;
    }

    /**
     * For PDF/A, only the detected image type decides: type 4 keeps JPEG, anything else gets
     * Flate, with no trial encoding. Otherwise the bitmap is encoded with JPEG, Flate and
     * baseline-predictor LZW, and the smallest measured length wins. Because each comparison is
     * strict, a tie keeps the earlier candidate. For example, JPEG 900, Flate 1200 and LZW 1000
     * bytes return JPEG.
     */
    private int chooseFilter()
    {
        if (document.isPdfaCompliant())
        {
            // Use JPEG if we have it and otherwise Flate compression to produce a PDF/A-compliant document.
            return ImageFormatUtils.detectImageType(imageData) == 4
                ? CompressionFilter.Jpeg
                : CompressionFilter.Flate;
        }

        Bitmap2 bitmap = openSource();
        try
        {
            long bestSize = Long.MAX_VALUE;

            // Temporarily set the image properties that the filters need.
            PixelRegion tempHeader = header;
            ColorSpace2 tempSpace = colorSpace;
            int tempBits = bitsPerComponent;
            // measureEncodedLength builds filters through createFilter, and the LZW filter reads
            // width, color count and bit depth, so these come from this bitmap.
            header = PixelRegion.ofSize(bitmap.getWidth(), bitmap.getHeight(), bitmap.getHorizontalResolution(), bitmap.getVerticalResolution());

            PixelData pixelData = bitmap.toPixelData(false, false);
            colorSpace = ColorSpace2.fromKind(pixelData.getColorSpace());
            bitsPerComponent = pixelData.getBitDepth();

            // JPEG
            int jpegFilter = CompressionFilter.Jpeg;
            MemoryStream2 jpegStream = new MemoryStream2();
            try
            {
                bitmap.saveAsJpeg(jpegStream, document.getSaveSettings().getJpegQuality());
                // The JPEG candidate is the bitmap saved as JPEG at the configured quality, then
                // measured through the JPEG filter; Flate and LZW measure raw pixel bytes instead.
                long length = measureEncodedLength(jpegStream.toArray(), jpegFilter);
                if (length < bestSize)
                    bestSize = length;
            }
            finally
            {
                jpegStream.dispose();
            }

            // Flate
            int flateFilter = CompressionFilter.Flate;
            long flateLength = measureEncodedLength(pixelData.getBytes(), flateFilter);
            if (flateLength < bestSize)
            {
                // From here jpegFilter holds the current winner, not only JPEG.
                jpegFilter = flateFilter;
                bestSize = flateLength;
            }

            // LZW
            int lzwFilter = CompressionFilter.LzwBaselinePredictor;
            long lzwLength = measureEncodedLength(pixelData.getBytes(), lzwFilter);
            if (lzwLength < bestSize)
            {
                jpegFilter = lzwFilter;
            }

            // Restore the previous image properties.
            header = tempHeader;
            colorSpace = tempSpace;
            bitsPerComponent = tempBits;

            return jpegFilter;
        }
        finally
        {
            bitmap.dispose();
        }
    }

    /**
     * Swaps in the requested filter so createFilter builds that one. It pushes the bytes through
     * it into a throwaway memory stream and returns the length the filter's stream reports. The
     * finally block puts the previous filter back even if encoding throws.
     */
    private long measureEncodedLength(byte[] imageData, int filter)
    {
        int tempFilter = this.filter;

        this.filter = filter;  // Force new filter type for this call.
        ObjectTransform fi = createFilter();
        try
        {
            MemoryStream2 memoryStream = new MemoryStream2();
            try
            {
                Stream2 stream = fi.transform(memoryStream);
                try
                {
                    stream.write(imageData, 0, imageData.length);
                    return stream.getLength();
                }
                finally
                {
                    stream.dispose();
                }
            }
            finally
            {
                memoryStream.dispose();
            }
        }
        finally
        {
            this.filter = tempFilter;
        }
    }

    @Override
    public void write(PdfWriter writer)
    {
        // On failure, write a blank image instead.
        try
        {
            writeStream(writer);
        }
        catch (RuntimeException e)
        {
            // With imageSource cleared, openSource decodes the blank image directly; if this
            // second attempt throws as well, the exception propagates to the caller.
            imageData = ByteConverter2.blankImage();
            imageSource = null;
            writeStream(writer);
        }
    }

    /**
     * Decoding, palette building and encoding finish before super.write, since the dictionary
     * needs header, colorSpace, bitsPerComponent and the palette reference. The palette and soft
     * mask are written after this object and then cleared, so writing again does not emit them
     * twice.
     */
    private void writeStream(PdfWriter writer)
    {
        Bitmap2 bitmap = openSource();
        try
        {
            header = PixelRegion.ofSize(bitmap.getWidth(), bitmap.getHeight(), bitmap.getHorizontalResolution(), bitmap.getVerticalResolution());

            // If we have a bitmap with infamous indexed pixel format, then write
            // a color palette to the PDF file and prevent JPEG compression.
            if (bitmap.getPixelFormatKind() == 1)
            {
                buildPalette(bitmap.getPalette());

                // The change is stored in the filter field, so the object stays on Flate from here
                // on.
                if (filter == CompressionFilter.Jpeg)
                    filter = CompressionFilter.Flate;
            }

            encode(bitmap);
        }
        finally
        {
            bitmap.dispose();
        }

        super.write(writer);

        if (palette != null)
        {
            palette.write(writer);
            palette = null;
        }

        if (softMask != null)
        {
            softMask.write(writer);
            softMask = null;
        }
    }

    /**
     * A detector that reports support decodes the bytes itself; with no detector, or one that does
     * not support the data, Bitmap2 decodes them.
     */
    private Bitmap2 openSource()
    {
        if (imageSource != null && imageSource.isSupported())
            return imageSource.decode(imageData);

        // Otherwise decode the data directly.
        return new Bitmap2(imageData);
    }

    /**
     * Only the CCITT codes ask for monochrome pixel data; None, RLE, Flate and both LZW codes fall
     * to the default and write the plain pixel bytes.
     */
    private void encode(Bitmap2 bitmap)
    {
        // Now, translate the bitmap according to selected image processing.
        switch (filter)
        {
            case CompressionFilter.Jpeg:
                encodeJpeg(bitmap);
                break;

            case CompressionFilter.Ccitt3:
            case CompressionFilter.Ccitt4:
                encodeStream(bitmap, true);
                break;

            default:
                encodeStream(bitmap, false);
                break;
        }
    }

    /**
     * The JPEG bytes go straight into the data stream, and the pixel data is extracted only to
     * look for alpha. Alpha becomes a soft mask only outside PDF/A, and the second toPixelData
     * argument is true exactly for PDF/A output.
     */
    private void encodeJpeg(Bitmap2 bitmap)
    {
        bitmap.saveAsJpeg(getDataStream(), document.getSaveSettings().getJpegQuality());

        boolean mutable = !document.isPdfaCompliant();

        PixelData pixelData = bitmap.toPixelData(false, !mutable);
        if (pixelData.hasAlpha() && mutable)
            softMask = new SoftMaskObject(document, pixelData.getAlpha(), header.getWidth(), header.getHeight());

        // Pick the color space from the pixel format.
        switch (bitmap.getPixelFormatKind())
        {
            // Kind 1, indexed, never reaches this switch, because writeStream moves indexed images
            // off JPEG first; any kind other than 0 or 2 throws.
            case 0:
                colorSpace = ColorSpace2.rgb();
                bitsPerComponent = 8;
                break;
            case 2:
                colorSpace = ColorSpace2.gray();
                bitsPerComponent = 8;
                break;
            default:
                throw new InvalidOperationException("Unexpected color model.");
        }
    }

    /**
     * Color space and bit depth come from the extracted pixel data rather than the bitmap's
     * format, so they describe the bytes actually written; for CCITT that data is monochrome.
     */
    private void encodeStream(Bitmap2 bitmap, boolean convertToMonochrome)
    {
        boolean mutable = !document.isPdfaCompliant();

        PixelData pixelData = bitmap.toPixelData(convertToMonochrome, !mutable);
        writeBytes(pixelData.getBytes(), 0, pixelData.getBytes().length);

        colorSpace = ColorSpace2.fromKind(pixelData.getColorSpace());
        bitsPerComponent = pixelData.getBitDepth();

        if (pixelData.hasAlpha() && mutable)
            softMask = new SoftMaskObject(document, pixelData.getAlpha(), header.getWidth(), header.getHeight());
    }

    /**
     * Writes three bytes per color, red, green and blue, with no alpha; a 16-color palette gives
     * 48 bytes and paletteSize 16.
     */
    private void buildPalette(Color2[] colors)
    {
        palette = new ContentStream(document);
        paletteSize = colors.length;

        for (int i = 0; i < paletteSize; i++)
        {
            palette.writeByte((byte)colors[i].getRed());
            palette.writeByte((byte)colors[i].getGreen());
            palette.writeByte((byte)colors[i].getBlue());
        }
    }

    /**
     * Returns null for code 1, which means no filter. Codes 4 and 5 build the same LzwFilter from
     * the current bit depth, width and color count, and early change is on only for code 4. Codes
     * 7 and 8 hand the code and header to BitmapFile. Auto and unknown codes throw.
     */
    @Override
    ObjectTransform createFilter()
    {
        switch (filter)
        {
            case 1: //No filter
                return null;
            case 2: //Run Length encoding
                return new RunLengthFilter();
            case 3:
                return new FlateFilter();
            case 5:
            case 4:
                LzwFilter lzwFilter = new LzwFilter();

                lzwFilter.setBitsPerComponent(bitsPerComponent);
                lzwFilter.setColumns(header.getWidth());
                lzwFilter.setColors(colorSpace.getColorCount());
                lzwFilter.setEarlyChange(filter == CompressionFilter.LzwBaselinePredictor);
                return lzwFilter;
            case 6:
                return new ImageStreamAdapter();
            case 7:
            case 8:
                return new BitmapFile(filter, header);
        }

        throw new InvalidOperationException("Unknown image compression filter type.");
    }

    @Override
    void writeDictionary(PdfWriter writer)
    {
        writer.writeEntry("/Type", "/XObject");
        writer.writeEntry("/Subtype", "/Image");

        writer.writeEntry("/Width", header.getWidth());
        writer.writeEntry("/Height", header.getHeight());

        if (colorKeyMask != null)
            writer.writeEntry("/Mask", new int[]{
                    colorKeyMask.getStart().getY(),
                    colorKeyMask.getEnd().getY(),
                    colorKeyMask.getStart().getRight(),
                    colorKeyMask.getEnd().getRight(),
                    colorKeyMask.getStart().getBottom(),
                    colorKeyMask.getEnd().getBottom()});

        // An indexed space is written as an array with DeviceRGB as its base, the highest index
        // and a reference to the palette object, so 16 colors give 15. Every other space is
        // written as a plain name.
        if (colorSpace == ColorSpace2.indexed())
            writer.writeEntry("/ColorSpace", StringUtils.format("[/{0}/DeviceRGB {1} {2}]", colorSpace.getName(), (paletteSize - 1), palette.getReference()));
        else
            writer.writeEntry("/ColorSpace", StringUtils.format("/{0}", colorSpace.getName()));

        writer.writeEntry("/BitsPerComponent", bitsPerComponent);

        // softMask is still set at this point; writeStream clears it only after super.write
        // returns.
        if (softMask != null)
            writer.writeEntry("/SMask", softMask.getReference());
    }
}
