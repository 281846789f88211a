/*
 * Lays out a workbook's sheets into a list of page renderers and writes those pages out as images,
 * content streams or a linked document with metadata, outlines and named destinations.
 * renderDocument or renderSinglePage first swaps each sheet's cell sources, flags and row heights
 * into a print state, builds the page list and then restores the sheets with finishRender. Each
 * later export call must reapply that state through prepareRender before drawing and undo it in a
 * finally block through finishRender. The per-sheet saved-state arrays, the row-scale maps and
 * pageWriter are shared by all these paths. The link and outline maps are shared only by the
 * linked-document path.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.DebugLog;
import com.belvovio.viewer.internal.util.ProductInfo;
import com.belvovio.viewer.internal.pdf.content.ContentWriter;
import com.belvovio.viewer.internal.pdf.content.DelegatingVisitor;
import com.belvovio.viewer.internal.pdf.content.ImageMetricsReader;
import com.belvovio.viewer.internal.cells.engine.layout.export.pdf.NamedDestination;
import com.belvovio.viewer.internal.cells.engine.layout.export.pdf.OutlineEntry;
import com.belvovio.viewer.internal.cells.engine.layout.export.pdf.OutlineRoot;
import com.belvovio.viewer.internal.cells.engine.layout.export.pdf.PdfDocumentInfo;
import com.belvovio.viewer.internal.pdf.content.PdfStringObject;
import com.belvovio.viewer.internal.pdf.content.PdfWriter2;
import com.belvovio.viewer.internal.pdf.content.XyzDestination;
import com.belvovio.viewer.internal.cells.engine.layout.platform.runtime.Disposer;
import com.belvovio.viewer.internal.cells.engine.layout.platform.runtime.StringBuilderUtils;
import com.belvovio.viewer.internal.cells.engine.layout.platform.runtime.StringUtils;
import com.belvovio.viewer.internal.cells.engine.layout.platform.runtime.ValueConverter;
import com.belvovio.viewer.internal.cells.engine.layout.platform.runtime.collections.ListUtils;
import com.belvovio.viewer.internal.color.Bitmap2;
import com.belvovio.viewer.internal.cells.engine.layout.platform.runtime.drawing.DrawingContext;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.cells.engine.layout.platform.runtime.io.OutputStream2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Holds the print state for one workbook. The per-sheet arrays are sized once from the sheet count
 * at construction, and the per-sheet loops in beginRender, prepareRender and finishRender run over
 * that length.
 */
class PageRenderer4 {
    private Workbook2 document;
    /**
     * Auto-refresh value captured at construction. Each render path turns auto-refresh off, and
     * finishRender writes this value back.
     */
    private boolean savedAutoLayout;
    /**
     * Maps each Hyperlink to the Cell2 it points at. collectLinkTargets rebuilds it, and every
     * page renderer of the linked-document path receives it as sharedCellMap.
     */
    private HashMap linkTargets;
    /**
     * Handed to page renderers as shapeLinkMap. updateLinks reads a PdfStringObject from it under
     * the same keys it walks in stylesByKey.
     */
    private HashMap cellStyles;
    /**
     * Maps a Cell2 to link text made of a page index and two offsets joined by '_'. Handed to page
     * renderers as hyperlinkMap and read back in updateLinks.
     */
    private HashMap textByStyle;
    /**
     * Maps keys to Cell2 values. Handed to page renderers as cellLinkMap, and its key set drives
     * updateLinks.
     */
    private HashMap stylesByKey;
    /**
     * Keys are outline nodes, each registered with a null value by collectOutlineKeys before any
     * page is drawn. Handed to page renderers as pendingFieldMap.
     */
    private HashMap outlineItems;

    HashMap pageResults = new HashMap();
    /**
     * Active page writer. The two document writers create it and set it back to null when they
     * end. renderDocument and renderSinglePage call getRenderer() on it, so it must already be set
     * when they run.
     */
    GraphicsRenderer pageWriter = null;
    /**
     * Page renderers in page-index order, rebuilt by renderDocument and renderSinglePage. The two
     * document writers set it to null after a successful write, so a new layout is needed before
     * the per-page methods can run again.
     */
    ArrayList pages;
    final HashMap tempCache = new HashMap();

    /**
     * Layer source of each sheet, indexed by sheet index and captured after the sheet's cell mode
     * was switched. prepareRender puts it back onto the grid before drawing.
     */
    private ShapeSource2[] savedLayers;
    private IndexMapper[] savedClips;
    private ParagraphLayoutTask[] savedLayouts;
    /**
     * Span source of each prepared sheet. A null entry marks a sheet whose span source, cell
     * layout and clip map were never replaced, and then prepareRender and finishRender leave those
     * three alone.
     */
    private SpanProvider[] savedTexts;
    /**
     * One slot per sheet for the flags read before a flag is added, plus a last slot for the
     * resources version. finishRender passes the bitwise complement of each slot back to the sheet
     * or to the resources.
     */
    private int[] savedVisibility;
    /**
     * Gets a fresh map for each sheet that has charts, created when preparePage starts chart
     * layout.
     */
    HashMap[] layerMaps;

    /**
     * Memory usage recorded at the last compaction. A compaction runs only when usage has grown by
     * more than 100,000,000 since then, so with this starting value the first one needs usage
     * above 200,000,000.
     */
    private long lastMemoryMark = 100000000L;
    boolean isRendering = false;
    /**
     * Sheet index to ChartData. renderPageWithContext reads the entry for the page's sheet and
     * dereferences it, so an entry must exist for that sheet.
     */
    HashMap pageInfoByIndex;
    /**
     * Per-sheet collections of hyperlinks made by formulas, filled by LinkCollector during the
     * linked calculation. It stays null unless a linked document is written, and
     * collectLinkTargets checks for that.
     */
    HyperlinkCollection[] linkCollections = null;
    /**
     * Sheet index to the row ids saved by saveRowFlags. restoreRowFlags sets the entry to null
     * once the ids are written back.
     */
    private HashMap savedFlagsByPage = new HashMap();
    /**
     * Sheet index to a map of row index to the original row height. The presence of a key means
     * applyScale has already evaluated that sheet. An empty map means that no row was scaled.
     */
    private HashMap scaledPages = new HashMap();
    /**
     * Sheet index to the row scale computed by applyScale. It only has an entry when scaling went
     * as far as computing a value.
     */
    private HashMap scaleByPage = new HashMap();

    /**
     * Captures the workbook's auto-refresh setting and sizes every per-sheet array from the
     * current sheet count. savedVisibility gets one extra slot for the resources version.
     */
    PageRenderer4(Workbook2 document) {
        this.document = document;
        savedAutoLayout = document.getSettings().isAutoRefresh();
        pages = new ArrayList();
        stylesByKey = new HashMap();
        textByStyle = new HashMap();
        outlineItems = new HashMap();
        cellStyles = new HashMap();
        savedLayers = new ShapeSource2[document.getSheets().getCount()];
        savedClips = new IndexMapper[savedLayers.length];
        savedLayouts = new ParagraphLayoutTask[savedLayers.length];
        savedTexts = new SpanProvider[savedLayers.length];
        savedVisibility = new int[savedLayers.length + 1];
        layerMaps = new HashMap[savedLayers.length];
        pageInfoByIndex = new HashMap();
    }

    /**
     * Draws one page through ShapeRenderHelper into the output with the given layer builder.
     * Returns the two-element array, which starts as {1, 1} and is handed to the helper. Returns
     * null when pageIndex is past the last page. FormatException2 is rethrown as is, and any other
     * exception is logged and wrapped with code 4.
     */
    int[] renderPage(int pageIndex, OutputStream2 opts, LayerBuilder lb, StreamWriter2 options) throws Exception {
        int[] pi = {1, 1};
        try {
            // The early return happens inside try, so finishRender still runs in finally even
            // though prepareRender was never called.
            if (pageIndex >= this.pages.size()) {
                return null;
            }

            this.prepareRender(options);
            SheetPageRenderer pageResult = (SheetPageRenderer) this.pages.get(pageIndex);
            // The layer builder is attached to the shared page renderer and stays on it after this
            // call.
            pageResult.layerBuilder = lb;
            ShapeRenderHelper.renderToImage(pageResult, opts, this.pageWriter, options, pi);
        } catch (FormatException2 e) {
            DebugLog.logError(e);
            throw e;
        } catch (Exception e) {
            DebugLog.logError(e);
            throw new FormatException2(4, e.getMessage());
        } finally {
            this.finishRender(false);
        }

        return pi;
    }

    /**
     * Writes one page through PageRenderer2.renderNode. It follows the same out-of-range,
     * error-wrapping and finally-restore pattern as renderPage, but it returns nothing.
     */
    void writePage(int pageIndex, OutputStream2 stream, StreamWriter2 options) throws Exception {
        try {
            if (pageIndex >= this.pages.size()) {
                return;
            }

            this.prepareRender(options);
            SheetPageRenderer pageResult = (SheetPageRenderer) this.pages.get(pageIndex);
            PageRenderer2.renderNode(pageResult, stream, this.pageWriter, options);
        } catch (FormatException2 e) {
            DebugLog.logError(e);
            throw e;
        } catch (Exception e) {
            DebugLog.logError(e);
            throw new FormatException2(4, e.getMessage());
        } finally {
            this.finishRender(false);
        }
    }


    /**
     * Sends one page to the writer picked by the options. Save format 20 goes to a ContentWriter.
     * Otherwise the format type decides: 2, 3 and 71 go to writePage, 5 becomes a bitmap written
     * with the quality setting, 6, 7 and 66 become a bitmap saved in the matching image format, 67
     * goes to Settings and 68 goes to writePageToSink. Any other format type writes nothing.
     */
    void exportPage(int pageIndex, StreamWriter2 options, OutputStream2 opts) throws Exception {
        if (options.getSaveFormat() == 20) {
            // The default sheet's name is given to the resolver only when the options ask for a
            // sheet name, and null otherwise.
            final FontNameResolver contentRenderer = new FontNameResolver(options.hasSheetName() ? this.document.getSheets().getDefaultSheet().getName() : null, options.getDefaultFont());
            final ContentWriter writer = new ContentWriter(contentRenderer, opts);
            // This branch does not check pageIndex and does not call prepareRender, so an index
            // past the end makes ArrayList.get throw.
            writer.write((SheetPageRenderer) this.pages.get(pageIndex));
            writer.finish();
        } else {
            int format = options.getFormatType();
            switch (format) {
                case 2:
                case 3:
                case 71:
                    this.writePage(pageIndex, opts, options);
                    break;

                case 5: {
                    // createPageBitmap returns null for an index past the last page, and then
                    // nothing is written.
                    final Bitmap2 b = this.createPageBitmap(pageIndex, options);
                    if (b == null) {
                        break;
                    }
                    ImageMetricsReader.writeImage(b, opts, options.getQuality());
                    // The bitmap is created here, so it is disposed here once its bytes are
                    // written.
                    b.dispose();
                    Object o = null;
                    break;
                }

                case 7:
                case 6:
                case 66: {
                    final Bitmap2 i = this.createPageBitmap(pageIndex, options);
                    if (i == null) {
                        break;
                    }
                    // ImageFormatHelper maps the numeric format type (6, 7 or 66) to the image
                    // format used for saving.
                    i.save(opts, ImageFormatHelper.toImageFormat(format));
                    i.dispose();
                    Object o2 = null;
                    break;
                }

                case 67: {
                    this.exportWithHandler(pageIndex, options, opts);
                    break;
                }
                case 68:
                    this.writePageToSink(pageIndex, options, opts);
                    break;
            }
        }
    }

    /**
     * Draws one page as text into the output stream using the output option, then calls start() on
     * the writer. There is no bounds check, so an index past the end throws from ArrayList.get,
     * and finishRender still runs.
     */
    private void writePageToSink(int pageIndex, StreamWriter2 options, OutputStream2 stream) throws Exception {
        try {
            this.prepareRender(options);
            final SheetPageRenderer pageResult = (SheetPageRenderer) this.pages.get(pageIndex);
            this.pageWriter.drawText(pageResult, stream, options.getOutputOption());
            this.pageWriter.start();
        } finally {
            this.finishRender(false);
        }
    }

    /**
     * Draws one page into an image like renderPage, but first fills the caller's RowLayout from
     * the page. The layout receives the row range, the zoom factors and the two y scales of the
     * ChartData for the page's sheet. It is then attached to the page with the page's region block
     * as its grid source.
     */
    int[] renderPageWithContext(int pageIndex, OutputStream2 opts, RowLayout ctx, StreamWriter2 options) throws Exception {
        int[] pi = {1, 1};
        try {
            if (pageIndex >= this.pages.size()) {
                return null;
            }

            this.prepareRender(options);
            SheetPageRenderer pageResult = (SheetPageRenderer) this.pages.get(pageIndex);
            // The four range values and two zoom values are copied from the page's cell block, so
            // the context describes exactly the rows this page covers.
            ctx.startIndex = pageResult.cellBlock.rowRange.startIndex;
            ctx.endIndex = pageResult.cellBlock.rowRange.endIndex;
            ctx.rowCount = pageResult.cellBlock.rowRange.rowCount;
            ctx.offset = pageResult.cellBlock.rowRange.offset;
            ctx.zoomX = pageResult.cellBlock.zoomX;
            ctx.zoomY = pageResult.cellBlock.zoomY;

            // Looked up by sheet index. A missing entry makes the next line throw, and the
            // exception is wrapped with code 4.
            ChartData chartData = (ChartData) this.pageInfoByIndex.get(pageResult.sheet.getIndex());
            ctx.scales[0] = chartData.yValues[0];
            ctx.scales[1] = chartData.yValues[1];
            pageResult.rowLayout = ctx;
            pageResult.rowLayout.gridSource = pageResult.regionBlock;
            ShapeRenderHelper.renderToImage(pageResult, opts, this.pageWriter, options, pi);
        } catch (FormatException2 e) {
            DebugLog.logError(e);
            throw e;
        } catch (Exception e) {
            DebugLog.logError(e);
            throw new FormatException2(4, e.getMessage());
        } finally {
            this.finishRender(false);
        }

        return pi;
    }

    private void exportWithHandler(final int pageIndex, final StreamWriter2 options, final OutputStream2 stream) throws Exception {
        final Settings manager = new Settings();
        manager.exportPage(stream, options, pageIndex, this);
    }

    /**
     * Renders one page into a new bitmap and returns it, or returns null when pageIndex is past
     * the last page. The caller owns the result and must dispose it. The size comes either from
     * explicit pixel dimensions or from the page size in inches multiplied by the options'
     * getPageWidthInches()/getPageHeightInches() values.
     */
    Bitmap2 createPageBitmap(int pageIndex, StreamWriter2 options) throws Exception {
        int[] pi = {1, 1};
        Object o1 = null;
        Object o2 = null;
        SheetPageRenderer pageResult;
        Bitmap2 b;
        try {
            if (pageIndex >= this.pages.size()) {
                return null;
            }

            this.prepareRender(options);
            pageResult = (SheetPageRenderer) this.pages.get(pageIndex);
            // Rejects pages whose area is below 0.001 square inches. For example, a 0.01 by 0.05
            // inch page has an area of 0.0005 and throws code 6, and so does any page with a zero
            // side.
            if (pageResult.pageWidthInches * pageResult.pageHeightInches < 0.001) {
                throw new FormatException2(6, "The width or height of the output image is zero.");
            }

            float xScale;
            float yScale;
            // Explicit pixel size: each scale is the target pixels divided by the page size in
            // device pixels. For example, if getDpi() returns 96, an 8.5 x 11 inch page is 816 x
            // 1056. A request for 800 x 600 gives scales of about 0.98 and 0.568.
            if (options.widthPx > 0 && options.heightPx > 0) {
                int w2 = options.widthPx;
                int h = options.heightPx;
                xScale = (float) (options.widthPx / (pageResult.pageWidthInches * UnitConverter.getDpi()));
                yScale = (float) (options.heightPx / (pageResult.pageHeightInches * UnitConverter.getDpi()));
                // With aspect ratio kept, both axes use the smaller scale and the bitmap shrinks
                // to fit. In the example above the scale is 0.568 on both axes, so the bitmap is
                // about 464 x 600 instead of 800 x 600.
                if (options.keepAspectRatio) {
                    float min = Math.min(xScale, yScale);
                    xScale = min;
                    yScale = min;
                    w2 = (int) Math.ceil(pageResult.pageWidthInches * UnitConverter.getDpi() * xScale);
                    h = (int) Math.ceil(pageResult.pageHeightInches * UnitConverter.getDpi() * yScale);
                }

                b = ImageMetricsReader.create(w2, h, options.getPixelFormat());
            } else {
                // Without explicit pixels, the bitmap is the page inches times the options'
                // per-page values, rounded up. The drawing scale divides those same values by
                // getDpi().
                b = ImageMetricsReader.create((int) Math.ceil(pageResult.pageWidthInches * options.getPageWidthInches()), (int) Math.ceil(pageResult.pageHeightInches * options.getPageHeightInches()), options.getPixelFormat());
                if (!CellNames.hasPixelSize(b)) {
                    xScale = (float) options.getPageWidthInches() / UnitConverter.getDpi();
                    yScale = (float) options.getPageHeightInches() / UnitConverter.getDpi();
                } else {
                    xScale = (float) options.getPageWidthInches() / UnitConverter.getDpi();
                    yScale = (float) options.getPageHeightInches() / UnitConverter.getDpi();
                }
            }

            pi[0] = b.getSize().getWidth();
            pi[1] = b.getSize().getHeight();
            DrawingContext t = DrawingContext.createFor(b);
            t.setUnitIndex(2);
            t.setUnitIndex(options.unit);

            // A transparent background uses the empty color, and every other case fills with white
            // before the page is drawn.
            if (options.isTransparentBackground()) {
                t.setColor(ArgbColor.empty());
            } else {
                t.setColor(ArgbColor.white());
            }

            // Scaling is applied before drawing, so the page, laid out at getDpi() resolution,
            // lands in the bitmap's pixel space.
            t.scale(xScale, yScale);
            this.pageWriter.drawImage(pageResult, t);
            this.pageWriter.start();
            t.dispose();
            b.setSize(options.getPageWidthInches(), options.getPageHeightInches());
        } finally {
            this.finishRender(false);
        }

        // Runs after finally, so grayscale conversion works on sheets that are already restored.
        // Conversion happens only when color output is off, the page holds no color and the sheet
        // prints gridlines. The colored original is then disposed and only the gray copy is
        // returned.
        if (!options.color && !pageResult.containsColor && pageResult.sheet.getCellStorage().getPrintGridlines()) {
            Bitmap2 gray = ShapeWriter.toGrayscale(b);
            b.dispose();
            return gray;
        }
        return b;
    }

    /**
     * Writes the pages as a series of single outputs. Format type 67 hands the whole page list to
     * Settings. Save format 20 draws pages through a GraphicsRenderer over a ContentWriter. Every
     * other case returns false. Returns false as well when the workbook's cancellation is raised
     * part way.
     */
    boolean exportSinglePages(OutputStream2 stream, StreamWriter2 options) throws Exception {
        boolean result = false;
        int format = options.getFormatType();

        try {
            GraphicsRenderer drawer1;
            this.prepareRender(options);
            if (format == 67) {
                final Settings manager = new Settings();
                manager.exportPages(stream, options, this.pages, this);
                result = true;
            } else if (options.getSaveFormat() == 20) {
                final FontNameResolver contentRenderer = new FontNameResolver(options.hasSheetName() ? this.document.getSheets().getDefaultSheet().getName() : null, options.getDefaultFont());
                final ContentWriter pdfWriter = new ContentWriter(contentRenderer, stream);
                drawer1 = new GraphicsRenderer(pdfWriter);
                // The writer's threshold starts at the first requested page index.
                drawer1.setThreshold(options.getPageIndex());

                int currentFile = -1;
                // Pages are walked from 0 while i - pageIndex < pageCount. For example, pageIndex
                // 3 and pageCount 2 let i run from 0 to 4, and the threshold set above is 3.
                for (int i = 0; i < this.pages.size() && i - options.getPageIndex() < options.getPageCount(); ++i) {
                    final SheetPageRenderer pageResult = (SheetPageRenderer) this.pages.get(i);
                    // The writer is finished each time the sheet changes between consecutive
                    // pages, but not before the first page.
                    if (pageResult.sheet.getIndex() != currentFile && currentFile != -1) {
                        drawer1.finish();
                    }

                    // Periodically releases memory while writing many pages.
                    if (i % 200 == 0 && i != 0) {
                        long memoryUsage = Disposer.getMemoryUsage(false);
                        // The gain is measured from the last compaction mark, and the mark moves
                        // to the usage seen each time a compaction runs.
                        if (memoryUsage - this.lastMemoryMark > 100000000L) {
                            this.lastMemoryMark = memoryUsage;
                            Disposer.compact();
                            Disposer.collect();
                        }
                    }

                    // A failure on one page is logged and skipped, so the remaining pages are
                    // still written.
                    try {
                        drawer1.drawPage(pageResult);
                    } catch (Exception e) {
                        DebugLog.logError(e);
                    }

                    currentFile = pageResult.sheet.getIndex();
                    // Cancellation stops the loop before start() is called, and finally still
                    // restores the sheets.
                    if (this.document.cancellation.isCancelled()) {
                        return false;
                    }
                }

                drawer1.start();
                result = true;
            } else if (stream != null) {
                result = false;
            }
        } finally {
            this.finishRender(false);
        }

        return result;
    }

    /**
     * Puts every sheet into print state before layout. Visible sheets get the full preparePage
     * treatment without touching other sheets. Hidden sheets only switch cell mode and keep their
     * layer source. Because preparePage runs here with preparePages false, savedTexts is filled
     * only for visible sheets.
     */
    private void beginRender(StreamWriter2 options) throws Exception {
        this.document.getSettings().setAutoRefresh(false);
        for (int i = 0; i < savedLayers.length; i++) {
            Worksheet2 sheet = this.document.getSheets().getSheet(i);
            if (sheet.isVisible()) {
                this.preparePage(sheet, options, false);
            } else {
                final CellGrid grid = sheet.getCells();
                grid.getCell().setMode(16);
                this.savedLayers[i] = grid.getCell().layerSource;
            }
        }

        // The last savedVisibility slot records the resources version before new flags are set on
        // the resources. finishRender later uses this slot to restore them.
        this.savedVisibility[savedLayers.length] = this.document.resources.getVersion();
        this.document.resources.setFlags(FlagUtil.withLowBits(25165825, 0), 2);
    }

    /**
     * Prepares one sheet for layout. Row scaling and row ids are handled first, then the grid's
     * cell mode, span source, cell layout and clip map are swapped and saved by sheet index, and
     * the sheet's flags are saved before a flag is added. With preparePages true, every other
     * sheet also has its flags saved. Sheets among them whose context lacks flags 9 switch mode
     * and save their layer source.
     */
    private void preparePage(final Worksheet2 sheet, final StreamWriter2 options, final boolean preparePages) throws Exception {
        this.document.getSettings().setAutoRefresh(false);
        this.applyScale(sheet, options);
        this.saveRowFlags(sheet);
        final CellGrid grid = sheet.getCells();
        final int sheetIndex = sheet.getIndex();
        grid.getCell().setMode(17);
        this.savedLayers[sheetIndex] = grid.getCell().layerSource;
        grid.getCell().enableMode(2, true);
        this.savedTexts[sheetIndex] = grid.getCell().spanSource;
        // A new layout table and a new clip map are installed on the grid and kept in the saved
        // arrays, so prepareRender can reinstall the same objects for later draws.
        this.savedLayouts[sheetIndex] = new ScaledLookupTable(grid, 16383);
        grid.cellLayout = this.savedLayouts[sheetIndex];
        this.savedClips[sheetIndex] = new CellClipMap(grid, -1, -1);
        grid.cellClip = this.savedClips[sheetIndex];
        this.savedVisibility[this.savedLayers.length] = this.document.resources.getVersion();
        final StyleFlags2 flags = sheet.cellContext;
        this.savedVisibility[sheetIndex] = flags.getFlags();
        flags.addFlags(FlagUtil.withLowBits(16777216, 0));
        final TableCollection charts = sheet.peekCharts();
        // Chart layout starts only for sheets that have at least one chart, and those sheets get a
        // layer map.
        if (charts != null && charts.getCount() > 0) {
            this.layerMaps[sheetIndex] = new HashMap();
            charts.beginLayout();
        }

        if (preparePages) {
            for (int other = 0; other < this.savedLayers.length; other++) {
                if (other != sheetIndex) {
                    final Worksheet2 otherSheet = this.document.getSheets().getSheet(other);
                    this.savedVisibility[other] = otherSheet.cellContext.getFlags();
                    if (!otherSheet.cellContext.hasFlags(9)) {
                        final CellGrid otherGrid = this.document.getSheets().getSheet(other).getCells();
                        otherGrid.getCell().setMode(16);
                        this.savedLayers[other] = otherGrid.getCell().layerSource;
                    }
                }
            }

            this.savedVisibility[this.savedLayers.length] = this.document.resources.getVersion();
            this.document.resources.setFlags(FlagUtil.withLowBits(25165825, 0), 2);
        }
    }

    /**
     * Re-enters print state before drawing pages that are already laid out. Row scale and row ids
     * are reapplied once per run of consecutive pages from the same sheet, so a sheet whose pages
     * are not contiguous is processed again for each run. Then each sheet's saved sources are
     * reinstalled, its flags are saved and extended, and chart layout is ended.
     */
    private void prepareRender(StreamWriter2 options) throws Exception {
        this.document.getSettings().setAutoRefresh(false);
        if (null != this.pages && this.pages.size() > 0) {
            int current = -1;
            for (SheetPageRenderer pageResult : ((ArrayList<SheetPageRenderer>) (ArrayList<?>) this.pages)) {
                // Pages with a null sheet, such as a blank page, are skipped here.
                if (pageResult.sheet != null && pageResult.sheet.getIndex() != current) {
                    current = pageResult.sheet.getIndex();
                    this.applyScale(pageResult.sheet, options);
                    this.saveRowFlags(pageResult.sheet);
                }
            }
        }

        for (int i = 0; i < savedLayers.length; i++) {
            Worksheet2 sheet = this.document.getSheets().getSheet(i);
            CellGrid grid = sheet.getCells();
            grid.getCell().layerSource = this.savedLayers[i];
            // Only sheets that went through preparePage have a span source, layout and clip map to
            // reinstall. Hidden sheets get back only their layer source.
            if (this.savedTexts[i] != null) {
                grid.getCell().spanSource = this.savedTexts[i];
                grid.cellLayout = this.savedLayouts[i];
                grid.cellClip = this.savedClips[i];
            }

            StyleFlags2 flags = sheet.cellContext;
            this.savedVisibility[i] = flags.getFlags();
            flags.addFlags(FlagUtil.withLowBits(16777216, 0));
            TableCollection charts = sheet.peekCharts();
            if (charts != null && charts.getCount() > 0) {
                charts.endLayout();
            }
        }

        this.savedVisibility[this.savedLayers.length] = this.document.resources.getVersion();
        this.document.resources.setFlags(FlagUtil.withLowBits(25165825, 0), 2);
    }

    /**
     * Undoes the print state on every sheet. The cell is cleared, the span source, layout and
     * clips of prepared sheets are reset and flushed, and saved flags are reapplied through their
     * complements. Then the resources flags are restored with the given full flag, and row
     * heights, row ids and auto-refresh are put back. Every render path calls it when it ends,
     * most of them from a finally block.
     */
    void finishRender(boolean full) {
        for (int i = 0; i < savedLayers.length; i++) {
            final Worksheet2 sheet = this.document.getSheets().getSheet(i);
            final CellGrid grid = sheet.getCells();
            grid.getCell().clear();
            if (this.savedTexts[i] != null) {
                grid.getCell().reset();
                grid.flushLayout();
                grid.flushClips();
            }

            sheet.cellContext.removeFlags(~this.savedVisibility[i]);
        }

        this.document.resources.restoreFlags(~this.savedVisibility[this.savedLayers.length], full);
        // This loop walks every sheet in the workbook rather than the array length, and
        // restoreScale and restoreRowFlags do nothing for sheets without saved data.
        for (final Worksheet2 sheet2 : (Iterable<Worksheet2>) this.document.getSheets()) {
            this.restoreScale(sheet2);
            this.restoreRowFlags(sheet2);
        }

        this.document.getSettings().setAutoRefresh(this.savedAutoLayout);
    }

    /**
     * Records each row shape's id and then sets its mode to 2. Nothing happens when the sheet has
     * no rows collection yet. A second call for the same sheet replaces the saved array with the
     * ids read at that time.
     */
    private void saveRowFlags(final Worksheet2 sheet) {
        final ShapeCollection2 rows = sheet.peekRows();
        if (rows != null) {
            final int[] savedFlags = new int[rows.getCount()];
            this.savedFlagsByPage.put(sheet.getIndex(), savedFlags);
            for (int i = 0; i < rows.getCount(); ++i) {
                final PointText row = rows.shapeAt(i);
                savedFlags[i] = row.getId();
                row.setMode(2);
            }
        }
    }

    /**
     * Passes each saved id back to setMode on the row at the same position. It then clears the
     * entry, so a repeated call does nothing until saveRowFlags runs again.
     */
    private void restoreRowFlags(final Worksheet2 sheet) {
        final int[] savedFlags = (int[]) this.savedFlagsByPage.get(sheet.getIndex());
        if (savedFlags != null) {
            for (int i = 0; i < savedFlags.length; ++i) {
                sheet.getRows().shapeAt(i).setMode(savedFlags[i]);
            }
        }

        this.savedFlagsByPage.put(sheet.getIndex(), null);
    }

    /**
     * Returns true only when the page settings auto-fit and either there are no options or none of
     * the selected-only, range-only or active-only filters is set.
     */
    private static boolean isPageEnabled(final PageSettings2 ps, final StreamWriter2 options) {
        if (!ps.getAutoFit()) {
            return false;
        }
        if (options == null) {
            return true;
        }

        return !options.isSelectedOnly() && !options.isRangeOnly() && !options.isActiveOnly();
    }

    /**
     * Computes the row-height limit used by applyScale. df is the first page dimension scaled by
     * zoom, so a dimension of 10 at zoom 80 gives 8. Paper size and margins arrive through
     * one-element out arrays. The result is the left margin divided by df minus the fit-to-width
     * value, so a left margin of 0.75, df 8 and no fit-to-width give 0.09375.
     */
    private static double computeContentScale(final Worksheet2 sheet, final CellArea area) throws Exception {
        final PageSettings2 settings = sheet.getCellStorage();
        double df = FontScale.getPageDimensions(sheet)[0] * settings.getZoom() / 100.0;
        double width = 0.0;
        if (settings.getFitToWidth()) {
            // Only used when fitting to width: the value comes from the column just past the
            // area's last column, read against the default sheet.
            width = DataPoint3.of(area.endColumn + 1, sheet.workbook.getDefaultSheet()).getValue();
        }

        double pageWidthInch = 0.0;
        double pageHeightInch = 0.0;
        double leftMarginInch = 0.0;
        double rightMarginInch = 0.0;
        final double[] pageWidthInchArray = {0.0};
        final double[] pageHeightInchArray = {0.0};
        FontScale.getPaperSize(settings, pageWidthInchArray, pageHeightInchArray);
        pageWidthInch = pageWidthInchArray[0];
        pageHeightInch = pageHeightInchArray[0];
        final double[] leftMarginInchArray = {0.0};
        final double[] rightMarginInchArray = {0.0};
        FontScale.getMargins(sheet, leftMarginInchArray, rightMarginInchArray, pageWidthInch, pageHeightInch);
        leftMarginInch = leftMarginInchArray[0];
        rightMarginInch = rightMarginInchArray[0];
        // A negative value from either margin out-array throws code 11, and no scale is returned.
        if (leftMarginInch < 0.0) {
            throw new FormatException2(11, "Invalid left or right margin, Left margin in inch: " + settings.getLeftMarginInches() + ", Right margin in inch: " + settings.getRightMarginInches());
        } else if (rightMarginInch < 0.0) {
            throw new FormatException2(11, "Invalid top or bottom margin, Top margin in inch: " + settings.getTopMarginInches() + ", Bottom margin in inch: " + settings.getBottomMarginInches());
        } else {
            return leftMarginInch / df - width;
        }
    }

    /**
     * On the first call for a sheet, computes a limit and caps every taller row in the used range
     * at it, recording their original heights for restoreScale. Later calls reuse the recorded
     * rows and the stored scale. A sheet whose recorded map is empty skips the scale lookup, which
     * matters because scaleByPage then has no entry and unboxing it would throw.
     */
    private void applyScale(final Worksheet2 sheet, final StreamWriter2 options) throws Exception {
        final CellGrid grid = sheet.getCells();
        final HashMap rows = (HashMap) this.scaledPages.get(sheet.getIndex());
        if (rows != null) {
            for (final Object rowIndex : rows.keySet()) {
                double scale = ((Double) this.scaleByPage.get(sheet.getIndex()));
                grid.setRowScale(((Integer) rowIndex), scale);
            }

            return;
        }

        // The empty map is registered before the enabled and range checks, so a sheet that fails
        // them is never evaluated again and keeps its row heights.
        final HashMap rows2 = new HashMap();
        this.scaledPages.put(sheet.getIndex(), rows2);
        if (!isPageEnabled(sheet.getCellStorage(), options)) {
            return;
        }

        final CellRange2 range = grid.getRange();
        if (range == null) {
            return;
        }

        final CellArea area = range.getArea();
        // The limit is the computed content scale divided by 72. With the 0.09375 example, the
        // limit is about 0.0013, and only rows measuring above it are changed.
        final double scale2 = computeContentScale(sheet, area) / 72.0;
        this.scaleByPage.put(sheet.getIndex(), scale2);
        for (int row = area.startRow; row <= area.endRow; ++row) {
            final double height = grid.measureRowHeight(row);
            if (height > scale2) {
                rows2.put(row, height);
                grid.setRowScale(row, scale2);
            }
        }
    }

    /**
     * Writes each recorded original height back to its row. The map stays in scaledPages, so the
     * next applyScale reapplies the cap without measuring again.
     */
    private void restoreScale(final Worksheet2 sheet) {
        final CellGrid grid = sheet.getCells();
        final HashMap rows = (HashMap) this.scaledPages.get(sheet.getIndex());
        if (rows != null && rows.size() > 0) {
            for (final Object key : rows.keySet()) {
                grid.setRowScale(((Integer) key), ((Double) rows.get(key)));
            }
        }
    }

    /**
     * Lays out the whole workbook and rebuilds pages. The order is beginRender for print state,
     * then layout through the current writer's renderer, then one SheetPageRenderer per laid-out
     * page, then finishRender(true). pageWriter must be set before the call.
     */
    void renderDocument(final StreamWriter2 options) throws Exception {
        this.beginRender(options);
        final PageLayoutBuilder builder = new PageLayoutBuilder(this.document, this, options);
        (builder.renderer = this.pageWriter.getRenderer()).build();
        final FormatHolder2 formatHolder = new FormatHolder2();
        formatHolder.setOutline(this.document.getSettings().getPrintSettings());
        formatHolder.setFill(new FitMeasurer(this.document, true, true, true));
        this.pages = new ArrayList();
        int sheetIndex = -1;
        int pageNumber = 1;
        for (int i = 0; i < builder.pageList.size(); ++i) {
            final PageLocation pageInfo = (PageLocation) builder.pageList.get(i);
            final Worksheet2 currentSheet = this.document.getSheets().getSheet(pageInfo.sheetIndex);
            // Page numbers run on across sheets unless a sheet sets its own first number. For
            // example, sheet A's three pages are 1-3, sheet B starting at 10 gives 10 and 11, and
            // an auto-numbered sheet C continues at 12.
            if (currentSheet.getIndex() != sheetIndex && !currentSheet.getCellStorage().isFirstPageNumberAuto()) {
                pageNumber = currentSheet.getCellStorage().getFirstPageNumber();
            }

            final SheetPageRenderer result = new SheetPageRenderer(currentSheet, pageInfo, pageNumber, builder.pageList.size(), builder.pageList, options, this, i, formatHolder);
            ++pageNumber;
            sheetIndex = currentSheet.getIndex();
            ListUtils.add(this.pages, result);
        }

        // With no laid-out pages, a single blank page is added only when empty output is allowed.
        // Otherwise pages stays empty.
        if (builder.pageList.size() == 0 && options.isEmptyOutputAllowed()) {
            final SheetPageRenderer result = this.createBlankPage(options);
            ListUtils.add(this.pages, result);
        }

        this.finishRender(true);
    }

    /**
     * Lays out a single sheet the same way renderDocument lays out the workbook. A hidden sheet is
     * given an empty sheet filter, so layout yields no pages and only the blank-page rule can add
     * one. preparePage runs with preparePages true so the other sheets are put into print state as
     * well.
     */
    void renderSinglePage(final Worksheet2 sheet, final StreamWriter2 options) throws Exception {
        final ImageElement availableSheets = new ImageElement(new int[]{sheet.getIndex()});
        final ImageElement emptySheets = new ImageElement(new int[0]);
        final ImageElement finalSheets = sheet.isVisible() ? availableSheets : emptySheets;
        this.preparePage(sheet, options, true);
        final PageLayoutBuilder builder = new PageLayoutBuilder(this.document, this, options);
        (builder.renderer = this.pageWriter.getRenderer()).buildForSheets(finalSheets);
        final FormatHolder2 formatHolder = new FormatHolder2();
        formatHolder.setOutline(this.document.getSettings().getPrintSettings());
        formatHolder.setFill(new FitMeasurer(this.document, true, true, true));
        this.pages = new ArrayList();
        int sheetIndex = -1;
        int pageNumber = 1;
        for (int i = 0; i < builder.pageList.size(); ++i) {
            final PageLocation pageInfo = (PageLocation) builder.pageList.get(i);
            final Worksheet2 currentSheet = this.document.getSheets().getSheet(pageInfo.sheetIndex);
            if (currentSheet.getIndex() != sheetIndex && !currentSheet.getCellStorage().isFirstPageNumberAuto()) {
                pageNumber = currentSheet.getCellStorage().getFirstPageNumber();
            }

            final SheetPageRenderer result = new SheetPageRenderer(currentSheet, pageInfo, pageNumber, builder.pageList.size(), builder.pageList, options, this, i, formatHolder);
            ++pageNumber;
            sheetIndex = currentSheet.getIndex();
            ListUtils.add(this.pages, result);
        }

        if (builder.pageList.size() == 0 && options.isEmptyOutputAllowed()) {
            final SheetPageRenderer result = this.createBlankPage(options);
            ListUtils.add(this.pages, result);
        }

        this.finishRender(true);
    }

    /**
     * Writes the linked document with metadata, links and outlines. Options that are null get a
     * default PathVisitor, a PathVisitor is used as is, and any other ExportContext is wrapped
     * into a new PathVisitor. Errors are logged, non-format errors are wrapped with code 4, and
     * sheets are restored with finishRender(true) in every case.
     */
    void renderWithOptions(final OutputStream2 stream, final ExportContext options) throws Exception {
        final PathVisitor pdfOptions;
        if (options == null) {
            pdfOptions = new PathVisitor();
        } else if (options instanceof PathVisitor) {
            pdfOptions = (PathVisitor) options;
        } else {
            pdfOptions = new PathVisitor();
            pdfOptions.setOptions(options);
        }

        try {
            this.renderPagesToDocument(stream, pdfOptions);
            this.pages = null;
        } catch (FormatException2 e) {
            DebugLog.logError(e);
            throw e;
        } catch (Exception e) {
            DebugLog.logError(e);
            throw new FormatException2(4, e.getMessage());
        } finally {
            this.finishRender(true);
        }
    }

    /**
     * Writes pages through a ContentWriter with no document info, links or outlines. The options
     * are used directly when they are a GroupShape2 and converted with GroupShape2.of otherwise.
     * Error handling and the final restore match renderWithOptions.
     */
    void renderWithSettings(final OutputStream2 stream, final ExportContext options) throws Exception {
        final GroupShape2 pdfSettings;
        if (options instanceof GroupShape2) {
            pdfSettings = (GroupShape2) options;
        } else {
            pdfSettings = GroupShape2.of(options);
        }

        try {
            this.renderPagesToPdf(stream, pdfSettings);
            this.pages = null;
        } catch (FormatException2 e) {
            DebugLog.logError(e);
            throw e;
        } catch (Exception e) {
            DebugLog.logError(e);
            throw new FormatException2(4, e.getMessage());
        } finally {
            this.finishRender(true);
        }
    }

    /**
     * Rebuilds linkTargets for every sheet of type 1 that passes the filter. Hyperlinks are
     * gathered from three places: the conditional-format hyperlinks, the formula-made links
     * collected during calculation and the hyperlinks on row shapes. Row-shape links are resolved
     * without an active sheet.
     */
    private void collectLinkTargets(final ImageElement filter) {
        final HashMap nameCollection = new HashMap();
        for (final CellData2 name : (Iterable<CellData2>) this.document.getSheets().getNames()) {
            // Keyed by the name's text, so a later name with the same text replaces an earlier
            // one.
            nameCollection.put(name.getText(), name);
        }

        final IndexTracker sheetCollection = filter.resolve(this.document.getSheets());
        this.linkTargets = new HashMap();
        for (int i = 0; i < this.document.getSheets().getCount(); ++i) {
            final Worksheet2 sheet = this.document.getSheets().getSheet(i);
            if (sheet.getType() != 1) {
                continue;
            } else if (!sheetCollection.contains(i)) {
                continue;
            }

            for (int j = 0; j < sheet.getConditionalFormats().getCount(); ++j) {
                this.resolveLink(nameCollection, sheet.getConditionalFormats().getHyperlink(j), sheet, false);
            }

            if (this.linkCollections != null) {
                final HyperlinkCollection collection = this.linkCollections[i];
                if (collection != null) {
                    for (int k = 0; k < collection.getCount(); ++k) {
                        // Only formula-made links pass isDataLink true, which is what makes
                        // resolveLink apply the link to the cells of its range.
                        this.resolveLink(nameCollection, collection.getHyperlink(k), sheet, true);
                    }
                }
            }

            if (sheet.peekRows() != null) {
                Iterator iterator = sheet.getRows().iterator();
                while (iterator.hasNext()) {
                    final Hyperlink h = ((PointText) iterator.next()).getHyperlink();
                    if (h != null) {
                        this.resolveLink(nameCollection, h, null, false);
                    }
                }
            }
        }
    }

    /**
     * Maps a hyperlink to a target cell, first from a sheet!cell address and otherwise from a
     * defined name. Links that are already mapped or have no address are skipped. The address is
     * lowercased, so the sheet and name lookups get lowercase text.
     */
    private void resolveLink(final HashMap nameCollection, final Hyperlink hyperlink, final Worksheet2 activeSheet, final boolean isDataLink) {
        if (this.linkTargets.get(hyperlink) != null) {
            return;
        }

        if (hyperlink.getAddress() == null) {
            return;
        }

        String linkAddress = hyperlink.getAddress().toLowerCase();
        int sheetIndex = -1;
        String linkName = linkAddress;
        int separatorIndex = linkAddress.indexOf("!");
        // Only a '!' after the first character splits off a sheet part. linkName becomes
        // everything after the first '!', or the whole address when there is no split.
        if (separatorIndex > 0) {
            final String[] linkTargetArray = StringUtils.split(linkAddress, '!');
            String linkSheet = linkTargetArray[0];
            linkName = linkName.substring(separatorIndex + 1);
            // A quoted sheet part loses its first and last characters, so "'a b'" becomes "a b"
            // before the sheet lookup.
            if (linkSheet.charAt(0) == '\'') {
                linkSheet = linkSheet.substring(1, 1 + (linkSheet.length() - 2));
            }

            final Worksheet2 linkedSheet = this.document.getSheets().getSheetByName(linkSheet);
            if (linkedSheet != null) {
                sheetIndex = linkedSheet.getIndex();
            }

            // A direct cell reference is tried only when the part after '!' is non-empty, holds no
            // ':' and passes BitMaskUtil.isNumeric with a sheet that exists.
            if (!StringUtils.isNullOrEmpty(linkTargetArray[1]) && linkTargetArray[1].indexOf(":") == -1) {
                int row = 0;
                int col = 0;
                if (linkedSheet != null && BitMaskUtil.isNumeric(linkTargetArray[1]) && linkedSheet != null) {
                    try {
                        // '$' signs are removed before parsing, so "$b$3" is parsed as "b3".
                        linkTargetArray[1] = StringUtils.replace(linkTargetArray[1], "$", "");
                        final int[] rowParam = {0};
                        final int[] colParam = {0};
                        CellNames.parseCellRef(linkTargetArray[1], rowParam, colParam);
                        row = rowParam[0];
                        col = colParam[0];
                        final Cell2 cell = linkedSheet.getCells().getCellAt(row, col, false);
                        this.linkTargets.put(hyperlink, cell);
                        // For a link tied to an active sheet, the walk covers each position of the
                        // hyperlink's range, and applyToCell runs on it only for formula-made
                        // links.
                        if (activeSheet != null) {
                            final Cell cells = activeSheet.getCells().getCell();
                            final CellArea range = hyperlink.getRange();
                            final int endCol = range.endColumn;
                            final int startRow2 = range.startRow;
                            final int endRow2 = range.endRow;
                            for (int colIndex = range.startColumn; colIndex <= endCol; ++colIndex) {
                                final Row row2 = cells.getRow(colIndex, false, true, false);
                                for (int rowIndex = startRow2; rowIndex <= endRow2; ++rowIndex) {
                                    final Cell2 cell2 = row2.getCell(rowIndex);
                                    if (isDataLink) {
                                        hyperlink.applyToCell(cell2);
                                    }
                                }
                            }
                        }

                        return;
                    } catch (Exception ex) {
                    }
                }
            }
        }

        // The name lookup is scoped by the linked sheet's index, or -1 when no sheet part matched.
        // The target is the top-left cell of the name's first range, and a name without ranges
        // leaves the link unmapped.
        final int nameIndex = this.document.getSheets().getNames().indexOf(linkName, sheetIndex, true);
        if (nameIndex != -1) {
            final CellRange2[] ranges = this.document.getSheets().getNames().getAt(nameIndex).getRanges();
            if (ranges == null || ranges.length == 0) {
                return;
            }
            final CellRange2 range2 = ranges[0];
            final int sheetIndex2 = range2.getHost().getIndex();
            final Cell2 cell3 = this.document.getSheets().getSheet(sheetIndex2).getCells().getCellAt(range2.getRow(), range2.getColumn(), false);
            if (this.linkTargets.get(hyperlink) == null) {
                this.linkTargets.put(hyperlink, cell3);
            }
        }
    }

    /**
     * Writes the linked document. When links are wanted, formula-made hyperlinks are first
     * gathered by a calculation pass while automatic calculation is off. Then document info is
     * filled, the writer is created, link targets are resolved, stale drawing objects are updated
     * and sheets enter print state. After that, outline keys are registered, pages are laid out
     * and drawn with the shared link maps, and links, outlines and the stream are finalized.
     */
    private void renderPagesToDocument(final OutputStream2 stream, final PathVisitor pdfOptions) throws Exception {
        if (pdfOptions.isLinked()) {
            this.linkCollections = new HyperlinkCollection[this.savedLayers.length];
            final boolean bRecalc = this.document.settings.calcOptions.isEnabled();
            // Automatic calculation is switched off for the collecting pass and its previous
            // setting is put back right after.
            this.document.settings.calcOptions.setEnabled(false);
            final LayoutState calculationOptions = new LayoutState();
            calculationOptions.enabled = true;
            calculationOptions.borderStyle = new LinkCollector(this.linkCollections);
            this.document.calculateWithProgress(calculationOptions);
            this.document.settings.calcOptions.setEnabled(bRecalc);
        }

        final PdfDocumentInfo info = pdfOptions.pdfDocument;
        final PointValues properties = this.document.getTheme();
        info.setAuthor(properties.getAuthor());
        info.setTitle(properties.getTitle());
        info.setSubject(properties.getSubject());
        info.setKeywords(properties.getKeywords());
        info.setCreator(properties.getCreator());
        final boolean isExportProducer = new FlagReader().getFlags(this.document)[0];
        // The default producer name is used when none was supplied or when the workbook flag read
        // by FlagReader is set. Otherwise the supplied producer is kept.
        if (pdfOptions.getProducer() == null || isExportProducer) {
            info.setProducer(ProductInfo.getProducerName());
        } else {
            info.setProducer(pdfOptions.getProducer());
        }

        // Custom properties are copied only when the info reports a non-zero custom property count
        // and the workbook has custom properties. A new map then receives each property's name and
        // formatted value.
        if (info.getCustomPropertyCount() != 0
                && this.document.getSheets().getCustomProperties() != null) {
            info.setCustomProperties(new HashMap());
            for (CustomProperty customProperty : (Iterable<CustomProperty>) this.document.getSheets().getCustomProperties()) {
                info.getCustomProperties().put(customProperty.getName(), customProperty.getFormattedValue());
            }
        }

        final StreamSink sink = new StreamSink(stream);
        final StreamWriter2 options = pdfOptions.options;
        options.setFormat(pdfOptions.getFormat());
        final FontNameResolver contentRenderer = new FontNameResolver(options.hasSheetName() ? this.document.getSheets().getDefaultSheet().getName() : null, options.getDefaultFont());
        final DelegatingVisitor visitor = new DelegatingVisitor(contentRenderer, sink, info);
        this.pageWriter = new GraphicsRenderer(visitor);
        this.pageWriter.setThreshold(options.getPageIndex());
        this.collectLinkTargets(options.getSheetFilter());
        final IndexTracker sheetCollection = options.getSheetFilter().resolve(this.document.getSheets());
        for (int i = 0; i < this.savedLayers.length; ++i) {
            final Worksheet2 sheet = this.document.getSheets().getSheet(i);
            if (sheetCollection.contains(sheet.getIndex())
                    && sheet.getDrawingObjects() != null
                    && sheet.getDrawingObjects().getCount() > 0) {
                // Only drawing objects on sheets that pass the filter and are not yet marked
                // updated are refreshed, so they are current before layout.
                for (int j = 0; j < sheet.getDrawingObjects().getCount(); ++j) {
                    if (!sheet.getDrawingObjects().getObject(j).updated) {
                        sheet.getDrawingObjects().getObject(j).update();
                    }
                }
            }
        }

        this.beginRender(options);
        // Outline nodes are registered before any page is drawn, and the same map reaches every
        // page renderer as pendingFieldMap.
        this.collectOutlineKeys(info.getOutlines());
        if (info.getOutlineRoot() != null) {
            info.setOutlineBuilder(new OutlineRoot(visitor.getVisitor(), info.getOutlineRoot()));
            info.getOutlineBuilder().update();
        }

        final PageLayoutBuilder builder = new PageLayoutBuilder(this.document, this, options);
        (builder.renderer = this.pageWriter.getRenderer()).build();
        final FormatHolder2 formatHolder = new FormatHolder2();
        formatHolder.setOutline(this.document.getSettings().getPrintSettings());
        formatHolder.setFill(new FitMeasurer(this.document, true, true, true));
        int lastWrittenSheetIndex = -1;
        int lastWrittenBlockIndex = -1;
        int pageNumber = 1;
        final int totalPages = builder.pageList.size();
        PageLocation startingPageInfo = null;
        // A starting page is remembered only when the page index is above 0 and inside the page
        // list.
        if (options.getPageIndex() > 0 && options.getPageIndex() < totalPages) {
            startingPageInfo = (PageLocation) builder.pageList.get(options.getPageIndex());
        }

        for (int k = 0; k < totalPages && k - options.getPageIndex() < options.getPageCount(); ++k) {
            PageLocation pageInfo = (PageLocation) builder.pageList.get(k);
            // Pages on sheets before the starting page's sheet are skipped unless the layout
            // includes all pages. Pages on that sheet that come before the page index are still
            // drawn, and the threshold governs them.
            if (startingPageInfo == null || pageInfo.sheetIndex >= startingPageInfo.sheetIndex || builder.includeAll) {
                if (options.getPageListener() != null && k >= options.getPageIndex()) {
                    final FlaggedSettings createStatus = new FlaggedSettings(k, totalPages);
                    options.getPageListener().onPageStart(createStatus);
                    // When the listener leaves the start status unflagged, the threshold is raised
                    // past this page. It is lowered back to the page index after the page is
                    // drawn.
                    if (!createStatus.isFlagged()) {
                        this.pageWriter.setThreshold(k + 1);
                    }
                }

                if (pageInfo.sheetIndex != lastWrittenSheetIndex && lastWrittenSheetIndex != -1) {
                    this.pageWriter.finish();
                }

                // Within one sheet, the writer is also finished when the block index changes, but
                // only when both the old and the new block index are set.
                if (pageInfo.sheetIndex == lastWrittenSheetIndex && lastWrittenBlockIndex != -1 && pageInfo.blockIndex != -1 && pageInfo.blockIndex != lastWrittenBlockIndex) {
                    this.pageWriter.finish();
                }

                // Periodically releases memory while writing many pages.
                if (k % 200 == 0 && k != 0) {
                    long memoryUsage = Disposer.getMemoryUsage(false);
                    if (memoryUsage - this.lastMemoryMark > 100000000L) {
                        this.lastMemoryMark = memoryUsage;
                        Disposer.compact();
                        Disposer.collect();
                    }
                }

                final Worksheet2 currentSheet = this.document.getSheets().getSheet(pageInfo.sheetIndex);
                if (pageInfo.sheetIndex != lastWrittenSheetIndex && !currentSheet.getCellStorage().isFirstPageNumberAuto()) {
                    pageNumber = currentSheet.getCellStorage().getFirstPageNumber();
                }

                final SheetPageRenderer result = new SheetPageRenderer(currentSheet, pageInfo, pageNumber, builder.pageList.size(), builder.pageList, options, this, k, formatHolder);
                ++pageNumber;
                // Every page renderer shares the same link and outline maps, so entries added
                // while drawing one page are seen by later pages and by updateLinks.
                result.sharedCellMap = this.linkTargets;
                result.pendingFieldMap = this.outlineItems;
                result.cellLinkMap = this.stylesByKey;
                result.hyperlinkMap = this.textByStyle;
                result.shapeLinkMap = this.cellStyles;
                this.pageWriter.drawPage(result);
                lastWrittenSheetIndex = pageInfo.sheetIndex;
                lastWrittenBlockIndex = pageInfo.blockIndex;
                // The sink is flushed after each page, so the output grows page by page.
                sink.flush();
                pageInfo = null;
                // On cancellation the method returns before links, outlines, start() and closing
                // the sink. The caller's finally still restores the sheets.
                if (this.document.cancellation.isCancelled()) {
                    return;
                }

                if (options.getPageListener() != null && k >= options.getPageIndex()) {
                    if (this.pageWriter.getThreshold() > options.getPageIndex()) {
                        this.pageWriter.setThreshold(options.getPageIndex());
                    }

                    final PagedCursor pageEventArgs = new PagedCursor(k, totalPages);
                    options.getPageListener().onPageEnd(pageEventArgs);
                    // A listener that reports no more pages stops the loop early, and the document
                    // is still finished below.
                    if (!pageEventArgs.hasMorePages()) {
                        break;
                    }
                }
            }
        }

        // With nothing laid out, the write fails with code 6 unless empty output is allowed, in
        // which case a single blank page is drawn.
        if (builder.pageList.size() == 0) {
            if (!options.isEmptyOutputAllowed()) {
                throw new FormatException2(6, "There is nothing to output/print.");
            }

            final SheetPageRenderer result2 = this.createBlankPage(options);
            this.pageWriter.drawPage(result2);
        }

        // Links are fixed up and outlines added after all pages are drawn, because both need the
        // destinations produced while drawing. start() is called only after that.
        this.updateLinks();
        this.addOutlines(info);
        this.pageWriter.start();
        sink.flush();
        sink.close();
        startingPageInfo = null;
        this.pageWriter = null;
    }

    /**
     * Follows the same page loop as renderPagesToDocument, with the same filtering, listener,
     * finish, memory and numbering rules. It writes straight to a ContentWriter, with no link
     * collection, document info, outline or link maps, and with no per-page flush.
     */
    private void renderPagesToPdf(final OutputStream2 stream, final GroupShape2 pdfSettings) throws Exception {
        final StreamWriter2 options = pdfSettings.options;
        options.setFormat(pdfSettings.getFormat());
        final FontNameResolver contentRenderer = new FontNameResolver(options.hasSheetName() ? this.document.getSheets().getDefaultSheet().getName() : null, options.getDefaultFont());
        final ContentWriter pdfWriter = new ContentWriter(contentRenderer, stream);
        this.pageWriter = new GraphicsRenderer(pdfWriter);
        this.pageWriter.setThreshold(options.getPageIndex());
        final IndexTracker sheetCollection = options.getSheetFilter().resolve(this.document.getSheets());
        for (int i = 0; i < this.savedLayers.length; ++i) {
            final Worksheet2 sheet = this.document.getSheets().getSheet(i);
            if (sheetCollection.contains(sheet.getIndex())
                    && sheet.getDrawingObjects() != null
                    && sheet.getDrawingObjects().getCount() > 0) {
                for (int j = 0; j < sheet.getDrawingObjects().getCount(); ++j) {
                    if (!sheet.getDrawingObjects().getObject(j).updated) {
                        sheet.getDrawingObjects().getObject(j).update();
                    }
                }
            }
        }

        this.beginRender(options);
        final PageLayoutBuilder builder = new PageLayoutBuilder(this.document, this, options);
        (builder.renderer = this.pageWriter.getRenderer()).build();
        final FormatHolder2 formatHolder = new FormatHolder2();
        formatHolder.setOutline(this.document.getSettings().getPrintSettings());
        formatHolder.setFill(new FitMeasurer(this.document, true, true, true));
        int lastWrittenSheetIndex = -1;
        int lastWrittenBlockIndex = -1;
        int pageNumber = 1;
        final int totalPages = builder.pageList.size();
        PageLocation startingPageInfo = null;
        if (options.getPageIndex() > 0 && options.getPageIndex() < totalPages) {
            startingPageInfo = (PageLocation) builder.pageList.get(options.getPageIndex());
        }

        for (int k = 0; k < totalPages && k - options.getPageIndex() < options.getPageCount(); ++k) {
            PageLocation pageInfo = (PageLocation) builder.pageList.get(k);
            if (startingPageInfo == null || pageInfo.sheetIndex >= startingPageInfo.sheetIndex || builder.includeAll) {
                if (options.getPageListener() != null && k >= options.getPageIndex()) {
                    final FlaggedSettings createStatus = new FlaggedSettings(k, totalPages);
                    options.getPageListener().onPageStart(createStatus);
                    if (!createStatus.isFlagged()) {
                        this.pageWriter.setThreshold(k + 1);
                    }
                }

                if (pageInfo.sheetIndex != lastWrittenSheetIndex && lastWrittenSheetIndex != -1) {
                    this.pageWriter.finish();
                }

                if (pageInfo.sheetIndex == lastWrittenSheetIndex && lastWrittenBlockIndex != -1 && pageInfo.blockIndex != -1 && pageInfo.blockIndex != lastWrittenBlockIndex) {
                    this.pageWriter.finish();
                }

                // Periodically releases memory while writing many pages.
                if (k % 200 == 0 && k != 0) {
                    long memoryUsage = Disposer.getMemoryUsage(false);
                    if (memoryUsage - this.lastMemoryMark > 100000000L) {
                        this.lastMemoryMark = memoryUsage;
                        Disposer.compact();
                        Disposer.collect();
                    }
                }

                final Worksheet2 currentSheet = this.document.getSheets().getSheet(pageInfo.sheetIndex);
                if (pageInfo.sheetIndex != lastWrittenSheetIndex && !currentSheet.getCellStorage().isFirstPageNumberAuto()) {
                    pageNumber = currentSheet.getCellStorage().getFirstPageNumber();
                }

                final SheetPageRenderer result = new SheetPageRenderer(currentSheet, pageInfo, pageNumber, builder.pageList.size(), builder.pageList, options, this, k, formatHolder);
                ++pageNumber;
                this.pageWriter.drawPage(result);
                lastWrittenSheetIndex = pageInfo.sheetIndex;
                lastWrittenBlockIndex = pageInfo.blockIndex;
                pageInfo = null;
                if (this.document.cancellation.isCancelled()) {
                    return;
                }

                if (options.getPageListener() != null && k >= options.getPageIndex()) {
                    if (this.pageWriter.getThreshold() > options.getPageIndex()) {
                        this.pageWriter.setThreshold(options.getPageIndex());
                    }

                    final PagedCursor pageEventArgs = new PagedCursor(k, totalPages);
                    options.getPageListener().onPageEnd(pageEventArgs);
                    if (!pageEventArgs.hasMorePages()) {
                        break;
                    }
                }
            }
        }

        if (builder.pageList.size() == 0) {
            if (!options.isEmptyOutputAllowed()) {
                throw new FormatException2(6, "There is nothing to output/print.");
            }

            final SheetPageRenderer result2 = this.createBlankPage(options);
            this.pageWriter.drawPage(result2);
        }

        this.pageWriter.start();
        startingPageInfo = null;
        this.pageWriter = null;
    }

    /**
     * Creates the page drawn when nothing else is. It uses the first sheet's paper size when the
     * workbook has sheets, with the constants as the starting values of the out arrays. The
     * constants alone are used when there is no workbook or no sheet.
     */
    private SheetPageRenderer createBlankPage(final StreamWriter2 options) {
        double widthInches = 8.267716535433072;
        double heightInches = 11.692913385826772;
        if (this.document != null && this.document.getSheets().getCount() > 0) {
            final PageSettings2 settings = this.document.getSheets().getSheet(0).getCellStorage();
            final double[] widthInchArray = {8.267716535433072};
            final double[] heightInchArray = {11.692913385826772};
            FontScale.getPaperSize(settings, widthInchArray, heightInchArray);
            widthInches = widthInchArray[0];
            heightInches = heightInchArray[0];
        }

        return SheetPageRenderer.create(widthInches, heightInches, options, this);
    }

    /**
     * Rewrites link names to their target text and adds XYZ destinations. Nothing happens unless
     * the renderer is a DelegatingVisitor and stylesByKey has entries. Each link text must have at
     * least three '_'-separated parts. For example, "3_72.0_144.5" gives a page from
     * parsePage("3") and offsets 72.0 and 144.5.
     */
    private void updateLinks() {
        if (this.pageWriter.getRenderer() instanceof DelegatingVisitor && this.stylesByKey != null && this.stylesByKey.size() > 0) {
            final PdfWriter2 writer = ((DelegatingVisitor) this.pageWriter.getRenderer()).getVisitor();
            for (final Object key : this.stylesByKey.keySet()) {
                Cell2 cell = (Cell2) this.stylesByKey.get(key);
                final String linkText = (String) this.textByStyle.get(cell);
                if (linkText != null && linkText.length() > 0) {
                    // The text holds page index and offsets separated by '_'.
                    final String[] parts = StringUtils.split(linkText, '_');
                    final int pageIndex = ValueConverter.parsePage(parts[0]);
                    final float offsetX = Float.parseFloat(parts[1]);
                    final float offsetY = Float.parseFloat(parts[2]);
                    final PdfStringObject stringObject = (PdfStringObject) this.cellStyles.get(key);
                    // Entries in the name tree that carry the string object's current name are
                    // renamed to the link text first, and then the object itself is renamed, so
                    // both agree.
                    for (final OutlineEntry entry : (ArrayList<OutlineEntry>) writer.getNameTree().entries) {
                        if (StringUtils.isSameName(entry.getName(), stringObject.getName())) {
                            entry.setName((String) this.textByStyle.get(cell));
                        }
                    }

                    stringObject.setName((String) this.textByStyle.get(cell));
                    // A destination is added only when none exists under the new name, so several
                    // cells linking to the same text share the first destination.
                    if (writer.getNameTree().destinations.get(stringObject.getName()) == null) {
                        writer.getNameTree().destinations.put(stringObject.getName(), new XyzDestination(pageIndex, new PointF2(offsetX, offsetY), writer.getCatalog()));
                    }
                }
            }
        }
    }

    /**
     * Adds the outline tree to the writer starting at level 0, and does nothing when the info has
     * no outlines.
     */
    private void addOutlines(final PdfDocumentInfo info) {
        if (info.getOutlines() == null) {
            return;
        }

        this.addOutlineItems(info.getOutlines(), 0);
    }

    /**
     * Walks the outline tree depth-first and registers every node as a key with a null value.
     */
    private void collectOutlineKeys(final Matrix4 node) {
        if (node == null) {
            return;
        }

        this.outlineItems.put(node, null);
        if (node != null && node.getChildren() != null && node.getChildren().size() > 0) {
            Iterator iterator = node.getChildren().iterator();
            while (iterator.hasNext()) {
                this.collectOutlineKeys((Matrix4) iterator.next());
            }
        }
    }

    /**
     * Adds a node and its subtree to the writer's outline at the given level. A node with empty
     * text is not added and its children take its level, because the level goes from 0 to -1 and
     * back to 0. A node with text but no destination returns at once, which drops its whole
     * subtree.
     */
    private void addOutlineItems(final Matrix4 node, int level) {
        if (node != null) {
            if (StringUtils.isNullOrEmpty(node.getText())) {
                --level;
            } else {
                if (!node.hasDestination()) {
                    return;
                }
                final PdfWriter2 writer = ((DelegatingVisitor) this.pageWriter.getRenderer()).getVisitor();
                final XyzDestination pageRef = new XyzDestination(node.pageIndex, node.position, writer.getCatalog());
                // Without a target the entry points straight at the page position. With a target
                // the entry uses a named destination, and the name dictionary maps that target to
                // the same position.
                if (StringUtils.isNullOrEmpty(node.getTarget())) {
                    writer.getOutlineTree().add(node.getText(), level, pageRef, node.isOpen());
                } else {
                    final NamedDestination target = new NamedDestination(writer.getCatalog(), node.getTarget());
                    writer.getOutlineTree().add(node.getText(), level, target, node.isOpen());
                    writer.getNameDictionary().getDestinations().add(node.getTarget(), pageRef);
                }
            }

            if (node.getChildren() != null && node.getChildren().size() > 0) {
                // The level is raised once before the loop, so all children of a node share one
                // level.
                ++level;
                Iterator iterator = node.getChildren().iterator();
                while (iterator.hasNext()) {
                    this.addOutlineItems((Matrix4) iterator.next(), level);
                }
            }
        }
    }

    // Collects hyperlinks created by formula function 359 while the workbook is calculated.
    private class LinkCollector extends Painter {
        /**
         * Indexed by sheet index. This is the same array as the outer linkCollections, so
         * collections created here are what collectLinkTargets reads.
         */
        private final HyperlinkCollection[] collections;

        LinkCollector(final HyperlinkCollection[] collections) {
            this.collections = collections;
        }

        /**
         * Ignores every element except the one matching descriptor id. For a matching element it
         * creates a hyperlink on the element's own cell, using the first argument as the address
         * and the optional second argument as display text, and sets the element's value to that
         * text.
         */
        @Override
        public void paint(final ElementView object) {
            if (object.getDescriptor().getId() != 359) {
                return;
            }

            // A collection is created on first use for the element's host sheet.
            HyperlinkCollection collection = this.collections[object.getHost().getIndex()];
            if (collection == null) {
                collection = new HyperlinkCollection(object.getHost());
                this.collections[object.getHost().getIndex()] = collection;
            }

            // Formula arguments are evaluated first. A null result becomes an empty address. A
            // result that parses as an error code becomes the element's value and no link is
            // created.
            Object elem = object.getElement(0);
            if (elem instanceof FormulaValue) {
                elem = ((FormulaValue) elem).evaluateCurrent();
            }
            String address;
            if (elem == null) {
                address = "";
            } else {
                address = StringBuilderUtils.toText(elem);
                if (ErrorCodes.parseString(address) != null) {
                    object.setValue(address);
                    return;
                }
            }

            String displayText;
            // The display text comes from the second argument with the same evaluation and error
            // rule. Without a second argument the address doubles as the text.
            if (object.getCount() > 1) {
                Object obj = object.getElement(1);
                if (obj instanceof FormulaValue) {
                    obj = ((FormulaValue) obj).evaluateCurrent();
                }
                if (obj == null) {
                    displayText = "";
                } else {
                    displayText = StringBuilderUtils.toText(obj);
                    if (ErrorCodes.parseString(displayText) != null) {
                        object.setValue(displayText);
                        return;
                    }
                }
            } else {
                displayText = address;
            }

            final Cell2 cell = object.lookup();
            final int row = cell.getRow();
            final int col = cell.getColumn();
            // The new link covers one cell only: the row and column of the cell found by lookup().
            final Hyperlink h = new Hyperlink(collection, CellArea.of(row, col, row, col));
            collection.addItem(h);
            h.setAddress(address, true);
            h.setText(displayText);
            object.setValue(displayText);
        }
    }
}
