/*
 * Holds an image as an ordered list of GifFrame pages. The pages come from a stream, a file, an
 * existing raster or a blank size, and the image is written out through WebpWriter. Every
 * constructor that builds frames finishes with disposeResources, which takes the frame at index 0
 * as the first page and the data source, so at least one frame must exist by then. readBlocks
 * fills the frames and copies header fields into the metadata walker. saveData does the reverse
 * and writes the frames in list order, handing each frame's bitmap on to the next.
 */
package com.belvovio.viewer.internal.gif.frame;

import com.belvovio.viewer.internal.imaging.engine.core.BitWriter;
import com.belvovio.viewer.internal.drawing3.CachedRasterImage;
import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.imaging.engine.core.LongHash;
import com.belvovio.viewer.internal.imaging.engine.core.MultipageRasterImage;
import com.belvovio.viewer.internal.drawing3.PageExportingAction;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.ResizeSettings;
import com.belvovio.viewer.internal.imaging.engine.core.imagefilters.filteroptions.FilterOptionsBase;
import com.belvovio.viewer.internal.imaging.engine.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.imaging.engine.core.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.imaging.engine.core.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.imaging.engine.core.internal.Exceptions.NullReferenceException;
import com.belvovio.viewer.internal.c.a.i.internal.bitio.RasterDataAdapter;
import com.belvovio.viewer.internal.c.a.i.internal.bitio.WebpImageInfo;
import com.belvovio.viewer.internal.c.a.i.internal.bitio.WebpWriter;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.IntBufferView;
import com.belvovio.viewer.internal.core.engine.imaging.internal.animation.PageBitmapIterator;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.frames2.AnimationFrame;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.models.LicenseGuard;
import com.belvovio.viewer.internal.models.UsageCounter;
import com.belvovio.viewer.internal.imaging.engine.core.options.AbstractTextWalker;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.FileStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.io.InputStream;
import java.util.Iterator;

public final class WebPImage extends MultipageRasterImage implements BitWriter {
    /**
     * Page order is both the order getPages returns and the order saveData writes; the entry at
     * index 0 becomes firstFrame.
     */
    private final ObjectList<GifFrame> frames = new ObjectList<>();
    /**
     * Assigned only in disposeResources, so later edits to the frame list do not change which page
     * getFirstPage returns.
     */
    private GifFrame firstFrame;
    /**
     * Stays null unless the image was read through readBlocks; saveData reuses it, so loaded
     * fields that saveData does not set carry over into the output.
     */
    private WebpImageInfo header;
    /**
     * Never null, because the private constructor substitutes a fresh walker when none is given.
     */
    private final AbstractTextWalker metadata;

    public WebPImage(InputStream stream) {
        this(Stream2.fromJava(stream));
    }

    WebPImage(Stream2 stream) {
        this(stream, null);
    }

    public WebPImage(InputStream stream, LoadOptions2 loadOptions) {
        this(Stream2.fromJava(stream), loadOptions);
    }

    /**
     * The stream is read but not closed here, unlike the path constructor, which closes the file
     * it opens itself.
     */
    WebPImage(Stream2 stream, LoadOptions2 loadOptions) {
        this(new AbstractTextWalker(), loadOptions);
        readBlocks(stream, loadOptions);
        disposeResources();
    }

    public WebPImage(String path) {
        this(path, null);
    }

    public WebPImage(String path, LoadOptions2 loadOptions) {
        this(new AbstractTextWalker(), loadOptions);
        final FileStream2 file = new FileStream2(path, 3);
        // The finally block closes the file even when reading throws, and disposeResources only
        // runs after a successful read.
        try {
            readBlocks(file, loadOptions);
        } finally {
            file.close();
        }
        disposeResources();
    }

    public WebPImage(RasterImage3 raster) {
        this(raster, null);
    }

    public WebPImage(RasterImage3 raster, LoadOptions2 loadOptions) {
        this(new AbstractTextWalker(), loadOptions);
        // For a source that is already a WebPImage, only pages that are CachedRasterImage are
        // wrapped; if none qualify, the list is still empty when disposeResources runs.
        final WebPImage image = TypeHelper.tryCast(raster, WebPImage.class);
        if (image != null) {
            for (Image2 page : image.getPages()) {
                final CachedRasterImage cached = TypeHelper.tryCast(page, CachedRasterImage.class);
                if (cached != null)
                    addBlock(new GifFrame(cached));
            }
        } else
            addBlock(new GifFrame(raster));

        disposeResources();
    }

    public WebPImage(int width, int height, AbstractTextWalker metadata) {
        this(width, height, metadata, null);
    }

    public WebPImage(int width, int height, AbstractTextWalker metadata, LoadOptions2 loadOptions) {
        this(metadata, loadOptions);
        addBlock(new GifFrame(width, height));
        disposeResources();
    }

    WebPImage(Stream2 stream, LoadOptions2 loadOptions, MemoryManager memoryManager) {
        this(new AbstractTextWalker(), loadOptions);

        // The memory manager is set before readBlocks, which creates the frames.
        setMemoryManager(memoryManager, true);
        readBlocks(stream, loadOptions);

        disposeResources();
    }

    /**
     * The two extra parameters are unused and only pick this overload, which the static
     * create(int, int, int, LongHash) calls.
     */
    private WebPImage(int width, int height, int _ignore, LongHash _ignore2) {
        this(width, height, new AbstractTextWalker());
    }

    /**
     * Every other constructor chains here, so metadata and load options are set before any frame
     * is added.
     */
    private WebPImage(AbstractTextWalker metadata, LoadOptions2 loadOptions) {
        this.metadata = (metadata != null) ? metadata : new AbstractTextWalker();
        if (loadOptions != null)
            setLoadOptions(loadOptions);
    }

    public static WebPImage create(Stream2 stream, LoadOptions2 loadOptions, MemoryManager memoryManager) {
        return new WebPImage(stream, loadOptions, memoryManager);
    }

    public final AbstractTextWalker getMetadata() {
        return metadata;
    }

    @Override
    public Image2[] getPages() {
        checkAccess(LicenseGuard.callerMethodName());
        // A new array is built on each call, so changing the returned array leaves the frame list
        // untouched.
        return frames.toArray(new GifFrame[0]);
    }

    @Override
    public int getPageCount() {
        checkAccess(LicenseGuard.callerMethodName());
        return frames.size();
    }

    @Override
    public Image2 getFirstPage() {
        checkAccess(LicenseGuard.callerMethodName());
        return firstFrame;
    }

    @Override
    public long getFileFormat() {
        return 2048L;
    }

    @Override
    public boolean hasAlpha() {
        return super.hasAlpha();
    }

    @Override
    public PageExportingAction getPageExportingAction() {
        return null;
    }

    @Override
    public void setPageExportingAction(PageExportingAction value) {
        // Batch export is not supported, so setting an action always throws and the getter above
        // always returns null.
        throw new NotSupportedException("WebPImage does not support batch export mode.");
    }

    public void addPage(RasterImage3 page) {
        if (page == null)
            throw new ArgumentNullException("page");

        // The page is wrapped and appended before the access check runs.
        addBlock(new GifFrame(page));
        checkAccess(LicenseGuard.callerMethodName());
    }

    public void addBlock(GifFrameAttributes block) {
        verifyNotDisposed();
        if (block == null)
            throw new ArgumentNullException("block");

        checkAccess(LicenseGuard.callerMethodName());

        // A block that is not a GifFrame is silently ignored; an accepted frame is added first and
        // then linked to this image as its container.
        final GifFrame frame = TypeHelper.tryCast(block, GifFrame.class);
        if (frame != null) {
            frames.addItem(frame);
            (frame).setContainer(this);
        }
    }

    public void clearBlocks() {
        verifyNotDisposed();
        frames.clear();
        checkAccess(LicenseGuard.callerMethodName());
    }

    public void insertBlock(int index, GifFrameAttributes block) {
        verifyNotDisposed();
        if (block == null)
            throw new ArgumentNullException("block");

        GifFrame frame = TypeHelper.tryCast(block, GifFrame.class);
        // Frames owned by another image are rejected. A block that is not a GifFrame leaves frame
        // null, and that null is still inserted; saveData skips such entries.
        if (frame != null && frame.getContainer() != null && frame.getContainer() != this)
            throw new ArgumentOutOfRangeException("block", "The block belongs to other image and cannot be inserted into this GIF image.");

        checkAccess(LicenseGuard.callerMethodName());
        frames.insertItem(index, frame);
        if (frame != null)
            frame.setContainer(this);
    }

    public void removeBlock(GifFrameAttributes block) {
        verifyNotDisposed();
        if (block == null)
            throw new ArgumentNullException("block");

        GifFrame frame = TypeHelper.tryCast(block, GifFrame.class);
        // A frame with no container or a different one is rejected, so only frames linked to this
        // image can be removed; removal then clears the link.
        if (frame != null && frame.getContainer() != this)
            throw new ArgumentOutOfRangeException("block", "The block does not belong to the current GIF image.");

        frames.removeItem(frame);
        if (frame != null)
            frame.setContainer((Image2) null);

        checkAccess(LicenseGuard.callerMethodName());
    }

    public static WebPImage create(int width, int height, int _ignore, LongHash _ignore2) {
        return new WebPImage(width, height, _ignore, _ignore2);
    }

    @Override
    protected boolean isUpdateSupported(int updateOptions) {
        // Every update option is reported as supported.
        return true;
    }

    @Override
    protected void saveData(Stream2 stream) {
        // A loaded header is reused so its other fields survive; images built in memory start from
        // a new header.
        WebpImageInfo header = this.header == null ? new WebpImageInfo() : this.header;
        final AbstractTextWalker metadata = this.metadata;

        header.setReserved(metadata.isReserved());
        header.setFrameX(getWidth());
        header.setFrameY(getHeight());
        // With one page, animation stays false, so the duration and loop-count fields below are
        // not written.
        header.setAnimation(getPageCount() > 1);

        header.setPayloadBytes(metadata.getPayloadBytes());
        header.setPayloadLength(metadata.getPayloadLength());

        header.setQuality(metadata.getQuality());
        // The ICC flag is derived purely from the metadata payload length, so an empty payload
        // clears it.
        header.setIccProfile(metadata.getPayloadLength() > 0);

        // "VP8X" extended format chunk
        if (header.isIccProfile() || header.isAnimation())
            header.setChunkId(0x56503858);

        if (header.isAnimation()) {
            // readBlocks widened these fields as unsigned. Narrowing keeps the low bits, so
            // 4294967295 becomes int -1 here and reads back as 4294967295.
            header.setDuration((int) metadata.getDuration());
            header.setLoopCount((short) metadata.getLoopCount());
        }

        WebpWriter writer = new WebpWriter(stream, header, getProcessingContext());
        writer.writeHeader();

        // Each frame receives the previous frame's bitmap and hands it back after writing.
        // setBitmap(null) detaches it so animFrame.dispose leaves it alone, and the last one is
        // closed in the outer finally.
        IntBufferView previousBitmap = null;
        Iterator iterator = frames.iterator();
        try {
            while (iterator.hasNext()) {
                GifFrame frame = (GifFrame) iterator.next();
                if (frame == null)
                    continue;

                AnimationFrame animFrame = new AnimationFrame(getProcessingContext());
                try {
                    animFrame.setBitmap(previousBitmap);
                    animFrame.loadFromFrame(frame, false);
                    writer.writeFrame(animFrame);

                    previousBitmap = animFrame.getBitmap();
                    animFrame.setBitmap(null);
                } finally {
                    animFrame.dispose();
                }

                UsageCounter.merge(OPEN_BRACE, frame.textBlock);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();

            if (previousBitmap != null)
                previousBitmap.close();
        }

        // The RIFF size can only be written once every frame has been written and the total length
        // is known.
        writer.updateRiffSize();
    }

    @Override
    protected void releaseManagedResources() {
        super.releaseManagedResources();
        frames.clear();
    }

    @Override
    protected void updateDimensions(int width, int height) {
    }

    private void disposeResources() {
        // The first item must exist, because it becomes firstFrame and backs the data loader that
        // reads pixels for the whole image.
        if (frames.get_Item(0) == null)
            throw new NullReferenceException("The image don't contain frames");

        firstFrame = frames.get_Item(0);
        setDataLoader(new RasterDataAdapter(firstFrame));
    }

    private void readBlocks(Stream2 stream, LoadOptions2 loadOptions) {
        WebpImageInfo header = new WebpImageInfo();

        // The iterator receives the header and this image, and header fields are copied into
        // metadata only after the loop has consumed every frame.
        Iterator iterator = new PageBitmapIterator(stream, this, header, loadOptions).iterator();
        try {
            while (iterator.hasNext()) {
                final AnimationFrame animFrame = (AnimationFrame) iterator.next();
                final GifFrame frame = new GifFrame(animFrame);
                addBlock(frame);
                // Load options are applied to each frame before its data is cached.
                if (loadOptions != null)
                    frame.applyLoadOptions(loadOptions);
                frame.cacheData();
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        this.header = header;

        final AbstractTextWalker metadata = this.metadata;
        // The masks read the fields as unsigned: a stored int of -1 gives a duration of
        // 4294967295, and a short of -1 gives a loop count of 65535.
        metadata.setDuration(header.getDuration() & 0xffffffffL);
        metadata.setLoopCount(header.getLoopCount() & 0xffff);
        metadata.setReserved(header.isReserved());

        metadata.setQuality(header.getQuality());
        metadata.setPayloadLength(header.getPayloadLength());
        metadata.setPayloadBytes(header.getPayloadBytes());
        Image2.bindStream(OPEN_PAREN, stream);
    }

    @Override
    public void rotate(float angle, boolean expandImage, Color2 fill) {
        // The superclass receives a copy of fill rather than the caller's instance.
        super.rotate(angle, expandImage, fill.copy());
    }

    @Override
    public void resize(int width, int height, int processingOptions) {
        super.resize(width, height, processingOptions);
    }

    @Override
    public void resizeWidthProportionally(int width, int processingOptions) {
        super.resizeWidthProportionally(width, processingOptions);
    }

    @Override
    public void resizeHeightProportionally(int height, int processingOptions) {
        super.resizeHeightProportionally(height, processingOptions);
    }

    @Override
    public void rotateFlip(int rotateFlipType) {
        super.rotateFlip(rotateFlipType);
    }

    @Override
    public void dither(int ditheringMethod, int bitsPerPixel, Palette palette) {
        super.dither(ditheringMethod, bitsPerPixel, palette);
    }

    @Override
    public void crop(Rectangle2 rectangle) {
        // The superclass receives a copy of the rectangle rather than the caller's instance.
        super.crop(rectangle.copy());
    }

    @Override
    public void crop(int x, int y, int width, int height) {
        super.crop(x, y, width, height);
    }

    @Override
    public void binarizeFixed(byte threshold) {
        super.binarizeFixed(threshold);
    }

    @Override
    public void binarizeOtsu() {
        super.binarizeOtsu();
    }

    @Override
    public void binarizeBradley(double threshold, int windowSize) {
        super.binarizeBradley(threshold, windowSize);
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
    public void adjustGamma(float gammaRed, float gammaGreen, float gammaBlue) {
        super.adjustGamma(gammaRed, gammaGreen, gammaBlue);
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
    public void filter(Rectangle2 rectangle, FilterOptionsBase options) {
        // As with crop, the filter region is copied before it is passed on.
        super.filter(rectangle.copy(), options);
    }

    @Override
    public void resize(int newWidth, int newHeight, ResizeSettings settings) {
        super.resize(newWidth, newHeight, settings);
    }
}
