/*
 * Holds an image as a list of pages and works on the current page: it reads its pixel size,
 * resolution, palette and format, rotates or flips it, and saves it. Saving goes through save,
 * which creates a codec and passes it to the subclass's writeImage. When the encoder parameters
 * request several frames, save keeps the codec and streams open. appendFrom and finishSave then
 * add pages to that sequence until a finishSave call ends it and releases them. Pixel format
 * values come from the subclass through detectPixelFormat, and two static tables convert them to
 * and from BufferedImage types.
 */
package com.belvovio.viewer.internal.drawing8;

import com.belvovio.viewer.internal.arrays2.DeepCloneable;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.filters.TransformOp;
import com.belvovio.viewer.internal.c.a.s.c.graphics.GraphicsHelper;
import com.belvovio.viewer.internal.c.a.s.c.imaging.ColorConverter2;
import com.belvovio.viewer.internal.c.a.s.c.imaging.ImageCodec2;
import com.belvovio.viewer.internal.imaging2.DimensionId;
import com.belvovio.viewer.internal.imaging2.Frame;
import com.belvovio.viewer.internal.imaging2.FrameDimension2;
import com.belvovio.viewer.internal.imaging2.ImageFormat2;
import com.belvovio.viewer.internal.imaging2.PageArray;
import com.belvovio.viewer.internal.imaging2.PageImage;
import com.belvovio.viewer.internal.imaging2.PageInfo;
import com.belvovio.viewer.internal.imaging2.PageList;
import com.belvovio.viewer.internal.imaging2.PageSource;
import com.belvovio.viewer.internal.imaging2.Palette;
import com.belvovio.viewer.internal.imaging2.PixelFormatFlags;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.shapes3.exceptions.ConditionalOperand;
import com.belvovio.viewer.internal.shapes3.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.shapes3.exceptions.IoWrapperException;
import com.belvovio.viewer.internal.shapes3.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;

import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

public abstract class MaskSpec implements Disposable, DeepCloneable {
    /**
     * The page list belongs to this object; every accessor below reads its current page, so size,
     * format, palette and DPI all describe that one page.
     */
    private final PageList pages = new PageList();
    /**
     * Bit flags set by this class; setSize ORs in 4096.
     */
    protected int flags = 0;
    /**
     * Set by save from the encoder parameters; appendFrom and finishSave refuse to run while it is
     * false.
     */
    protected boolean multiFrame = false;
    /**
     * codec, outputStream and asyncStream are filled only by a multi-frame save and cleared by
     * finishSave when it ends the sequence.
     */
    private ImageCodec2 codec = null;
    private ImageOutputStream outputStream = null;
    private AsyncStream asyncStream = null;

    @Override
    public void dispose() {
        // Only the page list is cleared here; a codec or streams held from a multi-frame save are
        // not touched.
        this.pages.clearPages();
    }

    protected MaskSpec() {
    }

    protected MaskSpec(Image image, ImageFormat2 format) {
        // Both DPI values come from the image's properties, or the system DPI if they are missing,
        // and the new page replaces any existing pages because keepExisting is false.
        this.attachPage(new PageImage(image, null, format, this.readDpi(image, "dpiX"), this.readDpi(image, "dpiY"), FrameDimension2.getPage()), false);
    }

    private float readDpi(Image image, String key) {
        Object obj = image.getProperty(key, null);
        // Only a Float property is accepted; a missing property, Image.UndefinedProperty or any
        // other type falls back to GraphicsHelper.getDpi().
        if (obj != null && !Image.UndefinedProperty.equals(obj) && obj instanceof Float) {
            return ((Float)obj).floatValue();
        }
        return GraphicsHelper.getDpi();
    }

    protected void attachPage(PageImage page, boolean keepExisting) {
        // With keepExisting false the list is emptied first, so the added page becomes the only
        // one.
        if (!keepExisting) {
            this.getPages().clearPages();
        }
        this.getPages().addPage(page);
    }

    public PageList getPages() {
        return this.pages;
    }

    public PageImage currentPage() {
        return this.getPages().getCurrentPage();
    }

    public static MaskSpec open(AsyncStream stream) {
        // Defaults disposeStream to false, and the next overload defaults validate to true.
        return MaskSpec.open(stream, false);
    }

    public static MaskSpec open(AsyncStream stream, boolean disposeStream) {
        return MaskSpec.open(stream, disposeStream, true);
    }

    public static MaskSpec open(AsyncStream stream, boolean disposeStream, boolean validate) {
        // Streams that ColorConverter2 reports as readable become a PageSource, which does not
        // receive the disposeStream flag; all others are read as a RasterBitmap.
        if (ColorConverter2.canRead(stream)) {
            return new PageSource(stream);
        }
        return new RasterBitmap(stream, disposeStream);
    }

    @Override
    public abstract Object deepClone();

    // The bit depth is stored in the second byte of the pixel format value.
    public static int bitsPerPixel(int pixelFormat) {
        // Example: 196865 masked with 65280 gives 256, which is non-zero, so the result is (196865
        // >> 8) & 255 = 769 & 255 = 1; a value whose second byte is zero returns 0.
        return (pixelFormat & 65280) > 0 ? pixelFormat >> 8 & 255 : 0;
    }

    public static boolean hasFrameFlag(int encoderFlags) {
        // Tests bit 16 (65536) of the encoder flags.
        return (encoderFlags & 65536) != 0;
    }

    public static boolean hasMultiFrameFlag(int encoderFlags) {
        // Tests bit 18 (262144) of the encoder flags.
        return (encoderFlags & 262144) != 0;
    }

    public RectangleF2 computeBounds(int[] resolution) {
        // resolution is an out-parameter that receives 2, so callers must pass an array with at
        // least one element; the rectangle is the current page's pixel size at origin 0,0.
        resolution[0] = 2;
        return new RectangleF2(0.0f, 0.0f, this.pixelWidth(), this.pixelHeight());
    }

    public int validateDimension(FrameDimension2 dimension) {
        // Throws unless the format supports the dimension; for any supported dimension the result
        // is the number of pages.
        this.requireDimension(dimension);
        return this.getPages().getCount();
    }

    // Cases 1-7 combine quarter turns with horizontal or vertical flips.
    public void rotate(int reverseArgument) {
        // The raster check runs before the switch, so even case 0 throws for a page that is not a
        // BufferedImage, and only raster pages reach the default for values outside 0-7.
        if (!(this.currentPage().getImage() instanceof BufferedImage)) {
            throw new NotSupportedException2("Only raster formats are supported");
        }
        AffineTransform transform = null;
        switch (reverseArgument) {
            case 0: {
                return;
            }
            case 1: {
                // With w and h the current width and height, case 1 maps (x, y) to (h - y, x),
                // giving a result h wide and w tall; the translate keeps it in positive
                // coordinates.
                transform = AffineTransform.getRotateInstance(1.5707963267948966);
                transform.translate(0.0, -this.pixelHeight());
                break;
            }
            case 2: {
                // Case 2 maps (x, y) to (w - x, h - y), a half turn.
                transform = AffineTransform.getScaleInstance(-1.0, -1.0);
                transform.translate(-this.pixelWidth(), -this.pixelHeight());
                break;
            }
            case 3: {
                // Case 3 maps (x, y) to (y, w - x).
                transform = AffineTransform.getRotateInstance(-1.5707963267948966);
                transform.translate(-this.pixelWidth(), 0.0);
                break;
            }
            case 4: {
                // Case 4 mirrors horizontally, mapping (x, y) to (w - x, y).
                transform = AffineTransform.getScaleInstance(-1.0, 1.0);
                transform.translate(-this.pixelWidth(), 0.0);
                break;
            }
            case 5: {
                // Case 5 maps (x, y) to (y, x), a transpose that stays in positive coordinates
                // without a translation.
                transform = AffineTransform.getRotateInstance(1.5707963267948966);
                transform.scale(1.0, -1.0);
                break;
            }
            case 6: {
                // Case 6 mirrors vertically, mapping (x, y) to (x, h - y).
                transform = AffineTransform.getScaleInstance(1.0, -1.0);
                transform.translate(0.0, -this.pixelHeight());
                break;
            }
            case 7: {
                // Case 7 maps (x, y) to (h - y, w - x).
                transform = AffineTransform.getRotateInstance(1.5707963267948966);
                transform.scale(-1.0, 1.0);
                transform.translate(-this.pixelWidth(), -this.pixelHeight());
                break;
            }
            default: {
                throw new ArgumentException2();
            }
        }
        TransformOp op = new TransformOp(transform, 2);
        // The transformed image replaces only the current page's image; other pages are unchanged.
        this.currentPage().setImage(op.apply((BufferedImage)this.currentPage().getImage(), null));
    }

    /**
     * Implemented by subclasses; save calls it once with a new memory-cached stream over the
     * target and a codec already marked as in a sequence when multi-frame.
     */
    protected abstract void writeImage(ImageOutputStream output, AsyncStream stream, ImageCodec2 encoder, PageArray param);

    public void save(AsyncStream stream, PageInfo codecInfo, PageArray param) {
        if (codecInfo == null) {
            throw new ArgumentNullException3("encoder", "Value cannot be null.");
        }
        // A multi-frame save is requested by an encoder parameter of dimension7 with value 18.
        this.multiFrame = this.hasMultiFrame(param);
        ImageCodec2 imcdc = ImageCodec2.createForWrite(codecInfo.getMargins().getValue());
        imcdc.setSequenceStarted(this.multiFrame);
        try {
            // The memory-cached stream wraps the target stream; both are flushed after writeImage
            // so the bytes reach the target before any later append.
            MemoryCacheImageOutputStream io = new MemoryCacheImageOutputStream(stream.toOutputStream());
            this.writeImage(io, stream, imcdc, param);
            io.flush();
            stream.flush();
            // In multi-frame mode the streams and codec are kept for appendFrom and finishSave;
            // otherwise the finally block disposes the codec.
            if (this.multiFrame) {
                this.outputStream = io;
                this.asyncStream = stream;
                this.codec = imcdc;
            }
        }
        catch (IOException ioException) {
            // IOException is rethrown unchecked as IoWrapperException, keeping the cause.
            throw new IoWrapperException(ioException.getMessage(), ioException);
        }
        finally {
            if (!this.multiFrame) {
                imcdc.dispose();
            }
        }
    }

    public void saveAs(AsyncStream stream, ImageFormat2 format) {
        this.saveAs(stream, format, true);
    }

    private void saveAs(AsyncStream stream, ImageFormat2 format, boolean strictMode) {
        // A non-icon image asked to save as an icon is saved as PNG instead; an icon image keeps
        // the icon format.
        if (!this.getFormat().getGuid().equals(ImageFormat2.getIcon().getGuid()) && ImageFormat2.getIcon().getGuid().equals(format.getGuid())) {
            format = ImageFormat2.getPng();
        }
        PageInfo codecInfo = ImageCodec2.getEncoderInfo(ImageCodec2.toFormatId(format).getValue());
        // In strict mode an encoder whose id differs from the format's id is rejected; a null
        // codecInfo passes this check and is rejected by save instead.
        if (strictMode && codecInfo != null && !codecInfo.getMargins().getValue().equals(ImageCodec2.toFormatId(format).getValue())) {
            throw new ArgumentNullException3("codec not found (" + format.getGuid().toString() + ") codec=" + codecInfo.getName() + ":" + codecInfo.getBounds());
        }
        // Passing null parameters means this path never enters multi-frame mode.
        this.save(stream, codecInfo, null);
    }

    public void setSize(float width, float height) {
        // NaN needs its own test because every comparison with NaN is false, so it would pass the
        // <= 0 checks.
        if (width <= 0.0f || height <= 0.0f || Float.valueOf(width).isNaN() || Float.valueOf(height).isNaN()) {
            throw new ArgumentException2("Parameter is not valid");
        }
        // The values are stored as the page width and height, which getDpiX and getDpiY return
        // once above 1; for example setSize(300, 300) makes both report 300.
        this.currentPage().setWidth(width);
        this.currentPage().setHeight(height);
        this.flags |= 4096;
    }

    public void finishSave(PageArray param) {
        if (param == null) {
            throw new ArgumentException2("Parameter is not valid.", "encoderParams");
        }
        if (!this.multiFrame) {
            throw new ImageFormatException("Save method should be called before");
        }
        // A parameter with value 20 ends the sequence; any other parameter set appends the current
        // page.
        boolean endSequence = this.hasSequenceParam(param);
        try {
            if (endSequence) {
                this.codec.endWriteSequence2();
            } else {
                // Appending needs the format's own parameter: value 23 for TIFF, 21 for GIF, 22
                // for icon; any other format is refused.
                if (!this.canEncodeWith(this.codec, param)) {
                    throw new ArgumentException2("Parameter is not valid.", "encoderParams");
                }
                PageImage page = this.currentPage();
                this.applyParams(param, page);
                this.codec.appendToSequence(page);
            }
        }
        finally {
            // Cleanup runs only when ending, even if endWriteSequence2 throws; flush and close
            // errors are ignored, and the target stream is flushed only when an output stream was
            // held.
            if (endSequence) {
                this.codec.setSequenceStarted(false);
                this.codec.dispose();
                this.codec = null;
                if (this.outputStream != null) {
                    try {
                        this.outputStream.flush();
                        this.outputStream.close();
                        this.outputStream = null;
                    }
                    catch (IOException ioException) {}
                    try {
                        this.asyncStream.flush();
                        this.asyncStream = null;
                    }
                    catch (IoWrapperException ioException2) {}
                }
            }
        }
    }

    public void appendFrom(MaskSpec image, PageArray param) {
        if (image == null) {
            throw new ArgumentNullException3("image");
        }
        if (param == null) {
            throw new ArgumentException2("Parameter is not valid.", "encoderParams");
        }
        if (!this.multiFrame) {
            throw new ImageFormatException("Save method should be called before");
        }
        if (!this.canEncodeWith(this.codec, param)) {
            throw new ArgumentException2("Parameter is not valid.", "encoderParams");
        }
        // The other image's current page is appended, but applyParams stamps it with this image's
        // pixel format and DPI; an image with no pages appends nothing and raises no error.
        PageList pages = image.getPages();
        if (pages != null && pages.getCount() > 0) {
            PageImage masterPage = pages.getCurrentPage();
            this.applyParams(param, masterPage);
            this.codec.appendToSequence(masterPage);
        }
    }

    private boolean hasMultiFrame(PageArray param) {
        return this.hasEncoderParam(param, 18);
    }

    private boolean canEncodeWith(ImageCodec2 encoder, PageArray param) {
        if (encoder.getFormat().equals(ImageFormat2.getTiff())) {
            return this.hasTiffParams(param);
        }
        if (encoder.getFormat().equals(ImageFormat2.getGif())) {
            return this.hasGifParams(param);
        }
        if (encoder.getFormat().equals(ImageFormat2.getIcon())) {
            return this.hasIconParams(param);
        }
        return false;
    }

    private boolean hasSequenceParam(PageArray param) {
        return this.hasEncoderParam(param, 20);
    }

    private boolean hasTiffParams(PageArray param) {
        return this.hasEncoderParam(param, 23);
    }

    private boolean hasGifParams(PageArray param) {
        return this.hasEncoderParam(param, 21);
    }

    private boolean hasIconParams(PageArray param) {
        return this.hasEncoderParam(param, 22);
    }

    // Looks for an item of the given dimension whose value equals the requested one.
    private boolean hasEncoderParam(PageArray param, int encParam) {
        boolean hasParam = false;
        // A null parameter set or a null item array yields false.
        if (param != null && param.getItems() != null) {
            // The loop does not stop at a match, so a null item anywhere in the array throws even
            // after a match.
            for (Frame frame : param.getItems()) {
                if (frame == null) {
                    throw new ArgumentNullException3("param can't be null");
                }
                if (!frame.getDimension().equals(DimensionId.dimension7) || frame.getDepth() != encParam) continue;
                hasParam = true;
            }
        }
        return hasParam;
    }

    protected void applyParams(PageArray param, PageImage page) {
        int pixelFormat = this.getPixelFormat();
        // The properties are set on the page passed in but read from this image's current page.
        page.setProperty("pixelFormat", pixelFormat);
        page.setProperty("bitspPixel", MaskSpec.bitsPerPixel(pixelFormat));
        page.setProperty("dpiX", this.getDpiX());
        page.setProperty("dpiY", this.getDpiY());
        if (param != null) {
            Frame[] items = param.getItems();
            Object[] params = new Object[items.length];
            int index = 0;
            for (Frame item : items) {
                // Each parameter becomes a four-element array of dimension GUID, value, size and
                // count, kept in item order.
                params[index++] = new Object[]{item.getDimension().getGuid(), item.getDepth(), item.getSize(), item.getCount()};
            }
            page.setProperty("encoderParameters", params);
        }
    }

    public StyleGuid[] getGuids() {
        // Only the current page's render GUID is returned, as a one-element array.
        return new StyleGuid[]{this.currentPage().getRenderInfo().getGuid()};
    }

    public int pixelHeight() {
        return this.currentPage().getImage().getHeight(null);
    }

    public float getDpiX() {
        // The page width doubles as the horizontal DPI; values of 1 or less fall back to the
        // system DPI.
        if (this.currentPage().getWidth() <= 1.0f) {
            return GraphicsHelper.getDpi();
        }
        return this.currentPage().getWidth();
    }

    public Palette getPalette() {
        if (!(this.currentPage().getImage() instanceof BufferedImage)) {
            throw new NotSupportedException2("Only raster formats are supported");
        }
        ColorModel clrModel = ((BufferedImage)this.currentPage().getImage()).getColorModel();
        // Indexed images get a palette built from their color map; otherwise format 198659 gets a
        // 256-entry grayscale palette.
        if (clrModel instanceof IndexColorModel) {
            return this.buildPalette((IndexColorModel)clrModel);
        }
        if (this.getPixelFormat() == 198659) {
            return Palette.createGrayscale(256);
        }
        return Palette.createTransparent();
    }

    private Palette buildPalette(IndexColorModel colorModel) {
        int pixelFormat = this.getPixelFormat();
        // For format 196865 on a PNG page the flags are 0. Otherwise 1 is added for an alpha color
        // model whose format has flag 262144, 2 for format 196865, and 4 for any format other than
        // 196865 and 197634. For example, 197634 without alpha gives 0, and a non-PNG 196865
        // without alpha gives 2.
        if (pixelFormat == 196865 && ImageFormat2.getPng().equals(this.currentPage().getPageType())) {
            return Palette.of(0, this.readColors(colorModel));
        }
        return Palette.of((colorModel.hasAlpha() && PixelFormatFlags.hasFlag(pixelFormat, 262144) ? 1 : 0) | (pixelFormat == 196865 ? 2 : 0) | (pixelFormat != 196865 && pixelFormat != 197634 ? 4 : 0), this.readColors(colorModel));
    }

    private ArgbColor[] readColors(IndexColorModel colorModel) {
        // The table has one entry per color-map slot, each built from that slot's ARGB value.
        ArgbColor[] colorTable = (ArgbColor[])SystemArray.createView(SystemArray.createArray(TypeUtil.typeOf(ArgbColor.class), colorModel.getMapSize()));
        for (int i = 0; i < colorTable.length; ++i) {
            colorTable[i] = ArgbColor.fromInt(colorModel.getRGB(i));
        }
        return colorTable;
    }

    public void setPalette(Palette palette) {
        if (!(this.currentPage().getImage() instanceof BufferedImage)) {
            throw new NotSupportedException2("Only raster formats are supported");
        }
        BufferedImage rasterBitmap = (BufferedImage)this.currentPage().getImage();
        ColorModel clrModel = rasterBitmap.getColorModel();
        // Images without an indexed color model are left unchanged.
        if (clrModel instanceof IndexColorModel) {
            this.applyPalette(palette, rasterBitmap, (IndexColorModel)clrModel);
        }
    }

    private void applyPalette(Palette palette, BufferedImage rasterBitmap, IndexColorModel colorModel) {
        // A palette entry with alpha 0 forces an alpha byte for every map entry.
        boolean hasTransparent = this.hasTransparentEntry(palette);
        int numComponents = colorModel.getNumComponents();
        // IndexColorModel reads four bytes per entry when told it has alpha and three otherwise,
        // so numComponents is raised to 4 exactly when the new model gains alpha that the old one
        // lacked.
        if (numComponents < 4 && hasTransparent) {
            ++numComponents;
        }
        int mapSize = colorModel.getMapSize();
        byte[] colorMap = new byte[mapSize * numComponents];
        for (int i = 0; i < mapSize; ++i) {
            // Palette entries repeat when the map is larger: a 2-entry palette on a 256-entry map
            // alternates. An empty palette makes the modulo throw ArithmeticException.
            ArgbColor entry = palette.getEntries()[i % palette.getEntries().length];
            colorMap[i * numComponents] = entry.getRed();
            colorMap[i * numComponents + 1] = entry.getGreen();
            colorMap[i * numComponents + 2] = entry.getBlue();
            if (numComponents <= 3) continue;
            colorMap[i * numComponents + 3] = entry.getAlpha();
        }
        // Bit depth and map size are kept from the old model, so the existing pixel indices still
        // fit the new map.
        IndexColorModel newColorModel = new IndexColorModel(colorModel.getPixelSize(), mapSize, colorMap, 0, hasTransparent || colorModel.hasAlpha());
        this.replaceImage(rasterBitmap, newColorModel);
    }

    private void replaceImage(BufferedImage rasterBitmap, IndexColorModel newColorModel) {
        // The pixel indices are copied as they are into an image that uses the new color model.
        BufferedImage newImage = new BufferedImage(newColorModel, rasterBitmap.copyData(null), rasterBitmap.isAlphaPremultiplied(), null);
        // Only the current page's image is replaced; copyData(null) gave the new image its own
        // raster, so the old image is left as it was.
        this.currentPage().setImage(newImage);
    }

    private boolean hasTransparentEntry(Palette palette) {
        ArgbColor[] argbColorArray = palette.getEntries();
        for (ArgbColor entry : argbColorArray) {
            // Returns true at the first entry with alpha 0; an empty palette yields false.
            if (entry.getAlpha() != 0) continue;
            return true;
        }
        return false;
    }

    protected abstract int detectPixelFormat();

    public int getPixelFormat() {
        // The subclass recomputes the format on every call, and bitsPerPixel, getPalette and
        // applyParams all depend on it.
        return this.detectPixelFormat();
    }

    public ImageFormat2 getFormat() {
        return this.currentPage().getPageType();
    }

    public IntSize getSize() {
        return new IntSize(this.pixelWidth(), this.pixelHeight());
    }

    public float getDpiY() {
        if (this.currentPage().getHeight() <= 1.0f) {
            return GraphicsHelper.getDpi();
        }
        return this.currentPage().getHeight();
    }

    public int pixelWidth() {
        return this.currentPage().getImage().getWidth(null);
    }

    private void requireDimension(FrameDimension2 dimension) {
        for (FrameDimension2 fd : this.supportedDimensions()) {
            // Dimensions are compared by GUID; if none matches, ConditionalOperand is thrown.
            if (!StyleGuid.areEqual(dimension.getGuid(), fd.getGuid())) continue;
            return;
        }
        throw new ConditionalOperand("A generic error occurred in GDI+.");
    }

    private FrameDimension2[] supportedDimensions() {
        // TIFF supports only the page dimension and GIF only time; icon supports page, time and
        // resolution, and every other format supports page.
        ImageFormat2 imageFormat = this.getFormat();
        if (imageFormat.equals(ImageFormat2.getTiff())) {
            return new FrameDimension2[]{FrameDimension2.getPage()};
        }
        if (imageFormat.equals(ImageFormat2.getGif())) {
            return new FrameDimension2[]{FrameDimension2.getTime()};
        }
        if (imageFormat.equals(ImageFormat2.getIcon())) {
            return new FrameDimension2[]{FrameDimension2.getPage(), FrameDimension2.getTime(), FrameDimension2.getResolution()};
        }
        return new FrameDimension2[]{FrameDimension2.getPage()};
    }

    // Maps a BufferedImage type (and, for binary images, the pixel depth) to a pixel format value.
    protected static int fromImageType(int imageType, int pixelDepth) {
        switch (imageType) {
            // TYPE_BYTE_GRAY (10) and TYPE_BYTE_INDEXED (13) share one value, as do TYPE_INT_ARGB
            // and TYPE_4BYTE_ABGR, and the two premultiplied types.
            case 10: 
            case 13: {
                return 198659;
            }
            case 5: {
                return 137224;
            }
            case 1: {
                return 139273;
            }
            case 12: {
                // For TYPE_BYTE_BINARY, depths 1 and 8 have their own values and every other depth
                // gives 197634; for example fromImageType(12, 4) returns 197634. Unlisted types
                // such as TYPE_INT_BGR (4) and TYPE_CUSTOM (0) fall through to 0.
                switch (pixelDepth) {
                    case 1: {
                        return 196865;
                    }
                    case 8: {
                        return 198659;
                    }
                }
                return 197634;
            }
            case 9: {
                return 135173;
            }
            case 8: {
                return 135174;
            }
            case 2: 
            case 6: {
                return 2498570;
            }
            case 11: {
                return 1052676;
            }
            case 7: 
            case 3: {
                return 925707;
            }
        }
        return 0;
    }

    // Maps a pixel format value back to a BufferedImage type.
    public static int toImageType(int pixelFormat) {
        // Not an exact inverse of fromImageType. 198659 returns TYPE_BYTE_INDEXED (13), so a
        // TYPE_BYTE_GRAY image comes back as 13. 2498570 returns 6 and 925707 returns 7. Both
        // 196865 and 197634 return 12, and unknown values return TYPE_INT_ARGB (2).
        switch (pixelFormat) {
            case 196865: {
                return 12;
            }
            case 925707: {
                return 7;
            }
            case 197634: {
                return 12;
            }
            case 1052676: {
                return 11;
            }
            case 198659: {
                return 13;
            }
            case 137224: {
                return 5;
            }
            case 2498570: {
                return 6;
            }
            case 139273: {
                return 1;
            }
            case 135173: {
                return 9;
            }
            case 135174: {
                return 8;
            }
        }
        return 2;
    }
}
