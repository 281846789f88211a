package com.belvovio.viewer.domain.documents.spreadsheet;

import com.belvovio.viewer.domain.documents.SpreadsheetDocument;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.shapes.SpreadsheetException;
import com.belvovio.viewer.internal.shapes.SheetImageOptions;
import com.belvovio.viewer.internal.shapes.WorkbookSaveOptions;
import com.belvovio.viewer.internal.shapes.CellRegion;
import com.belvovio.viewer.internal.shapes.SheetPageRenderer;
import com.belvovio.viewer.internal.shapes.WorksheetBase;
import com.belvovio.viewer.internal.c.a.ms.System.Runtime.InteropServices.ExternalException;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.logging.InternalLogger;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.SpreadsheetOptions;

import java.awt.Dimension;
import java.io.OutputStream;

/**
 * A worksheet, or a range of it, to be rendered.
 */
public class WorksheetImage {

    private final WorksheetBase worksheet;
    private final int index;
    private final CellRegion range;
    private final boolean wholeSheet;
    private SheetImageOptions imageOptions;
    private SheetPageRenderer pageRenderer;
    private int pageNumber;

    /**
     * Initializes a new instance of the {@link WorksheetImage} class.
     *
     * @param index    The index.
     * @param worksheet The worksheet.
     */
    public WorksheetImage(int index, WorksheetBase worksheet) {
        this.index = index;
        this.worksheet = worksheet;
        // Whole-sheet images pass an empty address on selection instead of their range.
        wholeSheet = true;
        range = worksheet.getCells().getDisplayRange();
    }

    /**
     * Initializes a new instance of the {@link WorksheetImage} class.
     *
     * @param index    The index.
     * @param worksheet The worksheet.
     * @param range    The range.
     */
    public WorksheetImage(int index, WorksheetBase worksheet, CellRegion range) {
        this.index = index;
        this.worksheet = worksheet;
        wholeSheet = false;
        this.range = range;
    }

    /**
     * Initializes a new instance of the {@link WorksheetImage} class.
     *
     * @param index          The index.
     * @param worksheet       The worksheet.
     * @param ranges         The ranges; the first one is used.
     * @param imageOptions   Image options.
     * @param pageRenderer   Page renderer.
     * @param pageNumber     The page number.
     */
    public WorksheetImage(int index, WorksheetBase worksheet, CellRegion[] ranges, SheetImageOptions imageOptions,
                          SheetPageRenderer pageRenderer, int pageNumber) {
        // Only this constructor sets imageOptions, pageRenderer and pageNumber, which renderPage,
        // renderWithQuality and getPageDimension need.
        this.index = index;
        this.worksheet = worksheet;
        this.wholeSheet = false;
        // An empty array throws ArrayIndexOutOfBoundsException here.
        this.range = ranges[0];
        this.imageOptions = imageOptions;
        this.pageRenderer = pageRenderer;
        this.pageNumber = pageNumber;
    }

    /**
     * Image options.
     * @return Returns the image options.
     */
    public SheetImageOptions getImageOptions() {

        return imageOptions;
    }

    /**
     * Page Renderer.
     * @return Returns the page renderer.
     */
    public SheetPageRenderer getPageRenderer() {

        return pageRenderer;
    }

    /**
     * Gets sheet page number.
     * @return the page number.
     */
    public int getPageNumber() {
        return pageNumber;
    }

    /**
     * Gets the sheet name.
     *
     * @return the sheet name.
     */
    public String getSheetName() {
        return worksheet.getName();
    }

    /**
     * renderCells, renderImage and measure call this first, so the workbook's selected sheet and
     * range are those of this image before anything is drawn.
     */
    private void selectSheet() {
        getWorksheet().setSelected(true);
        getWorksheet().getWorkbook().getSheetCollection().setActiveSheetIndex(getWorksheet().getIndex());
        getWorksheet().getPageSetup().setPrintArea(wholeSheet ? StringExtensions.Empty : getRange().getAddress());
    }

    /**
     * Render worksheet cells.
     *
     * @param stream the stream.
     * @param options the options.
     */
    public void renderCells(OutputStream stream, WorkbookSaveOptions options) {
        selectSheet();

        try {
            getWorksheet().getWorkbook().save(stream, options);
        } catch (Exception e) {
              InternalLogger.error(e, "1972ad9bbba3");
            throw new BelvoVioViewerException(e);
        }
    }

    /**
     * Render worksheet image.
     *
     * @param stream        The stream.
     * @param imageOptions  The image options.
     */
    public void renderImage(OutputStream stream, SheetImageOptions imageOptions) {
        selectSheet();

        try {
            // A new renderer is built on each call, and only its first page, index 0, is written.
            new SheetPageRenderer(getWorksheet(), imageOptions).writePageImage(0, stream);
        } catch (SpreadsheetException exc) {
            InternalLogger.error(exc, "c505c2320dd4");
            throw new BelvoVioViewerException("Failed to create image due to image size. " +
                                               "Use 'SpreadsheetOptions.ForSplitSheetIntoPages()' or 'SpreadsheetOptions.ForRenderingByPageBreaks()' for partial worksheet rendering.");
        }catch (ExternalException exc) {
             InternalLogger.error(exc, "c505c2320dd4");
            throw new BelvoVioViewerException("Failed to create image due to image size. " +
                                               "Use 'SpreadsheetOptions.ForSplitSheetIntoPages()' or 'SpreadsheetOptions.ForRenderingByPageBreaks()' for partial worksheet rendering.");
        } catch (Exception exc) {
              InternalLogger.error(exc, "4747f34641d6");
            throw new BelvoVioViewerException(exc);
        }
    }

    /**
     * Render worksheet image.
     * @param stream  The stream.
     */
    public void renderPage(OutputStream stream) {
        try {
            // Changes the image options held by this instance before rendering. Every failure,
            // whatever its kind, is reported with the image-size hint.
            getImageOptions().setImageType(6);
            getPageRenderer().writePageImage(getPageNumber(), stream);
        } catch (SpreadsheetException exc) {
            ViewerLogger.error(exc, "03df51bbec42 - {}", exc.getMessage());
            throw new BelvoVioViewerException("Failed to create image due to image size. " +
                                               "Use 'SpreadsheetOptions.ForSplitSheetIntoPages()' or 'SpreadsheetOptions.ForRenderingByPageBreaks()' for partial worksheet rendering.");
        } catch (Exception exc) {
            ViewerLogger.error(exc, "ab80358ee0c8 - {}", exc.getMessage());
            throw new BelvoVioViewerException("Failed to create image due to image size. " +
                    "Use 'SpreadsheetOptions.ForSplitSheetIntoPages()' or 'SpreadsheetOptions.ForRenderingByPageBreaks()' for partial worksheet rendering.");
        }
    }

    /**
     * Render the worksheet page with the given quality.
     *
     * @param stream  The stream.
     * @param quality The image quality.
     */
    public void renderWithQuality(OutputStream stream, int quality) {
        try {
            // The same options object is changed here, so settings from the last render call
            // remain on it.
            getImageOptions().setImageType(5);
            getImageOptions().setQuality(quality);
            getPageRenderer().writePageImage(getPageNumber(), stream);
        } catch (SpreadsheetException exc) {
            ViewerLogger.error(exc, "fc110335c932 - {}", exc.getMessage());
            throw new BelvoVioViewerException("Failed to create image due to image size. " +
                    "Use 'SpreadsheetOptions.ForSplitSheetIntoPages()' or 'SpreadsheetOptions.ForRenderingByPageBreaks()' for partial worksheet rendering.");
        } catch (Exception exc) {
            ViewerLogger.error(exc, "88cc96824a25 - {}", exc.getMessage());
            throw new BelvoVioViewerException("Failed to create image due to image size. " +
                    "Use 'SpreadsheetOptions.ForSplitSheetIntoPages()' or 'SpreadsheetOptions.ForRenderingByPageBreaks()' for partial worksheet rendering.");
        }
    }

    /**
     * Converts double units to pixels.
     *
     * @param value the double value.
     * @param dpi   the dpi.
     * @return the pixels.
     */
    private static int toPixels(double value, double dpi) {
        // Truncates toward zero: 2.5 at 96 DPI gives 240, and 1.01 gives 96 rather than 96.96.
        return (int) ((dpi) * value);
    }

    /**
     * Measure image dimension.
     *
     * @param options     spreadsheet options
     * @param defaultFont default font name
     * @return image dimensions
     */
    public Dimension measure(SpreadsheetOptions options, String defaultFont) {
        // Selects the sheet as the render methods do, then measures with fresh options; the
        // options held by this instance are not used.
        selectSheet();
        SheetImageOptions imageOptions = createImageOptions(options, defaultFont);

        final SheetPageRenderer pageRenderer;
        try {
            pageRenderer = new SheetPageRenderer(getWorksheet(), imageOptions);
        } catch (Exception e) {
            InternalLogger.error(e, "47f1343df2d7");
            throw new BelvoVioViewerException(e);
        }

        // An empty render gives a 0×0 Dimension rather than an error.
        if (pageRenderer.getPageCount() == 0) {
            return new Dimension();
        }

        // Only the first page is measured, and both sizes are scaled by 96 and truncated.
        float[] sizes = pageRenderer.getPageSizeInInches(0);

        int width = toPixels(sizes[0], 96.0);
        int height = toPixels(sizes[1], 96.0);

        return new Dimension(width, height);
    }


    /**
     * Gets the size of the first page in pixels at 96 DPI.
     *
     * @return page dimensions
     */
    public Dimension getPageDimension() {
        ViewerLogger.trace("Here can be negative effect of ASPOSEJAVA-125");
        final SheetPageRenderer pageRenderer = this.pageRenderer;

        // Needs the renderer from the six-argument constructor; with the other constructors it is
        // null.
        if (pageRenderer.getPageCount() == 0) {
            return new Dimension();
        }

        float[] sizes = pageRenderer.getPageSizeInInches(0);

        int width = toPixels(sizes[0], 96.0);
        int height = toPixels(sizes[1], 96.0);

        return new Dimension(width, height);
    }

    private SheetImageOptions createImageOptions(SpreadsheetOptions options, String defaultFont) {
        SheetImageOptions imageOptions = new SheetImageOptions();
        imageOptions.setOnePagePerSheet(true);
        imageOptions.setTextCrossType(SpreadsheetDocument.getOverflowModeCode(options.getTextOverflowMode()));
        // The default font is set only when a non-empty name is given, and
        // setCheckWorkbookDefaultFont(false) is applied only in that case too.
        if (!StringExtensions.isNullOrEmpty(defaultFont)) {
            imageOptions.setDefaultFont(defaultFont);
            imageOptions.setCheckWorkbookDefaultFont(false);
        }
        return imageOptions;
    }

    @Override
    public String toString() {
        // For a whole sheet, the range shown is the one taken from the worksheet at construction.
        return StringExtensions.format("Index: {0}, Range: {1}", getIndex(), getRange().getAddress());
    }

    public WorksheetBase getWorksheet() {
        return worksheet;
    }

    public int getIndex() {
        return index;
    }

    public CellRegion getRange() {
        return range;
    }

    public boolean isWholeSheet() {
        return wholeSheet;
    }
}
