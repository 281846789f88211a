/*
 * Models a WebP image as an ordered list of frames on top of the shared raster base class. Each
 * public constructor fills the frame list from a stream, a file, another raster image or a blank
 * size, then calls selectDefaultPage, which makes frame 0 the default page and the pixel source
 * for the base class. The TransformState in options is shared state. loadFrames copies header
 * values read from the stream into it, and saveData reads them back to build the output header.
 * Frame ownership is tracked through each frame's container, which addFrame, insertFrame and
 * removeFrame set or clear.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.webp;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NullReferenceException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bitstream.RawDataWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bitstream.WebPFrameHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bitstream.WebPWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.decoder.FrameSequence;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoder.ObjectType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.StrokeStyle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ShapeStyle3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageSource;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.BlankOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ResizeMode;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PageExportingAction;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImageBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CachedRasterImage;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.TransformState;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.options.Settings;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

import java.io.InputStream;
import java.util.Iterator;

/**
 * Most editing operations are inherited. The overrides near the end only forward to the base
 * class, and some of them clone a value argument first.
 */
public final class WebPImage extends RasterImageBase implements ImageSource {

    /**
     * Frames in display and save order. Index 0 becomes the default page, and saveData writes the
     * frames in iteration order.
     */
    private final ItemList<com.belvovio.viewer.internal.c.a.pd.internal.webp.FrameImage> frames = new ItemList<com.belvovio.viewer.internal.c.a.pd.internal.webp.FrameImage>();

    /**
     * Set only by selectDefaultPage, so it keeps pointing at the frame that was first at
     * construction even after later frame edits.
     */
    private com.belvovio.viewer.internal.c.a.pd.internal.webp.FrameImage defaultPage;

    /**
     * Never null, because the private constructor substitutes a fresh TransformState. loadFrames
     * writes decoded header values here and saveData reads them.
     */
    private final TransformState options;

    /**
     * Initializes a new instance of the WebPImage.
     *
     * @param stream The input stream.
     */
    public WebPImage(InputStream stream) {
        // Wraps the Java stream and loads without extra image options.
        this(Stream2.fromJava(stream));
    }

    WebPImage(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2 stream) {
        this(stream, null);
    }

    /**
     * Initializes a new instance of the WebPImage.
     *
     * @param stream       The input stream.
     * @param imageOptions Additional options used for loading raster images.
     */
    public WebPImage(InputStream stream, ImageDataOptions imageOptions) {
        this(Stream2.fromJava(stream), imageOptions);
    }

    WebPImage(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2 stream, ImageDataOptions imageOptions) {
        // The base constructor runs first, so options are set and imageOptions applied before any
        // frame is read. The default page is chosen only after loading, because it needs frame 0.
        this(new TransformState(), imageOptions);
        loadFrames(stream, imageOptions);
        selectDefaultPage();
    }

    /**
     * Initializes a new instance of the WebPImage.
     *
     * @param path The input image file path.
     */
    public WebPImage(String path) {
        this(path, null);
    }

    /**
     * Initializes a new instance of the WebPImage.
     *
     * @param path         The input image file path.
     * @param imageOptions Additional options used for loading raster images.
     */
    public WebPImage(String path, ImageDataOptions imageOptions) {
        this(new TransformState(), imageOptions);
        FileStream2 fileStream = null;
        // The file stream is closed in finally even if loading throws. Each frame's data is cached
        // inside loadFrames, so the frames stay usable after the close.
        try {
            fileStream = new FileStream2(path, 3);
            loadFrames(fileStream, imageOptions);
        } finally {
            if (fileStream != null) {
                fileStream.close();
            }
        }
        // Runs only if loading finished without an exception.
        selectDefaultPage();
    }

    /**
     * Initializes a new instance of the WebPImage.
     *
     * @param baseImage The image.
     */
    public WebPImage(RasterImage2 baseImage) {
        this(baseImage, null);
    }

    /**
     * Initializes a new instance of the WebPImage.
     *
     * @param baseImage    The image.
     * @param imageOptions Additional options used for loading raster images.
     */
    public WebPImage(RasterImage2 baseImage, ImageDataOptions imageOptions) {
        this(new TransformState(), imageOptions);

        // A WebPImage source is copied page by page. Only pages that are CachedRasterImage
        // instances are wrapped into new frames, and any other page is skipped.
        WebPImage image = TypeHelper.tryCast(baseImage, WebPImage.class);
        if (image != null) {
            FloatValue[] frames = image.getPages();
            for (FloatValue frame : frames) {
                CachedRasterImage cachedImage = TypeHelper.tryCast(frame, CachedRasterImage.class);
                if (cachedImage != null) {
                    this.addFrame(new com.belvovio.viewer.internal.c.a.pd.internal.webp.FrameImage(cachedImage));
                }
            }
        } else {
            // Any other raster image becomes a single frame.
            this.addFrame(new com.belvovio.viewer.internal.c.a.pd.internal.webp.FrameImage(baseImage));
        }
        selectDefaultPage();
    }

    /**
     * Initializes a new instance of the WebPImage.
     *
     * @param width   The image width
     * @param height  The image height.
     * @param options The WebP create options.
     */
    public WebPImage(int width, int height, TransformState options) {
        this(width, height, options, null);
    }

    /**
     * Initializes a new instance of the WebPImage.
     *
     * @param width        The image width
     * @param height       The image height.
     * @param options      The WebP create options.
     * @param imageOptions Additional options used for loading raster images.
     */
    public WebPImage(int width, int height, TransformState options, ImageDataOptions imageOptions) {
        this(options, imageOptions);
        // Creates exactly one blank frame of the requested size.
        this.addFrame(new com.belvovio.viewer.internal.c.a.pd.internal.webp.FrameImage(width, height));
        selectDefaultPage();
    }

    WebPImage(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2 stream, ImageDataOptions imageOptions, StrokeStyle2 strokeStyle) {
        this(new TransformState(), imageOptions);
        // The stroke style is applied, with the flag set to true, before any frame is read from
        // the stream.
        applyStrokeStyle(strokeStyle, true);
        loadFrames(stream, imageOptions);
        selectDefaultPage();
    }

    /**
     * Used by createBlank. It delegates to the width and height constructor with default
     * TransformState options.
     */
    private WebPImage(int width, int height, int bitsPerPixel, BlankOptions blankOptions) {
        this(width, height, new TransformState());
    }

    /**
     * Shared by every constructor. A null options argument is replaced by defaults, and
     * imageOptions are applied only when non-null.
     */
    private WebPImage(TransformState options, ImageDataOptions imageOptions) {
        TransformState webPOptions = options;
        if (webPOptions == null) {
            webPOptions = new TransformState();
        }

        this.options = webPOptions;
        if (imageOptions != null) {
            applyOptions(imageOptions);
        }
    }

    /**
     * Static entry point for the package-level constructor that also takes a stroke style.
     */
    public static WebPImage open(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2 stream, ImageDataOptions imageOptions, StrokeStyle2 strokeStyle) {
        return new WebPImage(stream, imageOptions, strokeStyle);
    }

    public final TransformState getOptions() {
        return this.options;
    }

    @Override
    public FloatValue[] getPages() {
        // Returns the frames in list order, typed as FloatValue.
        return frames.toArray(new com.belvovio.viewer.internal.c.a.pd.internal.webp.FrameImage[0]);
    }

    @Override
    public int getPageCount() {
        return this.frames.size();
    }

    @Deprecated
    @Override
    public FloatValue getDefaultPage() {
        // The frame chosen by selectDefaultPage.
        return this.defaultPage;
    }

    @Override
    public long getFileFormat() {
        // Fixed format code reported for every instance.
        return 2048;
    }

    @Override
    public boolean hasAlpha() {
        return super.hasAlpha();
    }

    @Override
    public PageExportingAction getPageExportingAction() {
        // Batch export is not supported, so this getter always returns null and the setter below
        // always throws.
        return null;
    }

    @Override
    public void setPageExportingAction(PageExportingAction value) {
        throw new NotSupportedException("WebPImage does not support batch export mode.");
    }

    /**
     * Adds page to the image.
     *
     * @param page The image page.
     */
    @Override
    public final void addPage(RasterImage2 page) {
        // Null is rejected here before wrapping. Any non-null raster image is wrapped in a new
        // FrameImage and then goes through addFrame.
        if (page == null) {
            throw new ArgumentNullException("page");
        }

        this.addFrame(new com.belvovio.viewer.internal.c.a.pd.internal.webp.FrameImage(page));
    }

    /**
     * Adds the frame image block to this image.
     *
     * @param block The frame image block.
     */
    public final void addFrame(com.belvovio.viewer.internal.c.a.pd.internal.webp.GradientStopComparator block) {
        // The disposed check comes before argument checks, so a disposed image throws even for a
        // null block.
        verifyNotDisposed();

        if (block == null) {
            throw new ArgumentNullException("block");
        }

        // Only FrameImage instances are stored. Any other block type passes the null check and is
        // then ignored without error. The container is set after the frame is added.
        com.belvovio.viewer.internal.c.a.pd.internal.webp.FrameImage frameImage = TypeHelper.tryCast(block,
                com.belvovio.viewer.internal.c.a.pd.internal.webp.FrameImage.class);
        if (frameImage != null) {
            this.frames.addItem(frameImage);
            frameImage.setContainer(this);
        }
    }

    /**
     * Empties the frame list after the disposed check. The removed frames' containers and
     * defaultPage are left unchanged.
     */
    public final void clearFrames() {
        verifyNotDisposed();

        this.frames.clear();
    }

    /**
     * Inserts the frame image block into this image.
     *
     * @param index The index where block should be inserted.
     * @param block The frame image block.
     */
    public final void insertFrame(int index, com.belvovio.viewer.internal.c.a.pd.internal.webp.GradientStopComparator block) {
        verifyNotDisposed();

        if (block == null) {
            throw new ArgumentNullException("block");
        }

        com.belvovio.viewer.internal.c.a.pd.internal.webp.FrameImage frameImage = TypeHelper.tryCast(block,
                com.belvovio.viewer.internal.c.a.pd.internal.webp.FrameImage.class);
        if (frameImage != null) {
            // A frame owned by another image is rejected. A frame with no container, or one
            // already owned by this image, is accepted.
            if (frameImage.getContainer() != null
                    && frameImage.getContainer() != this) {
                throw new ArgumentOutOfRangeException("block",
                        "The block belongs to other image and cannot be inserted into this GIF image.");
            }
        }

        // The insert position is passed straight to ItemList, so that class handles range checking
        // of index.
        this.frames.insertItem(index, frameImage);
        if (frameImage != null) {
            frameImage.setContainer(this);
        }
    }

    /**
     * Removes frame image block.
     *
     * @param block The block.
     */
    public final void removeFrame(com.belvovio.viewer.internal.c.a.pd.internal.webp.GradientStopComparator block) {
        verifyNotDisposed();

        if (block == null) {
            throw new ArgumentNullException("block");
        }

        com.belvovio.viewer.internal.c.a.pd.internal.webp.FrameImage frameImage = TypeHelper.tryCast(block,
                com.belvovio.viewer.internal.c.a.pd.internal.webp.FrameImage.class);
        if (frameImage != null) {
            // Only a frame owned by this image may be removed.
            if (frameImage.getContainer() != this) {
                throw new ArgumentOutOfRangeException("block", "The block does not belong to the current GIF image.");
            }
        }

        this.frames.removeItem(frameImage);
        if (frameImage != null) {
            // The container is cleared, so insertFrame will accept the frame into another image
            // afterwards.
            frameImage.setContainer(null);
        }
    }

    /**
     * Creates the blank image.
     *
     * @param width        The image width.
     * @param height       The image height.
     * @param bitsPerPixel The bits per pixel.
     * @param blankOptions The blank options.
     * @return The image.
     */
    public static WebPImage createBlank(int width, int height, int bitsPerPixel, BlankOptions blankOptions) {
        // Produces a single blank frame of width by height with default options.
        return new WebPImage(width, height, bitsPerPixel, blankOptions);
    }

    @Override
    protected boolean doUseRecursion(int recursionDepth) {
        // Recursion is allowed at every depth.
        return true;
    }

    @Override
    protected void saveData(Stream2 stream) {
        // The header is built from the current image size and from the values stored in options,
        // whether loaded or set by the caller.
        final WebPFrameHeader header = new WebPFrameHeader();
        header.setCanvasWidth(this.options.getCanvasWidth());
        header.setCanvasWidth(getWidth());
        header.setCanvasHeight(getHeight());
        // More than one page means animated. For example, three frames give true, which later
        // triggers writing the frame top and delay.
        header.setAnimated(getPageCount() > 1);
        header.setChunkOffset(options.getChunkOffset());
        header.setAlphaDataLength(options.getFrameCount());
        header.unpackFlags(options.getFlags());
        header.setHasIcc(options.getFrameCount() > 0);
        // The loop count is set only when the ICC flag or the animated flag is on.
        if (header.getHasIcc() || header.getAnimated()) {
            header.setLoopCount(1448097880);
        }

        if (header.getAnimated()) {
            // The narrowing casts undo the unsigned masking done in loadFrames. For example, a
            // stored delay of 65535 becomes short -1, which has the same 16 bits as the value that
            // was read.
            header.setFrameTop((int) options.getFrameTopValue());
            header.setFrameDelay((short) options.getFrameDelayValue());
        }

        // Writes the file-level data before any frame is added.
        final WebPWriter writer = new WebPWriter(stream, header, getCodecOptions());

        writer.writeFile();

        // Carries the style from one frame writer to the next. Ownership ends with the finally
        // block, which closes the last style.
        ShapeStyle3 previousStyle = null;

        Iterator iterator = this.frames.iterator();
        try {
            while (iterator.hasNext()) {
                com.belvovio.viewer.internal.c.a.pd.internal.webp.FrameImage frame = (com.belvovio.viewer.internal.c.a.pd.internal.webp.FrameImage) iterator.next();
                // Null entries are skipped rather than written.
                if (frame == null) {
                    continue;
                }

                final ObjectType frameWriter = new ObjectType(getCodecOptions());
                try {
                    // Each frame is written with the previous frame's style. The style is then
                    // taken back and cleared on the writer before its dispose, so it passes to the
                    // next frame instead of being tied to this writer.
                    frameWriter.setStyle(previousStyle);
                    frameWriter.writeFrame(frame, false);
                    writer.writeImage(frameWriter);

                    previousStyle = frameWriter.getStyle();
                    frameWriter.setStyle(null);
                } finally {
                    frameWriter.dispose();
                }
            }
        } finally {
            // The iterator is disposed only when it implements Disposable.
            if (TypeHelper.isOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

            // Closes the style left by the last written frame, even when writing fails partway.
            if (previousStyle != null) {
                previousStyle.close();
            }
        }

        // Runs after every frame is written, once the total size is known.
        writer.updateFileSize();
    }

    @Override
    protected void releaseManagedResources() {
        // Base resources are released first, then the frame list is emptied.
        super.releaseManagedResources();

        this.frames.clear();
    }

    /**
     * Intentionally empty, so size changes reported to this image do not reach the frames here.
     */
    @Override
    protected void updateDimensions(int newWidth, int newHeight) {
    }

    private void selectDefaultPage() {
        // Frame 0 becomes the default page. A null first item raises NullReferenceException, so
        // every constructor fails if it leaves no first frame.
        if (this.frames.get_Item(0) != null) {
            defaultPage = this.frames.get_Item(0);
        } else {
            throw new NullReferenceException("The image don't contain frames");
        }

        // The base raster class then loads pixels through the default page.
        setDataLoader(new RawDataWrapper(defaultPage));
    }

    private void loadFrames(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2 stream, ImageDataOptions imageOptions) {
        WebPFrameHeader frameHeader = new WebPFrameHeader();
        // The sequence reads blocks from the stream and fills frameHeader as it goes. That header
        // is read only after the loop has finished.
        FrameSequence sequence = new FrameSequence(stream, this, frameHeader, imageOptions);
        Iterator iterator = sequence.iterator();
        try {
            while (iterator.hasNext()) {
                ObjectType block = (ObjectType) iterator.next();
                // Each block is wrapped, added so its container is set, given the image options if
                // present, and then cached while the stream is still open.
                com.belvovio.viewer.internal.c.a.pd.internal.webp.FrameImage frame = new com.belvovio.viewer.internal.c.a.pd.internal.webp.FrameImage(block);
                this.addFrame(frame);
                if (imageOptions != null) {
                    frame.applyOptions(imageOptions);
                }
                frame.cacheData();
            }
        } finally {
            // Disposes the sequence iterator whether or not loading succeeded.
            if (TypeHelper.isOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // The masks keep the header fields as unsigned values. For example, a frame top of int -1
        // is stored as 4294967295, and a delay of short -1 is stored as 65535.
        options.setFrameTop(frameHeader.getFrameTop() & 0xFFFFFFFFL);
        options.setFrameDelayValue(frameHeader.getFrameDelay() & 0xFFFF);
        options.setChunkOffset(frameHeader.getChunkOffset());
        options.setQuality(frameHeader.getQuality());
        options.setAlphaDataLength(frameHeader.getAlphaDataLength());
        options.setAlphaData(frameHeader.getAlphaData());

        // streamOffset is passed in a one-element array so readOffset can update it, and the
        // result is copied back.
        long[] o = new long[]{streamOffset};
        FloatValue.readOffset(o, stream);
        streamOffset = o[0];
    }

    @Override
    public void rotate(float angle, boolean resizeImageToFit, Color2 backgroundColor) {
        // The background colour is cloned before passing, so the base class works on its own copy
        // of this value.
        super.rotate(angle, resizeImageToFit, backgroundColor.Clone());
    }

    @Override
    public void resize(int newWidth, int newHeight, int method) {
        // This and the following overrides forward unchanged to the base class.
        super.resize(newWidth, newHeight, method);
    }

    @Override
    public void resizeWidthProportionally(int newWidth, int method) {
        super.resizeWidthProportionally(newWidth, method);
    }

    @Override
    public void resizeHeightProportionally(int newHeight, int method) {
        super.resizeHeightProportionally(newHeight, method);
    }

    @Override
    public void rotateFlip(int angle) {
        super.rotateFlip(angle);
    }

    @Override
    public void dither(int ditheringMethod, int bitsPerPixel, ColorPalette4 palette) {
        super.dither(ditheringMethod, bitsPerPixel, palette);
    }

    @Override
    public void crop(Rectangle2 rectangle) {
        // The rectangle is cloned before cropping.
        super.crop(rectangle.Clone());
    }

    @Override
    public void crop(int leftBorder, int topBorder, int rightBorder, int bottomBorder) {
        super.crop(leftBorder, topBorder, rightBorder, bottomBorder);
    }

    @Override
    public void binarizeFixed(byte thresholdValue) {
        super.binarizeFixed(thresholdValue);
    }

    @Override
    public void binarizeOtsu() {
        super.binarizeOtsu();
    }

    @Override
    public void binarizeBradley(double paramValue, int max) {
        super.binarizeBradley(paramValue, max);
    }

    @Override
    public void grayscale() {
        super.grayscale();
    }

    @Override
    public void adjustGamma(float gamma) {
        super.adjustGamma(gamma);
    }

    @Override
    public void adjustGamma(float red, float green, float blue) {
        super.adjustGamma(red, green, blue);
    }

    @Override
    public void adjustBrightness(int brightness) {
        super.adjustBrightness(brightness);
    }

    @Override
    public void adjustContrast(float contrast) {
        super.adjustContrast(contrast);
    }

    @Override
    public void filter(Rectangle2 rectangle, Settings matrix) {
        // The rectangle is cloned before filtering, while the settings are passed as given.
        super.filter(rectangle.Clone(), matrix);
    }

    @Override
    public void resize(int newWidth, int newHeight, ResizeMode resizeMode) {
        // Overload that takes a ResizeMode and forwards directly to the base class.
        super.resize(newWidth, newHeight, resizeMode);
    }
}
