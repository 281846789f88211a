/*
 * Holds a one-bit-per-pixel EPS preview and converts between it and images. writeImageData
 * thresholds an image whose width is cut down to a multiple of eight, stores the bits in rawData
 * and hexData, and drops the cached bitmap. getBitmap later decodes hexData into that bitmap
 * through EpsBitmapFormat and then empties hexData. buildComments writes the stored bits out as
 * %%BeginPreview hex lines ahead of the prolog, setup and page comments. export picks direct
 * rendering, a disabled subscription or composed rendering from the render mode and the
 * background.
 */
package com.belvovio.viewer.internal.eps;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.common.api.imaging.PaintFill;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.common.api.imaging.formats.raster.CellType;
import com.belvovio.viewer.internal.common.api.imaging.internal.arrays.ArrayHelper;
import com.belvovio.viewer.internal.c.a.i.internal.collections.BitVector;
import com.belvovio.viewer.internal.postscript.EpsBitmapFormat;
import com.belvovio.viewer.internal.postscript.EpsFormat;
import com.belvovio.viewer.internal.postscript.EpsImageConverter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.imageformats.ContainerBackedRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ChangeSubscription;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.api.imaging.options.CloneableBase;
import com.belvovio.viewer.internal.common.api.imaging.options.GraphicsState;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

public class PostScriptPreview extends EpsImageBase {
    private RasterImage3 bitmap = null;
    private int width; // Gets or sets the width of the preview.
    private int height; // Gets or sets the height of the preview.
    /**
     * Returned by computeBitsPerPixel; writeImageData sets it to 1.
     */
    private int pageNumber2;
    /**
     * Computed by writeImageData; buildComments writes the count of hex lines it gets from
     * EpsBitmapFormat, not this field.
     */
    private int lineCount;
    /**
     * Field initializers run in declaration order, so rawData is still null here and hexData
     * starts as null until writeImageData or setHexData assigns it.
     */
    private byte[] hexData = getRawData();
    private byte[] rawData;
    /**
     * Bits from the last writeImageData, one per pixel in row-major order, set for dark pixels.
     */
    private BitVector bitArray;

    PostScriptPreview() {
    }

    public static PostScriptPreview create5() {
        PostScriptPreview preview = new PostScriptPreview();
        return preview;
    }

    @Override
    public short getFormatCode() {
        // Returns the TIFF preview code whichever way the preview was built.
        return PreviewType.TIFF;
    }

    /**
     * Determines whether this instance has data.
     *
     * @return True if the instance has data, false otherwise.
     */
    @Override
    public boolean hasData() {
        // && binds tighter than ||, so this is true when hexData holds at least one byte or when a
        // raster image exists, even if hexData is null.
        return this.getHexData() != null && this.getHexData().length > 0 || this.getRasterImage() != null;
    }

    public RasterImage3 getBitmap() {
        // Decodes only when undecoded hex data exists and no bitmap is cached; a bitmap built
        // earlier is returned as is.
        if (this.getHexData() != null && this.getHexData().length > 0 && bitmap == null) {
            this.bitmap = EpsBitmapFormat.createImage(this);
        }
        // Empties hexData on every call, so afterwards the decoded image lives only in the bitmap
        // and a later call cannot decode it again.
        this.setHexData(ArrayHelper.emptyBytes());
        return bitmap;
    }

    public int getWidth17() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight17() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int computeBitsPerPixel() {
        return pageNumber2;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber2 = pageNumber;
    }

    public int getLineCount() {
        return lineCount;
    }

    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }

    public byte[] getHexData() {
        return hexData;
    }

    public void setHexData(byte[] hexData) {
        this.hexData = hexData;
    }

    public byte[] getRawData() {
        return rawData;
    }

    public void setRawData(byte[] rawData) {
        this.rawData = rawData;
    }

    public BitVector getBitArray() {
        return bitArray;
    }

    public void setBitArray(BitVector bitArray) {
        this.bitArray = bitArray;
    }

    public static PostScriptPreview load4(EpsImage image) {
        return EpsImageConverter.loadImage(image);
    }

    public EpsImage toRasterImage() {
        return EpsImage.load3(this);
    }

    @Override
    public ObjectList<Image2> getImageList() {
        ObjectList<Image2> images = new ObjectList<Image2>();
        // An empty list comes back when there is neither hex data nor a raster image.
        if (!hasData()) {
            return images;
        }
        if (getRasterImage() != null)
            images.addItem(getRasterImage());
        // getBitmap decodes pending hex data here, so the list holds the raster image first and
        // the bitmap second.
        if (getBitmap() != null)
            images.addItem(getBitmap());
        setHexData(ArrayHelper.emptyBytes());
        return images;
    }

    @Override
    protected void resizeComponents(int width, int height, int resolution) {
        if (!hasData())
            return;

        CellType rasterImage = getRasterImage();
        if (rasterImage != null) {
            rasterImage.resize(width, height, resolution);
        }

        // getBitmap may decode the pending hex data at this point, so the bitmap is built at its
        // stored size and then resized.
        RasterImage3 bmp = getBitmap();
        if (bmp != null) {
            bmp.resize(width, height, resolution);
        }
    }

    @Override
    protected void writeImageData(Image2 image) {
        int ds = image.getWidth();
        int da = image.getHeight();

        // Rounds the width down to a multiple of eight so that each row fills whole bytes, and
        // scales the height by the same ratio: a 203 by 100 image gives width 200 and height
        // round(200 / 203 * 100) = 99.
        width = ds - ds % 8;
        height = TypeHelper.round((float) width / (float) ds * (float) da);
        int pixelCount = width * height;
        int pixelsInBytes = width / 4;
        // When width / 4 exceeds 0xFE (254), the total width / 4 * height is split into chunks of
        // 254, rounded up: width 1200 and height 10 give 3000, which is 11 chunks with 206 left
        // over, so 12 lines; otherwise there is one line per row.
        if (pixelsInBytes > 0xFE) {
            this.lineCount = (pixelsInBytes * height) / 0xFE + ((pixelsInBytes * height) % 0xFE > 0 ? 1 : 0);
        } else {
            this.lineCount = height;
        }
        pageNumber2 = 1;

        Color2[] pixels;
        // Pixels are read directly only from a raster that already has the target size; any other
        // image is saved to memory, reloaded as a raster and resized when needed.
        if (TypeHelper.is(image, RasterImage3.class) && (image.getWidth() == width && image.getHeight() == height)) {
            pixels = TypeHelper.as(image, RasterImage3.class).loadPixels(image.getBounds());
        } else {
            MemoryStream2 ms = new MemoryStream2();
            try {
                image.save(ms, new CloneableBase(), Rectangle2.empty());
                ms.setPosition(0);
                LoadOptions2 li = new LoadOptions2();
                li.setCacheData(true);
                li.setBufferStream(true);
                CellType raster = TypeHelper.as(Image2.load(ms, li), CellType.class);
                try {
                    // The size differs only when the width was not a multiple of eight; otherwise
                    // width and height equal the original.
                    if (image.getWidth() != width || image.getHeight() != height) {
                        raster.resize(width, height);
                    }
                    pixels = raster.loadPixels(raster.getBounds());
                } finally {
                    if (raster != null)
                        raster.close();
                }
            } finally {
                ms.dispose();
            }
        }

        BitVector bits = new BitVector(pixelCount);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // A pixel with brightness at most 0.5 sets its bit, so dark pixels become 1, at
                // index x + y * width.
                bits.set(x + y * width, pixels[x + y * width].getBrightness() <= 0.5f);
            }
        }

        // The division is exact because width is a multiple of eight: 200 * 99 = 19800 pixels give
        // 2475 bytes.
        int byteCount = pixelCount / 8;
        bitArray = bits;

        rawData = new byte[byteCount];
        bits.copyTo(rawData, 0);
        // From here on hexData and rawData refer to the same array.
        hexData = getRawData();

        // Dropping the cached bitmap makes the next getBitmap decode the new data instead of
        // returning the old image.
        if (bitmap != null) {
            bitmap.dispose();
            bitmap = null;
        }
    }

    @Override
    protected void releaseManagedResources() {
        // Disposes the lazily built bitmap before the base class releases its own resources.
        if (bitmap != null) {
            bitmap.dispose();
        }
        super.releaseManagedResources();
    }

    @Override
    protected Image2 getImage2Export(ExportOptions provider, Rectangle2 sourceRectangle, PaintFill background) {
        throw new UnsupportedOperationException("This method must not be called!");
    }

    @Override
    public ChangeSubscription export(ExportOptions options, Rectangle2 sourceRectangle, PaintFill background) {
        // The image's render mode applies unless the options carry GraphicsState rasterization
        // settings with a nonzero preview type, which then overrides it.
        int renderMode = getRenderMode();

        if (options != null) {
            GraphicsState settings = TypeHelper.as(options.getVectorRasterizationOptions(), GraphicsState.class);
            if (settings != null && settings.getPreviewType() != 0) {
                renderMode = settings.getPreviewType();
            }
        }

        // Mode 4 equals PreviewType.POSTSCRIPT_RENDERING and renders the image directly; a
        // ContainerBackedRenderer background gets a disabled subscription for this image, and
        // every other case is composed.
        if (renderMode == 4) {
            return ChangeSubscription.createEnabled(this.renderImage(options));
        } else if (TypeHelper.is(background, ContainerBackedRenderer.class)) {
            return ChangeSubscription.createDisabled(this);
        } else {
            return this.composeRender(options);
        }
    }

    @Override
    protected void reloadFromData() {
    }

    @Override
    public String buildComments() {
        TextBuilder sb = new TextBuilder();
        sb.appendLine(super.buildComments());
        byte[] data = getRawData();
        // The preview block is written only when raw bits exist; its header holds width, height,
        // the literal 1 and the number of hex lines from EpsBitmapFormat.
        if (data != null && data.length > 0) {

            String[] lines = EpsBitmapFormat.toHexLines(this);
            sb.appendLine(StringHelper.format(StringHelper.concat(new String[]{"%%BeginPreview:", " {0} {1} {2} {3}"}), new Object[]{width, height, 1, lines.length}));
            for (String _item : lines) {
                sb.appendLine(_item);
            }
            sb.appendLine("%%EndPreview");
        }
        sb.appendLine("%%BeginProlog");
        sb.appendLine("%%EndProlog");
        sb.appendLine("%%BeginSetup");
        sb.appendLine("%%EndSetup");
        {
            Integer tmp;
            // The %%Page comment is left out when getPageNumber returns null.
            if ((tmp = getPageNumber()) != null)
                sb.appendLine(StringHelper.concat(new Object[]{"%%Page:", " ", tmp}));
        }
        sb.appendLine(EpsFormat.a(this));
        return sb.toString();
    }

}
