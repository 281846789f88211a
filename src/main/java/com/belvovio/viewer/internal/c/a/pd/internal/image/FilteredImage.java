/*
 * Builds a PDF image XObject from one or more encoded image frames and writes their pixels under a
 * numeric compression code. Each constructor runs every frame through reencode, takes the code
 * from the document options or the supplied image, and calls chooseCompression when the code is
 * zero. At write time writeEncoded decodes each frame, cropped when a positive crop is set, and
 * encodes it by code. It also records size, color model, bit depth, palette and soft mask, which
 * createFilter and writeDictionary read. The palette and soft mask are then written after the
 * object itself.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.image;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging2.ColorRange;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging2.ImageBounds;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging2.RectTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging2.TextShaperFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.pdffilters.CcittFaxFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.pdffilters.Filter;
import com.belvovio.viewer.internal.c.a.pd.internal.pdffilters.FlateFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.pdffilters.LzwFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.filters.NoFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.pdffilters.RleFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.ContentStream;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfDocument2;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfResource;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.shading2.ColorSpace2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.BitmapData;
import com.belvovio.viewer.internal.foundation.rendering.Image2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;

/**
 * Image XObject built from encoded image data.
 */
public class FilteredImage extends PdfResource {
    /**
     * Crop that openDecoder uses; null or a non-positive crop decodes whole frames, and the retry
     * in writeObject sets it to null.
     */
    private RectTransform decoderFactory;
    /**
     * One entry per frame, already passed through reencode; frames are stacked, so the written
     * height is the sum of their heights.
     */
    private byte[][] imageData;
    private ImageBounds size;
    /**
     * Code read by createFilter: 1 no filter, 2 RLE, 3 Flate, 4 and 5 LZW (early change only for
     * 4), 6 NoFilter, 7 and 8 CCITT fax.
     */
    private int compression;
    private ColorSpace2 colorModel;
    private int bitsPerComponent;
    /**
     * Separate alpha image, made only when the bitmap has alpha and decoding is disabled; it is
     * written after this object and then cleared.
     */
    private Blend softMask;
    /**
     * Optional color-key range, written as /Mask with a low and high value per RGB component.
     */
    private ColorRange maskColors = null;
    /**
     * RGB triples of the palette, set only for frames whose pixel format group is 1.
     */
    private ContentStream palette;
    /**
     * Entry count; /ColorSpace writes it minus one as the highest index, e.g. 256 colors give 255.
     */
    private int paletteSize;

    public FilteredImage(PdfDocument2 document, byte[] encodedData, RectTransform crop, ColorRange maskColors) {
        this(document, encodedData, crop, maskColors, null);
    }

    public FilteredImage(PdfDocument2 document, byte[] encodedData, RectTransform crop, ColorRange maskColors, Image2 pdfImage) {
        super(document);
        this.imageData = new byte[1][];
        this.imageData[0] = encodedData;
        // Re-encoding runs first, so chooseCompression and every later decode see the transformed
        // bytes.
        this.imageData = reencodeAll(this.imageData);
        this.decoderFactory = crop;
        this.compression = this.document.getOptions().getDefaultCompression();
        this.maskColors = maskColors;
        // The supplied image's code overrides the document default, and a zero from either source
        // means the code is chosen by measuring.
        if (pdfImage != null) {
            this.compression = pdfImage.getCompression();
        }
        if (this.compression == 0) {
            this.compression = chooseCompression();
        }
    }

    public FilteredImage(PdfDocument2 document, byte[][] encodedData, RectTransform crop, ColorRange maskColors, Image2 pdfImage) {
        super(document);
        // Same steps as the single-frame constructor, applied to every frame.
        this.imageData = reencodeAll(encodedData);
        this.decoderFactory = crop;
        this.compression = this.document.getOptions().getDefaultCompression();
        this.maskColors = maskColors;
        if (pdfImage != null) {
            this.compression = pdfImage.getCompression();
        }
        if (this.compression == 0) {
            this.compression = chooseCompression();
        }
    }

    /**
     * Encodes existing image with desired transform, if transformation enabled.
     */
    private byte[] reencode(byte[] imageData) {
        // Bytes are returned unchanged unless a transform is both enabled and set in the options.
        if (!getDocument().getOptions().isTransformEnabled() || getDocument().getOptions().getTransform() == null) {
            return imageData;
        }

        RasterImage2 image = new RasterImage2(imageData);

        try {
            image.applyTransform(getDocument().getOptions().getTransform());
            MemoryStream2 stream = new MemoryStream2();

            try {
                if (image.getImageType() == 4) {
                    image.saveWithFormat(stream, 4);
                } else {
                    image.saveWithFormat(stream, 5);
                }

                return stream.toArray();
            } finally {
                if (stream != null) stream.dispose();
            }
        } finally {
            if (image != null) image.dispose();
        }
    }

    private byte[][] reencodeAll(byte[][] frames) {
        byte[][] result = new byte[frames.length][];

        for (int i = 0; i < frames.length; i++) {
            result[i] = reencode(frames[i]);
        }

        return result;
    }

    /**
     * Finds suitable compression algorithm.
     */
    private int chooseCompression() {
        // Only the first frame is measured, and its result applies to all frames.
        byte[] stream = imageData[0];

        if (this.document.isDecodeEnabled()) {
            // With decoding enabled no trial encodings are made: data detected as format 4 get
            // code 6, everything else gets Flate.
            return TextShaperFactory.detectFormat(stream) == 4 ? 6 : 3;
        }

        RasterImage2 image = openDecoder(stream);

        try {
            // The trial LZW filter built by measureSize reads size, colorModel and
            // bitsPerComponent, so these are set from the first frame for the trials and restored
            // afterwards.
            ImageBounds savedSize = this.size;
            ColorSpace2 savedColorModel = this.colorModel;
            int savedBpc = this.bitsPerComponent;

            this.size = ImageBounds.ofSize(
                    image.getWidth(), image.getHeight(),
                    image.getHorizontalResolution(), image.getVerticalResolution());

            BitmapData bitmap = image.toBitmap(false, false);

            this.colorModel = ColorSpace2.fromBitmapType(bitmap.getBitmapType());
            this.bitsPerComponent = bitmap.getBitsPerComponent();

            // The candidates are the quality-based encoding (code 6), Flate of the raw pixels (3)
            // and LZW with early change (4); the smallest wins, and a tie keeps the earlier one,
            // e.g. sizes 900, 700 and 650 give code 4.
            long sizeMin;
            int compression = 6;
            MemoryStream2 encoded = new MemoryStream2();

            try {
                image.saveAsFormatQuality(encoded, this.document.getOptions().getQuality());
                sizeMin = measureSize(encoded.toArray(), compression);
            } finally {
                if (encoded != null) encoded.dispose();
            }

            long sizeTemp = measureSize(bitmap.getPixelData(), 3);
            if (sizeTemp < sizeMin) {
                compression = 3;
                sizeMin = sizeTemp;
            }

            sizeTemp = measureSize(bitmap.getPixelData(), 4);
            if (sizeTemp < sizeMin) {
                compression = 4;
            }

            this.size = savedSize;
            this.colorModel = savedColorModel;
            this.bitsPerComponent = savedBpc;

            return compression;
        } finally {
            if (image != null) image.dispose();
        }
    }

    /**
     * Measures the encoded size of the data under given compression.
     */
    private long measureSize(byte[] stream, int compression) {
        // Swaps in the candidate code so createFilter builds its filter, and restores the previous
        // code in finally even if encoding fails.
        int saved = this.compression;
        this.compression = compression;
        Filter filter = createFilter();

        try {
            MemoryStream2 memoryStream = new MemoryStream2();

            try {
                Stream encoder = filter.createEncoder(memoryStream);

                try {
                    encoder.write(stream, 0, stream.length);
                } finally {
                    if (encoder != null) encoder.dispose();
                }

                return memoryStream.toArray().length;
            } finally {
                if (memoryStream != null) memoryStream.dispose();
            }
        } finally {
            this.compression = saved;
        }
    }

    @Override
    public void writeObject(PdfWriter writer) {
        // On ArgumentException2 the first frame is replaced with empty bytes, the crop is cleared
        // and writing is tried once more; a second failure propagates.
        try {
            writeEncoded(writer);
        } catch (ArgumentException2 exc) {
            this.imageData[0] = TextUtils.getEmptyBytes();
            this.decoderFactory = null;

            writeEncoded(writer);
        }
    }

    private void writeEncoded(PdfWriter writer) {
        // Widths and resolutions are overwritten per frame, so the final size uses the last
        // frame's width and DPI with the summed height, e.g. two 100-pixel frames give /Height
        // 200.
        int totalHeight = 0;

        for (int iFrame = 0; iFrame < this.imageData.length; iFrame++) {
            RasterImage2 image = openDecoder(this.imageData[iFrame]);

            try {
                totalHeight += image.getHeight();
                this.size = ImageBounds.ofSize(
                        image.getWidth(), image.getHeight(),
                        image.getHorizontalResolution(), image.getVerticalResolution());

                // Palette frames cannot use code 6, because initColorModel accepts only groups 0
                // and 2, so their compression is switched to Flate.
                if (image.getPixelFormatGroup() == 1) {
                    this.setPalette(image.getPalette());

                    if (this.compression == 6) {
                        this.compression = 3;
                    }
                }

                encodeByType(image);
            } finally {
                if (image != null) image.dispose();
            }
        }

        this.size = ImageBounds.ofSize(this.size.getWidth(), totalHeight, this.size.getHorizontalDpi(), this.size.getVerticalDpi());

        // writeDictionary reads the palette during the base write, so the palette and soft mask
        // are written only afterwards, then cleared so they are not written again.
        super.writeObject(writer);

        if (this.palette != null) {
            this.palette.writeTo(writer);
            this.palette = null;
        }

        if (this.softMask != null) {
            this.softMask.writeObject(writer);
            this.softMask = null;
        }
    }

    /**
     * Opens decoder for given image stream.
     */
    private RasterImage2 openDecoder(byte[] stream) {
        // A null or non-positive crop decodes the full image; otherwise the crop object produces
        // the decoder.
        if (this.decoderFactory == null || !this.decoderFactory.isPositive()) {
            return new RasterImage2(stream);
        } else {
            return this.decoderFactory.cropImage(stream);
        }
    }

    private void encodeByType(RasterImage2 image) {
        // Code 6 stores the quality-based encoding directly; codes 7 and 8 take the bitmap with
        // its first toBitmap flag set, and all other codes with it cleared.
        switch (compression) {
            case 6:
                initColorModel(image);
                break;

            case 7:
            case 8:
                encodeWith(image, true);
                break;

            default:
                encodeWith(image, false);
                break;
        }
    }

    /**
     * Writes the image in the quality-based format and sets its color model.
     */
    private void initColorModel(RasterImage2 image) {
        image.saveAsFormatQuality(this.getStream(), this.document.getOptions().getQuality());
        // Alpha stays in the bitmap only when decoding is enabled; otherwise it is split off into
        // a soft mask sized to the current frame.
        boolean stripAlpha = !this.document.isDecodeEnabled();
        BitmapData bmp = image.toBitmap(false, !stripAlpha);

        if (bmp.hasAlpha() && stripAlpha) {
            this.softMask = new Blend(this.document, bmp.getAlphaData(), this.size.getWidth(), this.size.getHeight());
        }

        // Only pixel format groups 0 (DeviceRGB) and 2 (DeviceGray) are accepted, both at 8 bits;
        // any other group throws.
        switch (image.getPixelFormatGroup()) {
            case 0:
                this.colorModel = ColorSpace2.getDeviceRgb();
                this.bitsPerComponent = 8;
                break;

            case 2:
                this.colorModel = ColorSpace2.getDeviceGray();
                this.bitsPerComponent = 8;
                break;

            default:
                throw new InvalidOperationException2("Unexpected color model.");
        }
    }

    private void encodeWith(RasterImage2 image, boolean pix) {
        boolean stripAlpha = !this.document.isDecodeEnabled();
        BitmapData bmp = image.toBitmap(pix, !stripAlpha);

        this.writeBytes(bmp.getPixelData(), 0, bmp.getPixelData().length);

        // The color model and bit depth come from the same bitmap whose bytes were written, so
        // createFilter and writeDictionary describe those bytes.
        this.colorModel = ColorSpace2.fromBitmapType(bmp.getBitmapType());
        this.bitsPerComponent = bmp.getBitsPerComponent();

        if (bmp.hasAlpha() && stripAlpha) {
            this.softMask = new Blend(this.document, bmp.getAlphaData(), this.size.getWidth(), this.size.getHeight());
        }
    }

    private void setPalette(DrColor[] colors) {
        this.palette = new ContentStream(this.document);
        // Each entry becomes three bytes in R, G, B order, e.g. 16 colors give 48 bytes.
        this.paletteSize = colors.length;

        for (int ent = 0; ent < this.paletteSize; ent++) {
            this.palette.writeByte((byte) (colors[ent].getR()));
            this.palette.writeByte((byte) colors[ent].getG());
            this.palette.writeByte((byte) (colors[ent].getB()));
        }
    }

    @Override
    public Filter createFilter() {
        switch (this.compression) {
            case 1:
                // Code 1 yields no filter at all.
                return null;

            case 2:
                return new RleFilter();

            case 3:
                return new FlateFilter();

            // Both LZW codes take predictor parameters from the current size, color model and bit
            // depth, so those must be set before this call.
            case 4:
            case 5:
                LzwFilter lzw = new LzwFilter();

                lzw.setBitsPerComponent(this.bitsPerComponent);
                lzw.setColumns(this.size.getWidth());
                lzw.setColors(this.colorModel.getComponentCount());
                lzw.setEarlyChange(this.compression == 4);

                return lzw;

            case 6:
                return new NoFilter();

            case 7:
            case 8:
                // The CCITT filter receives the code itself along with the size.
                return new CcittFaxFilter(this.compression, this.size);

            default:
                throw new InvalidOperationException2("Unknown image compression filter type.");
        }
    }

    @Override
    public void writeDictionary(PdfWriter writer) {
        writer.writeNameValue("/Type", "/XObject");
        writer.writeNameValue("/Subtype", "/Image");

        writer.writeNameInt("/Width", size.getWidth());
        writer.writeNameInt("/Height", size.getHeight());

        // Values run low then high for red, then green, then blue.
        if (maskColors != null) writer.writeNameArray("/Mask", new int[]{
                maskColors.getLowColor().getR(), maskColors.getHighColor().getR(),
                maskColors.getLowColor().getG(), maskColors.getHighColor().getG(),
                maskColors.getLowColor().getB(), maskColors.getHighColor().getB()});

        // An indexed model is written inline as the indexed name, /DeviceRGB, the highest index
        // and the palette in hex; any other model is written as a bare name.
        if (this.colorModel == ColorSpace2.getIndexed()) {
            writer.writeNameValue("/ColorSpace",
                    StringHelper.format("[/{0}/DeviceRGB {1} {2}]",
                            new Object[]{colorModel.getName(), Integer.valueOf(this.paletteSize - 1), this.palette.toHexString()}));
        } else {
            writer.writeNameValue("/ColorSpace", StringHelper.format("/{0}", new Object[]{colorModel.getName()}));
        }

        writer.writeNameInt("/BitsPerComponent", this.bitsPerComponent);

        if (this.softMask != null) {
            writer.writeNameValue("/SMask", this.softMask.getReference());
        }
    }

    /**
     * Returns the code set at construction, or Flate after writing a palette frame that had code
     * 6.
     */
    public int getCompression() {
        return this.compression;
    }
}
