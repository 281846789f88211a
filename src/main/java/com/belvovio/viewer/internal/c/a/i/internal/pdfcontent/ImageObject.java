/*
 * Builds a PDF image XObject from either a streamed ImageSource or one or more encoded image byte
 * arrays. It picks a compression filter and fills in the size, color space, bit depth, palette and
 * soft mask that the dictionary needs. A filterType of 0 means none is chosen yet: the byte-array
 * constructors resolve it by trial encoding, while the ImageSource path resolves it at write time.
 * write encodes pixels into the base stream, lets the base class emit the object, and then writes
 * the palette and soft mask objects it refers to.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.archive.RasterImage2;
import com.belvovio.viewer.internal.c.a.i.internal.binary.TempFileStream;
import com.belvovio.viewer.internal.core.api.imaging.internal.buffers.StreamFactory;
import com.belvovio.viewer.internal.drawing.paths.RenderCanvas;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.core.api.imaging.internal.drawing.EncodedImage;
import com.belvovio.viewer.internal.drawing6.IntRect;
import com.belvovio.viewer.internal.core.api.imaging.internal.pixels.TransparencyTracker;
import com.belvovio.viewer.internal.imaging.render2.ColorRange;
import com.belvovio.viewer.internal.imaging.render2.ImageCodec2;
import com.belvovio.viewer.internal.imaging.render2.Margins;
import com.belvovio.viewer.internal.imaging.render2.RasterBounds;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

/**
 * @omit Describes an image object in a PDF document.
 */
class ImageObject extends PdfImageBase
{
    /**
     * Set only by the ImageSource constructor; when non-null, write encodes from it instead of
     * imageData and disposes it afterwards.
     */
    private ImageSource sourceImage;
    /**
     * One encoded image per element; compressAllSources encodes them in order and sums their
     * heights.
     */
    private byte[][] imageData;
    /**
     * When it reports a positive margin, createEncoder renders through it instead of decoding the
     * bytes directly.
     */
    private final Margins codecFactory;
    /**
     * 0 until resolved; values 1 to 8 select the filter in createFilter, and 6, 7 and 8 also
     * change how pixels are encoded.
     */
    private int filterType;
    /**
     * Shared by filter trials, encoding and writeDictionary; it is overwritten during trials and
     * reset at write time with the encoded height.
     */
    private RasterBounds imageSize;
    private ColorSpace2 colorSpace;
    private int bitsPerComponent;
    /**
     * Created during encoding only when pixels carry transparency outside PDF/A; written after
     * this object and then dropped.
     */
    private SoftMaskImage softMask;
    /**
     * RGB byte triples for the indexed color space; /ColorSpace references it, and it is written,
     * disposed and cleared after this object.
     */
    private ContentStream palette;
    private int paletteEntries;
    /**
     * Color key range written as /Mask; null writes no /Mask entry.
     */
    private final ColorRange mask;

    ImageObject(PdfContext context, Margins codecFactory, ColorRange mask, ImageSource sourceImage)
    {
        // The base constructor gets four bytes per pixel as a size estimate, or 0 for a null
        // source or one without pixels; e.g. 100 by 50 gives 20000.
        super(context, estimateSourceSize(sourceImage));
        this.codecFactory = codecFactory;
        // A default of 0 is kept here and resolved later by useSourceImage, not at construction.
        this.filterType = context.getOptions().getDefaultFilter();
        this.mask = mask;
        this.sourceImage = sourceImage;
    }

    private static long estimateSourceSize(ImageSource source)
    {
        if (source == null || !source.hasPixels())
        {
            return 0;
        }

        // Casting to long before multiplying keeps large dimensions from overflowing int.
        return (long)source.getWidth() * source.getHeight() * 4; // rough estimate
    }

    ImageObject(PdfContext context, byte[] data, Margins codecFactory, ColorRange mask, RenderCanvas canvas)
    {
        super(context);
        // The single array is wrapped so both constructors share compressAll and chooseFilter,
        // which reads element 0.
        this.imageData = new byte[1][];
        this.imageData[0] = data;
        this.imageData = compressAll(this.imageData);
        this.codecFactory = codecFactory;
        this.filterType = context.getOptions().getDefaultFilter();
        this.mask = mask;
        // A canvas's mode overrides the default filter; only if the result is still 0 is a filter
        // picked by trial encoding.
        if (canvas != null)
        {
            filterType = canvas.getMode();
        }

        // chooseFilter reads imageData, so it has to run after imageData is assigned.
        if (filterType == 0)
        {
            filterType = chooseFilter();
        }
    }

    /**
     * Same steps as the single-array constructor; chooseFilter looks only at data[0], so the
     * filter it picks applies to every array, and an empty array fails there when a trial is
     * needed.
     */
    ImageObject(PdfContext context, byte[][] data, Margins codecFactory, ColorRange mask, RenderCanvas canvas)
    {
        super(context);
        this.imageData = compressAll(data);
        this.codecFactory = codecFactory;
        this.filterType = context.getOptions().getDefaultFilter();
        this.mask = mask;
        if (canvas != null)
        {
            filterType = canvas.getMode();
        }

        if (filterType == 0)
        {
            filterType = chooseFilter();
        }
    }

    /**
     * Re-encodes only when the options hold a color mask: the bytes are decoded, the mask applied,
     * and saved back with format 4 if the pixel format is 4 and 5 otherwise. Without a mask, the
     * input array is returned unchanged.
     */
    private byte[] compress(byte[] data)
    {
        ImageOptions options1 = getContext().getOptions();
        ImageOptions options = getContext().getOptions();

        if (options1.hasColorMask() && options.getColorMask() != null)
        {
            RasterImage2 raster = new RasterImage2(data);
            try
            {
                raster.applyColorMask(options.getColorMask());
                MemoryStream2 stream = new MemoryStream2();
                try
                {
                    if (raster.getPixelFormat() == 4)
                    {
                        raster.saveToStream(stream, 4);
                    }
                    else
                    {
                        raster.saveToStream(stream, 5);
                    }

                    data = stream.toArray();
                }
                finally
                {
                    stream.dispose();
                }
            }
            finally
            {
                raster.dispose();
            }
        }

        return data;
    }

    private byte[][] compressAll(byte[][] data)
    {
        byte[][] compressed = new byte[data.length][];

        for (int i = 0; i < data.length; i++)
        {
            compressed[i] = compress(data[i]);
        }

        return compressed;
    }

    /**
     * Under PDF/A no trial is made: data detected as format 4 gets type 6 (DctFilter), and
     * anything else gets 3. Otherwise it measures a JPEG re-encode under type 6, then the raw
     * pixels under types 3 and 4, and keeps the strictly smallest, so ties keep the earlier type;
     * e.g. lengths 900, 700 and 800 give 3.
     */
    private int chooseFilter()
    {
        byte[] data = imageData[0];

        if (context.isPdfA())
        {
            int format = ImageCodec2.detectFormat(data);
            return format == 4 ? 6 : 3;
        }

        RasterImage2 raster = createEncoder(data);
        try
        {
            // createFilter's LZW setup reads imageSize, colorSpace and bitsPerComponent, so these
            // are set from the raster for the trials and restored before returning.
            RasterBounds savedSize = imageSize;
            ColorSpace2 savedColorSpace = colorSpace;
            int savedBits = bitsPerComponent;

            imageSize = RasterBounds.ofSize(
                raster.getWidth(), raster.getHeight(),
                raster.getHorizontalResolution(), raster.getVerticalResolution());

            EncodedImage encoded = raster.toRawImage(false, false);
            colorSpace = ColorSpace2.fromBitmapType(encoded.getColorType());
            bitsPerComponent = encoded.getBitDepth();

            int type = 6;
            MemoryStream2 stream = new MemoryStream2();
            long best;
            try
            {
                raster.saveAsJpeg(stream, context.getOptions().getJpegQuality());
                best = measureLength(stream.toArray(), type);
            }
            finally
            {
                stream.dispose();
            }

            long compressed = measureLength(encoded.getData(), 3);
            if (compressed < best)
            {
                best = compressed;
                type = 3;
            }

            // No best update is needed here because nothing is compared after this one.
            compressed = measureLength(encoded.getData(), 4);
            if (compressed < best)
            {
                type = 4;
            }

            imageSize = savedSize;
            colorSpace = savedColorSpace;
            bitsPerComponent = savedBits;
            return type;
        }
        finally
        {
            raster.dispose();
        }
    }

    /**
     * Temporarily switches filterType so createFilter builds the trial filter, encodes the data
     * into a throwaway memory stream and returns the length the wrapping stream reports;
     * filterType is restored even if encoding throws.
     */
    private long measureLength(byte[] data, int type)
    {
        int savedType = filterType;
        filterType = type;

        PdfFilter filter = createFilter();
        try
        {
            MemoryStream2 stream = new MemoryStream2();
            try
            {
                Stream2 encoded = filter.wrapStream(stream);
                try
                {
                    encoded.write(data, 0, data.length);
                    return encoded.getLength();
                }
                finally
                {
                    encoded.dispose();
                }
            }
            finally
            {
                stream.dispose();
            }
        }
        finally
        {
            filterType = savedType;
        }
    }

    @Override
    public void write(PdfWriter writer)
    {
        writeImage(writer);
    }

    /**
     * Encoding runs first because it sets the fields writeDictionary reads during super.write. A
     * result of 0 rows writes nothing. The source image, when one was given, is disposed on every
     * exit path.
     */
    private void writeImage(PdfWriter writer)
    {
        boolean encodeSource = sourceImage != null;
        try
        {
            int compressedSize = encodeSource ? useSourceImage() : compressAllSources();
            if (compressedSize == 0)
            {
                return;
            }

            // Height becomes the encoded row count: the summed heights of all arrays, or the
            // source height. Width and resolution stay from the last image measured; e.g. two
            // 100×40 arrays give 100×80.
            imageSize = RasterBounds.ofSize(
                imageSize.getWidth(), compressedSize,
                imageSize.getHorizontalResolution(), imageSize.getVerticalResolution());
            super.write(writer);

            if (palette != null)
            {
                palette.write(writer);
                palette.dispose();
                palette = null;
            }

            if (softMask != null)
            {
                softMask.write(writer);
                softMask = null;
            }
        }
        finally
        {
            if (sourceImage != null)
            {
                sourceImage.dispose();
            }
        }
    }

    private RasterImage2 createEncoder(byte[] data)
    {
        if (codecFactory != null && codecFactory.hasPositiveMargin())
        {
            return codecFactory.render(data);
        }
        else
        {
            return new RasterImage2(data);
        }
    }

    /**
     * Stores one red, green, blue byte triple per color; paletteEntries later gives the indexed
     * hival as count minus one.
     */
    private void fillPalette(Color2[] colors)
    {
        palette = new ContentStream(context);
        paletteEntries = colors.length;

        for (int i = 0; i < paletteEntries; i++)
        {
            palette.writeByte((byte)colors[i].getRed());
            palette.writeByte((byte)colors[i].getGreen());
            palette.writeByte((byte)colors[i].getBlue());
        }
    }

    /**
     * Type 1 yields null. LZW needs bitsPerComponent, width and the color component count set
     * beforehand, and early change is on only for type 4. Any value outside 1 to 8, including the
     * unresolved 0, throws.
     */
    @Override
    PdfFilter createFilter()
    {
        switch (filterType)
        {
            case 1:
                return null;

            case 2:
                {
                    return new RawFilter();
                }

            case 3:
                {
                    return new PredictorFilter();
                }

            case 4:
            case 5:
                {
                    LzwFilter lzw = new LzwFilter();
                    lzw.setBitsPerComponent(bitsPerComponent);
                    lzw.setColumns(imageSize.getWidth());
                    lzw.setColors(colorSpace.getComponentCount());
                    lzw.setEarlyChange(filterType == 4);
                    return lzw;
                }

            case 6:
                {
                    return new DctFilter();
                }

            case 7:
            case 8:
                {
                    return new CcittFaxFilter(filterType, imageSize);
                }

            default:
                throw new InvalidOperationException("Unknown image compression filter type.");
        }
    }

    @Override
    void writeDictionary(PdfWriter writer)
    {
        writer.writeName("/Type", "/XObject");
        writer.writeName("/Subtype", "/Image");

        writer.writeEntry("/Width", imageSize.getWidth());
        writer.writeEntry("/Height", imageSize.getHeight());

        // Written as low/high pairs per channel in red, green, blue order; e.g. low (0,10,20) and
        // high (5,15,25) give [0 5 10 15 20 25].
        if (mask != null)
        {
            int[] maskEntry = new int[]
            {
                mask.getLowColor().getRed(), mask.getHighColor().getRed(),
                mask.getLowColor().getGreen(), mask.getHighColor().getGreen(),
                mask.getLowColor().getBlue(), mask.getHighColor().getBlue()
            };
            writer.writeEntry("/Mask", maskEntry);
        }

        // An indexed space is an array naming /DeviceRGB, the highest index and a reference to the
        // palette object; e.g. 16 entries give 15. The palette is dereferenced here, so encoding
        // must have filled it.
        if (colorSpace == ColorSpace2.getIndexed())
        {
            writer.writeName(
                "/ColorSpace",
                StringHelper.format(
                    "[/{0}/DeviceRGB {1} {2}]",
                    new Object[]
                    {
                        colorSpace.getName(),
                        paletteEntries - 1,
                        palette.toReference()
                    }));
        }
        else
        {
            writer.writeName(
                "/ColorSpace",
                StringHelper.format("/{0}", new Object[] { colorSpace.getName() }));
        }

        writer.writeEntry("/BitsPerComponent", bitsPerComponent);

        // Refers to the soft mask object that writeImage writes right after this one.
        if (softMask != null)
        {
            writer.writeName("/SMask", softMask.toReference());
        }
    }

    /**
     * Decodes each array in turn, adds its height to the total, and encodes it into the base
     * stream with the current filter. A raster of color type 1 has its palette stored, and a type
     * 6 filter is switched to 3, since the JPEG path in encodeGray throws for any color type other
     * than 0 or 2.
     */
    private int compressAllSources()
    {
        int totalHeight = 0;
        for (byte[] data : imageData)
        {
            RasterImage2 raster = createEncoder(data);
            try
            {
                totalHeight += raster.getHeight();

                imageSize = RasterBounds.ofSize(
                    raster.getWidth(), raster.getHeight(),
                    raster.getHorizontalResolution(), raster.getVerticalResolution());

                if (raster.getColorType() == 1)
                {
                    fillPalette(raster.getPalette());
                    if (filterType == 6)
                    {
                        filterType = 3;
                    }
                }

                encode(raster);
            }
            finally
            {
                raster.dispose();
            }
        }

        return totalHeight;
    }

    /**
     * Type 6 writes JPEG data; types 7 and 8 call toRawImage with its first flag true; all other
     * types write the raw pixel bytes for the filter to compress.
     */
    private void encode(RasterImage2 raster)
    {
        switch (filterType)
        {
            case 6:
                {
                    encodeGray(raster);
                    break;
                }

            case 7:
            case 8:
                {
                    encodeStream(raster, true);
                    break;
                }

            default:
                encodeStream(raster, false);
                break;
        }
    }

    /**
     * Writes the raster as JPEG at the configured quality straight into the base stream, then
     * reads raw pixels only to get alpha for a soft mask outside PDF/A. Color type 0 maps to
     * DeviceRGB and 2 to DeviceGray, both at 8 bits; any other type throws after the JPEG bytes
     * are written.
     */
    private void encodeGray(RasterImage2 raster)
    {
        raster.saveAsJpeg(getStream(), context.getOptions().getJpegQuality());

        boolean needsTransparency = !context.isPdfA();
        EncodedImage encoded = raster.toRawImage(false, !needsTransparency);
        if (encoded.hasAlpha() && needsTransparency)
        {
            softMask = new SoftMaskImage(context, encoded.getAlphaData(), imageSize.getWidth(), imageSize.getHeight());
        }

        switch (raster.getColorType())
        {
            case 0:
                colorSpace = ColorSpace2.getDeviceRgb();
                bitsPerComponent = 8;
                break;

            case 2:
                colorSpace = ColorSpace2.getDeviceGray();
                bitsPerComponent = 8;
                break;

            default:
                throw new InvalidOperationException("Unexpected color model.");
        }
    }

    /**
     * Writes the encoded bytes into the base stream and takes color space and bit depth from the
     * encoded image, so createFilter's LZW setup sees the matching values.
     */
    private void encodeStream(RasterImage2 raster, boolean compress)
    {
        boolean needsTransparency = !context.isPdfA();
        EncodedImage encoded = raster.toRawImage(compress, !needsTransparency);
        writeBytes(encoded.getData(), 0, encoded.getData().length);
        colorSpace = ColorSpace2.fromBitmapType(encoded.getColorType());
        bitsPerComponent = encoded.getBitDepth();

        if (encoded.hasAlpha() && needsTransparency)
        {
            softMask = new SoftMaskImage(context, encoded.getAlphaData(), imageSize.getWidth(), imageSize.getHeight());
        }
    }

    /**
     * Stream counterpart of measureLength: copies the source through the trial filter into a
     * temporary target sized to the source length. It restores both filterType and the source
     * position, so the same stream can be measured again under another type.
     */
    private long measureStreamLength(Stream2 source, int type)
    {
        long position = source.getPosition();
        int savedType = filterType;
        filterType = type;

        PdfFilter filter = createFilter();
        try
        {
            Stream2 target = StreamFactory.create(source.getLength(), false);
            try
            {
                FilterStream filtered = (FilterStream)filter.wrapStream(target);
                try
                {
                    filtered.copyFrom(source);
                    return filtered.getLength();
                }
                finally
                {
                    filtered.dispose();
                }
            }
            finally
            {
                target.dispose();
            }
        }
        finally
        {
            filterType = savedType;
            source.setPosition(position);
        }
    }

    /**
     * Trial-encodes only the top quarter of the image, at least one row; e.g. height 3 gives 1
     * row, and height 400 gives 100. Under PDF/A it returns 6 only when the source's filter name
     * is "jpeg", and 3 otherwise. The JPEG trial goes to a temporary file; the indexed trial goes
     * to a stream sized at four bytes per slice pixel and is measured under types 3 and 4.
     * Strictly smaller lengths win.
     */
    private int chooseSourceFilter(ImageSource source)
    {
        if (context.isPdfA())
        {
            return "jpeg".equals(source.getFilterName()) ? 6 : 3;
        }

        int slice = source.getHeight() / 4;
        int rows = slice == 0 ? 1 : slice;
        IntRect rect = new IntRect(0, 0, source.getWidth(), rows);

        long length;
        int type = 6;

        TempFileStream temp = new TempFileStream();
        try
        {
            source.writeTo(temp, rect, context.getOptions().getJpegQuality());
            length = temp.getLength();
        }
        finally
        {
            temp.dispose();
        }

        Stream2 stream = StreamFactory.create(((long)rect.getWidth() * rect.getHeight()) * 4, true);
        try
        {
            IndexedColorImage indexed = new IndexedColorImage(stream, source.getPalette(), source.hasTransparency());
            source.writeTo(indexed, rect);
            stream.setPosition(0);

            // createFilter's LZW setup reads these fields, so they must describe the slice before
            // measuring; useSourceImage later replaces imageSize with the full size.
            imageSize = RasterBounds.ofSize(
                source.getWidth(), rows,
                source.getHorizontalResolution(), source.getVerticalResolution());
            bitsPerComponent = indexed.getBitsPerComponent();
            colorSpace = indexed.getColorMode();

            long compressed = measureStreamLength(stream, 3);
            if (compressed < length)
            {
                length = compressed;
                type = 3;
            }

            compressed = measureStreamLength(stream, 4);
            if (compressed < length)
            {
                type = 4;
            }

            return type;
        }
        finally
        {
            stream.dispose();
        }
    }

    /**
     * Resolves an unset filter, sets the full size, and encodes into the base stream. It copies
     * the palette only when the source has one and the resulting color space is indexed. The
     * returned source height becomes /Height.
     */
    private int useSourceImage()
    {
        if (this.filterType == 0)
        {
            this.filterType = chooseSourceFilter(sourceImage);
        }

        imageSize = RasterBounds.ofSize(
            sourceImage.getWidth(), sourceImage.getHeight(),
            sourceImage.getHorizontalResolution(), sourceImage.getVerticalResolution());

        encodeSourceImage(sourceImage);

        if (sourceImage.getPalette() != null && colorSpace == ColorSpace2.getIndexed())
        {
            copyPalette(sourceImage);
        }

        return sourceImage.getHeight();
    }

    /**
     * Type 6 finds transparency through a separate scan; the other types learn it from the pixel
     * writer. A soft mask built from the source itself is added only outside PDF/A.
     */
    private void encodeSourceImage(ImageSource source)
    {
        boolean transparent;

        switch (this.filterType)
        {
            case 6:
                {
                    transparent = encodeRawSource(source);
                    break;
                }

            case 7:
            case 8:
                {
                    transparent = encodeStreamSource(source, true);
                    break;
                }

            default:
                transparent = encodeStreamSource(source, false);
                break;
        }

        boolean needsTransparency = !context.isPdfA();
        if (transparent && needsTransparency)
        {
            softMask = new SoftMaskImage(context, source);
        }
    }

    /**
     * Writes JPEG data and reports DeviceRGB at 8 bits. Outside PDF/A, the source is written a
     * second time into a scan-only IndexedColorImage without a target stream, only to learn
     * whether any pixel is transparent.
     */
    private boolean encodeRawSource(ImageSource source)
    {
        source.writeTo(getStream(), context.getOptions().getJpegQuality());
        colorSpace = ColorSpace2.getDeviceRgb();
        bitsPerComponent = 8;

        if (!context.isPdfA())
        {
            IndexedColorImage test = new IndexedColorImage(null, null, false);
            test.setTransparencyScanOnly(true);

            source.writeTo(test);
            return test.hasTransparency();
        }

        return false;
    }

    /**
     * Types 7 and 8 use a monochrome writer; the others use an indexed writer that holds the
     * source palette. Color space and depth come from the writer used, paletteEntries is the
     * palette length or 0, and the writer must implement TransparencyTracker for the final cast.
     */
    private boolean encodeStreamSource(ImageSource source, boolean monochrome)
    {
        ImageBase writer = monochrome
            ? new MonochromePixelWriter(getStream())
            : new IndexedColorImage(getStream(), source.getPalette(), source.hasTransparency());

        source.writeTo(writer);
        colorSpace = writer.getColorMode();
        bitsPerComponent = writer.getBitsPerComponent();
        paletteEntries = source.getPalette() != null
            ? source.getPalette().length
            : 0;
        return ((TransparencyTracker)writer).hasTransparency();
    }

    /**
     * Keeps bits 16–23, 8–15 and 0–7 of each packed int as red, green and blue; e.g. 0x00FF8040
     * gives bytes FF, 80, 40, and higher bits are ignored.
     */
    private void copyPalette(ImageSource source)
    {
        int[] values = source.getPalette();
        this.palette = new ContentStream(getContext());
        for (int color : values)
        {
            // only RGB values are needed for palette
            palette.writeByte((byte)(color >> 16));
            palette.writeByte((byte)(color >> 8));
            palette.writeByte((byte)color);
        }
    }

    /**
     * For an ImageSource, this stays 0 until write resolves it.
     */
    public int getFilterType()
    {
        return filterType;
    }

    @Override
    public void dispose()
    {
        if (this.sourceImage != null)
        {
            this.sourceImage.dispose();
        }

        super.dispose();
    }
}
