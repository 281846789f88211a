/*
 * Validates an export request, works out the rectangle to export and sends the image down one of
 * three paths: a single direct page export, a walk over a container's pages, or one call that
 * hands the whole image to the subclass. The beginExport and endExport hooks bracket every path,
 * and endExport runs in a finally block, so it fires even when the page export throws. Each
 * exportWithBounds call sets the image and bounds fields, and subclasses read them back through
 * the getters while the export runs. During a page walk, per-page rasterization options are
 * swapped into the shared ExportOptions object and the original is put back afterwards.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageformats;

import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.Exporter;
import com.belvovio.viewer.internal.drawing3.Frame;
import com.belvovio.viewer.internal.drawing3.ImageContainer;
import com.belvovio.viewer.internal.core.graphics.imaging.Image;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.VectorImage;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.Animation;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.BitmapImage2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.collections.ArrayRecord;
import com.belvovio.viewer.internal.core.api.imaging.options.FrameRange;
import com.belvovio.viewer.internal.core.api.imaging.options.MultiPageOptions;
import com.belvovio.viewer.internal.core.api.imaging.options.ShapeRenderTarget;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.sync.Disposable;

import java.io.OutputStream;

/// <summary>
/// Represents base class for image exporters.
/// </summary>
public abstract class BaseImageExporter implements Exporter {
    /**
     * Set by exportWithBounds before any hook runs, so getImage returns null until the first
     * export and afterwards the most recently exported image.
     */
    private Image image;
    /**
     * Starts as an empty rectangle and is replaced by the image's own bounds on each export; the
     * rectangle actually passed to the hooks is a separate local that may differ from this.
     */
    private Rectangle2 bounds = new Rectangle2();

    /**
     * Subclasses return false to refuse containers whose PageExportingAction is set;
     * exportWithBounds then throws NotSupportedException with formatName in the message.
     */
    protected boolean supportsBatchExport() {
        return true;
    }

    /// <summary>
    /// Gets the name of this image format.
    /// </summary>
    protected abstract String formatName();

    /// <summary>
    /// Gets the image being exported.
    /// </summary>
    /// <value>The image.</value>
    protected final Image getImage() {
        return this.image;
    }

    /// <summary>
    /// Gets the bounds of the image being exported.
    /// </summary>
    /// <value>The bounds.</value>
    protected final Rectangle2 getBounds() {
        return this.bounds;
    }

    /// <summary>
    /// Exports the specified image.
    /// </summary>
    /// <param name="image">The exported image.</param>
    /// <param name="stream">The target stream.</param>
    /// <param name="options">The image exporting options.</param>
    public void export(Image image, OutputStream stream, ExportOptions options) {
        // An empty clip rectangle makes exportWithBounds fall back to the full image bounds.
        this.exportWithBounds(image, Stream2.fromJava(stream), options, Rectangle2.getEmpty());
    }

    /// <summary>
    /// Exports the supplied image.
    /// </summary>
    /// <param name="image">The image.</param>
    /// <param name="stream">The stream.</param>
    /// <param name="options">The options.</param>
    /// <param name="clipBounds">The clip bounds.</param>
    @Override
    public void export(Image image, OutputStream stream, ExportOptions options, Rectangle2 clipBounds) {
        // The caller's clip is passed unchanged, so a null clipBounds fails when exportWithBounds
        // copies it.
        this.exportWithBounds(image, Stream2.fromJava(stream), options, clipBounds);
    }

    /// <summary>
    /// Exports the specified image.
    /// </summary>
    /// <param name="image">The exported image.</param>
    /// <param name="stream">The target stream.</param>
    /// <param name="options">The image exporting options.</param>
    public final void exportImage(Image image, Stream2 stream, ExportOptions options) {
        // Uses the image's full bounds as the clip; when image is null, the null check in
        // exportWithBounds throws before the clip is read.
        this.exportWithBounds(image, stream, options, image != null ? image.getBounds() : null);
    }

    /**
     * Checks the arguments and resolves the rectangle to export. It then dispatches to exportPage
     * when canExportDirectly agrees, to page iteration for ImageContainer images, and otherwise to
     * one exportPagesWithState call with a default state.
     */
    public final void exportWithBounds(Image image, Stream2 stream, ExportOptions options, Rectangle2 clipBounds) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }

        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        if (options == null) {
            throw new ArgumentNullException("optionsBase");
        }

        // Only raster, bitmap and vector images pass, and other Image types are rejected before
        // the fields are touched.
        if (!TypeHelper.isOfType(image, RasterImage3.class) &&
                !TypeHelper.isOfType(image, BitmapImage2.class) &&
                !TypeHelper.isOfType(image, VectorImage.class)) {
            throw new ArgumentException("The type of exported image is not supported.");
        }

        // Copied so that the rectangle handed on to the hooks is not the caller's own object.
        Rectangle2 bounds = clipBounds.copy();

        this.image = image;
        this.bounds = image.getBounds();

        // An empty clip means no clipping, so the whole image bounds are used; the three-argument
        // export always takes this branch.
        if (bounds.isEmpty()) {
            bounds = this.bounds;
        }

        // Vector images ignore the clip and start from their own bounds.
        if (TypeHelper.isOfType(image, VectorImage.class)) {
            bounds = this.image.getBounds().copy();
        }

        // Force usage of the rasterization page size for vector images
        if (this.image instanceof VectorImage && options.getVectorRasterizationOptions() != null
                && !options.getVectorRasterizationOptions().getPageSize().isEmpty()) {
            // Width and height are the page size plus a border on each side, rounded away from
            // zero, while left and top stay as they were; for example, a page width of 100.5 with
            // borderX 2 gives 104.5, which becomes 105.
            bounds = new Rectangle2(
                    bounds.getLeft(),
                    bounds.getTop(),
                    TypeHelper.toInt(MathHelper.RoundAwayFromZero(options.getVectorRasterizationOptions().getPageSize().getWidth() + options.getVectorRasterizationOptions().getBorderX() * 2.0F)),
                    TypeHelper.toInt(MathHelper.RoundAwayFromZero(options.getVectorRasterizationOptions().getPageSize().getHeight() + options.getVectorRasterizationOptions().getBorderY() * 2.0F)));
        }

        MultiPageOptions multiPageOptions = options.getMultiPageOptions();
        // A non-empty page range overrides every earlier choice, including the vector page size.
        if (multiPageOptions != null && !multiPageOptions.getPageRange().isEmpty()) {
            bounds = multiPageOptions.getPageRange();
        }

        // The direct path passes isSingleMode true and a default one-page state to both hooks.
        if (this.canExportDirectly(image, options)) {
            this.beginExport(image, stream, options, ExportState.createDefault(), bounds, true);
            try {
                this.exportPage(image, stream, options, bounds);
            } finally {
                this.endExport(true, ExportState.createDefault());
            }
        } else if (image instanceof ImageContainer) {
            ImageContainer imageContainer = (ImageContainer) image;

            if (imageContainer.getPageExportingAction() != null && !this.supportsBatchExport()) {
                throw new NotSupportedException(StringHelper.format(
                        "{0} image exporter does not support batch export mode. Please make sure that PageExportingAction property of the exported image has null value.",
                        new Object[]{this.formatName()}));
            }

            // pageCount is the container's total and exportedCount is how many pages the options
            // will actually select, as computed by countPages.
            ExportState exportState = new ExportState();
            exportState.setPageCount(imageContainer.getPageCount());
            exportState.setExportedCount(countPages(imageContainer, options));

            this.beginExport(image, stream, options, exportState, bounds, false);
            try {
                this.exportPages(exportState, (ImageContainer) image, stream, options, bounds, clipBounds);
            } finally {
                this.endExport(false, exportState);
            }
        } else {
            // Non-container images that cannot be exported directly go whole to
            // exportPagesWithState; the hooks and the export call each get their own default state
            // instance.
            this.beginExport(image, stream, options, ExportState.createDefault(), bounds, false);
            try {
                this.exportPagesWithState(ExportState.createDefault(), image, stream, options, bounds, clipBounds);
            } finally {
                this.endExport(false, ExportState.createDefault());
            }
        }
    }

    protected abstract boolean canExportDirectly(Image image, ExportOptions optionsBase);

    protected abstract boolean exportsWholeImage();

    protected abstract void exportPage(Image image, Stream2 stream, ExportOptions optionsBase, Rectangle2 bounds);

    protected abstract void exportPagesWithState(BaseImageExporter.ExportState exportState, Image image, Stream2 stream, ExportOptions optionsBase, Rectangle2 bounds, Rectangle2 clipBounds);

    protected void beginExport(Image image, Stream2 stream, ExportOptions optionsBase, BaseImageExporter.ExportState exportState, Rectangle2 bounds, boolean isSingleMode) {

    }

    protected void endExport(boolean isSingleMode, BaseImageExporter.ExportState exportState) {

    }

    /**
     * Mirrors the selection in exportPages: modes 0 and 2 count the listed indexes, mode 3 with a
     * frame range counts frames inside the time window, and anything else counts every page. For
     * example, mode 2 with indexes {0, 3, 5} gives 3 whatever the container size.
     */
    private static int countPages(ImageContainer image, ExportOptions options) {
        MultiPageOptions multiPageOptions = options.getMultiPageOptions();
        if (multiPageOptions != null) {
            int mode = multiPageOptions.getMode();
            if (mode == 0 || mode == 2) {
                return multiPageOptions.getPageIndexes().length;
            }

            if (mode == 3 && multiPageOptions.getFrameRange() != null) {
                return selectFrameIndexes(image.getPages(), multiPageOptions.getFrameRange()).length;
            }
        }

        return image.getPageCount();
    }

    /**
     * Walks the pages in order with a running start time and selects a page when its start time
     * lies within start and end inclusive; only pages that cast to Frame advance the clock. With
     * frame times 100, 100, 100 and a range of 50 to 150, the start times are 0, 100 and 200, so
     * only index 1 is chosen.
     */
    private static int[] selectFrameIndexes(Image[] pages, FrameRange range) {
        int currentTime = 0;
        ArrayRecord allFrames = new ArrayRecord(pages.length);
        for (int index = 0; index < pages.length; index++) {
            if (range.getStart() <= currentTime && currentTime <= range.getEnd()) {
                allFrames.add(index);
            }

            Frame frame = TypeHelper.castTo(pages[index], Frame.class);
            if (frame != null) {
                currentTime += frame.getFrameTime();
            }
        }

        return allFrames.toArray();
    }

    private void exportPages(BaseImageExporter.ExportState exportState, ImageContainer image, Stream2 stream, ExportOptions options, Rectangle2 bounds, Rectangle2 clipBounds) {
        // Remembers the original rasterization options so the finally block can restore them after
        // per-page swaps.
        PageOptionsScope optionsScope = new PageOptionsScope(options);
        try {
            MultiPageOptions multiPageOptions = options.getMultiPageOptions();
            Image[] pages = image.getPages();
            // Modes 0 and 2 export the listed page indexes, mode 3 exports the frames selected by time
            if (multiPageOptions != null && (multiPageOptions.getMode() == 0
                    || multiPageOptions.getMode() == 2
                    || (multiPageOptions.getMode() == 3 && multiPageOptions.getFrameRange() != null))) {
                int[] pageNumbers = multiPageOptions.getMode() == 3
                        ? selectFrameIndexes(pages, options.getMultiPageOptions().getFrameRange())
                        : multiPageOptions.getPageIndexes();
                for (int index = 0; index < pageNumbers.length; index++) {
                    int pageNumber = pageNumbers[index];
                    // Each index is checked before use, so an out-of-range entry throws
                    // ArgumentException after any earlier pages have already been written to the
                    // stream.
                    int pageCount = image.getPageCount();
                    if (pageNumber < 0 || pageNumber >= pageCount) {
                        throw new ArgumentException(
                                StringHelper.format("Page number {0} out of range [{1}-{2})", new Object[]{pageNumber, 0, pageCount}));
                    }

                    // Each page gets its own state carrying the container totals, the real page
                    // number and its position in the selection; for example, indexes {4, 7} give
                    // pageNumber 7 with index 1 for the second page.
                    ExportState pageExportState = new ExportState();
                    pageExportState.setPageCount(exportState.getPageCount());
                    pageExportState.setExportedCount(exportState.getExportedCount());
                    pageExportState.setPageNumber(pageNumber);
                    pageExportState.setIndex(index);

                    // Mutates and returns the same options object, so pageOptions is options with
                    // this page's rasterization settings swapped in.
                    ExportOptions pageOptions = optionsScope.applyPageOptions(pageNumber);

                    this.exportPagesWithState(pageExportState, pages[pageNumber], stream, pageOptions, bounds, clipBounds);

                    // Exporters that write the whole image at once stop after the first selected
                    // page.
                    if (this.exportsWholeImage()) {
                        break;
                    }
                }
            } else if ((!TypeHelper.isOfType(image, Animation.class)
                    || multiPageOptions != null && !multiPageOptions.isPerPageExport())
                    && !this.exportsWholeImage()) {
                for (int i = 0; i < pages.length; i++) {
                    ExportState pageExportState = new ExportState();
                    pageExportState.setPageCount(exportState.getPageCount());
                    pageExportState.setExportedCount(exportState.getExportedCount());
                    pageExportState.setPageNumber(i);
                    pageExportState.setIndex(i);

                    ExportOptions pageOptions = optionsScope.applyPageOptions(i);

                    this.exportPagesWithState(pageExportState, pages[i], stream, pageOptions, bounds, clipBounds);
                }
            } else {
                // The container is passed as one image with a default state and the options as the
                // caller gave them.
                this.exportPagesWithState(BaseImageExporter.ExportState.createDefault(), (Image) image, stream, options, bounds, clipBounds);
            }
        } finally {
            // Runs even when a page export throws, so the caller's original rasterization options
            // are restored on every exit.
            optionsScope.dispose();
        }
    }

    /**
     * Page context given to exportPagesWithState and the hooks: pageCount is the container total,
     * exportedCount the number selected, pageNumber the page's position in the container and index
     * its position in the export order.
     */
    protected static class ExportState {
        private int pageCount;

        public final int getPageCount() {
            return this.pageCount;
        }

        public final void setPageCount(int value) {
            this.pageCount = value;
        }

        private int exportedCount;

        public final int getExportedCount() {
            return this.exportedCount;
        }

        public final void setExportedCount(int value) {
            this.exportedCount = value;
        }

        private int pageNumber;

        public final int getPageNumber() {
            return this.pageNumber;
        }

        public final void setPageNumber(int value) {
            this.pageNumber = value;
        }

        private int index;

        public final int getIndex() {
            return this.index;
        }

        public final void setIndex(int value) {
            this.index = value;
        }

        /**
         * Describes a lone page with one page, one exported, and number and index zero; used on
         * the direct and whole-image paths.
         */
        public static BaseImageExporter.ExportState createDefault() {
            BaseImageExporter.ExportState exportState = new BaseImageExporter.ExportState();
            exportState.pageCount = 1;
            exportState.exportedCount = 1;
            exportState.index = 0;
            exportState.pageNumber = 0;

            return exportState;
        }
    }

    /**
     * Swaps per-page rasterization options into the shared ExportOptions and puts the original
     * back on dispose.
     */
    private static class PageOptionsScope implements Disposable {
        private final ExportOptions options;
        private final ShapeRenderTarget rasterOptions;

        public PageOptionsScope(ExportOptions optionsBase) {
            this.options = optionsBase;
            this.rasterOptions = optionsBase.getVectorRasterizationOptions();
        }

        public final ExportOptions applyPageOptions(int pageNumber) {
            MultiPageOptions multiPageOptions = this.options.getMultiPageOptions();
            if (multiPageOptions != null && multiPageOptions.getRasterizationOptions() != null) {
                // pageNumber indexes the per-page array directly, so the array must cover every
                // page number that gets exported.
                this.options.setVectorRasterizationOptions(multiPageOptions.getRasterizationOptions()[pageNumber]);
            }

            return this.options;
        }

        @Override
        public final void dispose() {
            this.options.setVectorRasterizationOptions(this.rasterOptions);
        }
    }
}
