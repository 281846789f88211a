/*
 * Encodes a raster image as a PDF image XObject. The constructor may re-encode the bytes with a
 * transparent color, then fixes a compression filter type from the options or by measuring
 * candidates. writeContent decodes the image and fills this object's stream through one of two
 * encoders, then writes the palette and soft-mask streams those encoders produced.
 * imageDimensions, colorModel, bitsPerComponent and filterType are shared state: the encoders set
 * them, createCompressionFilter reads them to configure LZW and CCITT fax, and writeDictionary
 * emits them. chooseFilterType and computeSize overwrite this state temporarily while measuring
 * and then restore it.
 */
package com.belvovio.viewer.internal.pdf.image.xobject;

import com.belvovio.viewer.internal.core.converters.pdf.errors.ComparisonException;
import com.belvovio.viewer.internal.core.converters.pdf.errors.InvalidOperationException2;
import com.belvovio.viewer.internal.core.lib.system.engine.helpers.ByteEncoder;
import com.belvovio.viewer.internal.drawing.support.RasterImage2;
import com.belvovio.viewer.internal.c.a.t.b.pattern.ColorSpace2;
import com.belvovio.viewer.internal.pdf.filter.CcittFaxFilter;
import com.belvovio.viewer.internal.pdf.filter.DctFilter;
import com.belvovio.viewer.internal.pdf.filter.FlateFilter;
import com.belvovio.viewer.internal.pdf.filter.LzwFilter;
import com.belvovio.viewer.internal.pdf.filter.PdfFilter;
import com.belvovio.viewer.internal.pdf.filter.RunLengthFilter;
import com.belvovio.viewer.internal.c.a.t.b.codec2.ColorProfilePair;
import com.belvovio.viewer.internal.core.converters.pdf.generator.imaging.Countable;
import com.belvovio.viewer.internal.c.a.t.b.codec2.ImageTransform;
import com.belvovio.viewer.internal.c.a.t.b.codec2.PageGeometry;
import com.belvovio.viewer.internal.io7.MemoryStream2;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.pdf.content2.ContentStreamWriter;
import com.belvovio.viewer.internal.pdf.content2.PdfContext;
import com.belvovio.viewer.internal.pdf.content2.PdfFlatWriter;
import com.belvovio.viewer.internal.pdf.content2.PdfWriter;
import com.belvovio.viewer.internal.paint4.EncodedPair;
import com.belvovio.viewer.internal.paint4.OperandFlags;
import com.belvovio.viewer.internal.core.converters.pdf.generator.util.StringFormatter;

public class ImageXObject extends PdfFlatWriter {
    private ImageTransform imageSource;
    private byte[] imageData;
    /**
     * A value of 0 from the options means automatic choice. createCompressionFilter maps the rest:
     * 1 none, 2 run length, 3 Flate, 4 and 5 LZW, 6 DCT, 7 and 8 CCITT fax.
     */
    private int filterType;
    private PageGeometry imageDimensions;
    private ColorSpace2 colorModel;
    private int bitsPerComponent;
    /**
     * Set by the encoders when the pixel data carries a flagged second buffer and the output is
     * not PDF/A. writeImage writes it after the image stream and then clears it.
     */
    private ArchiveException softMask;
    /**
     * Palette stream with three bytes per entry, built only for images whose color space is 1.
     * writeImage writes it and then clears it.
     */
    private ContentStreamWriter colorTable;
    private int colorCount;
    /**
     * When non-null, written as a /Mask array of per-channel source and target values.
     */
    private ColorProfilePair colorMask = null;

    /**
     * The order matters here. imageData must be set before chooseFilterType decodes it, and
     * filterType must hold the option value before it is tested against 0.
     */
    public ImageXObject(PdfContext context, byte[] data, ImageTransform imageSource, ColorProfilePair colorMask) {
        super(context);
        imageData = decompressIfNeeded(data);
        this.imageSource = imageSource;
        filterType = this.context.getOptions().getFilterType();
        this.colorMask = colorMask;

        if (filterType == 0)
            filterType = chooseFilterType();
    }

    /**
     * Returns data unchanged unless transparency is enabled and a transparent color is set. In
     * that case the image is decoded, the color is applied, and the result is saved as format 4
     * when its pixel format is 4, otherwise as format 5.
     */
    private byte[] decompressIfNeeded(byte[] data) {
        if (getContext().getOptions().isTransparencyEnabled() && getContext().getOptions().getTransparentColor() != null) {
            // Re-encode the image with the transparent color applied
            RasterImage2 image = new RasterImage2(data);
            try {
                image.setTransparentColor(getContext().getOptions().getTransparentColor());
                MemoryStream2 stream = new MemoryStream2();
                try {
                    if (image.getPixelFormat() == 4) {
                        image.saveAs(stream, 4);
                    } else {
                        image.saveAs(stream, 5);
                    }
                    data = stream.toArray();
                } finally {
                    // The stream is disposed before the image, and both are disposed even when
                    // saving throws.
                    stream.dispose();
                }
            } finally {
                image.dispose();
            }
        }
        return data;
    }

    private int chooseFilterType() {
        if (context.isPdfA()) {
            // PDF/A output skips measuring: data detected as format 4 gets DCT (6), and anything
            // else gets Flate (3).
            return Countable.detectFormat(imageData) == 4 ? 6 : 3;
        }

        RasterImage2 image = openImageData();
        try {
            // The shared fields are saved because createCompressionFilter needs this image's
            // dimensions, color model and bit depth to build the LZW candidate. They are put back
            // before returning.
            PageGeometry previousDimensions = imageDimensions;
            ColorSpace2 previousColorModel = colorModel;
            int previousBitsPerComponent = bitsPerComponent;

            imageDimensions = PageGeometry.of(image.getWidth(), image.getHeight(), image.getHorizontalResolution(), image.getVerticalResolution());
            // This local shadows the imageData field. Its first bytes are the raw pixels measured
            // for Flate and LZW, while the field keeps the original encoded bytes.
            EncodedPair imageData = image.getImageData(false, false);
            colorModel = ColorSpace2.forBitmapType(imageData.getFirstCount());
            bitsPerComponent = imageData.getSecondCount();

            // Compare the native encoding (6) with filters 3 and 4 and keep the smallest
            int bestFilterType = 6;
            long smallestBytesCount;
            MemoryStream2 stream = new MemoryStream2();
            try {
                image.saveNative(stream, context.getOptions().getResolution());
                // The native save is measured after passing it through the DCT filter.
                smallestBytesCount = computeSize(stream.toArray(), bestFilterType);
            } finally {
                stream.dispose();
            }

            long flateBytesCount = computeSize(imageData.getFirstBytes(), 3);
            // The comparisons are strict, so a tie keeps the earlier candidate. For example, sizes
            // of 5000 for DCT and 5000 for Flate keep 6, and 4800 for LZW then gives 4.
            if (flateBytesCount < smallestBytesCount) {
                bestFilterType = 3;
                smallestBytesCount = flateBytesCount;
            }

            long indexedbytesCount = computeSize(imageData.getFirstBytes(), 4);
            if (indexedbytesCount < smallestBytesCount) {
                bestFilterType = 4;
                smallestBytesCount = indexedbytesCount;
            }

            imageDimensions = previousDimensions;
            colorModel = previousColorModel;
            bitsPerComponent = previousBitsPerComponent;

            return bestFilterType;
        } finally {
            image.dispose();
        }
    }

    /**
     * Swaps filterType so createCompressionFilter builds the candidate filter, then writes all
     * bytes through it into a throwaway memory stream. The length is read before disposal, and the
     * finally block restores filterType even if encoding throws.
     */
    private long computeSize(byte[] data, int filterType) {
        int previousFilterType = this.filterType;
        this.filterType = filterType;
        PdfFilter filter = createCompressionFilter();
        long length;
        try {
            MemoryStream2 stream = new MemoryStream2();
            try {
                Stream2 encodedStream = filter.createStream(stream);
                try {
                    encodedStream.write(data, 0, data.length);
                    length = encodedStream.getLength();
                } finally {
                    encodedStream.dispose();
                }
            } finally {
                stream.dispose();
            }
        } finally {
            this.filterType = previousFilterType;
        }
        return length;
    }

    @Override
    public void writeContent(PdfWriter writer) {
        try {
            writeImage(writer);
        } catch (ComparisonException e) {
            imageData = ByteEncoder.getFallbackImage();
            imageSource = null;
            writeImage(writer);
        }
    }

    private void writeImage(PdfWriter writer) {
        // The image stays open only while the palette and encoded bytes are produced. After it is
        // disposed, the parent writes this stream, and then the palette and soft mask follow.
        RasterImage2 image = openImageData();
        try {
            imageDimensions = PageGeometry.of(image.getWidth(), image.getHeight(), image.getHorizontalResolution(), image.getVerticalResolution());

            // Color space 1 carries a palette. A DCT choice is replaced with Flate here, so such
            // images go through encodeImage instead of the native save, and encodeIndexedImage
            // never sees color space 1.
            if (image.getColorSpace() == 1) {
                buildColorTable(image.getPalette());
                if (filterType == 6)
                    filterType = 3;
            }

            encodeByFilterType(image);
        } finally {
            image.dispose();
        }

        super.writeContent(writer);

        if (colorTable != null) {
            colorTable.writeContent(writer);
            // Cleared after writing, so a repeated writeImage, as in the fallback retry, does not
            // write a stale palette.
            colorTable = null;
        }

        if (softMask != null) {
            softMask.writeContent(writer);
            softMask = null;
        }
    }

    /**
     * A skewed transform produces the image itself; otherwise the raw bytes are decoded. The
     * caller must dispose the result.
     */
    private RasterImage2 openImageData() {
        if (imageSource != null && imageSource.isSkewed())
            return imageSource.transformImage(imageData);

        return new RasterImage2(imageData);
    }

    private void encodeByFilterType(RasterImage2 image) {
        // Type 6 saves the native encoding, types 7 and 8 ask for pixel data with the blackIsZero
        // argument set, and every other type writes raw pixel bytes.
        switch (filterType) {
            case 6:
                encodeIndexedImage(image);
                break;
            case 7:
            case 8:
                encodeImage(image, true);
                break;
            default:
                encodeImage(image, false);
                break;
        }
    }

    private void encodeIndexedImage(RasterImage2 image) {
        // The native save fills this object's stream directly. Pixel data is fetched afterwards
        // only to get the mask buffer and flag.
        image.saveNative(getStream(), context.getOptions().getResolution());

        boolean createSoftMask = !context.isPdfA();
        EncodedPair imageData = image.getImageData(false, !createSoftMask);

        if (imageData.isFlag() && createSoftMask)
            softMask = new ArchiveException(this.context, imageData.getSecondBytes(), imageDimensions.getWidth(), imageDimensions.getHeight());

        // Only color spaces 0 and 2 are accepted, both at 8 bits per component; any other value
        // throws InvalidOperationException2.
        switch (image.getColorSpace()) {
            case 0:
                colorModel = ColorSpace2.deviceRgb();
                bitsPerComponent = 8;
                break;
            case 2:
                colorModel = ColorSpace2.deviceGray();
                bitsPerComponent = 8;
                break;
            default:
                throw new InvalidOperationException2("Unexpected color model.");
        }
    }

    /**
     * Unlike the native path, the color model and bit depth here come from the two counts returned
     * with the pixel data.
     */
    private void encodeImage(RasterImage2 image, boolean blackIsZero) {
        boolean createSoftMask = !context.isPdfA();
        EncodedPair imageData = image.getImageData(blackIsZero, !createSoftMask);

        writeBytes(imageData.getFirstBytes(), 0, imageData.getFirstBytes().length);

        this.colorModel = ColorSpace2.forBitmapType(imageData.getFirstCount());
        bitsPerComponent = imageData.getSecondCount();

        if (imageData.isFlag() && createSoftMask)
            softMask = new ArchiveException(this.context, imageData.getSecondBytes(), imageDimensions.getWidth(), imageDimensions.getHeight());
    }

    /**
     * Writes each entry as three bytes, red, green and blue, each cast to its low 8 bits, so a
     * 16-color palette gives a 48-byte stream. colorCount later supplies the highest index.
     */
    private void buildColorTable(OperandFlags[] palette) {
        colorTable = new ContentStreamWriter(this.context);
        colorCount = palette.length;
        for (int i = 0; i < colorCount; ++i) {
            colorTable.writeByte((byte) palette[i].getRed());
            colorTable.writeByte((byte) palette[i].getGreen());
            colorTable.writeByte((byte) palette[i].getBlue());
        }
    }

    @Override
    public PdfFilter createCompressionFilter() {
        switch (filterType) {
            case 1:
                // Null stands for no compression filter.
                return null;
            case 2:
                return new RunLengthFilter();
            case 3:
                return new FlateFilter();
            case 4:
            case 5: {
                // Types 4 and 5 differ only in setOptimize. Both need bitsPerComponent,
                // imageDimensions and colorModel already set, or configuring the filter fails.
                LzwFilter lzwFilter = new LzwFilter();
                lzwFilter.setBitsPerComponent(bitsPerComponent);
                lzwFilter.setColumns(imageDimensions.getWidth());
                lzwFilter.setColors(colorModel.getComponentCount());
                lzwFilter.setOptimize(filterType == 4);
                return lzwFilter;
            }
            case 6:
                return new DctFilter();
            case 7:
            case 8:
                // The filter receives the type itself, 7 or 8, along with the image dimensions.
                return new CcittFaxFilter(filterType, imageDimensions);
            default:
                throw new InvalidOperationException2("Unknown image compression filter type.");
        }
    }

    @Override
    public void writeDictionary(PdfWriter writer) {
        writer.putEntry("/Type", "/XObject");
        writer.putEntry("/Subtype", "/Image");
        writer.putInt("/Width", imageDimensions.getWidth());
        writer.putInt("/Height", imageDimensions.getHeight());

        // The array pairs source and target for each channel in turn. For example, source (255, 0,
        // 0) and target (255, 40, 40) give [255 255 0 40 0 40].
        if (colorMask != null)
            writer.putIntArray("/Mask",
                    new int[]{
                            colorMask.getSource().getRed(), colorMask.getTarget().getRed(),
                            colorMask.getSource().getGreen(), colorMask.getTarget().getGreen(),
                            colorMask.getSource().getBlue(), colorMask.getTarget().getBlue()});

        // Matches the shared indexed instance by reference. The indexed form names DeviceRGB as
        // the base and colorCount - 1 as the highest index, so 16 entries give 15 followed by the
        // palette stream's reference; any other model is written as a bare name.
        if (colorModel == ColorSpace2.indexed())
            writer.putEntry("/ColorSpace", StringFormatter.format("[/{0}/DeviceRGB {1} {2}]", new Object[]{colorModel.getName(), Integer.valueOf(colorCount - 1), colorTable.getReference()}));
        else
            writer.putEntry("/ColorSpace", StringFormatter.format("/{0}", new Object[]{colorModel.getName()}));

        writer.putInt("/BitsPerComponent", bitsPerComponent);

        if (softMask != null)
            writer.putEntry("/SMask", softMask.getReference());
    }
}
