/*
 * Serves pixel and raw-byte reads for an abstract raster image by routing them through a
 * replaceable ImageSource, while writes go to the subclass through writePixels. Each read takes
 * the region, passes it to PartialAreaProcessor with a RectangleCallback, and delivers the
 * resulting blocks to a FrameWriteCallback or PixelDataWriter. The default source,
 * DefaultRasterSource, loops back into readPixelBlocks and readRawBlocks. Those produce ARGB
 * blocks filled with palette entry 0 (or 0 without a palette) and zero-filled byte buffers sized
 * for the region. PixelCollector assembles delivered blocks into one row-major array, which backs
 * single-pixel, row, region and color reads. The stored conversion context, converter and stride
 * are stamped onto the PixelData the source reports, and the source is disposed when it is
 * replaced or released.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.OverflowException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.core.ColorConversionContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.core.ColorConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.core.ColorPalette2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.core.FrameWriteCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.core.ImageSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.core.PixelBufferCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.core.PixelDataWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.core.RectangleCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.errors.ImageException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

public abstract class RasterImage3 extends RasterImage4 implements ImageSource {
    /**
     * Conversion context, color converter and stride are only stored here and copied onto each
     * PixelData that getPixelData returns.
     */
    private ColorConversionContext conversionContext;
    private ColorConverter colorConverter;
    /**
     * Target of every read; starts as a DefaultRasterSource bound to this image, is swapped by
     * setRasterSource and is set to null by releaseResources.
     */
    private ImageSource rasterSource;
    private int stride;

    /**
     * Both constructors install the loop-back default source, so reads work before any other
     * source is set.
     */
    protected RasterImage3() {
        this.rasterSource = new DefaultRasterSource(this);
    }

    protected RasterImage3(ColorPalette2 palette) {
        super(palette);
        this.rasterSource = new DefaultRasterSource(this);
    }

    public ColorConversionContext getConversionContext() {
        return this.conversionContext;
    }

    public void setConversionContext(ColorConversionContext value) {
        this.conversionContext = value;
    }

    public ColorConverter getColorConverter() {
        return this.colorConverter;
    }

    public void setColorConverter(ColorConverter value) {
        this.colorConverter = value;
    }

    public int getStride() {
        return stride;
    }

    public void setStride(int value) {
        stride = value;
    }

    @Override
    public PixelData getPixelData() {
        // Takes the source's descriptor and overwrites its context, stride and converter with this
        // image's values, so these settings reach callers whichever source is installed; the
        // default source builds a fresh PixelData on each call.
        PixelData pixelData = this.rasterSource.getPixelData();
        pixelData.setConversionContext(this.conversionContext);
        pixelData.setStride(stride);
        pixelData.setColorConverter(colorConverter);
        return pixelData;
    }

    public PixelFormat2 getDefaultPixelFormat() {
        return PixelFormat2.rgbIndexed1();
    }

    public int getMaxPaletteSize() {
        return 0;
    }

    @Override
    public boolean canRead() {
        // The disposal check runs before the source is consulted, because releaseResources sets
        // rasterSource to null.
        checkNotDisposed();
        return this.rasterSource.canRead();
    }

    public double getHorizontalResolution() {
        return 96D;
    }

    public void setHorizontalResolution(double value) {
    }

    public double getVerticalResolution() {
        return 96D;
    }

    public void setVerticalResolution(double value) {
    }

    public boolean isTiled() {
        return false;
    }

    public void setTiled(boolean value) {
    }

    public int getTileSize() {
        return 0;
    }

    public void setTileSize(int value) {
    }

    public ImageSource getRasterSource() {
        return this.rasterSource;
    }

    /**
     * Rejects null; passing the current source changes nothing, so a source still in use is not
     * disposed. Otherwise the old source is disposed when it implements Disposable, which the
     * default source does not, and the image then owns the new one until the next swap or release.
     */
    public void setRasterSource(ImageSource value) {
        if (value == null)
            throw new ArgumentNullException("value");

        if (value != this.rasterSource) {
            Disposable disposable = TypeHelper.tryCast(this.rasterSource, Disposable.class);
            if (disposable != null)
                disposable.dispose();

            this.rasterSource = value;
        }
    }

    public void create(int width, int height) {
        // Creates the image without a palette.
        this.create(width, height, null);
    }

    public abstract void create(int width, int height, ColorPalette2 palette);

    /**
     * Default pixel path: each rectangle reaching RectanglePixelsCallback becomes a new filled
     * array written to callback, with the rectangle's location as start and its right-bottom
     * corner as end.
     */
    public void readPixelBlocks(Rectangle2 bounds, FrameWriteCallback callback) {
        RectangleCallback action = new RectanglePixelsCallback(this, callback);
        PartialAreaProcessor.process(bounds.copy(), action);
    }

    /**
     * Default raw path: like readPixelBlocks, but each rectangle gets a zero-filled buffer from
     * createRawBuffer and goes to writer.
     */
    public void readRawBlocks(Rectangle2 bounds, PixelDataWriter writer, PixelData settings) {
        RectangleCallback action = new RectangleRawDataCallback(this, writer, settings);
        PartialAreaProcessor.process(bounds.copy(), action);
    }

    public int[] createFilledArray(Rectangle2 bounds) {
        // Fill value is the ARGB of palette entry 0, or 0 when there is no palette; a 3x2 region
        // yields six copies of it.
        int color = 0;
        if (this.getPalette() != null) {
            color = this.getPalette().getArgb(0);
        }

        int[] pixels = null;
        try {
            // Width times height is computed in long before the cast to int.
            pixels = new int[(int) ((long) bounds.getWidth() * bounds.getHeight())];
        } catch (OverflowException e) {
            throw new OutOfMemoryException();
        }
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = color;
        }

        return pixels;
    }

    public byte[] createRawBuffer(Rectangle2 bounds, PixelData rawDataSettings) {
        if (rawDataSettings == null) {
            throw new ArgumentNullException("rawDataSettings");
        }

        long lineSize = 0;
        int x = bounds.getX();
        int right = bounds.getRight();
        // A full-width region uses the settings' line size, which can include padding beyond the
        // pixel bits.
        if (x == 0 && right == this.getWidth()) {
            lineSize = rawDataSettings.getLineSize();
        } else {
            // A partial row spans from the byte holding the first pixel to the byte after the last
            // bit; for 4 bits per pixel, x=3 and right=5, byteOffset=12/8=1 and
            // lastRequiredByteIndex=(20+7)/8=3, giving 2 bytes per line.
            int byteOffset = rawDataSettings.getFormat().getBitsPerPixel() * x / 8;
            int lastRequiredByteIndex = (rawDataSettings.getFormat().getBitsPerPixel() * right + 7) / 8;

            lineSize = lastRequiredByteIndex - byteOffset;
        }

        // Rows are stacked without extra padding, so 2 bytes per line over 10 rows allocates 20
        // zeroed bytes.
        long bufferSize = lineSize * bounds.getHeight();

        byte[] bytes = null;
        try {
            bytes = new byte[(int) bufferSize];
        } catch (OverflowException e) {
            throw new OutOfMemoryException();
        }
        return bytes;
    }

    public int getPixel(int x, int y) {
        this.checkNotDisposed();
        // Reads a 1x1 region through PixelCollector and returns the first collected value; when no
        // block arrives, ImageException2 is thrown instead of returning a default.
        Rectangle2 area = new Rectangle2(x, y, 1, 1);
        PixelCollector callback = new PixelCollector(area.copy());
        this.readPixelArray(area.copy(), true, callback);

        if (callback.getPixels() != null && callback.getPixels().length != 0) {
            return callback.getPixels()[0];
        }

        throw new ImageException2("Cannot get pixel in evaluation mode. Please set license first.");
    }

    public int getPixelValue(int x, int y) {
        return this.getPixel(x, y);
    }

    public void setPixel(int x, int y, int pixel) {
        this.checkNotDisposed();

        Rectangle2 region = new Rectangle2(x, y, 1, 1);
        // Sends a one-element array for the 1x1 region straight to writePixels.
        this.applyPixels(region, new int[]{pixel}, true);
    }

    public void setPixelValue(int x, int y, int pixel) {
        this.setPixel(x, y, pixel);
    }

    public int[] getRow(int y) {
        this.checkNotDisposed();

        // Reads the full-width single row; the result is the collector's array, which stays null
        // when no overlapping block is delivered.
        Rectangle2 region = new Rectangle2(0, y, this.getWidth(), 1);
        PixelCollector callback = new PixelCollector(region.copy());
        this.readPixelArray(region.copy(), true, callback);
        return callback.getPixels();
    }

    public void setRow(int y, int[] pixels) {
        this.checkNotDisposed();

        Rectangle2 region = new Rectangle2(0, y, this.getWidth(), 1);
        // The row covers the full width and the array is passed as is to writePixels.
        this.applyPixels(region, pixels, true);
    }

    @Override
    public void readPixels(Rectangle2 bounds, FrameWriteCallback callback) {
        this.checkNotDisposed();
        this.readPixelArray(bounds.copy(), true, callback);
    }

    public void readPixels(Rectangle2 bounds, PixelBufferCallback callback) {
        this.checkNotDisposed();
        // PixelsCallbackAdapter lets a PixelBufferCallback receive the same blocks as a
        // FrameWriteCallback.
        this.readPixelArray(bounds.copy(), true, new PixelsCallbackAdapter(callback));
    }

    public int[] readPixelRegion(Rectangle2 bounds) {
        this.checkNotDisposed();
        // Returns a width*height row-major ARGB array for bounds, or null when nothing overlapping
        // was delivered.
        PixelCollector callback = new PixelCollector(bounds.copy());

        this.readPixelArray(bounds.copy(), true, callback);
        return callback.getPixels();
    }

    public int[] readPixelRegionCopy(Rectangle2 bounds) {
        return this.readPixelRegion(bounds.copy());
    }

    public Color2[] getColors(Rectangle2 bounds) {
        this.checkNotDisposed();
        PixelCollector callback = new PixelCollector(bounds.copy());

        this.readPixelArray(bounds.copy(), true, callback);
        int[] pixels = callback.getPixels();

        Color2[] colorValues = null;
        // A null pixel result gives a null color array rather than an empty one.
        if (pixels != null) {
            colorValues = ColorConverter2.toColors(pixels);
        }

        return colorValues;
    }

    @Override
    public void readRawData(Rectangle2 bounds, PixelData rawDataSettings, PixelDataWriter callback) {
        this.checkNotDisposed();
        this.readRawArray(bounds.copy(), true, rawDataSettings, callback);
    }

    public void setRawData(byte[] rawData, int stride, Rectangle2 bounds, PixelData rawDataSettings) {
        throw new NotImplementedException();
    }

    public void setPixels(Rectangle2 bounds, int[] pixels) {
        this.checkNotDisposed();
        // All pixel writes end in the subclass's writePixels.
        this.applyPixels(bounds.copy(), pixels, true);
    }

    public void setPixelsDirect(Rectangle2 bounds, int[] pixels) {
        this.setPixels(bounds.copy(), pixels);
    }

    public void setPixels(Rectangle2 bounds, Color2[] colors) {
        // Colors are converted to ARGB integers first and then written like any pixel array.
        this.setPixels(bounds.copy(), ColorConverter2.toArgb(colors));
    }

    public void setResolution(double horizontalResolution, double verticalResolution) {
    }

    @Override
    public void setPaletteAndNotify(ColorPalette2 palette, boolean notifyPixelDataChanged) {
        // With notification, every pixel is read as ARGB under the old palette, the palette is
        // swapped, and the same ARGB values are written back so writePixels can re-encode them for
        // the new palette; reading after setPalette would capture colors from the new palette
        // instead.
        if (notifyPixelDataChanged) {
            Rectangle2 bounds = this.getBounds();
            int[] pixels = this.readPixelRegion(bounds);
            this.setPalette(palette);
            this.setPixels(bounds, pixels);
        } else {
            // Without notification only the palette changes and no pixels are rewritten.
            this.setPalette(palette);
        }
    }

    @Override
    public void setResolutionWithUnit(int horizontalResolution, int verticalResolution, int unit) {
        throw new NotImplementedException();
    }

    public void setRegion(Rectangle2 region) {
        throw new NotImplementedException();
    }

    public void fill(byte color) {
        throw new NotImplementedException();
    }

    public void flipHorizontal() {
        throw new NotImplementedException();
    }

    public void flipVertical() {
        throw new NotImplementedException();
    }

    public void rotate(int degree) {
        throw new NotImplementedException();
    }

    public void scale(float scale) {
        throw new NotImplementedException();
    }

    public void transform(float rotationAngle, float scale, float skewAngle) {
        throw new NotImplementedException();
    }

    public void skew(float skewAngle) {
        throw new NotImplementedException();
    }

    public void rotate(float degree, boolean keepSize, int background) {
        throw new NotImplementedException();
    }

    public void rotate(float degree) {
        this.rotate(degree, true, 0);
    }

    public void crop(int cropLeft, int cropRight, int cropTop, int cropBottom) {
        this.setRegion(new Rectangle2(cropLeft, cropTop, this.getWidth() - cropLeft - cropRight, this.getHeight() - cropTop - cropBottom));
    }

    /**
     * Sends each rectangle from the processor to rasterSource.readPixels; with the default source
     * this loops back into readPixelBlocks.
     */
    protected void readPixelsWithSource(Rectangle2 bounds, FrameWriteCallback callback) {

        RectangleCallback action = new DelegatingRectangleCallback(this.rasterSource, callback);
        PartialAreaProcessor.process(bounds.copy(), action);

    }

    /**
     * Sink for setPixel, setRow, setPixels and the palette refresh in setPaletteAndNotify.
     */
    protected abstract void writePixels(Rectangle2 bounds, int[] pixels);

    @Override
    protected void releaseResources() {

        // The source is disposed and cleared before the base class releases its own resources.
        Disposable disposable = TypeHelper.tryCast(this.rasterSource, Disposable.class);
        if (disposable != null) {
            disposable.dispose();
        }

        this.rasterSource = null;
        super.releaseResources();
    }

    /**
     * Accepts only whole-rectangle blocks: start must be the rectangle's location, end its
     * right-bottom corner, and a 4x3 block needs at least 12 values.
     */
    private static void validatePixels(Rectangle2 bounds, int[] pixels, Point2 start, Point2 end) {
        if (pixels == null) {
            throw new ArgumentNullException("pixels");
        }

        if (Point2.isPointNotEqual(start, bounds.getLocation())) {
            throw new ArgumentOutOfRangeException("start",
                    "Start point should correspond to rectangle location. Other values currently not supported.");
        }

        if (Point2.isPointNotEqual(end, new Point2(bounds.getRight(), bounds.getBottom()))) {
            throw new ArgumentOutOfRangeException("end",
                    "End point should correspond to rectangle right bottom point. Other values currently not supported.");
        }

        int requiredWidth = bounds.getWidth() * bounds.getHeight();
        if (pixels.length < requiredWidth) {
            throw new ArgumentOutOfRangeException("pixels", StringUtils.concat(new String[]{
                    "The pixels array cannot have less values than specified rectangle. Expected at least ",
                    Int32Helper.toString(requiredWidth), " integer values."}));
        }
    }

    private static void validateRawData(Rectangle2 bounds, byte[] rawData, Point2 start, Point2 end,
                                        PixelData rawDataSettings) {
        if (rawData == null) {
            throw new ArgumentNullException("data");
        }

        if (rawDataSettings == null) {
            throw new ArgumentNullException("rawDataSettings");
        }

        if (Point2.isPointNotEqual(start, bounds.getLocation())) {
            throw new ArgumentOutOfRangeException("start",
                    "Start point should correspond to rectangle location. Other values currently not supported.");
        }

        if (Point2.isPointNotEqual(end, new Point2(bounds.getRight(), bounds.getBottom()))) {
            throw new ArgumentOutOfRangeException("end",
                    "End point should correspond to rectangle right bottom point. Other values currently not supported.");
        }

        // Required line bytes run from the byte holding the first pixel to the byte holding the
        // last bit; with 4 bits per pixel, x=3 and right=5, start=12/8=1, end=(20-1)/8=2, so 2
        // bytes.
        int requiredLineStartIndex = bounds.getX() * rawDataSettings.getFormat().getBitsPerPixel() / 8;
        int requiredLineEndIndex = (bounds.getRight() * rawDataSettings.getFormat().getBitsPerPixel() - 1) / 8;
        int requiresLineSize = requiredLineEndIndex - requiredLineStartIndex + 1;

        if (rawDataSettings.getLineSize() < requiresLineSize) {
            throw new ArgumentOutOfRangeException("rawDataSettings", StringUtils.concat(new String[]{
                    "The line size for raw data settings is incorrect. Expected ",
                    Int32Helper.toString(requiresLineSize), " bytes at least."}));
        }

        // Several rows need line size times height bytes, but a single row needs only its required
        // bytes; with line size 10 that is 30 bytes for 3 rows and 2 bytes for 1 row.
        int bigBlockSize = rawDataSettings.getLineSize() * bounds.getHeight();
        int smallBlockSize = requiresLineSize;
        int requiredSize = bigBlockSize;
        if (bounds.getHeight() == 1) {
            requiredSize = smallBlockSize;
        }

        if (rawData.length < requiredSize) {
            throw new ArgumentOutOfRangeException("data", StringUtils.concat(new String[]{
                    "The raw data array cannot have less values than specified rectangle. Expected at least ",
                    Int32Helper.toString(requiredSize), " raw data values."}));
        }
    }

    private int[] readPixelArray(Rectangle2 bounds, boolean validateRectangle, FrameWriteCallback callback) {
        checkNotDisposed();

        // The region is first requested from readRegion and the returned tile takes these bounds;
        // then pixels are read through the source.
        RasterCachedTile firsrTile = this.readRegion(bounds.copy());
        firsrTile.setBounds(bounds);
        int[] buffer = new int[1];
        return this.readPixelsInto(bounds.copy(), buffer, validateRectangle, callback);
    }

    private void applyPixels(Rectangle2 bounds, int[] pixels, boolean validateRectangle) {
        this.checkNotDisposed();

        // Every caller in this class passes true, so writes always reach writePixels.
        if (validateRectangle) {

            this.writePixels(bounds.copy(), pixels);

        }

    }

    private int[] readPixelsInto(Rectangle2 bounds, int[] buffer, boolean validateRectangle,
                                 FrameWriteCallback callback) {
        int[] pixels = null;

        // Pixel delivery happens through the callback from readPixelsWithSource.
        this.readPixelsWithSource(bounds.copy(), callback);

        return pixels;
    }

    private byte[] readRawArray(Rectangle2 bounds, boolean validateRectangle, PixelData rawDataSettings,
                                PixelDataWriter callback) {
        this.checkNotDisposed();

        // Mirrors readPixelArray for raw data: the tile takes the bounds, then bytes are read
        // through readRawInto.
        RasterCachedTile firstTile = this.readRegion(bounds.copy());
        firstTile.setBounds(bounds);
        byte[] rawData = new byte[4];
        byte[] array = new byte[8];
        this.readRawInto(bounds.copy(), rawData, validateRectangle, rawDataSettings, callback);
        return rawData;
    }

    private byte[] readRawInto(Rectangle2 bounds, byte[] buffer, boolean validateRectangle,
                               PixelData rawDataSettings, PixelDataWriter callback) {
        byte[] rawData = null;

        // Raw bytes are delivered to callback by the installed source.
        rasterSource.readRawData(bounds.copy(), rawDataSettings, callback);

        return rawData;
    }

    private static class PixelsCallbackAdapter implements FrameWriteCallback {
        private final PixelBufferCallback callback;

        public PixelsCallbackAdapter(PixelBufferCallback callback) {
            this.callback = callback;
        }

        @Override
        public void write(Rectangle2 bounds, int[] pixels, Point2 start, Point2 end) {
            // Forwards the same block and corner points to the wrapped PixelBufferCallback.
            this.callback.write(bounds.copy(), pixels, start.duplicate(), end.duplicate());
        }
    }

    private static class ValidatingRawDataCallback implements PixelDataWriter {
        private final RasterImage3 owner;
        private final PixelDataWriter writer;
        private final PixelData rawSettings;

        public ValidatingRawDataCallback(RasterImage3 owner, PixelData rawSettings, PixelDataWriter writer) {
            this.writer = writer;
            this.owner = owner;
            this.rawSettings = rawSettings;
        }

        @Override
        public void write(Rectangle2 bounds, byte[] rawData, Point2 start, Point2 end) {
            // Rejects a block that fails validateRawData before it reaches the wrapped writer.
            RasterImage3.validateRawData(bounds.copy(), rawData, start.duplicate(), end.duplicate(), rawSettings);
            this.writer.write(bounds.copy(), rawData, start.duplicate(), end.duplicate());
        }

        @Override
        public void write(Rectangle2 bounds, byte[] rawData, Point2 start, Point2 end, LoadOptions2 loadOptions) {
            throw new NotImplementedException();
        }
    }

    /**
     * Assembles blocks for a fixed target rectangle into one row-major ARGB array.
     */
    private static class PixelCollector implements FrameWriteCallback {
        private int[] pixels;
        private Rectangle2 bounds = new Rectangle2();

        public PixelCollector(Rectangle2 bounds) {
            bounds.copyInto(this.bounds);
        }

        public int[] getPixels() {
            return this.pixels;
        }

        // Gathers the delivered block into the pixels of the requested area.
        @Override
        public void write(Rectangle2 bounds, int[] pixels, Point2 start, Point2 end) {
            // A block covering exactly the target is kept as the result array itself, without
            // copying.
            if (bounds.equals(this.bounds)) {
                this.pixels = pixels;
            } else {
                // Other blocks contribute only their overlap with the target; the target array is
                // allocated on the first such block.
                Rectangle2 copyArea = Rectangle2.intersect(this.bounds, bounds);
                if (copyArea.getWidth() > 0 && copyArea.getHeight() > 0) {
                    if (this.pixels == null) {
                        try {
                            this.pixels = new int[(int) ((long) this.bounds.getWidth() * (long) this.bounds.getHeight())];
                        } catch (OutOfMemoryError e) {
                            // Allocation failure is reported as ImageException2.
                            throw new ImageException2("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                        } catch (OverflowException e) {
                            throw new ImageException2("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                        }
                    }

                    // When the block spans the target's full column range, rows are contiguous in
                    // both arrays and one copy suffices; target y=10, width 5 and block y=12 give
                    // destIndex 10, while block y=8 gives srcIndex 10 and destIndex 0, skipping
                    // the two rows above.
                    if (bounds.getX() == this.bounds.getX() && bounds.getRight() == this.bounds.getRight()) {
                        int srcIndex = 0;
                        int destIndex = (bounds.getY() - this.bounds.getY()) * this.bounds.getWidth();
                        if (destIndex < 0) {
                            srcIndex = destIndex * -1;
                            destIndex = 0;
                        }

                        System.arraycopy(pixels, srcIndex, this.pixels, destIndex,
                                copyArea.getWidth() * copyArea.getHeight());
                    } else {
                        int srcIndex = 0;
                        // Otherwise rows are copied one at a time; target (x=10, y=10, w=5) and
                        // block (x=8, y=12, w=4) give destStartRow 2, srcIndex 2 and destindex 0.
                        int destStartRow = bounds.getY() - this.bounds.getY();
                        if (destStartRow < 0) {
                            srcIndex = (this.bounds.getY() - bounds.getY()) * bounds.getWidth();
                            destStartRow = 0;
                        }

                        int destindex = bounds.getX() - this.bounds.getX();
                        if (destindex < 0) {
                            srcIndex += destindex * -1;
                            destindex = 0;
                        }

                        int rowsCount = copyArea.getHeight();
                        int rowLength = copyArea.getWidth();
                        int srcStep = bounds.getWidth();
                        int destStep = this.bounds.getWidth();

                        // Source rows advance by the block width and destination rows by the
                        // target width, so row r reads from 2+r*4 and writes to (2+r)*5 in that
                        // example.
                        for (int r = 0; r < rowsCount; r++) {
                            int currentSrcIndex = srcIndex + r * srcStep;
                            int currentDestIndex = (destStartRow++) * destStep + destindex;
                            System.arraycopy(pixels, currentSrcIndex, this.pixels, currentDestIndex, rowLength);
                        }
                    }
                }
            }
        }
    }

    private static class ValidatingPixelCallback implements FrameWriteCallback {
        private final RasterImage3 owner;
        private final FrameWriteCallback callback;

        public ValidatingPixelCallback(RasterImage3 owner, FrameWriteCallback callback) {
            this.callback = callback;
            this.owner = owner;
        }

        @Override
        public void write(Rectangle2 bounds, int[] pixels, Point2 start, Point2 end) {
            // Validates the block's shape before handing it to the wrapped callback.
            RasterImage3.validatePixels(bounds.copy(), pixels, start.duplicate(), end.duplicate());
            this.callback.write(bounds.copy(), pixels, start.duplicate(), end.duplicate());
        }
    }

    private static class RectangleRawDataCallback implements RectangleCallback {
        private final PixelDataWriter writer;
        private final RasterImage3 owner;
        private final PixelData rawSettings;

        public RectangleRawDataCallback(RasterImage3 owner, PixelDataWriter writer, PixelData rawSettings) {
            this.owner = owner;
            this.writer = writer;
            this.rawSettings = rawSettings;
        }

        @Override
        public void accept(Rectangle2 bounds) {
            // Sizes a zeroed buffer for the rectangle and passes the rectangle's location and
            // right-bottom corner, matching the shape validateRawData accepts.
            byte[] rawData = this.owner.createRawBuffer(bounds.copy(), rawSettings);
            this.writer.write(bounds.copy(), rawData, bounds.getLocation().duplicate(),
                    new Point2(bounds.getRight(), bounds.getBottom()));
        }
    }

    private static class RectanglePixelsCallback implements RectangleCallback {
        private final FrameWriteCallback callback;
        private final RasterImage3 owner;

        public RectanglePixelsCallback(RasterImage3 owner, FrameWriteCallback callback) {
            this.owner = owner;
            this.callback = callback;
        }

        @Override
        public void accept(Rectangle2 bounds) {
            // Builds a palette-filled block for the rectangle and passes its location and
            // right-bottom corner, the shape validatePixels accepts.
            int[] pixels = owner.createFilledArray(bounds.copy());
            this.callback.write(bounds.copy(), pixels, bounds.getLocation().duplicate(),
                    new Point2(bounds.getRight(), bounds.getBottom()));
        }
    }

    /**
     * Loop-back source: it is always readable and sends reads back into the owner's default block
     * generators.
     */
    private static class DefaultRasterSource implements ImageSource {
        private final RasterImage3 owner;

        public DefaultRasterSource(RasterImage3 owner) {
            this.owner = owner;
        }

        @Override
        public boolean canRead() {
            return true;
        }

        @Override
        public PixelData getPixelData() {
            PixelData pixelData = new PixelData();
            // Describes the data as bgr32 with 4 bytes per pixel per row, so a 100-pixel-wide
            // image reports a 400-byte line.
            pixelData.setFormat(PixelFormat2.bgr32());
            pixelData.setLineSize(owner.getWidth() * 4);

            return pixelData;
        }

        @Override
        public void readPixels(Rectangle2 bounds, FrameWriteCallback callback) {
            this.owner.readPixelBlocks(bounds.copy(), callback);
        }

        @Override
        public void readRawData(Rectangle2 bounds, PixelData rawDataSettings, PixelDataWriter callback) {
            this.owner.readRawBlocks(bounds.copy(), callback, rawDataSettings);
        }
    }

    private static class DelegatingRectangleCallback implements RectangleCallback {
        private final ImageSource source;
        private final FrameWriteCallback callback;

        public DelegatingRectangleCallback(ImageSource source, FrameWriteCallback callback) {
            this.source = source;
            this.callback = callback;
        }

        @Override
        public void accept(Rectangle2 bounds) {
            // Runs one source read for each rectangle the area processor produces.
            source.readPixels(bounds.copy(), this.callback);
        }
    }
}
