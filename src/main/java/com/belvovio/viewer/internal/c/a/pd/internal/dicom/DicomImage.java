/*
 * Models a multi-page raster image as an ordered list of ImageFrame pages plus one active page. It
 * keeps that list, each frame's index and the page count (held in info's quality value) in step
 * with each other. An image is either read from a stream, where a StrokeStyle2 reader fills info
 * and returns the MultiPageImage kept in imageData before one frame per counted page is built, or
 * made blank with a single frame. Pixel reads from the base class pass through RawDataProxy and
 * pixel writes through savePixelsInternal, and both touch only the active page. Page edits
 * renumber the frames from the change point onward, and most image operations just defer to
 * RasterImageBase.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.dicom;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codes.StrokeStyle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.multipage.MultiPageImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.painting.PaintFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicomwriter.DicomImageWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.core.PageContainer;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CacheSource;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ResizeMode;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core.PageExportingAction;
import com.belvovio.viewer.internal.c.a.pd.internal.core.RasterImageBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.io.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.ImageOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.options.Settings;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.Blend;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Iterator;

public final class DicomImage extends RasterImageBase implements PageContainer {
    private static final String pageIndexName = "pageIndex";
    /**
     * Its quality value serves as the page count: getPageCount returns it, and appendPage,
     * insertPage and removePage adjust it by one alongside the list.
     */
    private ImageData info = ImageData.createDefault();
    /**
     * Kept so that each frame's index equals its position, which getPages relies on when it sizes
     * its array from getPageCount.
     */
    private ItemList<ImageFrame> pages;
    /**
     * The only frame that pixel reads and writes reach; it must belong to this image, and after
     * removePage it can be null if no pages remain.
     */
    private ImageFrame activePage;
    /**
     * Filled by the stream reader in loadFromStream and disposed in releaseManagedResources before
     * the base class releases its own resources.
     */
    private MultiPageImage imageData;

    /**
     * Builds a one-frame image of the given size via initBlank and installs the proxy that routes
     * base-class pixel loading to the active page.
     */
    public DicomImage(ImageOptions options, int width, int height) {
        initBlank(width, height);
        setDataLoaderAdapted(new RawDataProxy(this));
    }

    public DicomImage(InputStream stream, ImageDataOptions options) {
        this(Stream.fromJava(stream), options);
    }

    DicomImage(Stream stream, ImageDataOptions options) {
        this(new OffsetStream(stream), options);
    }

    public DicomImage(InputStream stream) {
        this(Stream.fromJava(stream));
    }

    DicomImage(Stream stream) {
        this(stream, new ImageDataOptions());
    }

    /**
     * A null options argument is replaced by a default instance and is not stored up front;
     * non-null options are stored before loading. loadFromStream throws if the data stream
     * container has no stream, so the proxy and source are set before it runs, and the options
     * actually used are stored again afterwards.
     */
    private DicomImage(OffsetStream offsetStream, ImageDataOptions options) {
        if (options == null) {
            options = new ImageDataOptions();
        } else {
            setLoadOptions(options);
        }
        setDataLoaderAdapted(new RawDataProxy(this));
        setSource(offsetStream);
        loadFromStream(options);
        setLoadOptions(options);
    }

    @Override
    public int getPageCount() {
        // Reads the count from info rather than from the list, so the two must be kept equal by
        // every page edit.
        return info.getQuality();
    }

    @Override
    public FloatValue[] getPages() {
        // Returns null while no list exists; otherwise copies the frames in list order into an
        // array whose length comes from the page count.
        if (pages == null) {
            return null;
        }

        FloatValue[] result = new FloatValue[getPageCount()];
        int index = 0;
        Iterator iterator = pages.iterator();
        try {
            while (iterator.hasNext()) {
                ImageFrame page = (ImageFrame) iterator.next();
                result[index++] = page;
            }
        } finally {
            // The iterator is disposed in a finally block when it implements Disposable, so this
            // also happens if a cast or copy fails mid-loop; the same pattern recurs in saveData,
            // insertPage and removePage.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return result;
    }

    @Override
    @Deprecated
    public FloatValue getDefaultPage() {
        return getActivePage();
    }

    public final ImageData getInfo() {
        return info;
    }

    /**
     * Returns a snapshot array, so callers such as saveAllPages and resizePagesTo can loop over it
     * even if the list changes.
     */
    public final ImageFrame[] copyPages() {
        verifyNotDisposed();
        return pages.toArray(new ImageFrame[0]);
    }

    public final ImageFrame getActivePage() {
        verifyNotDisposed();
        return activePage;
    }

    /**
     * Rejects null with ArgumentNullException and rejects a frame whose container is another image
     * by throwing Blend, so the active page always belongs to this image.
     */
    public final void setActivePage(ImageFrame activePage) {
        verifyNotDisposed();
        if (activePage == null) {
            throw new ArgumentNullException("ActivePage");
        }
        if (activePage.getContainer() != this) {
            throw new Blend("The active page cannot be set as it belongs to another image.");
        }

        this.activePage = activePage;
    }

    public final int getActivePageIndex() {
        verifyNotDisposed();
        ImageFrame imageFrame = getActivePage();
        // Gives -1 when there is no active page, for example after the last page has been removed.
        return imageFrame != null ? imageFrame.getIndex() : -1;
    }

    @Override
    public long getFileFormat() {
        return 8192L;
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
    public void setPageExportingAction(PageExportingAction pageExportingAction) {
        // Batch export is refused outright, matching the getter above that always reports no
        // action.
        throw new NotSupportedException("DicomImage does not support batch export mode.");
    }

    public final MultiPageImage getImageData() {
        return imageData;
    }

    @Override
    protected void updateDimensions(int width, int height) {
    }

    /**
     * Pixels are written only into the active page; with no active page the call returns without
     * storing anything.
     */
    @Override
    protected void savePixelsInternal(Rectangle2 bounds, int[] pixels) {
        verifyNotDisposed();
        ImageFrame imageFrame = getActivePage();
        if (imageFrame == null) {
            return;
        }

        imageFrame.saveArgb32Pixels(bounds, pixels);
    }

    @Override
    protected void saveData(Stream stream) {
        // The options object is closed in the finally block, so it is released even if the writer
        // throws partway through.
        ImageOptions imageOptions = PaintFactory.createOptions();
        try {
            // The writer is told the page count up front, then write is called, then each frame
            // goes out in list order, and finish is called last; this order is required for the
            // output to hold every page.
            DicomImageWriter writer = new DicomImageWriter(stream, getBounds(), getRawDataFormat(), imageOptions, getPageCount());
            writer.write();
            Iterator iterator = pages.iterator();
            try {
                while (iterator.hasNext()) {
                    writer.writeFrame((ImageFrame) iterator.next());
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            writer.finish();
        } finally {
            imageOptions.close();
        }
    }
    
    /**
     * A null page throws ArgumentNullException before anything is added; otherwise a blank frame
     * is appended and the source's ARGB pixels over its full bounds are copied into it.
     */
    @Override
    public final void addPage(RasterImage2 page) {
        if (page == null)
            throw new ArgumentNullException("page");

        ImageFrame newPage = appendPage();
        Rectangle2 bounds = page.getBounds();
        int[] pixels = page.loadArgb32Pixels(bounds);
        newPage.saveArgb32Pixels(bounds, pixels);
    }

    /**
     * Each page is saved to its own file whose name is the 1-based page number prefixed to
     * fileName, so with three pages and "scan.dcm" the names are "1scan.dcm", "2scan.dcm" and
     * "3scan.dcm".
     */
    public final void saveAllPages(String fileName, ImageOptionsBase options) {
        verifyNotDisposed();
        int index = 1;
        for (ImageFrame page : copyPages()) {
            page.save(StringUtils.concat(new String[]{Int32Helper.toString(index++), fileName}), options);
        }

        // After the per-page saves, the data stream is refreshed from the container's current
        // stream.
        updateDataStream(getDataStreamContainer().getStream());
    }

    @Override
    public void setResolution(double dpiX, double dpiY) {
        throw new NotImplementedException("The method is not implemented");
    }

    public final void resizePagesTo(int width, int height, int method) {
        verifyNotDisposed();

        // The ratios compare the requested size with this image's size and are then applied to
        // each frame, so frames whose sizes differ from the image keep their relative scale.
        double widthRatio = (double) width / getWidth();
        double heightRatio = (double) height / getHeight();

        for (ImageFrame imageFrame : copyPages()) {
            // For example, an image 200 wide resized to 100 gives a ratio of 0.5, and a frame 200
            // wide passes 0.5 * 200 + 0.5 = 100.5 to TypeHelper.round.
            int newWidth = TypeHelper.round(widthRatio * imageFrame.getWidth() + 0.5);
            int newHeight = TypeHelper.round(heightRatio * imageFrame.getHeight() + 0.5);
            imageFrame.resize(newWidth, newHeight, method);
        }
    }

    /**
     * The new frame's index is the old page count and the count then rises by one, so with three
     * pages the new frame gets index 3 and the count becomes 4.
     */
    public final ImageFrame appendPage() {
        verifyNotDisposed();
        ImageFrame newPage = ImageFrame.create(this);
        newPage.setIndex(info.getQuality());
        info.setQuality(info.getQuality() + 1);
        pages.addItem(newPage);
        return newPage;
    }

    public final ImageFrame insertPage(int pageIndex) {
        verifyNotDisposed();
        // An index equal to the page count is allowed and places the new frame at the end.
        if (pageIndex < 0) {
            throw new ArgumentOutOfRangeException(pageIndexName, "Page index is less than 0.");
        }
        if (pageIndex > getPageCount()) {
            throw new ArgumentOutOfRangeException(pageIndexName, "Page index is greater than PageCount.");
        }

        // After insertion, the loop renumbers every frame at or after pageIndex, including the new
        // one; inserting at 1 into frames 0, 1, 2 gives the new frame index 1 while the old frames
        // 1 and 2 become 2 and 3.
        ImageFrame newPage = ImageFrame.create(this);
        pages.insertItem(pageIndex, newPage);
        int index = 0;
        Iterator iterator = pages.iterator();
        try {
            while (iterator.hasNext()) {
                ImageFrame imageFrame = (ImageFrame) iterator.next();
                if (index >= pageIndex) {
                    imageFrame.setIndex(index);
                }

                ++index;
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // The count is raised only after the list and indexes are updated.
        info.setQuality(info.getQuality() + 1);
        return newPage;
    }

    public final void removePage(int pageIndex) {
        verifyNotDisposed();
        if (pageIndex < 0) {
            throw new ArgumentOutOfRangeException(pageIndexName, "Page index is less than 0.");
        }

        if (pageIndex >= getPageCount()) {
            throw new ArgumentOutOfRangeException(pageIndexName, "Page index is equal to or greater than PageCount.");
        }

        // The active index is read before removal, because the renumbering loop below would
        // otherwise change the active frame's index.
        int activePageIndex = getActivePageIndex();
        // The frame is disposed before it leaves the list, so any reference callers kept to it
        // becomes unusable.
        pages.get_Item(pageIndex).dispose();
        pages.removeAt(pageIndex);
        info.setQuality(info.getQuality() - 1);
        int index = 0;
        Iterator iterator = pages.iterator();
        try {
            while (iterator.hasNext()) {
                ImageFrame imageFrame = (ImageFrame) iterator.next();
                // Frames from the removed position onward shift down by one; removing index 1 from
                // frames 0, 1, 2 renumbers the old frame 2 to 1.
                if (index >= pageIndex) {
                    imageFrame.setIndex(index);
                }

                ++index;
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // If the removed frame was active, the first remaining frame becomes active, or null when
        // the count has dropped to zero; any other active frame stays active with its updated
        // index.
        if (activePageIndex == pageIndex) {
            activePage = info.getQuality() > 0 ? pages.get_Item(0) : null;
        }
    }

    @Override
    public void rotate(float angle, boolean resizeImage, Color2 backgroundColor) {
        super.rotate(angle, resizeImage, backgroundColor);
    }

    @Override
    public void resize(int newWidth, int newHeight, int resizeMethod) {
        super.resize(newWidth, newHeight, resizeMethod);
    }

    @Override
    public void resizeWidthProportionally(int newWidth, int resizeMethod) {
        super.resizeWidthProportionally(newWidth, resizeMethod);
    }

    @Override
    public void resizeHeightProportionally(int newHeight, int resizeMethod) {
        super.resizeHeightProportionally(newHeight, resizeMethod);
    }

    @Override
    public void rotateFlip(int flip) {
        super.rotateFlip(flip);
    }

    @Override
    public void dither(int ditheringAlgorithm, int bitsPerPixel, ColorPalette4 palette) {
        super.dither(ditheringAlgorithm, bitsPerPixel, palette);
    }

    @Override
    public void crop(Rectangle2 cropArea) {
        super.crop(cropArea);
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
    public void binarizeBradley(double brightness, int windowSize) {
        super.binarizeBradley(brightness, windowSize);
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
    public void filter(Rectangle2 rectangle, Settings settings) {
        super.filter(rectangle, settings);
    }

    @Override
    public void resize(int newWidth, int newHeight, ResizeMode resizeMethod) {
        super.resize(newWidth, newHeight, resizeMethod);
    }

    @Override
    public void save2(Stream stream, ImageOptionsBase options, Rectangle2 newRectangle) {
        super.save2(stream, options, newRectangle);
    }

    @Override
    public void cacheData() {
        super.cacheData();
    }

    /**
     * Exposes the private stream constructor to callers that already hold an OffsetStream.
     */
    public static DicomImage create(OffsetStream stream, ImageDataOptions options) {
        return new DicomImage(stream, options);
    }

    @Override
    protected void releaseManagedResources() {
        if (imageData != null) {
            imageData.dispose();
        }

        super.releaseManagedResources();
    }

    private void loadFromStream(ImageDataOptions options) {
        if (getDataStreamContainer().getStream() == null) {
            throw new ArgumentNullException("The stream is null.");
        }

        // The count is set to 1 before the reader runs because the reader receives info and may
        // overwrite it with the stored page count.
        info = ImageData.createDefault();
        info.setQuality(1);
        StrokeStyle2 strokeStyle = new StrokeStyle2(getDataStreamContainer().getStream(), info);
        strokeStyle.load();
        imageData = strokeStyle.read();
        // At least one frame is always built: if the reader leaves a count of zero or less, one
        // frame is still created, so get_Item(0) below always succeeds.
        int quality = 1;
        if (info.getQuality() > 0) {
            quality = info.getQuality();
        }

        pages = new ItemList<ImageFrame>(quality);
        for (int i = 0; i < quality; ++i) {
            // Each frame gets its position as its index and the same load options, so indexes
            // match list positions from the start.
            pages.addItem(new ImageFrame(this, i, options));
        }

        activePage = pages.get_Item(0);
    }

    /**
     * The width is stored through setStride and the height through setHeight, with a count of one
     * matching the single frame added to the new list.
     */
    private void initBlank(int width, int height) {
        info = ImageData.createDefault();
        info.setStride(width);
        info.setHeight(height);
        info.setQuality(1);
        activePage = ImageFrame.create(this);
        activePage.setIndex(0);
        ItemList<ImageFrame> list = new ItemList<ImageFrame>();
        list.addItem(activePage);
        pages = list;
    }

    /**
     * Holds the image through a WeakReference, so the proxy installed on the image does not by
     * itself keep the image reachable.
     */
    private static class RawDataProxy implements CacheSource {
        private final WeakReference<DicomImage> imageRef;

        public RawDataProxy(DicomImage image) {
            imageRef = new WeakReference<>(image);
        }

        @Override
        public final boolean isRawDataAvailable() {
            // With no active page this reports that no raw data is available.
            ImageFrame imageFrame = imageRef.get().activePage;
            return imageFrame != null && imageFrame.isRawDataAvailable();
        }

        @Override
        public final RawDataSettings2 getRawDataSettings() {
            ImageFrame imageFrame = imageRef.get().activePage;
            // Returns null settings when there is no active page.
            return imageFrame != null ? imageFrame.getRawDataSettings() : null;
        }

        @Override
        public final void loadPartialArgb32Pixels(Rectangle2 rectangle, PixelProcessor processor) {
            // Checks the image is not disposed before reading, then silently does nothing if there
            // is no active page.
            final DicomImage dicomImage = imageRef.get();
            dicomImage.verifyNotDisposed();
            ImageFrame imageFrame = imageRef.get().activePage;
            if (imageFrame == null) {
                return;
            }
            imageFrame.loadPartialArgb32Pixels(rectangle, processor);
        }

        @Override
        public final void loadRawData(Rectangle2 rectangle, RawDataSettings2 rawDataSettings, RawDataCallback callback) {
            // Same guard order as the partial ARGB load: a disposed image throws, and a missing
            // active page results in no callback.
            final DicomImage dicomImage = imageRef.get();
            dicomImage.verifyNotDisposed();
            ImageFrame imageFrame = imageRef.get().activePage;
            if (imageFrame == null) {
                return;
            }
            imageFrame.loadRawData(rectangle, rawDataSettings, callback);
        }
    }
}
