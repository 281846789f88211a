/*
 * Models a multi-frame image read from a stream. DicomReader parses the stream into a FrameInfo
 * and supplies a PageDecoder, one ImageFrame is made per frame, and the first frame becomes the
 * active page. Pixel reads go through RawDataAccess and pixel writes through writeArgb32Rectangle,
 * and both reach whichever frame is active, so changing the active page changes what base-class
 * operations see. addPage, insertPage and removePage update the frame count in frameInfo and the
 * pages list together, and they renumber frame indices to match list positions. Saving writes a
 * header, then each page in list order, then an end marker through PageWriter.
 */
package com.belvovio.viewer.internal.dicom.pages;

import com.belvovio.viewer.internal.core.graphics.imaging.BitWriter;
import com.belvovio.viewer.internal.core.graphics.imaging.ChartRootContext;
import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.DataLoader;
import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.PageExportingAction;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.core.graphics.imaging.RasterImageBase;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.ResizeSettings;
import com.belvovio.viewer.internal.core.graphics.imaging.errors.formats.ArchiveException;
import com.belvovio.viewer.internal.core.graphics.imaging.filters.options.FilterOptionsBase;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.encoder.ExtraTag;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.encoder.PageWriter;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.imaging.frames.PageDecoder;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.metadata.MetadataHelper;
import com.belvovio.viewer.internal.models.LicenseGuard;
import com.belvovio.viewer.internal.models.UsageCounter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.dicom.internal.tags.DicomReader;
import com.belvovio.viewer.internal.core.graphics.imaging.options.TempBuffer;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.xmp3.XmpMetadata;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Iterator;

public final class DicomImage extends RasterImageBase implements BitWriter {

    /**
     * Parameter name reported with index range errors from insertPage and removePage.
     */
    private static final String PAGE_INDEX_KEY = "pageIndex";

    /**
     * Starts as a default, so getters work before loadPages or initFromDimensions replace it.
     */
    private FrameInfo frameInfo = FrameInfo.createDefault();
    /**
     * Ordered frames; each frame's index is kept equal to its list position. Built by loadPages or
     * initFromDimensions.
     */
    private ObjectList<ImageFrame> pages;
    /**
     * Frame that pixel reads and writes go to; it becomes null after the last page is removed.
     */
    private ImageFrame activePage;
    /**
     * Taken from the reader in loadPages and disposed in releaseManagedResources; it stays null
     * for images built from dimensions.
     */
    private PageDecoder dataSource;

    /**
     * Builds a one-page image of the given size with no data source, then registers the call.
     */
    public DicomImage(TempBuffer pixelBuffer, int width, int height) {
        this.initFromDimensions(width, height);
        this.setDataLoader(new RawDataAccess(this));
        this.registerOperation(DicomImage.class, LicenseGuard.callerMethodName());
    }

    public DicomImage(InputStream stream, LoadOptions2 options) {
        this(Stream2.fromJava(stream), options);
    }

    DicomImage(Stream2 stream, LoadOptions2 options) {
        this(new OffsetStream(stream), options);
    }

    public DicomImage(InputStream input) {
        this(Stream2.fromJava(input));
    }

    DicomImage(Stream2 stream) {
        this(stream, new LoadOptions2());
    }

    /**
     * All stream constructors end here. With null options a default set is used; otherwise the
     * options are applied both before the pages load and after. The data loader and stream
     * container must be set before loadPages, because it reads from the container's stream.
     */
    private DicomImage(OffsetStream offset, LoadOptions2 options) {
        if (options == null) {
            options = new LoadOptions2();
        } else {
            this.applyOptions(options);
        }

        this.setDataLoader(new RawDataAccess(this));
        this.setDataStreamContainer(offset);
        this.loadPages(options);
        this.applyOptions(options);
    }

    @Override
    public int getPageCount() {
        this.trackOperation(LicenseGuard.callerMethodName());
        // Reports the count kept in frameInfo, not the size of the pages list; the page methods
        // keep the two equal.
        return this.frameInfo.getFrameCount();
    }

    @Override
    public Image2[] getPages() {
        // Returns an empty array instead of failing when no page list exists.
        if (this.pages == null) {
            return new Image2[0];
        }

        // Sized by the frame count, so this relies on that count matching the list size.
        Image2[] result = new Image2[this.getPageCount()];
        int index = 0;
        Iterator iterator = this.pages.iterator();
        try {
            while (iterator.hasNext()) {
                ImageFrame page = (ImageFrame) iterator.next();
                result[index++] = page;
            }
        } finally {
            // Iterators that hold resources are disposed once the loop ends.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        this.trackOperation(LicenseGuard.callerMethodName());
        return result;
    }

    @Override
    public Image2 getCurrentPage() {
        this.trackOperation(LicenseGuard.callerMethodName());
        return this.getActivePage();
    }

    public FrameInfo getFrameInfo() {
        this.trackOperation(LicenseGuard.callerMethodName());
        return this.frameInfo;
    }

    public ImageFrame[] getPageArray() {
        this.verifyNotDisposed();
        this.trackOperation(LicenseGuard.callerMethodName());
        return this.pages.toArray(new ImageFrame[0]);
    }

    public ImageFrame getActivePage() {
        this.verifyNotDisposed();
        this.trackOperation(LicenseGuard.callerMethodName());
        return this.activePage;
    }

    public void setActivePage(ImageFrame activePage) {
        this.verifyNotDisposed();
        if (activePage == null) {
            throw new ArgumentNullException("ActivePage");
        }

        // Pages are bound to one image through their container, so a page from another image is
        // rejected.
        if (activePage.getContainer() != this) {
            throw new ArchiveException("The active page cannot be set as it belongs to another image.");
        }

        this.trackOperation(LicenseGuard.callerMethodName());
        this.activePage = activePage;
    }

    public int getActivePageIndex() {
        this.verifyNotDisposed();
        ImageFrame page = this.getActivePage();
        // -1 means no page is active, for example after the last page was removed.
        return page != null ? page.getFrameIndex() : -1;
    }

    @Override
    public long getFileFormat() {
        // Fixed format code; it does not depend on the loaded data.
        return 8192L;
    }

    @Override
    public boolean hasAlpha() {
        return super.hasAlpha();
    }

    @Override
    public PageExportingAction getPageExportingAction() {
        // Batch export is not supported: the getter reports null and the setter throws.
        return null;
    }

    @Override
    public void setPageExportingAction(PageExportingAction value) {
        throw new NotSupportedException("DicomImage does not support batch export mode.");
    }

    @Override
    public XmpMetadata getXmpData() {
        return this.xmpData;
    }

    @Override
    public void setXmpData(XmpMetadata value) {
        this.xmpData = value;
    }

    public PageDecoder getDataSource() {
        return this.dataSource;
    }

    /**
     * Appends a new page and copies the source's ARGB pixels over its full bounds; the active page
     * does not change.
     */
    public void savePageData(RasterImage3 sourceImage) {
        if (sourceImage == null) {
            throw new ArgumentNullException("page");
        }

        this.trackOperation(LicenseGuard.callerMethodName());
        ImageFrame frame = this.addPage();
        Rectangle2 bounds = sourceImage.getBounds();
        frame.saveArgb32Pixels(bounds, sourceImage.loadArgb32Pixels(bounds));
    }

    /**
     * Saves each page to its own target, named from the prefix followed by the formatted 1-based
     * page number, then syncs the underlying stream.
     */
    public void savePages(String filePrefix, ExportOptions options) {
        this.verifyNotDisposed();
        this.registerOperation(DicomImage.class, LicenseGuard.callerMethodName());

        int index = 1;
        ImageFrame[] frames = this.getPageArray();
        for (ImageFrame frame : frames) {
            frame.save(StringHelper.concat(new String[]{filePrefix, IntFormatter.format(index)}), options);
            ++index;
        }

        this.syncStream(this.getDataStreamContainer().getStream());
    }

    @Override
    public void setResolution(double xResolution, double yResolution) {
        throw new NotImplementedException("The method is not implemented");
    }

    /**
     * Scale factors come from the image's own size and are applied to each frame's size. For
     * example, a 100x50 target on a 200x100 image gives factors 0.5 and 0.5, and a 301-pixel-wide
     * frame becomes 301*0.5+0.5 = 151 wide.
     */
    public void resizeProportional(int width, int height, int method) {
        this.verifyNotDisposed();
        this.trackOperation(LicenseGuard.callerMethodName());

        double scaleX = (double) width / this.getWidth();
        double scaleY = (double) height / this.getHeight();
        for (ImageFrame frame : this.getPageArray()) {
            frame.resize(
                    TypeHelper.castToInt((scaleX * frame.getWidth()) + 0.5),
                    TypeHelper.castToInt((scaleY * frame.getHeight()) + 0.5),
                    method);
        }
    }

    public ImageFrame addPage() {
        this.verifyNotDisposed();
        this.trackOperation(LicenseGuard.callerMethodName());

        // The new page takes the old count as its index, so with 3 pages it becomes index 3 and
        // the count rises to 4. It is appended but not made active.
        ImageFrame page = ImageFrame.wrap(this);
        page.setFrameIndex(this.frameInfo.getFrameCount());
        this.frameInfo.setFrameCount(this.frameInfo.getFrameCount() + 1);
        this.pages.addItem(page);

        return page;
    }

    public ImageFrame insertPage(int index) {
        this.verifyNotDisposed();
        // The index may equal the page count, which appends at the end.
        if (index < 0) {
            throw new ArgumentOutOfRangeException(PAGE_INDEX_KEY, "Page index is less than 0.");
        }

        if (index > this.getPageCount()) {
            throw new ArgumentOutOfRangeException(PAGE_INDEX_KEY, "Page index is greater than PageCount.");
        }

        this.trackOperation(LicenseGuard.callerMethodName());
        ImageFrame page = ImageFrame.wrap(this);
        this.pages.insertItem(index, page);

        // Renumbers only from the insertion point on. Inserting at 1 into pages 0,1,2 gives the
        // new page index 1 and moves the old pages 1 and 2 to 2 and 3.
        int currentIndex = 0;
        Iterator iterator = this.pages.iterator();
        try {
            while (iterator.hasNext()) {
                ImageFrame frame = (ImageFrame) iterator.next();
                if (currentIndex >= index) {
                    frame.setFrameIndex(currentIndex);
                }

                ++currentIndex;
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // The count is raised only after renumbering; the range check above used the old count.
        this.frameInfo.setFrameCount(this.frameInfo.getFrameCount() + 1);
        return page;
    }

    public void removePage(int index) {
        this.verifyNotDisposed();
        if (index < 0) {
            throw new ArgumentOutOfRangeException(PAGE_INDEX_KEY, "Page index is less than 0.");
        }

        if (index >= this.getPageCount()) {
            throw new ArgumentOutOfRangeException(PAGE_INDEX_KEY, "Page index is equal to or greater than PageCount.");
        }

        // Captured before the list changes, because the renumbering below can change the active
        // page's index.
        int activePageIndex = this.getActivePageIndex();
        // The page is disposed while it can still be reached by index, then removed from the list.
        this.pages.get_Item(index).dispose();
        this.pages.removeAt(index);
        this.frameInfo.setFrameCount(this.frameInfo.getFrameCount() - 1);

        // Pages after the removed one move down by one. Removing index 1 from 0,1,2,3 turns the
        // old pages 2 and 3 into 1 and 2.
        int currentIndex = 0;
        Iterator iterator = this.pages.iterator();
        try {
            while (iterator.hasNext()) {
                ImageFrame page = (ImageFrame) iterator.next();
                if (currentIndex >= index) {
                    page.setFrameIndex(currentIndex);
                }

                ++currentIndex;
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // A new active page is chosen only when the removed page was active: the first remaining
        // page, or null when none remain. Otherwise the same page stays active under its new
        // index.
        if (activePageIndex == index) {
            this.activePage = this.frameInfo.getFrameCount() > 0 ? this.pages.get_Item(0) : null;
        }

        this.trackOperation(LicenseGuard.callerMethodName());
    }

    @Override
    public void rotate(float angle, boolean changeSize, Color2 backgroundColor) {
        super.rotate(angle, changeSize, backgroundColor);
    }

    @Override
    public void resize(int newWidth, int newHeight, int resizeType) {
        super.resize(newWidth, newHeight, resizeType);
    }

    @Override
    public void resizeWidthProportionally(int newWidth, int resizeType) {
        super.resizeWidthProportionally(newWidth, resizeType);
    }

    @Override
    public void resizeHeightProportionally(int newHeight, int resizeType) {
        super.resizeHeightProportionally(newHeight, resizeType);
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
        super.crop(rectangle);
    }

    @Override
    public void crop(int left, int top, int right, int bottom) {
        super.crop(left, top, right, bottom);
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
    public void binarizeBradley(double windowSizePercent, int limit) {
        super.binarizeBradley(windowSizePercent, limit);
    }

    @Override
    public void grayscale() {
        super.grayscale();
    }

    @Override
    public void adjustGamma(float gama) {
        super.adjustGamma(gama);
    }

    @Override
    public void adjustGamma(float gammaR, float gammaG, float gammaB) {
        super.adjustGamma(gammaR, gammaG, gammaB);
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
        super.filter(rectangle, options);
    }

    @Override
    public void resize(int newWidth, int newHeight, ResizeSettings settings) {
        super.resize(newWidth, newHeight, settings);
    }

    @Override
    public void save(Stream2 stream, ExportOptions options, Rectangle2 validBounds) {
        super.save(stream, options, validBounds);
    }

    @Override
    public void cacheData() {
        super.cacheData();
    }

    /**
     * Public factory that reaches the private offset-stream constructor.
     */
    public static DicomImage create3(OffsetStream offset, LoadOptions2 options) {
        return new DicomImage(offset, options);
    }

    /**
     * Does nothing, so dimension updates are not stored in frameInfo here.
     */
    @Override
    protected void updateDimensions(int newWidth, int newHeight) {
    }

    /**
     * Writes go to the active page only; with no active page the pixels are dropped without an
     * error.
     */
    @Override
    protected void writeArgb32Rectangle(Rectangle2 rectangle, int[] pixels) {
        this.verifyNotDisposed();
        ImageFrame frame = this.getActivePage();
        if (frame == null) {
            return;
        }

        frame.saveArgb32Pixels(rectangle, pixels);
    }

    @Override
    protected void saveData(Stream2 stream) {
        // Temporary buffer for the writer, closed in the outer finally even if writing fails.
        TempBuffer buffer = MetadataHelper.createBuffer();
        try {
            // Tags found in the XMP data are added to frameInfo's fragments so the writer includes
            // them.
            ObjectList<ExtraTag> fragments = MetadataHelper.extractTags(this.xmpData);
            if (fragments.size() > 0) {
                this.frameInfo.getFragments().addRange(fragments);
            }

            // The header is built from the image's bounds, its settings and the frame count, so
            // that count must match the number of pages iterated below.
            PageWriter writer = new PageWriter(
                    stream,
                    this.getBounds(),
                    this.getImageSettings(),
                    buffer,
                    this.getPageCount(),
                    this.frameInfo.getFragments());
            // Order matters: header, then each page in list order, then the end.
            writer.writeHeader();
            Iterator iterator = this.pages.iterator();
            try {
                while (iterator.hasNext()) {
                    ImageFrame frame = (ImageFrame) iterator.next();
                    writer.writePage(frame);
                    // Each frame's textBlock is merged into the image's own as that frame is
                    // written.
                    UsageCounter.merge(this.textBlock, frame.textBlock);
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            writer.writeEnd();
        } finally {
            buffer.close();
        }
    }

    @Override
    protected void releaseManagedResources() {
        // The decoder exists only for stream-loaded images, hence the null check. It is released
        // before the base class frees its resources.
        if (this.dataSource != null) {
            this.dataSource.dispose();
        }

        super.releaseManagedResources();
    }

    private void loadPages(LoadOptions2 options) {
        // Requires the stream container that the constructor sets.
        if (this.getDataStreamContainer().getStream() == null) {
            throw new ArgumentNullException("The stream is null.");
        }

        // Resets to defaults with a count of one before the reader fills the object in.
        this.frameInfo = FrameInfo.createDefault();
        this.frameInfo.setFrameCount(1);
        DicomReader reader = new DicomReader(this.getDataStreamContainer().getStream(), this.frameInfo);
        reader.readAll();
        this.dataSource = reader.getSequenceReader();

        // A frame count of 0 or less still yields one page, so the list is never empty and the
        // active page set below exists.
        int pageCount = 1;
        if (this.frameInfo.getFrameCount() > 0) {
            pageCount = this.frameInfo.getFrameCount();
        }

        this.pages = new ObjectList<ImageFrame>(pageCount);
        for (int index = 0; index < pageCount; ++index) {
            // Each frame receives its index and the load options.
            this.pages.addItem(new ImageFrame(this, index, options));
        }

        this.activePage = this.pages.get_Item(0);
    }

    private void initFromDimensions(int width, int height) {
        // Used by the size constructor: one frame of the given size, which is also the active page
        // at index 0.
        this.frameInfo = FrameInfo.createDefault();
        this.frameInfo.setWidth(width);
        this.frameInfo.setHeight(height);
        this.frameInfo.setFrameCount(1);

        this.activePage = ImageFrame.wrap(this);
        this.activePage.setFrameIndex(0);

        ObjectList<ImageFrame> pages = new ObjectList<>();
        pages.addItem(activePage);
        this.pages = pages;
    }

    // Forwards raw data requests to the active page of the owning image.
    private static class RawDataAccess implements DataLoader {

        /**
         * Weak, so the loader does not keep the image alive. Every method assumes the image is
         * still reachable and uses get() directly.
         */
        private final WeakReference<DicomImage> owner;

        public RawDataAccess(DicomImage image) {
            this.owner = new WeakReference<DicomImage>(image);
        }

        @Override
        public final boolean isRawDataAvailable() {
            ImageFrame frame = this.owner.get().activePage;
            return frame != null && frame.isRawDataAvailable();
        }

        @Override
        public final RawDataSettings2 getRawDataSettings() {
            ImageFrame page = this.owner.get().activePage;
            return page != null ? page.getRawDataSettings() : null;
        }

        @Override
        public final void loadPartialArgb32Pixels(Rectangle2 rectangle, ChartRootContext pixels) {
            this.owner.get().verifyNotDisposed();
            ImageFrame frame = this.owner.get().activePage;
            if (frame == null) {
                return;
            }

            frame.loadPartialArgb32Pixels(rectangle, pixels);
        }

        @Override
        public final void loadRawData(Rectangle2 r1, RawDataSettings2 r2, RawDataProcessor proc) {
            this.owner.get().verifyNotDisposed();
            ImageFrame frame = this.owner.get().activePage;
            if (frame == null) {
                return;
            }

            frame.loadRawData(r1, r2, proc);
        }
    }
}
