/*
 * Renders one worksheet into pages and serves them one index at a time. The constructor does the
 * layout up front through a PageRenderer4, whose graphics writer is built from the options, and
 * records how many pages resulted. Most render and write calls follow the same steps. They check
 * the index against the options' starting page index, select the page on the writer, and make sure
 * earlier pages were processed before the requested one.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.core.runtime.io.OutputStream2;
import com.belvovio.viewer.internal.shapes.core.runtime.io.OutputStreamAdapter;
import java.io.OutputStream;
import java.util.ArrayList;

public class PageRenderer5
{
    private Workbook2 renderContext;
    private Worksheet2 page;
    private RenderSettings3 renderOptions;
    private PageRenderer4 pageRenderer;
    /**
     * Stays 0 when the layout produced no page list.
     */
    private int pageCount;
    /**
     * Page indices already processed, so each earlier page gets processed at most once.
     */
    private ArrayList<Integer> renderedPages;
    
    public int getPageCount() {
        return this.pageCount;
    }
    
    /**
     * Uses the count of the stored page info entry for this page when one exists. Otherwise it
     * returns 100 when auto-fit is off and the view does not start at row 0 and column 0, and the
     * stored zoom in every other case.
     */
    int getZoom() {
        if (this.pageRenderer.pageInfoByIndex.containsKey(this.page.getIndex())) {
            return ((ChartData)this.pageRenderer.pageInfoByIndex.get(this.page.getIndex())).count;
        }
        final PageSettings2 cellStorage = this.page.getCellStorage();
        if (!cellStorage.getAutoFit() && (cellStorage.getFirstRow() != 0 || cellStorage.getFirstColumn() != 0)) {
            return 100;
        }
        return cellStorage.getZoom();
    }
    
    public PageRenderer5(final Worksheet2 page, final RenderSettings3 renderOptions) throws Exception {
        this.pageCount = 0;
        this.renderContext = page.getWorkbookSettings();
        this.page = page;
        this.renderOptions = renderOptions;
        // Image type 7 forces pixel format 139273 on the options object, which later calls keep
        // using.
        if (renderOptions.getImageType() == 7) {
            this.renderOptions.setPixelFormat(139273);
        }
        (this.pageRenderer = new PageRenderer4(this.renderContext)).pageWriter = GraphicsRenderer.create(renderOptions, page.workbook);
        // The writer must be assigned before this call, since the layout runs with it already in
        // place.
        this.pageRenderer.renderSinglePage(page, this.renderOptions);
        if (this.pageRenderer.pages != null) {
            this.pageCount = this.pageRenderer.pages.size();
        }
        this.renderedPages = new ArrayList<Integer>();
    }
    
    /**
     * Rejects indices below the starting page index held in the options.
     */
    private void checkPageIndex(final int pageIndex) {
        if (pageIndex < this.renderOptions.getPageIndex()) {
            throw new IllegalArgumentException("Index of to be rendered page must be not less than page index set in ImageOrPrintOptions: " + this.renderOptions.getPageIndex());
        }
    }
    
    void renderPage(final int n, final OutputStream2 outputStream2, final LayerBuilder layerBuilder) throws Exception {
        this.checkPageIndex(n);
        this.pageRenderer.pageWriter.selectPage(n);
        this.prepareRenderedPages(n);
        this.pageRenderer.renderPage(n, outputStream2, layerBuilder, this.renderOptions);
    }
    
    void renderPage(final int n, final OutputStream2 outputStream2, final RowLayout rowLayout) throws Exception {
        this.checkPageIndex(n);
        this.pageRenderer.pageWriter.selectPage(n);
        this.prepareRenderedPages(n);
        this.pageRenderer.renderPageWithContext(n, outputStream2, rowLayout, this.renderOptions);
    }
    
    public float[] getPageSize(final int index) {
        final SheetPageRenderer sheetPageRenderer = (SheetPageRenderer)this.pageRenderer.pages.get(index);
        return new float[] { (float)sheetPageRenderer.pageWidthInches, (float)sheetPageRenderer.pageHeightInches };
    }
    
    public CellArea getPageBounds(final int index) {
        final Rectangle2 regionBlock = ((SheetPageRenderer)this.pageRenderer.pages.get(index)).regionBlock;
        return CellArea.of(regionBlock.x1, regionBlock.y1, regionBlock.x2, regionBlock.y2);
    }
    
    public void writePage(final int n, final OutputStream outputStream) throws Exception {
        this.checkPageIndex(n);
        this.pageRenderer.pageWriter.selectPage(n);
        this.prepareRenderedPages(n);
        final OutputStreamAdapter outputStream2 = new OutputStreamAdapter(outputStream);
        this.pageRenderer.writePage(n, this.renderOptions, outputStream2);
    }
    
    /**
     * Unlike the other overloads, this one neither selects the page on the writer nor processes
     * earlier pages before writing.
     */
    void renderPage(final int n, final OutputStream2 outputStream2) throws Exception {
        this.checkPageIndex(n);
        this.pageRenderer.writePage(n, this.renderOptions, outputStream2);
    }
    
    // Pages before the requested one that were not processed yet are processed first, in order.
    private void prepareRenderedPages(final int n) throws Exception {
        if (n < 0 || n >= this.pageCount) {
            return;
        }
        if (this.renderedPages.contains(n)) {
            return;
        }
        if (n == 0 || this.renderedPages.contains(n - 1)) {
            this.renderedPages.add(n);
            return;
        }
        int n2;
        for (n2 = n - 1; n2 >= 0 && !this.renderedPages.contains(n2); --n2) {}
        for (int i = n2 + 1; i < n; ++i) {
            this.renderedPages.add(i);
            this.pageRenderer.createPageBitmap(i, this.renderOptions).dispose();
        }
        this.renderedPages.add(n);
    }
}
