/*
 * A 24-bit bitmap image that keeps its page settings and encodes its pixels into a stream. Reading
 * from a sink goes through readFrom, which hands this image, its settings and its bounds to
 * writeImage. writeImage first has buildPlanes load the pixels inside the bounds through
 * readPixels (which draws the watermark into them) and split them into three 8-bit planes. It then
 * configures an encoder state from the settings and runs either the codec 0 model or the codec 2
 * box writer, chosen by page index. Scoped memory and plane buffers are released afterwards, and
 * for page index 0 a color-space XML box is appended.
 */
package com.belvovio.viewer.internal.c.a.cd.g.codec2;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.ext.lib.imaging.StreamAdapter;
import com.belvovio.viewer.internal.ext.lib.imaging.errors.OperationInterruptedException;
import com.belvovio.viewer.internal.ext.lib.imaging.errors.system.UnsupportedBitDepthException;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.IntBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.cancellation.CancellationToken;
import com.belvovio.viewer.internal.c.a.cd.g.cancellation.ThreadCancellationToken;
import com.belvovio.viewer.internal.converted.shared.graphics.core.codestream.ModelB;
import com.belvovio.viewer.internal.converted.shared.graphics.core.container.BoxWriter;
import com.belvovio.viewer.internal.ext.lib.imaging.impl.entropy.Countable;
import com.belvovio.viewer.internal.ext.lib.imaging.impl.entropy.EncoderComponent;
import com.belvovio.viewer.internal.ext.lib.imaging.impl.entropy.EncoderPlane;
import com.belvovio.viewer.internal.codec.entropy.EncoderState;
import com.belvovio.viewer.internal.flatarray.IntArray;
import com.belvovio.viewer.internal.codec.frame.BaseDecoder;
import com.belvovio.viewer.internal.codec.frame.BlockGroup;
import com.belvovio.viewer.internal.codec.frame.BlockInfo;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.StringListOptions;
import com.belvovio.viewer.internal.shaded.libs.imaging.core.boxes.XmlBox;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorSpace2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ManagedImage;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage3;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Watermark2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DateTimeNow;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.xmp.core.XmpMetadata;

public final class BitmapImage2 extends RasterImage3 {
    private BlockGroup headerInfo = new BlockGroup();
    /**
     * Holds page names, page index, resolution, color space and bits per pixel; readFrom passes it
     * to writeImage, whose page index picks the codec.
     */
    private PageSettings pixelSettings = new PageSettings();
    /**
     * Set only by the private constructor, so it stays null for images made through the public
     * constructors.
     */
    private BaseDecoder sourceContext;
    private DateTimeNow tagSet = new DateTimeNow();
    /**
     * Returned by getMin, while height is returned by getMax.
     */
    private int width;
    private int height;

    /**
     * Delegating to the three-argument constructor runs the 24-bit check first; the options' bits
     * per pixel then replaces the 24 stored there.
     */
    public BitmapImage2(int width, int height, StringListOptions options) {
        this(width, height, 24);
        this.pixelSettings.setPageNames(options.getNames());
        this.pixelSettings.setPageIndex(options.getCount());
        this.pixelSettings.setResolution(options.getResolution());
        this.pixelSettings.setColorSpace(options.getColorSpace());
        this.pixelSettings.setBitsPerPixel(options.getBitsPerPixel());
    }

    public BitmapImage2(int width, int height, int bitsPerPixel) {
        // Any depth but 24 throws, e.g. 16 or 32, before width and height are stored.
        if (bitsPerPixel != 24) {
            throw new UnsupportedBitDepthException("Only 24 bits per pixel is supported at the moment.");
        } else {
            this.width = width;
            this.height = height;
            this.pixelSettings.setBitsPerPixel(bitsPerPixel);
        }
    }

    /**
     * Needs at least one block in the group. Bits per pixel is the first block's x size times the
     * block count, both masked to unsigned 32-bit and multiplied as long, e.g. 8 times 3 blocks
     * gives 24. Width and height come from the first block's x and y steps.
     */
    private BitmapImage2(BlockGroup blockGroup, String[] pageNames, int pageIndex, XmpMetadata colorSpace,
        BaseDecoder decoder, ManagedImage container) {
        BlockInfo firstBlock = blockGroup.getBlocks()[0];
        int bitsPerPixel = (int) ((firstBlock.getXSize() & 0xffffffffL) * (blockGroup.getBlockCount() & 0xffffffffL));
        int imageWidth = (int) firstBlock.getXStep();
        int imageHeight = (int) firstBlock.getYStep();
        this.sourceContext = decoder;
        this.pixelSettings.setPageNames(pageNames);
        this.pixelSettings.setPageIndex(pageIndex);
        // The header value is temporary, because initialize below overwrites it with the
        // block-derived bitsPerPixel.
        this.pixelSettings.setBitsPerPixel(decoder.getHeader().getBitsPerPixel());
        this.pixelSettings.setColorSpace(colorSpace);
        this.initialize(container, imageWidth, imageHeight, bitsPerPixel);
    }

    @Override
    public XmpMetadata getColorSpace() {
        return this.pixelSettings.getColorSpace();
    }

    @Override
    public void setColorSpace(XmpMetadata colorSpace) {
        this.pixelSettings.setColorSpace(colorSpace);
    }

    @Override
    public long getOffset() {
        return 512L;
    }

    /**
     * Maps 16, 24 and 32 to the matching BGR formats; any other depth falls back to 24-bit BGR.
     */
    @Override
    public ColorSpace2 getPixelFormat() {
        ColorSpace2 format = ColorSpace2.getBgr24Bpp();
        switch (this.pixelSettings.getBitsPerPixel()) {
            case 16:
                format = ColorSpace2.getBgr16Bpp555();
                break;
            case 24:
                format = ColorSpace2.getBgr24Bpp();
                break;
            case 32:
                format = ColorSpace2.getBgr32Bpp();
                break;
            default:
                break;
        }

        return format;
    }

    @Override
    public int getMin() {
        return this.width;
    }

    @Override
    public int getMax() {
        return this.height;
    }

    @Override
    public int getBitsPerComponent() {
        return this.pixelSettings.getBitsPerPixel();
    }

    @Override
    public double getHorizontalResolution() {
        // Falls back to 72 only when the settings object is null.
        return this.pixelSettings != null ? this.pixelSettings.getHorizontalResolution() : 72.0;
    }

    @Override
    public void setHorizontalResolution(double resolution) {
        // Marks the resolution as explicitly set; writeImage copies this flag into the encoder
        // state's ready flag.
        this.pixelSettings.setResolutionSet(true);
        this.pixelSettings.setHorizontalResolution(resolution);
    }

    @Override
    public double getVerticalResolution() {
        return this.pixelSettings != null ? this.pixelSettings.getVerticalResolution() : 72.0;
    }

    @Override
    public void setVerticalResolution(double resolution) {
        this.pixelSettings.setResolutionSet(true);
        this.pixelSettings.setVerticalResolution(resolution);
    }

    public DateTimeNow getMetadata() {
        return this.tagSet;
    }

    public void applyMetadata(DateTimeNow metadata) {
        // Copies into the existing instance instead of replacing it, so an object earlier returned
        // by getMetadata sees the new values.
        metadata.copyTo(this.tagSet);
    }

    /**
     * The argument order differs from the private constructor, where page index comes before color
     * space.
     */
    public static BitmapImage2 create(BlockGroup blockGroup, String[] pageNames, XmpMetadata colorSpace, int pageIndex,
        BaseDecoder decoder, ManagedImage container) {
        return new BitmapImage2(blockGroup, pageNames, pageIndex, colorSpace, decoder, container);
    }

    /**
     * Encodes the pixels of the image inside the given bounds into the stream,
     * using the writer selected by the settings' page index.
     */
    public static void writeImage(RasterImageBase image, OutputSink stream, PageSettings settings, Rectangle2 bounds) {
        // Checked before any planes or buffers are allocated, so an early cancel leaves nothing to
        // release.
        CancellationToken token = ThreadCancellationToken.getCurrent();
        if (token != null && token.isCancellationRequested()) {
            throw new OperationInterruptedException("The operation has been interrupted.");
        } else {
            EncoderState state = EncoderState.createDefault();
            Countable planes = buildPlanes(image, bounds);
            // Mode is 1 for three or more components and 0 otherwise.
            state.setMode((byte) ((planes.getComponentCount() & 0xffffffffL) >= 3L ? 1 : 0));
            state.setLabels(settings.getPageNames());
            state.setReady(settings.isResolutionSet());
            state.setPalette(settings.getResolution());
            state.setEnabled(settings.isAutoFit());
            // When dimensions are given they are copied into the state's weights as floats, and
            // the last value counts them: {640, 480} gives weights 640 and 480 and a last value of
            // 2. The weights array must be at least as long as dimensions.
            int[] dimensions = settings.getDimensions();
            if (dimensions != null) {
                state.setLastValue(0);
                float[] weights = state.getWeights();

                for (int index = 0; index < dimensions.length; ++index) {
                    weights[index] = (float) dimensions[index];
                }

                state.setLastValue(state.getLastValue() + dimensions.length);
            }

            // The scope is disposed in the finally block, so it is released even when encoding
            // throws.
            MemoryManager scope = image.getColorState().createScope();

            try {
                // Page index 0 uses the model from codec 0, and 1 uses the box writer from codec
                // 2, whose color state is still written through ModelB with the writer's tile
                // header. Any other index writes no pixel data.
                switch (settings.getPageIndex()) {
                    case 0:
                        ModelB model = CodecFactory.createCodec(0).getModel();
                        ModelB.initialize(model, state, planes);
                        ModelB.write(model, planes, stream, scope);
                        ModelB.writeColorState(model, stream, image.getColorState());
                        ModelB.finish(model, stream);
                        break;
                    case 1:
                        BoxWriter boxWriter = CodecFactory.createCodec(2).getBoxWriter();
                        BoxWriter.initialize(boxWriter, state, planes);
                        BoxWriter.write(boxWriter, planes, stream, scope);
                        ModelB.writeColorState(boxWriter.getTileHeader(), stream, image.getColorState());
                        BoxWriter.finish(boxWriter, stream);
                        break;
                    default:
                        break;
                }
            } finally {
                scope.dispose();
            }

            // Each plane's data buffer is released once encoding has finished with it.
            for (EncoderPlane plane : planes.getPlanes()) {
                plane.getData().dispose();
            }

            // The XML box follows the encoded data only for page index 0 and only when a color
            // space is set.
            if (settings.getColorSpace() != null && settings.getPageIndex() == 0) {
                (new XmlBox(settings.getColorSpace())).writeTo(stream, true);
            }

        }
    }

    @Override
    protected void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    protected boolean canProcess(int value) {
        // Accepts values 1 and 2 on top of those the base class accepts.
        return value == 2 || value == 1 || super.canProcess(value);
    }

    @Override
    protected void readFrom(OutputSink stream) {
        this.verifyNotDisposed();
        // The adapter wraps the sink's input stream, and writeImage writes into the adapter's own
        // sink; the finally block closes the adapter.
        StreamAdapter adapter = new StreamAdapter(stream.toInputStream());

        try {
            writeImage(this, adapter.getSink(), this.pixelSettings, this.getBounds());
        } finally {
            adapter.close();
        }

    }

    /**
     * Splits the visible pixels of the image into three 8-bit planes (red, green, blue)
     * laid out over the given bounds.
     */
    private static Countable buildPlanes(RasterImageBase image, Rectangle2 bounds) {
        // Passed to Countable.create together with the three component descriptors.
        int mode = 1;
        EncoderComponent[] components = new EncoderComponent[3];

        for (int index = 0; index < 3; ++index) {
            components[index] = new EncoderComponent();
            components[index].setPrecision(8L);
            components[index].setBitDepth(8L);
            components[index].setSigned(0L);
            components[index].setStepX(1L);
            components[index].setStepY(1L);
            // Each component spans the whole requested bounds, not only the part overlapping the
            // image; sizes are masked to unsigned 32-bit.
            components[index].setWidth(bounds.getWidth() & 0xffffffffL);
            components[index].setHeight(bounds.getHeight() & 0xffffffffL);
        }

        CancellationToken token = ThreadCancellationToken.getCurrent();
        if (token != null && token.isCancellationRequested()) {
            throw new OperationInterruptedException("The operation has been interrupted.");
        } else {
            Countable planes = Countable.create(3L, components, mode, image.getColorState());
            planes.setOffsetX(0L);
            planes.setOffsetY(0L);
            planes.setWidth(bounds.getWidth() & 0xffffffffL);
            planes.setHeight(bounds.getHeight() & 0xffffffffL);
            Rectangle2 imageBounds = image.getBounds();
            // Only the overlap with the image is copied. Plane positions inside the bounds but
            // outside the image keep whatever the buffers were created with.
            Rectangle2 area = Rectangle2.intersect(bounds, imageBounds);
            int areaHeight = area.getHeight();
            int areaWidth = area.getWidth();
            if (areaWidth > 0 && areaHeight > 0) {
                // Shifting by image origin minus bounds origin turns the overlap into a position
                // inside the bounds. With the image at (0,0) and bounds at (10,5), the overlap at
                // (10,5) becomes (0,0).
                Point2 shift = new Point2(imageBounds.getX() - bounds.getX(), imageBounds.getY() - bounds.getY());
                int[] pixels = readPixels(image, area);
                area.setX(area.getX() + shift.getX());
                area.setY(area.getY() + shift.getY());
                // Planes are row-major with a row length equal to the bounds width, e.g. width 100
                // and overlap y of 2 gives a start of 200.
                int rowStart = area.getY() * bounds.getWidth();
                int pixelIndex = 0;
                EncoderPlane[] planeArray = planes.getPlanes();
                IntBuffer redBuffer = planeArray[0].getData().getBuffer();
                IntBuffer greenBuffer = planeArray[1].getData().getBuffer();
                IntBuffer blueBuffer = planeArray[2].getData().getBuffer();

                for (int row = 0; row < areaHeight; ++row) {
                    // Checked once per row so a long encode can stop between rows.
                    if (token != null && token.isCancellationRequested()) {
                        throw new OperationInterruptedException("The operation has been interrupted.");
                    }

                    int offset = rowStart + area.getX();

                    for (int column = 0; column < areaWidth; ++column) {
                        // Pixels are packed ints: red sits in bits 16 to 23, green in 8 to 15 and
                        // blue in 0 to 7, and the top byte is dropped. For example 0xFF336699
                        // gives red 0x33, green 0x66 and blue 0x99.
                        int pixel = pixels[pixelIndex];
                        int red = pixel >> 16 & 255;
                        int green = pixel >> 8 & 255;
                        int blue = pixel & 255;
                        redBuffer.set(offset, red);
                        greenBuffer.set(offset, green);
                        blueBuffer.set(offset, blue);
                        ++pixelIndex;
                        ++offset;
                    }

                    // Advancing by the bounds width, not the overlap width, keeps each row aligned
                    // with the plane rows.
                    rowStart += bounds.getWidth();
                }
            }

            return planes;
        }
    }

    private static int[] readPixels(RasterImageBase image, Rectangle2 area) {
        // The watermark rectangle starts at (0,0) because the loaded array begins at the overlap's
        // top-left corner, not at the image origin.
        int[] pixels = image.loadPixels(area);
        Watermark2.drawWatermark(image, new IntArray(pixels), new Rectangle2(0, 0, area.getWidth(), area.getHeight()));
        return pixels;
    }

    /**
     * Stores the container, size and bits per pixel for the decoder-built image.
     */
    private void initialize(ManagedImage container, int width, int height, int bitsPerPixel) {
        this.setContainer(container);
        this.width = width;
        this.height = height;
        this.pixelSettings.setBitsPerPixel(bitsPerPixel);
    }
}
