/*
 * Provides an abstract raster image whose pixel and raw-data reads go through a replaceable
 * AutoShape2 source, while writes go to the subclass's savePixels. A read such as loadPixels or
 * getPixels clips the rectangle to the image, and registerPixelLoader then gives
 * RegionProcessor.processWhole a ForwardingRegionLoader, which asks the source for each region it
 * is handed. The default source calls back into requestPixels and requestRawData, where
 * PixelReader and RawDataReader allocate buffers with createPixelArray and createRawDataBuffer and
 * pass them to the sink. PixelCollector builds these pieces into one array. Brush, pen and line
 * width are held here and copied into the settings that getImageSettings returns.
 */
package com.belvovio.viewer.internal.bytes;

import com.belvovio.viewer.internal.core.drawing.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.Exceptions.OverflowException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.imaging.exceptions.ImagingException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.sources.AutoShape2;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.sources.ColorPalette2;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.sources.ColorSpace;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.sources.DiagonalPaintContext;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.sources.GraphicsState;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.sources.ImageDataSink;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.sources.PixelSink;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.sources.RawDataSource;
import com.belvovio.viewer.internal.sync.Disposable;

public abstract class RasterImage3 extends RasterImage2 implements AutoShape2 {
    /**
     * Set to a DefaultRasterSource by both constructors, replaced through setSource, and nulled
     * when managed resources are released.
     */
    private AutoShape2 source;
    private ColorPalette2 brush;
    private DiagonalPaintContext pen;
    /**
     * Copied into the tile width of the settings from getImageSettings.
     */
    private int lineWidth;

    protected RasterImage3() {
        // The default source keeps a reference back to this image, so loads ask this object's
        // requestPixels and requestRawData.
        this.source = new RasterImage3.DefaultRasterSource(this);
    }

    protected RasterImage3(ColorSpace colorSpace) {
        super(colorSpace);
        this.source = new RasterImage3.DefaultRasterSource(this);
    }

    public ColorPalette2 getBrush() {
        return this.brush;
    }

    public void setBrush(ColorPalette2 value) {
        this.brush = value;
    }

    public DiagonalPaintContext getPen() {
        return this.pen;
    }

    public void setPen(DiagonalPaintContext pen) {
        this.pen = pen;
    }

    public int getLineWidth() {
        return this.lineWidth;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    @Override
    public ImageSettings getImageSettings() {
        // Takes the source's settings object and overwrites its palette, tile width and
        // compression with this image's brush, line width and pen. With the default source this is
        // a new object on each call.
        ImageSettings settings = this.source.getImageSettings();
        settings.setPalette(this.brush);
        settings.setTileWidth(this.lineWidth);
        settings.setCompression(this.pen);
        return settings;
    }

    public PixelFormat2 getPalette() {
        return PixelFormat2.createRgbIndexed1Bpp();
    }

    public int getBorderWidth() {
        return 0;
    }

    @Override
    public boolean canLoad() {
        // Throws once the image is disposed, before asking the source.
        this.verifyNotDisposed();
        return this.source.canLoad();
    }

    public double getHorizontalResolution() {
        return 96;
    }

    public void setHorizontalResolution(double value) {
        ;
    }

    public double getVerticalResolution() {
        return 96;
    }

    public void setVerticalResolution(double value) {
        ;
    }

    public boolean isIndexed() {
        return false;
    }

    public void setIndexed(boolean indexed) {
        ;
    }

    public int getPaletteSize() {
        return 0;
    }

    public void setPaletteSize(int paletteSize) {
        ;
    }

    public AutoShape2 getSource() {
        return this.source;
    }

    public void setSource(AutoShape2 value) {
        // Null is rejected. Setting the current source again does nothing, and a different value
        // disposes the old source first, but only when it implements Disposable.
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (value != this.source) {
            Disposable oldImageDataSource = TypeHelper.asType(this.source, Disposable.class);
            if (oldImageDataSource != null) {
                oldImageDataSource.dispose();
            }

            this.source = value;
        }
    }

    /**
     * Reads with a null ColorSpace.
     */
    public void readRegionAt(int regionIndex, int frameIndex) {
        this.readRegion(regionIndex, frameIndex, null);
    }

    public abstract void readRegion(int regionIndex, int frameIndex, ColorSpace reader);

    /**
     * Hands a copy of the rectangle and a PixelReader to RegionProcessor.processWhole. Each region
     * that reaches the reader gets a new buffer delivered to dataProvider.
     */
    public void requestPixels(Rectangle2 rectangle, ImageDataSink dataProvider) {
        RasterImage3.PixelReader pixelReader = new RasterImage3.PixelReader(this, dataProvider);
        RegionProcessor.processWhole(rectangle.copy(), pixelReader);
    }

    public void requestRawData(Rectangle2 rectangle, PixelSink dataProvider, ImageSettings settings) {
        RasterImage3.RawDataReader rawDataReader = new RasterImage3.RawDataReader(this, dataProvider, settings);
        RegionProcessor.processWhole(rectangle.copy(), rawDataReader);
    }

    /**
     * The fill colour is the colour space's ARGB for index 0, or 0 when there is no colour space.
     * The size is width times height computed in long, so 3 by 4 gives 12 entries, each set to the
     * fill colour.
     */
    public int[] createPixelArray(Rectangle2 rectangle) {
        int fillColor = 0;
        if (this.getColorSpace() != null) {
            fillColor = this.getColorSpace().toArgb(0);
        }

        int[] pixels;
        try {
            pixels = new int[(int) ((long) rectangle.getWidth() * rectangle.getHeight())];
        } catch (OverflowException exception) {
            throw new OutOfMemoryException();
        }

        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = fillColor;
        }

        return pixels;
    }

    /**
     * A rectangle spanning the full width uses the settings' tile height as bytes per line; the
     * default source sets that to width times 4. Otherwise the line runs from byte
     * floor(bpp*left/8) to ceil(bpp*right/8). At 1 bpp with left 3 and right 20, that is 0 to 3,
     * so 3 bytes, and a height of 10 gives 30 bytes.
     */
    public byte[] createRawDataBuffer(Rectangle2 rectangle, ImageSettings settings) {
        if (settings == null) {
            throw new ArgumentNullException("rawDataSettings");
        }

        long lineLength = 0;
        if ((rectangle.getLeft() == 0) && (rectangle.getRight() == this.getWidth())) {
            lineLength = settings.getTileHeight();
        } else {
            int bitsPerPixel = settings.getScale().getBitsPerPixel();
            int leftBorder = bitsPerPixel * rectangle.getLeft() / 8;
            int rightBorder = (bitsPerPixel * rectangle.getRight() + 7) / 8;
            lineLength = rightBorder - leftBorder;
        }

        long length = lineLength * rectangle.getHeight();

        try {
            return new byte[(int) length];
        } catch (OverflowException exception) {
            throw new OutOfMemoryException();
        }
    }

    /**
     * Reads a 1 by 1 rectangle through a PixelCollector. When the collector received no pixels, an
     * ImagingException is thrown instead of returning a value.
     */
    public int getPixel(int x, int y) {
        this.verifyNotDisposed();
        Rectangle2 position = new Rectangle2(x, y, 1, 1);
        RasterImage3.PixelCollector collector = new RasterImage3.PixelCollector(position.copy());
        this.readPixelsInto(position.copy(), true, collector);
        if ((collector.getPixels() != null) && (collector.getPixels().length != 0)) {
            return collector.getPixels()[0];
        } else {
            throw new ImagingException("Cannot get pixel in evaluation mode. Please set license first.");
        }
    }

    public int getPixelAt(int x, int y) {
        return this.getPixel(x, y);
    }

    /**
     * Sends a one-element array through writeRows to the subclass's savePixels.
     */
    public void setPixel(int x, int y, int value) {
        this.verifyNotDisposed();
        this.writeRows(new Rectangle2(x, y, 1, 1), new int[]{value}, true);
    }

    public void setPixelAt(int x, int y, int value) {
        this.setPixel(x, y, value);
    }

    /**
     * Reads the whole width of row y. The result is null if no piece reached the collector.
     */
    public int[] getRow(int y) {
        this.verifyNotDisposed();
        Rectangle2 position = new Rectangle2(0, y, this.getWidth(), 1);
        RasterImage3.PixelCollector collector = new RasterImage3.PixelCollector(position.copy());
        this.readPixelsInto(position.copy(), true, collector);
        return collector.getPixels();
    }

    public void setRow(int y, int[] row) {
        this.verifyNotDisposed();
        this.writeRows(new Rectangle2(0, y, this.getWidth(), 1), row, true);
    }

    @Override
    public void loadPixels(Rectangle2 bounds, ImageDataSink loader) {
        this.verifyNotDisposed();
        this.readPixelsInto(bounds.copy(), true, loader);
    }

    /**
     * Wraps the GraphicsState in an ImageDataSink so it can follow the same read path as the other
     * overload.
     */
    public void loadPixels(Rectangle2 bounds, final GraphicsState loader) {
        this.verifyNotDisposed();
        RasterImage3.PixelCallbackAdapter adapter = new RasterImage3.PixelCallbackAdapter(loader);
        this.readPixelsInto(bounds.copy(), true, adapter);
    }

    public int[] getPixels(Rectangle2 bounds) {
        this.verifyNotDisposed();
        RasterImage3.PixelCollector collector = new RasterImage3.PixelCollector(bounds.copy());
        this.readPixelsInto(bounds.copy(), true, collector);
        return collector.getPixels();
    }

    public int[] getPixelsCopy(Rectangle2 bounds) {
        return this.getPixels(bounds.copy());
    }

    /**
     * Reads packed ARGB values and converts them with ColorConverter2. A null read stays null.
     */
    public CmykColor[] getPixelsAsColors(Rectangle2 bounds) {
        this.verifyNotDisposed();
        RasterImage3.PixelCollector collector = new RasterImage3.PixelCollector(bounds.copy());
        this.readPixelsInto(bounds.copy(), true, collector);
        int[] pixels = collector.getPixels();
        CmykColor[] arrangedPixels = null;
        if (pixels != null) {
            arrangedPixels = ColorConverter2.fromArgbArray(pixels);
        }

        return arrangedPixels;
    }

    @Override
    public void loadRawData(Rectangle2 bounds, ImageSettings settings, PixelSink writer) {
        this.verifyNotDisposed();
        this.readRawDataInto(bounds.copy(), true, settings, writer);
    }

    public void writeRawData(byte[] buffer, int bufferSize, Rectangle2 dstBounds, ImageSettings settings) {
        throw new NotImplementedException();
    }

    public void setPixels(Rectangle2 bounds, int[] pixels) {
        this.verifyNotDisposed();
        this.writeRows(bounds.copy(), pixels, true);
    }

    public void writePixels(Rectangle2 bounds, int[] pixels) {
        this.setPixels(bounds.copy(), pixels);
    }

    public void writeColors(Rectangle2 bounds, CmykColor[] pixels) {
        this.setPixels(bounds.copy(), ColorConverter2.toArgbArray(pixels));
    }

    public void setResolution(double x, double y) {
        ;
    }

    /**
     * When converted is true, every pixel is read before saveToStream switches the colour space
     * and is written back afterwards, so the ARGB values move over to the new space. The read has
     * to come before the switch to get the pixels under the old space.
     */
    @Override
    public void setColorSpaceConverted(ColorSpace newColorSpace, boolean converted) {
        if (converted) {
            Rectangle2 bounds = this.getBounds();
            int[] pixels = this.getPixels(bounds);
            this.saveToStream(newColorSpace);
            this.setPixels(bounds, pixels);
        } else {
            this.saveToStream(newColorSpace);
        }
    }

    @Override
    public void replaceColor(int fromIndex, int toIndex, int color) {
        throw new NotImplementedException();
    }

    public void fillRectangle(Rectangle2 rect) {
        throw new NotImplementedException();
    }

    public void fillBytes(byte value) {
        throw new NotImplementedException();
    }

    public void beginBatch() {
        throw new NotImplementedException();
    }

    public void endBatch() {
        throw new NotImplementedException();
    }

    public void rotateBy(int rotateFlipType) {
        throw new NotImplementedException();
    }

    public void applyBrightness(float brightness) {
        throw new NotImplementedException();
    }

    public void applyColorMatrix(float x, float y, float contrast) {
        throw new NotImplementedException();
    }

    public void applyContrast(float contrast) {
        throw new NotImplementedException();
    }

    /**
     * The shifts inset each edge. For a 100-wide image with left 10 and right 20, the rectangle
     * starts at x 10 and is 70 wide; the height is worked out the same way.
     */
    public void cropTo(int leftShift, int rightShift, int topShift, int bottomShift) {
        this.fillRectangle(new Rectangle2(leftShift, topShift, this.getWidth() - leftShift - rightShift, this.getHeight() - topShift - bottomShift));
    }

    public void applyFilter(float colorFactor, boolean useGrayFilter, int brightness) {
        throw new NotImplementedException();
    }

    /**
     * Same as applyFilter with the gamma as the colour factor, the gray filter on and brightness
     * 0.
     */
    public void applyGamma(float gamma) {
        this.applyFilter(gamma, true, 0);
    }

    /**
     * Looks up the current source for each region when that region is processed, so a source
     * swapped by setSource is used by later reads.
     */
    protected void registerPixelLoader(Rectangle2 rectangle, ImageDataSink loader) {
        RasterImage3.ForwardingRegionLoader regionLoader = new RasterImage3.ForwardingRegionLoader(this.source, loader);
        RegionProcessor.processWhole(rectangle.copy(), regionLoader);
    }

    protected abstract void savePixels(Rectangle2 location, int[] pixels);

    /**
     * Disposes the source only if it implements Disposable, clears the field, and then lets the
     * base class release its own resources.
     */
    @Override
    protected void releaseManaged() {
        Disposable disposableSource = TypeHelper.asType(this.source, Disposable.class);
        if (disposableSource != null) {
            disposableSource.dispose();
        }

        this.source = null;
        super.releaseManaged();
    }

    /**
     * The callback must cover exactly its rectangle: start at the rectangle's location, end at
     * (right, bottom), and at least width times height values. A 4 by 3 rectangle needs 12 values.
     */
    private static void checkPixelRange(Rectangle2 rectangle, int[] pixels, Point2 start, Point2 end) {
        if (pixels == null) {
            throw new ArgumentNullException("pixels");
        }
        if (Point2.coordsNotEqual(start, rectangle.getLocation())) {
            throw new ArgumentOutOfRangeException("start", "Start point should correspond to rectangle location. Other values currently not supported.");
        }
        if (Point2.coordsNotEqual(end, new Point2(rectangle.getRight(), rectangle.getBottom()))) {
            throw new ArgumentOutOfRangeException("end", "End point should correspond to rectangle right bottom point. Other values currently not supported.");
        }

        int awaitedCount = rectangle.getWidth() * rectangle.getHeight();
        if (pixels.length < awaitedCount) {
            throw new ArgumentOutOfRangeException("pixels", StringHelper.concat(new String[]{
                    "The pixels array cannot have less values than specified rectangle. Expected at least ", IntFormatter.format(awaitedCount), " integer values."}));
        }
    }

    /**
     * Line length counts the bytes touched from the first bit of the left column to the last bit
     * of the right column. At 24 bpp with left 1 and right 3, that is bytes 3 through (72-1)/8 =
     * 8, so 6 bytes.
     */
    private static void checkRawDataRange(Rectangle2 rectangle, byte[] data, Point2 start, Point2 end, ImageSettings settings) {
        if (data == null) {
            throw new ArgumentNullException("data");
        }
        if (settings == null) {
            throw new ArgumentNullException("rawDataSettings");
        }

        if (Point2.coordsNotEqual(start, rectangle.getLocation())) {
            throw new ArgumentOutOfRangeException("start", "Start point should correspond to rectangle location. Other values currently not supported.");
        }
        if (Point2.coordsNotEqual(end, new Point2(rectangle.getRight(), rectangle.getBottom()))) {
            throw new ArgumentOutOfRangeException("end", "End point should correspond to rectangle right bottom point. Other values currently not supported.");
        }

        int leftBorder = rectangle.getLeft() * settings.getScale().getBitsPerPixel() / 8;
        int rightBorder = (rectangle.getRight() * settings.getScale().getBitsPerPixel() - 1) / 8;
        int lineLength = rightBorder - leftBorder + 1;
        // The tile height acts as the stride and must hold at least one line.
        if (settings.getTileHeight() < lineLength) {
            throw new ArgumentOutOfRangeException("rawDataSettings", StringHelper.concat(new String[]{
                    "The line size for raw data settings is incorrect. Expected ", IntFormatter.format(lineLength), " bytes at least."}));
        }

        int expectedLength = settings.getTileHeight() * rectangle.getHeight();
        // A single row needs only its own bytes, not a full stride.
        if (rectangle.getHeight() == 1) {
            expectedLength = lineLength;
        }

        if (data.length < expectedLength) {
            throw new ArgumentOutOfRangeException("data", StringHelper.concat(new String[]{
                    "The raw data array cannot have less values than specified rectangle. Expected at least ", IntFormatter.format(expectedLength), " raw data values."}));
        }
    }

    /**
     * The clipped rectangle is copied back into the argument, so later steps see only the part
     * inside the image.
     */
    private int[] readPixelsInto(Rectangle2 rectangle, boolean fitRectangle, ImageDataSink dataSink) {
        this.verifyNotDisposed();

        this.clipToBounds(rectangle.copy()).copyTo(rectangle);

        int[] pixels = new int[1];
        return this.readRegionInto(rectangle.copy(), pixels, fitRectangle, dataSink);
    }

    /**
     * The rectangle goes to savePixels unclipped. Every caller passes fitRectangle as true.
     */
    private void writeRows(Rectangle2 rectangle, int[] pixels, boolean fitRectangle) {
        this.verifyNotDisposed();

        if (fitRectangle) {
            this.savePixels(rectangle.copy(), pixels);
        }
    }

    private int[] readRegionInto(Rectangle2 rectangle, int[] buffer, boolean fitRectangle, ImageDataSink dataSink) {
        int[] result = null;
        this.registerPixelLoader(rectangle.copy(), dataSink);
        return result;
    }

    /**
     * Clips the rectangle the same way as the pixel read, then asks the source for raw data
     * through writeRawDataInto.
     */
    private byte[] readRawDataInto(Rectangle2 rectangle, boolean fitRectangle, ImageSettings settings, PixelSink dataSink) {
        this.verifyNotDisposed();

        this.clipToBounds(rectangle.copy()).copyTo(rectangle);
        byte[] pixels = new byte[4];
        byte[] spareBuffer = new byte[8];
        this.writeRawDataInto(rectangle.copy(), pixels, fitRectangle, settings, dataSink);
        return pixels;
    }

    private byte[] writeRawDataInto(Rectangle2 rectangle, byte[] buffer, boolean fitRectangle, ImageSettings settings, PixelSink dataSink) {
        byte[] result = null;
        // Calls the source directly, without going through RegionProcessor.
        this.source.loadRawData(rectangle.copy(), settings, dataSink);
        return result;
    }

    /**
     * Lets a GraphicsState callback receive pixel pieces as an ImageDataSink.
     */
    private static class PixelCallbackAdapter implements ImageDataSink {
        private final GraphicsState callback;

        public PixelCallbackAdapter(GraphicsState callback) {
            this.callback = callback;
        }

        @Override
        public void onPixelsLoaded(Rectangle2 rectangle, int[] pixels, Point2 start, Point2 end) {
            this.callback.onPixelsLoaded(rectangle.copy(), pixels, start.copy(), end.copy());
        }
    }

    /**
     * Checks each raw-data piece with checkRawDataRange against the settings it was built with,
     * then passes it on. The overload with ProgressInfo throws NotImplementedException.
     */
    private static class RawDataWriter implements PixelSink {
        private final PixelSink writer;
        private final RasterImage3 owner;
        private final ImageSettings settings;

        public RawDataWriter(RasterImage3 owner, ImageSettings settings, PixelSink writer) {
            this.writer = writer;
            this.owner = owner;
            this.settings = settings;
        }

        @Override
        public void onRawDataLoaded(Rectangle2 bounds, byte[] buffer, Point2 start, Point2 end) {
            RasterImage3.checkRawDataRange(bounds.copy(), buffer, start.copy(), end.copy(), this.settings);
            this.writer.onRawDataLoaded(bounds.copy(), buffer, start.copy(), end.copy());
        }

        @Override
        public void onRawDataLoaded(Rectangle2 rectangle, byte[] data, Point2 point2, Point2 point21, ProgressInfo progressInfo) {
            throw new NotImplementedException();
        }
    }

    /**
     * Builds pieces delivered for any rectangle into one row-major array the size of bounds.
     * Pieces outside bounds are ignored.
     */
    private static class PixelCollector implements ImageDataSink {

        private int[] pixels;
        private Rectangle2 bounds = new Rectangle2();

        public PixelCollector(Rectangle2 bounds) {
            bounds.copyTo(this.bounds);
        }

        public int[] getPixels() {
            return this.pixels;
        }

        @Override
        public void onPixelsLoaded(Rectangle2 rectangle, int[] pixels, Point2 start, Point2 end) {
            // An exact match is kept as the same array, without copying.
            if (rectangle.equals(this.bounds)) {
                this.pixels = pixels;
                return;
            }

            Rectangle2 rectangleIntersection = Rectangle2.intersect(this.bounds, rectangle);
            if ((rectangleIntersection.getWidth() <= 0) || (rectangleIntersection.getHeight() <= 0)) {
                return;
            }

            // Allocated lazily on the first partial piece. Running out of memory is reported as an
            // ImagingException.
            if (this.pixels == null) {
                try {
                    this.pixels = new int[(int) ((long) this.bounds.getWidth() * this.bounds.getHeight())];
                } catch (java.lang.OutOfMemoryError exception) {
                    throw new ImagingException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                } catch (OverflowException e) {
                    throw new ImagingException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                }
            }

            // A full-width piece is contiguous in both arrays, so one copy is enough. With bounds
            // top 10 and width 8, a piece at top 6 gives a destination of -32, so its first 32
            // values (4 rows) are skipped and 4 rows of 8 are copied.
            if ((rectangle.getLeft() == this.bounds.getLeft()) && (rectangle.getRight() == this.bounds.getRight())) {
                int sourceIndex = 0;
                int destinationIndex = (rectangle.getTop() - this.bounds.getTop()) * this.bounds.getWidth();

                if (destinationIndex < 0) {
                    sourceIndex = destinationIndex * -1;
                    destinationIndex = 0;
                }

                System.arraycopy(pixels, sourceIndex, this.pixels, destinationIndex, rectangleIntersection.getWidth() * rectangleIntersection.getHeight());
                return;
            }

            // Otherwise rows are copied one at a time. With bounds left 5 and width 10, a piece at
            // left 2 and width 6 starts reading at source index 3, and each row copies the 3
            // overlapping columns to dest row*10.
            int sourceIndex = 0;
            int destinationIndex = rectangle.getTop() - this.bounds.getTop();
            if (destinationIndex < 0) {
                sourceIndex = (this.bounds.getTop() - rectangle.getTop()) * rectangle.getWidth();
                destinationIndex = 0;
            }

            int destinationOffset = rectangle.getLeft() - this.bounds.getLeft();
            if (destinationOffset < 0) {
                sourceIndex += destinationOffset * -1;
                destinationOffset = 0;
            }

            int height = rectangleIntersection.getHeight();
            int width = rectangleIntersection.getWidth();
            int stride = rectangle.getWidth();
            int stride2 = this.bounds.getWidth();
            for (int rowIndex = 0; rowIndex < height; rowIndex++) {
                int sourceRowIndex = sourceIndex + rowIndex * stride;
                int destinationRowIndex = destinationIndex++ * stride2 + destinationOffset;
                System.arraycopy(pixels, sourceRowIndex, this.pixels, destinationRowIndex, width);
            }
        }
    }

    /**
     * Checks each pixel piece with checkPixelRange before passing it to the wrapped loader.
     */
    private static class CheckedPixelLoader implements ImageDataSink {
        private final ImageDataSink loader;
        private final RasterImage3 owner;

        public CheckedPixelLoader(RasterImage3 owner, ImageDataSink loader) {
            this.loader = loader;
            this.owner = owner;
        }

        @Override
        public void onPixelsLoaded(Rectangle2 bounds, int[] pixels, Point2 start, Point2 end) {
            RasterImage3.checkPixelRange(bounds.copy(), pixels, start.copy(), end.copy());
            this.loader.onPixelsLoaded(bounds.copy(), pixels, start.copy(), end.copy());
        }
    }

    /**
     * Produces raw-data pieces for requestRawData and passes them to the given PixelSink.
     */
    private static class RawDataReader implements RawDataSource {

        private final PixelSink writer;
        private final RasterImage3 owner;
        private final ImageSettings settings;

        public RawDataReader(final RasterImage3 owner, PixelSink writer, ImageSettings settings) {
            this.owner = owner;
            this.writer = writer;
            this.settings = settings;
        }

        @Override
        public void processRegion(Rectangle2 rectangle) {
            // The start and end points below are the rectangle's corners, which is what
            // checkRawDataRange requires.
            byte[] buffer = this.owner.createRawDataBuffer(rectangle.copy(), this.settings);

            this.writer.onRawDataLoaded(rectangle.copy(), buffer, rectangle.getLocation().copy(), new Point2(rectangle.getRight(), rectangle.getBottom()));
        }
    }

    /**
     * Produces pixel pieces for requestPixels. Each buffer holds only the fill colour set by
     * createPixelArray.
     */
    private static class PixelReader implements RawDataSource {

        private final ImageDataSink loader;
        private final RasterImage3 owner;

        public PixelReader(RasterImage3 owner, ImageDataSink loader) {
            this.owner = owner;
            this.loader = loader;
        }

        @Override
        public void processRegion(Rectangle2 rectangle) {
            int[] buffer = this.owner.createPixelArray(rectangle.copy());

            this.loader.onPixelsLoaded(rectangle.copy(), buffer, rectangle.getLocation().copy(), new Point2(rectangle.getRight(), rectangle.getBottom()));
        }
    }

    /**
     * The source used until setSource replaces it. It always reports that it can load, and it
     * sends both kinds of load back to the owning image.
     */
    private static class DefaultRasterSource implements AutoShape2 {
        private final RasterImage3 owner;

        public DefaultRasterSource(RasterImage3 owner) {
            this.owner = owner;
        }

        @Override
        public boolean canLoad() {
            return true;
        }

        @Override
        public ImageSettings getImageSettings() {
            // 32 bpp with a stride of width times 4 bytes, so a 640-wide image has 2560-byte
            // lines.
            ImageSettings settings = new ImageSettings();
            settings.setScale(PixelFormat2.createRgb32Bpp());
            settings.setTileHeight(owner.getWidth() * 4);
            return settings;
        }


        @Override
        public void loadPixels(Rectangle2 rectangle, ImageDataSink dataReceiver) {
            this.owner.requestPixels(rectangle.copy(), dataReceiver);
        }

        @Override
        public void loadRawData(Rectangle2 rectangle, ImageSettings rawDataSettings, PixelSink dataReceiver) {
            this.owner.requestRawData(rectangle.copy(), dataReceiver, rawDataSettings);
        }
    }

    /**
     * Adapts a region callback into a pixel load from the stored source, with the stored loader as
     * the receiver.
     */
    private static class ForwardingRegionLoader implements RawDataSource {

        private final AutoShape2 source;
        private final ImageDataSink loader;

        public ForwardingRegionLoader(AutoShape2 source, ImageDataSink loader) {
            this.source = source;
            this.loader = loader;
        }

        @Override
        public void processRegion(Rectangle2 rectangle) {
            this.source.loadPixels(rectangle.copy(), this.loader);
        }
    }
}
