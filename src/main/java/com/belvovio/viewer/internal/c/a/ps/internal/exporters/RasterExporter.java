package com.belvovio.viewer.internal.c.a.ps.internal.exporters;

import com.belvovio.viewer.internal.drawing7.Image;
import com.belvovio.viewer.internal.drawing7.ImageExporter;
import com.belvovio.viewer.internal.drawing7.ImageOptionsBase;
import com.belvovio.viewer.internal.drawing7.RasterImage;
import com.belvovio.viewer.internal.drawing7.Rectangle;
import com.belvovio.viewer.internal.drawing7.VectorImage;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.CompositeImage;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PageCollection;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.IntList;
import com.belvovio.viewer.internal.c.a.ps.internal.multipage.AnimationFrame;
import com.belvovio.viewer.internal.c.a.ps.internal.multipage.MultiPageImage;
import com.belvovio.viewer.internal.c.a.ps.internal.ranges.PageRange;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.io.streams.ImageSource;
import com.belvovio.viewer.internal.c.a.ps.options.MultiPageOptions;
import com.belvovio.viewer.internal.c.a.ps.options.VectorRasterizationOptions;

import java.io.OutputStream;

/**
 * Base for exporters. doExport calls prepareStream, then exactly one of writeFrames, exportPages
 * or writeImagePage, then finishStream from a finally block, so the stream is finished even when
 * writing throws.
 */
public abstract class RasterExporter implements ImageExporter {

    /// <summary>
    /// This field contains Image that is being exported. May be null when absent.
    /// </summary>
    private Image currentImage;

    /// <summary>
    /// This field contains Image bounds. Has <seealso cref="Rectangle#isEmpty"/> == true
    /// when absent.
    /// </summary>
    private Rectangle currentBounds = new Rectangle();

    /// Gets a value indicating whether the exporter supports batch images export.
    /// Default is true.
    protected boolean supportsBatchExport() {
        return true;
    }

    /// When overridden in derived classes, gets the format name.
    protected abstract String getFormatName();

    protected final Image getImage() {
        return currentImage;
    }

    protected final Rectangle getBounds() {
        return currentBounds;
    }

    /**
     * Exports image the specified stream.
     *
     * @param image       The image to export from.
     * @param stream      The stream.
     * @param optionsBase The save options.
     */
    public void export(Image image, OutputStream stream, ImageOptionsBase optionsBase) {
        // Empty bounds select the image's own bounds.
        doExport(image, ImageSource.fromJava(stream), optionsBase, Rectangle.getEmpty());
    }

    @Override
    public void export(Image image, OutputStream stream, ImageOptionsBase optionsBase, Rectangle boundsRectangle) {
        doExport(image, ImageSource.fromJava(stream), optionsBase, boundsRectangle);
    }

    /**
     * Exports image to the specified stream.
     *
     * @param image       The image to export from.
     * @param imageSource The image source.
     * @param optionsBase The save options.
     */
    public void exportImage(Image image, ImageSource imageSource, ImageOptionsBase optionsBase) {
        // A null image leads to null bounds, but doExport rejects the null image before those
        // bounds are used.
        doExport(image, imageSource, optionsBase, image != null ? image.getBounds() : null);
    }


    public void doExport(Image image, ImageSource imageSource, ImageOptionsBase optionsBase, Rectangle bounds) {
        // Argument is null, fail fast
        if (image == null)
            throw new ArgumentNullException("image");

        if (imageSource == null)
            throw new ArgumentNullException("stream");

        if (optionsBase == null)
            throw new ArgumentNullException("optionsBase");

        if (!TypeHelper.isOfType(image, RasterImage.class)
                && !TypeHelper.isOfType(image, CompositeImage.class)
                && !TypeHelper.isOfType(image, VectorImage.class))
            throw new ArgumentException("The type of exported image is not supported.");

        // bounds must not be null. An empty rectangle means the image's own bounds are used.
        Rectangle exportBounds = bounds.copy();
        this.currentImage = image;
        Rectangle imageBounds = image.getBounds();
        // currentBounds always holds the image's own bounds, not the export bounds.
        currentBounds = imageBounds;

        if (exportBounds.isEmpty())
            exportBounds = imageBounds;
        // Vector images always start from their own bounds, and requested bounds are ignored. A
        // page size in the rasterization options then replaces the width and height.
        if (TypeHelper.isOfType(image, VectorImage.class))
            exportBounds = image.getBounds().copy();

        if (image instanceof VectorImage && optionsBase.getVectorRasterizationOptions() != null
                && !optionsBase.getVectorRasterizationOptions().getPageSize().isEmpty()) {
            // The size is the page size plus a border on each side, rounded up: a width of 100.2
            // with borderX 5 gives 111.
            exportBounds = new Rectangle(exportBounds.getLeft(), exportBounds.getTop(),
                    TypeHelper.toDimension(MathUtils.ceilToInt(optionsBase.getVectorRasterizationOptions().getPageSize().getWidth()
                            + optionsBase.getVectorRasterizationOptions().getBorderX() * 2)),
                    TypeHelper.toDimension(MathUtils.ceilToInt(optionsBase.getVectorRasterizationOptions().getPageSize().getHeight()
                            + optionsBase.getVectorRasterizationOptions().getBorderY() * 2)));
        }
        MultiPageOptions multiPageOptions = optionsBase
                .getMultiPageOptions();
        // A non-empty region in the multi-page options overrides every earlier choice of bounds.
        if (multiPageOptions != null && !multiPageOptions.getRegion().isEmpty())
            exportBounds = multiPageOptions.getRegion();
        // Only this whole-image path passes true as single and completed. The other paths pass
        // false to both.
        if (isExportable(image, optionsBase)) {
            prepareStream(image, imageSource, optionsBase, ExportState.createSinglePage(), exportBounds, true);
            //noinspection TryFinallyCanBeTryWithResources
            try {
                writeFrames(image, imageSource, optionsBase, exportBounds);
            } finally {
                finishStream(true, ExportState.createSinglePage());
            }
        } else if (image instanceof MultiPageImage) {
            MultiPageImage multiPage = (MultiPageImage) image;

            // Checked before prepareStream, so nothing has been written yet when this throws.
            if (multiPage.getPageExportingAction() != null && !supportsBatchExport())
                throw new NotSupportedException(StringFormatter.format("{0} image exporter does not support batch export mode. "
                        + "Please make sure that PageExportingAction property of the exported image has null value.", new Object[]{getFormatName()}));

            ExportState state = new ExportState();
            state.setTotalPages(multiPage.getPageCount());
            state.setSelectedCount(countPages(multiPage, optionsBase));

            prepareStream(image, imageSource, optionsBase, state, exportBounds, false);
            //noinspection TryFinallyCanBeTryWithResources
            try {
                exportPages(state, multiPage, imageSource, optionsBase, exportBounds, bounds);
            } finally {
                finishStream(false, state);
            }
        } else {
            prepareStream(image, imageSource, optionsBase, ExportState.createSinglePage(), exportBounds, false);
            //noinspection TryFinallyCanBeTryWithResources
            try {
                writeImagePage(ExportState.createSinglePage(), image, imageSource, optionsBase, exportBounds, bounds);
            } finally {
                finishStream(false, ExportState.createSinglePage());
            }
        }
    }

    /**
     * Returns true if given image can be exported right away;
     * false if each page should be handled separately.
     *
     * @param image       The image to export.
     * @param optionsBase The options.
     * @return true if exportable
     */
    protected abstract boolean isExportable(Image image, ImageOptionsBase optionsBase);

    /**
     * Determines whether to export the first page only.
     *
     * @return true if export the first page only
     */
    protected abstract boolean stopAfterFirstPage();

    /**
     * Writes out all frames in the given image. Called when <seealso cref="#isExportable(Image, ImageOptionsBase)"/>
     * returns true.
     *
     * @param image       The image to write frames for.
     * @param imageSource The stream.
     * @param optionsBase The save options.
     * @param bounds      The bounds.
     */
    protected abstract void writeFrames(Image image, ImageSource imageSource, ImageOptionsBase optionsBase, Rectangle bounds);

    /**
     * Abstract method for rasterization of selected images.
     *
     * @param exportState Export state
     * @param image       The raster image to export.
     * @param imageSource The image source
     * @param optionsBase The save options.
     * @param exportBounds The exporter bounds
     * @param bounds The requested bounds
     */
    protected abstract void writeImagePage(ExportState exportState,
                                           Image image,
                                           ImageSource imageSource,
                                           ImageOptionsBase optionsBase,
                                           Rectangle exportBounds, Rectangle bounds);

    /**
     * Called before writing to the stream.
     *
     * @param image       The exported image.
     * @param imageSource The image source.
     * @param optionsBase The save options.
     * @param exportState Export state
     * @param bounds The exported canvas bounds.
     * @param single      true if that image should be fully exported; false if rasterization or
     *                    separate export of image frames is used.
     */
    protected void prepareStream(Image image,
                                 ImageSource imageSource,
                                 ImageOptionsBase optionsBase,
                                 ExportState exportState,
                                 Rectangle bounds, boolean single) {

    }

    /**
     * An optional method called after the final image frame was either written
     * to the stream or was sent for rasterization.
     *
     * @param completed   This argument acts as completion flag.
     *                    If it's true, then image was exported in one call. If false, then after
     *                    this single call there are more frames to come or the export process was
     *                    aborted somehow.
     * @param exportState Export state
     */
    protected void finishStream(boolean completed, ExportState exportState) {
    }

    private static int countPages(MultiPageImage multiPage, ImageOptionsBase optionsBase) {
        if (optionsBase.getMultiPageOptions() != null) {
            // For modes 0 and 2 the count is the length of the page list, as given, before any
            // range check.
            if (optionsBase.getMultiPageOptions().getMode() == 0
                    || optionsBase.getMultiPageOptions().getMode() == 2)
                return optionsBase.getMultiPageOptions().getPages().length;

            if (optionsBase.getMultiPageOptions().getMode() == 3 && optionsBase.getMultiPageOptions().getPageRange() != null)
                return selectPages(multiPage.getImages(), optionsBase.getMultiPageOptions().getPageRange()).length;
        }

        // Without page selection, every page is counted.
        return multiPage.getPageCount();
    }

    /**
     * offset is the summed delay of all earlier frames. A page is kept when its start offset lies
     * within the range, both ends included. With delays of 100, 100 and 100 and a range of 50 to
     * 150, the offsets are 0, 100 and 200, so only index 1 is kept. Non-animation images add no
     * delay and share the previous offset.
     */
    private static int[] selectPages(Image[] images, PageRange range) {
        int offset = 0;
        IntList result = new IntList(images.length);

        for (int imageIndex = 0; imageIndex < images.length; imageIndex++) {

            if (range.getStart() <= offset && offset <= range.getEnd())
                result.add(imageIndex);
            AnimationFrame frame = TypeHelper.castTo(images[imageIndex], AnimationFrame.class);
            if (frame != null)
                offset += frame.getDelayTime();
        }

        return result.toArray();
    }

    private void exportPages(ExportState state,
                             MultiPageImage multiPage,
                             ImageSource imageSource,
                             ImageOptionsBase optionsBase,
                             Rectangle exportBounds, Rectangle bounds) {
        PageOptionsScope scope = new PageOptionsScope(optionsBase);

        //noinspection TryFinallyCanBeTryWithResources
        try {

            // Mode 3 without a range, or any other mode, falls through to whole-document or
            // per-page export below.
            MultiPageOptions multiPageOptions = optionsBase.getMultiPageOptions();
            if (multiPageOptions != null
                    && (multiPageOptions.getMode() == 0
                    || multiPageOptions.getMode() == 2
                    || multiPageOptions.getMode() == 3 && multiPageOptions.getPageRange() != null)) {
                // export selected pages if there are selected pages
                int[] pageIndexes = multiPageOptions.getMode() == 3
                        ? selectPages(multiPage.getImages(), optionsBase.getMultiPageOptions().getPageRange())
                        : multiPageOptions.getPages();

                for (int i = 0; i < pageIndexes.length; i++) {
                    int pageIndex = pageIndexes[i];
                    int pageCount = multiPage.getPageCount();
                    // An out-of-range index throws after earlier pages have already been written.
                    // finishStream and the options restore still run.
                    if (pageIndex < 0 || pageIndex >= pageCount)
                        throw new ArgumentException(StringFormatter.format("Page number {0} out of range [{1}-{2})", new Object[]{pageIndex, 0, pageCount}));


                    ExportState pageState = new ExportState();
                    pageState.setTotalPages(state.getTotalPages());
                    pageState.setSelectedCount(state.getSelectedCount());
                    // pageNumber indexes the image's pages, while index is the position within the
                    // selection.
                    pageState.setPageNumber(pageIndex);
                    pageState.setIndex(i);

                    // Returns the same options object each time, with its vector options switched
                    // for this page.
                    ImageOptionsBase pageOptions = scope.forPage(pageIndex);

                    // export selected page to a stream
                    writeImagePage(pageState, multiPage.getImages()[pageIndex], imageSource, pageOptions, exportBounds, bounds);
                    // Only the first selected page is written when the subclass asks for it.
                    if (stopAfterFirstPage()) {
                        break;
                    }
                }
            } else
                // export all images if page selection is not active
                if ((TypeHelper.isOfType(multiPage, PageCollection.class)
                        && ((multiPageOptions == null) || multiPageOptions.isWholeDocument()))
                        || stopAfterFirstPage()) {
                    // export the whole image at once
                    writeImagePage(ExportState.createSinglePage(), multiPage, imageSource, optionsBase, exportBounds, bounds);
                } else {

                    // export each page separately as a batch
                    Image[] images = multiPage.getImages();
                    // Every page is exported in order, and each gets its own per-page vector
                    // options.
                    for (int i = 0; i < images.length; i++) {
                        ExportState pageState = new ExportState();
                        pageState.setTotalPages(state.getTotalPages());
                        pageState.setSelectedCount(state.getSelectedCount());
                        pageState.setPageNumber(i);
                        pageState.setIndex(i);

                        ImageOptionsBase pageOptions = scope.forPage(i);
                        writeImagePage(pageState, images[i], imageSource, pageOptions, exportBounds, bounds);
                    }
                }
        } finally {
            // Restores the vector options that were in place before the export, also after an
            // exception.
            scope.dispose();
        }
    }


    /**
     * Changes the caller's options in place for each page. dispose puts the original vector
     * options back, so it must always be called.
     */
    private static class PageOptionsScope implements Disposable {

        private final ImageOptionsBase options;
        private final VectorRasterizationOptions originalVectorOptions;

        public PageOptionsScope(ImageOptionsBase options) {
            this.options = options;
            // Captured once, at construction, because forPage overwrites the value.
            originalVectorOptions = options.getVectorRasterizationOptions();
        }

        public final ImageOptionsBase forPage(int pageIndex) {
            MultiPageOptions multiPageOptions = options.getMultiPageOptions();
            if (multiPageOptions != null && multiPageOptions.getVectorOptionsPerPage() != null)
                options.setVectorRasterizationOptions(multiPageOptions.getVectorOptionsPerPage()[pageIndex]);
            return options;
        }

        @Override
        public final void dispose() {
            options.setVectorRasterizationOptions(originalVectorOptions);
        }
    }


    /**
     * Describes the page being exported and the page counts of the export.
     */
    public static class ExportState {
        /**
         * The total page count in the image.
         */
        private int totalPages;
        /**
         * The selected page count in the image.
         */
        private int selectedCount;
        /**
         * The page number being exported (starting from zero).
         */
        private int pageNumber;
        /**
         * The index of page in the selection (starting from zero).
         */
        private int index;

        protected ExportState() {
        }

        /**
         * Gets the total page count in the image.
         *
         * @return The total page count
         */
        public final int getTotalPages() {
            return totalPages;
        }

        public final void setTotalPages(int value) {
            totalPages = value;
        }

        /**
         * Gets the selected page count in the image.
         *
         * @return The selected page count
         */
        public final int getSelectedCount() {
            return selectedCount;
        }

        public final void setSelectedCount(int value) {
            selectedCount = value;
        }

        /**
         * Gets the page number being exported (starting from zero).
         *
         * @return The page number
         */
        public final int getPageNumber() {
            return pageNumber;
        }

        public final void setPageNumber(int value) {
            pageNumber = value;
        }

        /**
         * Gets the index of page in the selection (starting from zero).
         *
         * @return The index
         */
        public final int getIndex() {
            return index;
        }

        public final void setIndex(int value) {
            index = value;
        }

        /**
         * Creates a basic export state.
         */
        public static ExportState createSinglePage() {
            // One page of one: both the page number and the selection index are 0.
            ExportState state = new ExportState();
            state.totalPages = 1;
            state.selectedCount = 1;
            state.index = 0;
            state.pageNumber = 0;
            return state;
        }
    }
}
