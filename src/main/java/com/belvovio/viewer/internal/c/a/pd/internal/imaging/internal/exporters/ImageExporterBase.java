/*
 * Shared export pipeline for image exporters. The public export methods all feed
 * exportImageWithBounds, which validates its arguments, settles the rectangle to export and then
 * takes one of three paths: whole-image export, page-by-page export of a BitmapRecord, or a single
 * page. Each path is bracketed by the beginExport and endExport hooks, with endExport in a finally
 * block so it runs even when export throws. PageState carries page counts and positions to the
 * subclass writers, and PageOptionsScope swaps per-page vector rasterization options into the
 * shared options object and restores the original afterwards.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exporters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.VectorImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.MultiPageImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.DwgTypeNames;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.AnimatedFrame;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.BitmapRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PolylineRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ResolutionScaledImage;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.PageSelection;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.PageSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.TimeInterval;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.io.OutputStream;

/**
 * Base class for images exporters.
 */
public abstract class ImageExporterBase implements PolylineRecord {
    /**
     * Holds the image of the latest exportImageWithBounds call; null until the first call.
     */
    private FloatValue image;
    /**
     * Replaced on each export with the image's own bounds, not with the requested rectangle.
     */
    private Rectangle2 bounds = new Rectangle2();

    /**
     * Gets a value indicating whether BatchExport is supported.
     */
    protected boolean supportsBatchExport() {
        // When overridden to return false, a BitmapRecord whose getPageExportingAction is non-null
        // is rejected with NotSupportedException.
        return true;
    }

    /**
     * Gets a name of the format.
     */
    protected abstract String getFormatName();

    /**
     * Gets exported image.
     */
    protected final FloatValue getImage() {
        return this.image;
    }

    /**
     * Gets bounds of the exported image.
     */
    protected final Rectangle2 getBounds() {
        return this.bounds;
    }

    @Override
    public void export(FloatValue img, OutputStream stream, ImageOptionsBase optionsBase) {
        // Passes an empty rectangle, which exportImageWithBounds reads as a request for the
        // image's full bounds.
        this.exportImageWithBounds(img, Stream2.fromJava(stream), optionsBase, Rectangle2.getEmpty());
    }

    @Override
    public void export(FloatValue img, OutputStream stream, ImageOptionsBase optionsBase, Rectangle2 boundsToExport) {
        exportImageWithBounds(img, Stream2.fromJava(stream), optionsBase, boundsToExport);
    }

    /**
     * Exports the image to a stream.
     */
    public final void exportImage(FloatValue img, Stream2 stream, ImageOptionsBase optionsBase) {
        // A null image goes on as a null rectangle and is then rejected by the image null check.
        this.exportImageWithBounds(img, stream, optionsBase, img != null ? img.getBounds() : null);
    }

    /**
     * Exports the image to a stream.
     */
    public final void exportImageWithBounds(FloatValue img, Stream2 stream, ImageOptionsBase optionsBase, Rectangle2 boundsToExport) {
        // Checks run in the order image, stream, options, so the first null among them names the
        // exception.
        if (img == null) {
            throw new ArgumentNullException("image");
        }

        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        if (optionsBase == null) {
            throw new ArgumentNullException("optionsBase");
        }

        // Only RasterImage2, VectorImage and ResolutionScaledImage, as judged by
        // TypeHelper.isOfType, pass; other types throw ArgumentException before the image and
        // bounds fields are set.
        if (!TypeHelper.isOfType(img, RasterImage2.class) &&
                !TypeHelper.isOfType(img, VectorImage.class) &&
                !TypeHelper.isOfType(img, ResolutionScaledImage.class)) {
            throw new ArgumentException("The type of exported image is not supported.");
        }

        // Temporary change bounds to image bounds if there are no other
        Rectangle2 rect = boundsToExport.Clone();
        // Each step below may replace rect and later steps win: an empty request gives the image
        // bounds, a ResolutionScaledImage takes its own bounds, a non-empty page size sets width
        // and height, and a non-empty range filter replaces everything.
        this.image = img;
        this.bounds = img.getBounds();
        if (rect.isEmpty()) {
            rect = this.bounds;
        }

        // copy bounds for ResolutionScaledImage
        if (TypeHelper.isOfType(img, ResolutionScaledImage.class)) {
            // For such images this discards both the requested rectangle and the empty-request
            // fallback.
            rect = img.getBounds().Clone();
        }

        // if image is ResolutionScaledImage and VectorRasterizationOptions exists
        if (img instanceof ResolutionScaledImage
                && optionsBase.getVectorRasterizationOptions() != null
                && !optionsBase.getVectorRasterizationOptions().getPageSize().isEmpty()) {
            // Left and top are kept; width and height become page size plus twice the border,
            // rounded up, so a page width of 100.4 with borderX 2 gives ceil(104.4) = 105, and a
            // height of 50 with borderY 3 gives 56.
            rect = new Rectangle2(
                    rect.getLeft(), rect.getTop(),
                    TypeHelper.toInt(MathUtils.ceil(optionsBase.getVectorRasterizationOptions().getPageSize().getWidth() + optionsBase.getVectorRasterizationOptions().getBorderX() * 2)),
                    TypeHelper.toInt(MathUtils.ceil(optionsBase.getVectorRasterizationOptions().getPageSize().getHeight() + optionsBase.getVectorRasterizationOptions().getBorderY() * 2)));
        }

        // A non-empty range filter from the multi-page options replaces rect outright, including
        // any page-size result above.
        PageSelection selectedPages = optionsBase.getMultiPageOptions();
        if (selectedPages != null) {
            if (!selectedPages.getRangeFilter().isEmpty()) {
                rect = selectedPages.getRangeFilter();
            }
        }

        // The paths are exclusive: whole-image export when the subclass allows it, else per-page
        // export for a BitmapRecord, else the image is exported as one page.
        if (this.supportsWholeImageExport(img, optionsBase)) {
            this.beginExport(img, stream, optionsBase, PageState.createSingle(), rect, true);
            try {
                this.exportWhole(img, stream, optionsBase, rect);
            } finally {
                this.endExport(true, PageState.createSingle());
            }
        } else if (img instanceof BitmapRecord) {
            BitmapRecord multipageImage = (BitmapRecord) img;
            if (multipageImage.getPageExportingAction() != null && !this.supportsBatchExport()) {
                throw new NotSupportedException(StringUtils.format(
                        "{0} image exporter does not support batch export mode. Please make sure that PageExportingAction property of the exported image has null value.",
                        new Object[]{this.getFormatName()}));
            }

            // Counts are set before beginExport so the hook sees both the total page count and the
            // number of pages to be exported.
            PageState state = new PageState();
            state.setPageCount(multipageImage.getPageCount());
            state.setExportPageCount(ImageExporterBase.countExportPages(multipageImage, optionsBase));
            this.beginExport(img, stream, optionsBase, state, rect, false);
            try {
                this.exportSelectedPages(state, multipageImage, stream, optionsBase, rect, boundsToExport);
            } finally {
                this.endExport(false, state);
            }
        } else {
            this.beginExport(img, stream, optionsBase, PageState.createSingle(), rect, false);
            try {
                this.exportPage(PageState.createSingle(), img, stream, optionsBase, rect, boundsToExport);
            } finally {
                this.endExport(false, PageState.createSingle());
            }
        }
    }

    /**
     * Decides whether exportImageWithBounds calls exportWhole instead of exporting page by page.
     */
    protected abstract boolean supportsWholeImageExport(FloatValue img, ImageOptionsBase optionsBase);

    /**
     * @return True, if export should be stopped. False otherwise.
     */
    protected abstract boolean shouldStopExport();

    protected abstract void exportWhole(FloatValue img, Stream2 stream, ImageOptionsBase optionsBase, Rectangle2 bounds);

    /**
     * Called once per exported page; the page index and its position in the export order arrive in
     * state.
     */
    protected abstract void exportPage(PageState state, FloatValue vectorImage, Stream2 stream, ImageOptionsBase optionsBase, Rectangle2 rect, Rectangle2 boundsToExport);

    /**
     * Empty hook run before the export path starts; it sits outside the try, so if it throws,
     * neither the export nor endExport runs.
     */
    protected void beginExport(FloatValue image, Stream2 stream, ImageOptionsBase options, PageState state, Rectangle2 bounds, boolean wholeImage) {
    }

    /**
     * Empty hook run from a finally block, so it follows every export path, including one that
     * throws.
     */
    protected void endExport(boolean wholeImage, PageState state) {
    }

    /**
     * Modes 0 and 2 count the explicit indices, mode 3 with a time interval counts pages in that
     * interval, and anything else, including mode 3 without an interval, counts every page of the
     * image.
     */
    private static int countExportPages(BitmapRecord multipageImage, ImageOptionsBase optionsBase) {
        if (optionsBase.getMultiPageOptions() != null) {
            if (optionsBase.getMultiPageOptions().getMode() == 0
                    || optionsBase.getMultiPageOptions().getMode() == 2) {
                return optionsBase.getMultiPageOptions().getPageIndices().length;
            } else if (optionsBase.getMultiPageOptions().getMode() == 3
                    && optionsBase.getMultiPageOptions().getTimeInterval() != null) {
                return selectPageIndexes(multipageImage.getPages(), optionsBase.getMultiPageOptions().getTimeInterval()).length;
            }
        }
        return multipageImage.getPageCount();
    }

    /**
     * Selects pages whose start time, the sum of earlier AnimatedFrame frame times, lies in the
     * interval with both ends inclusive; other page types add no time. Example: three frames of 10
     * each with an interval of 10 to 20 start at 0, 10 and 20, giving indices 1 and 2.
     */
    private static int[] selectPageIndexes(FloatValue[] pages, TimeInterval timeInterval) {
        int totalDuration = 0;
        DwgTypeNames selectedPages = new DwgTypeNames(pages.length);
        for (int pageIndex = 0; pageIndex < pages.length; pageIndex++) {
            if (timeInterval.getStart() <= totalDuration && totalDuration <= timeInterval.getEnd()) {
                selectedPages.add(pageIndex);
            }

            AnimatedFrame animatedFrame = TypeHelper.as(pages[pageIndex], AnimatedFrame.class);
            if (animatedFrame != null) {
                totalDuration += animatedFrame.getFrameTime();
            }
        }

        return selectedPages.toArray();
    }

    private void exportSelectedPages(PageState state, BitmapRecord multipageImage, Stream2 stream, ImageOptionsBase optionsBase, Rectangle2 rect, Rectangle2 boundsToExport) {
        // Disposed in the finally block so the original vector rasterization options come back
        // even if a page export throws.
        ImageExporterBase.PageOptionsScope pageOptionsScope = new ImageExporterBase.PageOptionsScope(optionsBase);
        try {
            PageSelection selectedPages = optionsBase.getMultiPageOptions();
            if (selectedPages != null && (selectedPages.getMode() == 0 || selectedPages.getMode() == 2 ||
                    (selectedPages.getMode() == 3 && selectedPages.getTimeInterval() != null))) {
                // Mode 3 derives indices from the frame times; modes 0 and 2 use the given indices
                // as they stand, duplicates included.
                int[] pageIndices = selectedPages.getMode() == 3 ?
                        ImageExporterBase.selectPageIndexes(multipageImage.getPages(), optionsBase.getMultiPageOptions().getTimeInterval())
                        : selectedPages.getPageIndices();

                for (int exportIndex = 0; exportIndex < pageIndices.length; exportIndex++) {
                    int pageIndex = pageIndices[exportIndex];
                    int pageCount = multipageImage.getPageCount();
                    // Each index is checked only when its turn comes, so earlier pages are already
                    // exported when ArgumentException is thrown; index 5 on a 3-page image reports
                    // Page number 5 out of range [0-3).
                    if (pageIndex < 0 || pageIndex >= pageCount) {
                        throw new ArgumentException(StringUtils.format("Page number {0} out of range [{1}-{2})",
                                new Object[]{pageIndex, 0, pageCount}));
                    }
                    PageState pageState = new PageState();
                    pageState.setPageCount(state.getPageCount());
                    pageState.setExportPageCount(state.getExportPageCount());
                    pageState.setPageIndex(pageIndex);
                    pageState.setExportIndex(exportIndex);

                    // Returns the shared optionsBase, possibly with this page's section installed
                    // as its vector rasterization options.
                    ImageOptionsBase options = pageOptionsScope.selectPageOptions(pageIndex);
                    this.exportPage(pageState, multipageImage.getPages()[pageIndex], stream, options, rect, boundsToExport);
                    // The stop test runs after each page, so a page is always exported before it
                    // can end the loop.
                    if (this.shouldStopExport()) {
                        break;
                    }
                }
            } else if ((!TypeHelper.isOfType(multipageImage, MultiPageImage.class)
                    || (selectedPages != null && !selectedPages.isAllPages()))
                    && !this.shouldStopExport()) {
                FloatValue[] pages = multipageImage.getPages();
                for (int i = 0; i < pages.length; i++) {
                    PageState pageState = new PageState();
                    pageState.setPageCount(state.getPageCount());
                    pageState.setExportPageCount(state.getExportPageCount());
                    pageState.setPageIndex(i);
                    pageState.setExportIndex(i);

                    ImageOptionsBase options = pageOptionsScope.selectPageOptions(i);
                    this.exportPage(pageState, pages[i], stream, options, rect, boundsToExport);
                }
            } else {
                // The whole multi-page image then goes to exportPage as one page with the
                // unmodified options.
                this.exportPage(PageState.createSingle(), (FloatValue) multipageImage, stream, optionsBase, rect, boundsToExport);
            }
        } finally {
            pageOptionsScope.dispose();
        }
    }

    /**
     * Per-page context for exportPage: total page count, number of pages to export, the page's
     * index in the image and its position in the export order.
     */
    protected static class PageState {
        private int pageCount;
        private int exportPageCount;
        private int pageIndex;
        private int exportIndex;

        /**
         * Gets count of image pages
         */
        public final int getPageCount() {
            return this.pageCount;
        }

        public final void setPageCount(int value) {
            this.pageCount = value;
        }

        /**
         * Gets count of exported pages.
         */
        public final int getExportPageCount() {
            return this.exportPageCount;
        }

        public final void setExportPageCount(int value) {
            this.exportPageCount = value;
        }

        /**
         * Gets index of exported page.
         */
        public final int getPageIndex() {
            return this.pageIndex;
        }

        public final void setPageIndex(int value) {
            this.pageIndex = value;
        }

        /**
         * Gets position of the page among exported pages.
         */
        public final int getExportIndex() {
            return this.exportIndex;
        }

        public final void setExportIndex(int value) {
            this.exportIndex = value;
        }

        /**
         * Describes a one-page export, with both counts 1 and both indices 0.
         */
        public static PageState createSingle() {
            PageState pageState = new PageState();
            pageState.pageCount = 1;
            pageState.exportPageCount = 1;
            pageState.exportIndex = 0;
            pageState.pageIndex = 0;
            return pageState;
        }
    }

    /**
     * Swaps per-page vector rasterization options into a shared options object; dispose puts back
     * the value seen at construction.
     */
    private static class PageOptionsScope implements Disposable {
        private final ImageOptionsBase options;
        private final PageSettings savedVectorOptions;

        public PageOptionsScope(ImageOptionsBase options) {
            this.options = options;
            this.savedVectorOptions = options.getVectorRasterizationOptions();
        }

        /**
         * Mutates and returns the same options object; sections are indexed by page index, so the
         * array needs an entry for each exported page, and without sections the options pass
         * through unchanged.
         */
        public final ImageOptionsBase selectPageOptions(int pageIndex) {
            PageSelection selectedPages = this.options.getMultiPageOptions();
            if (selectedPages != null && selectedPages.getSections() != null) {
                this.options.setVectorRasterizationOptions(selectedPages.getSections()[pageIndex]);
            }
            return this.options;
        }

        @Override
        public final void dispose() {
            // Restores the value saved at construction, undoing every selectPageOptions call made
            // since.
            this.options.setVectorRasterizationOptions(this.savedVectorOptions);
        }
    }
}
