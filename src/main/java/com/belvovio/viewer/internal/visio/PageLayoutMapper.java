/*
 * Maps the child cells of a page layout between the XML element and a PageLayout model, in both
 * directions. On read, afterRead walks the children of the PageLayout element and looks each name
 * up in childNames; the name's position picks a load method that fills one part of the model, and
 * readAttributes pulls the Del flag. On write, afterWrite emits the same 28 names in list order,
 * each save writing the part its load counterpart fills, and writeAttributes emits Del. Plain
 * cells go through loadCell and saveCell, paired ones through loadUfe with readValue and
 * saveValue, and cases 12 to 21 through writeShapeSheet.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.common.util.lookup.AdaptiveResampler;

class PageLayoutMapper extends StyleValueSerializer {
    /**
     * The model that every load method fills and every save method reads; the constructor sets it
     * once.
     */
    private PageLayout pageLayout;
    /**
     * A name's position in this list is its case number in afterRead, so inserting or reordering a
     * name shifts every later case; for example EnableGrid is at index 1 and so reaches
     * loadEnableGrid.
     */
    private static final AdaptiveResampler childNames = new AdaptiveResampler(
            "ResizePage",
            "EnableGrid",
            "DynamicsOff",
            "CtrlAsInput",
            "PlaceStyle",
            "RouteStyle",
            "PlaceDepth",
            "PlowCode",
            "LineJumpCode",
            "LineJumpStyle",
            "PageLineJumpDirX",
            "PageLineJumpDirY",
            "LineToNodeX",
            "LineToNodeY",
            "BlockSizeX",
            "BlockSizeY",
            "AvenueSizeX",
            "AvenueSizeY",
            "LineToLineX",
            "LineToLineY",
            "LineJumpFactorX",
            "LineJumpFactorY",
            "LineAdjustFrom",
            "LineAdjustTo",
            "PlaceFlip",
            "LineRouteExt",
            "PageShapeSplit",
            "AvoidPageBreaks"
    );

    public PageLayoutMapper(PageLayout pageLayout, WriteContext context) throws Exception {
        super(pageLayout.getNode(), context);
        this.pageLayout = pageLayout;
    }

    @Override
    protected void initialize() throws Exception {
        // Registers a load and a save handler name for each child from ResizePage to
        // PageShapeSplit, 27 entries; AvoidPageBreaks, the 28th name in childNames, has no entry
        // here and is reached only through case 27 of afterRead and the direct saveCell in
        // afterWrite.
        getAttributes().register("ResizePage", new ElementHandler[]{new ElementHandler(this, "LoadResizePage"), new ElementHandler(this, "SaveResizePage")});
        getAttributes().register("EnableGrid", new ElementHandler[]{new ElementHandler(this, "LoadEnableGrid"), new ElementHandler(this, "SaveEnableGrid")});
        getAttributes().register("DynamicsOff", new ElementHandler[]{new ElementHandler(this, "LoadDynamicsOff"), new ElementHandler(this, "SaveDynamicsOff")});
        getAttributes().register("CtrlAsInput", new ElementHandler[]{new ElementHandler(this, "LoadCtrlAsInput"), new ElementHandler(this, "SaveCtrlAsInput")});
        getAttributes().register("PlaceStyle", new ElementHandler[]{new ElementHandler(this, "LoadPlaceStyle"), new ElementHandler(this, "SavePlaceStyle")});
        getAttributes().register("RouteStyle", new ElementHandler[]{new ElementHandler(this, "LoadRouteStyle"), new ElementHandler(this, "SaveRouteStyle")});
        getAttributes().register("PlaceDepth", new ElementHandler[]{new ElementHandler(this, "LoadPlaceDepth"), new ElementHandler(this, "SavePlaceDepth")});
        getAttributes().register("PlowCode", new ElementHandler[]{new ElementHandler(this, "LoadPlowCode"), new ElementHandler(this, "SavePlowCode")});
        getAttributes().register("LineJumpCode", new ElementHandler[]{new ElementHandler(this, "LoadLineJumpCode"), new ElementHandler(this, "SaveLineJumpCode")});
        getAttributes().register("LineJumpStyle", new ElementHandler[]{new ElementHandler(this, "LoadLineJumpStyle"), new ElementHandler(this, "SaveLineJumpStyle")});
        getAttributes().register("PageLineJumpDirX", new ElementHandler[]{new ElementHandler(this, "LoadPageLineJumpDirX"), new ElementHandler(this, "SavePageLineJumpDirX")});
        getAttributes().register("PageLineJumpDirY", new ElementHandler[]{new ElementHandler(this, "LoadPageLineJumpDirY"), new ElementHandler(this, "SavePageLineJumpDirY")});
        getAttributes().register("LineToNodeX", new ElementHandler[]{new ElementHandler(this, "LoadLineToNodeX"), new ElementHandler(this, "SaveLineToNodeX")});
        getAttributes().register("LineToNodeY", new ElementHandler[]{new ElementHandler(this, "LoadLineToNodeY"), new ElementHandler(this, "SaveLineToNodeY")});
        getAttributes().register("BlockSizeX", new ElementHandler[]{new ElementHandler(this, "LoadBlockSizeX"), new ElementHandler(this, "SaveBlockSizeX")});
        getAttributes().register("BlockSizeY", new ElementHandler[]{new ElementHandler(this, "LoadBlockSizeY"), new ElementHandler(this, "SaveBlockSizeY")});
        getAttributes().register("AvenueSizeX", new ElementHandler[]{new ElementHandler(this, "LoadAvenueSizeX"), new ElementHandler(this, "SaveAvenueSizeX")});
        getAttributes().register("AvenueSizeY", new ElementHandler[]{new ElementHandler(this, "LoadAvenueSizeY"), new ElementHandler(this, "SaveAvenueSizeY")});
        getAttributes().register("LineToLineX", new ElementHandler[]{new ElementHandler(this, "LoadLineToLineX"), new ElementHandler(this, "SaveLineToLineX")});
        getAttributes().register("LineToLineY", new ElementHandler[]{new ElementHandler(this, "LoadLineToLineY"), new ElementHandler(this, "SaveLineToLineY")});
        getAttributes().register("LineJumpFactorX", new ElementHandler[]{new ElementHandler(this, "LoadLineJumpFactorX"), new ElementHandler(this, "SaveLineJumpFactorX")});
        getAttributes().register("LineJumpFactorY", new ElementHandler[]{new ElementHandler(this, "LoadLineJumpFactorY"), new ElementHandler(this, "SaveLineJumpFactorY")});
        getAttributes().register("LineAdjustFrom", new ElementHandler[]{new ElementHandler(this, "LoadLineAdjustFrom"), new ElementHandler(this, "SaveLineAdjustFrom")});
        getAttributes().register("LineAdjustTo", new ElementHandler[]{new ElementHandler(this, "LoadLineAdjustTo"), new ElementHandler(this, "SaveLineAdjustTo")});
        getAttributes().register("PlaceFlip", new ElementHandler[]{new ElementHandler(this, "LoadPlaceFlip"), new ElementHandler(this, "SavePlaceFlip")});
        getAttributes().register("LineRouteExt", new ElementHandler[]{new ElementHandler(this, "LoadLineRouteExt"), new ElementHandler(this, "SaveLineRouteExt")});
        getAttributes().register("PageShapeSplit", new ElementHandler[]{new ElementHandler(this, "LoadPageShapeSplit"), new ElementHandler(this, "SavePageShapeSplit")});
    }

    @Override
    protected void afterRead() throws Exception {
        // nextChild puts each child's element name into the holder; the loop ends when PageLayout
        // has no further child.
        StringHolder holder = new StringHolder();
        while (getElement().nextChild(holder, "PageLayout")) {
            // An index outside 0 to 27 matches no case, so a child whose name is not listed is
            // passed over.
            switch (childNames.indexOf(holder.getValue())) {
                case 0:
                    loadResizePage();
                    break;
                case 1:
                    loadEnableGrid();
                    break;
                case 2:
                    loadDynamicsOff();
                    break;
                case 3:
                    loadCtrlAsInput();
                    break;
                case 4:
                    loadPlaceStyle();
                    break;
                case 5:
                    loadRouteStyle();
                    break;
                case 6:
                    loadPlaceDepth();
                    break;
                case 7:
                    loadPlowCode();
                    break;
                case 8:
                    loadLineJumpCode();
                    break;
                case 9:
                    loadLineJumpStyle();
                    break;
                case 10:
                    loadPageLineJumpDirX();
                    break;
                case 11:
                    loadPageLineJumpDirY();
                    break;
                case 12:
                    loadLineToNodeX();
                    break;
                case 13:
                    loadLineToNodeY();
                    break;
                case 14:
                    loadBlockSizeX();
                    break;
                case 15:
                    loadBlockSizeY();
                    break;
                case 16:
                    loadAvenueSizeX();
                    break;
                case 17:
                    loadAvenueSizeY();
                    break;
                case 18:
                    loadLineToLineX();
                    break;
                case 19:
                    loadLineToLineY();
                    break;
                case 20:
                    loadLineJumpFactorX();
                    break;
                case 21:
                    loadLineJumpFactorY();
                    break;
                case 22:
                    loadLineAdjustFrom();
                    break;
                case 23:
                    loadLineAdjustTo();
                    break;
                case 24:
                    loadPlaceFlip();
                    break;
                case 25:
                    loadLineRouteExt();
                    break;
                case 26:
                    loadPageShapeSplit();
                    break;
                case 27:
                    loadAvoidPageBreaks();
            }
        }

    }

    @Override
    protected void afterWrite() throws Exception {
        // One save call per childNames entry, in list order, each under the element name that
        // afterRead would dispatch on.
        saveResizePage("ResizePage");
        saveEnableGrid("EnableGrid");
        saveDynamicsOff("DynamicsOff");
        saveCtrlAsInput("CtrlAsInput");
        savePlaceStyle("PlaceStyle");
        saveRouteStyle("RouteStyle");
        savePlaceDepth("PlaceDepth");
        savePlowCode("PlowCode");
        saveLineJumpCode("LineJumpCode");
        saveLineJumpStyle("LineJumpStyle");
        savePageLineJumpDirX("PageLineJumpDirX");
        savePageLineJumpDirY("PageLineJumpDirY");
        saveLineToNodeX("LineToNodeX");
        saveLineToNodeY("LineToNodeY");
        saveBlockSizeX("BlockSizeX");
        saveBlockSizeY("BlockSizeY");
        saveAvenueSizeX("AvenueSizeX");
        saveAvenueSizeY("AvenueSizeY");
        saveLineToLineX("LineToLineX");
        saveLineToLineY("LineToLineY");
        saveLineJumpFactorX("LineJumpFactorX");
        saveLineJumpFactorY("LineJumpFactorY");
        saveLineAdjustFrom("LineAdjustFrom");
        saveLineAdjustTo("LineAdjustTo");
        savePlaceFlip("PlaceFlip");
        saveLineRouteExt("LineRouteExt");
        savePageShapeSplit("PageShapeSplit");
        // AvoidPageBreaks has no save method, so the page scale cell, the same cell
        // loadAvoidPageBreaks fills, is written here directly.
        saveCell("AvoidPageBreaks", pageLayout.getPageScale());
    }

    @Override
    protected void readAttributes() {
        // The current Del value is the default, so a missing attribute leaves the model unchanged.
        pageLayout.setDel(getElement().readBool("Del", pageLayout.getDel()));
    }

    @Override
    protected void writeAttributes() throws Exception {
        // Del is written on every save, whatever its value.
        getWriter().writeBool("Del", pageLayout.getDel());
    }

    /**
     * Reached from case 27; fills the page scale cell.
     */
    public void loadAvoidPageBreaks() throws Exception {
        loadCell(pageLayout.getPageScale());
    }

    /**
     * The ResizePage child fills the page width cell, and saveResizePage writes that cell back
     * under ResizePage, so a round trip keeps the pairing.
     */
    public void loadResizePage() throws Exception {
        loadCell(pageLayout.getPageWidth());
    }

    /**
     * EnableGrid fills the page height cell.
     */
    public void loadEnableGrid() throws Exception {
        loadCell(pageLayout.getPageHeight());
    }

    /**
     * DynamicsOff fills the page X offset cell.
     */
    public void loadDynamicsOff() throws Exception {
        loadCell(pageLayout.getPageOffsetX());
    }

    /**
     * CtrlAsInput fills the page Y offset cell.
     */
    public void loadCtrlAsInput() throws Exception {
        loadCell(pageLayout.getPageOffsetY());
    }

    /**
     * The Ufe part is loaded before readValue takes the element's value, and both land on the page
     * margin; savePlaceStyle writes the same pair back through saveValue.
     */
    public void loadPlaceStyle() throws Exception {
        loadUfe(pageLayout.getPageMargin().getUfe());
        pageLayout.getPageMargin().setValue(getElement().readValue());
    }

    /**
     * RouteStyle fills the page ratio: Ufe first, then value.
     */
    public void loadRouteStyle() throws Exception {
        loadUfe(pageLayout.getPageRatio().getUfe());
        pageLayout.getPageRatio().setValue(getElement().readValue());
    }

    /**
     * PlaceDepth fills the page fit: Ufe first, then value.
     */
    public void loadPlaceDepth() throws Exception {
        loadUfe(pageLayout.getPageFit().getUfe());
        pageLayout.getPageFit().setValue(getElement().readValue());
    }

    /**
     * PlowCode is a plain cell stored as the page flag.
     */
    public void loadPlowCode() throws Exception {
        loadCell(pageLayout.getPageFlag());
    }

    /**
     * LineJumpCode fills the page anchor: Ufe first, then value.
     */
    public void loadLineJumpCode() throws Exception {
        loadUfe(pageLayout.getPageAnchor().getUfe());
        pageLayout.getPageAnchor().setValue(getElement().readValue());
    }

    /**
     * LineJumpStyle fills the page align: Ufe first, then value.
     */
    public void loadLineJumpStyle() throws Exception {
        loadUfe(pageLayout.getPageAlign().getUfe());
        pageLayout.getPageAlign().setValue(getElement().readValue());
    }

    /**
     * PageLineJumpDirX fills the page break: Ufe first, then value.
     */
    public void loadPageLineJumpDirX() throws Exception {
        loadUfe(pageLayout.getPageBreak().getUfe());
        pageLayout.getPageBreak().setValue(getElement().readValue());
    }

    /**
     * PageLineJumpDirY fills the page unit: Ufe first, then value.
     */
    public void loadPageLineJumpDirY() throws Exception {
        loadUfe(pageLayout.getPageUnit().getUfe());
        pageLayout.getPageUnit().setValue(getElement().readValue());
    }

    /**
     * Cases 12 to 21 hand their cell to writeShapeSheet instead of loadCell, while the matching
     * save methods use saveCell; here LineToNodeX passes the shadow X offset.
     */
    public void loadLineToNodeX() throws Exception {
        writeShapeSheet(pageLayout.getShadowOffsetX());
    }

    /**
     * LineToNodeY passes the shadow Y offset.
     */
    public void loadLineToNodeY() throws Exception {
        writeShapeSheet(pageLayout.getShadowOffsetY());
    }

    /**
     * BlockSizeX passes the print scale, BlockSizeY below the print margin.
     */
    public void loadBlockSizeX() throws Exception {
        writeShapeSheet(pageLayout.getPrintScale());
    }

    public void loadBlockSizeY() throws Exception {
        writeShapeSheet(pageLayout.getPrintMargin());
    }

    /**
     * AvenueSizeX and AvenueSizeY pass the dynamic grid X and Y cells.
     */
    public void loadAvenueSizeX() throws Exception {
        writeShapeSheet(pageLayout.getDynamicGridX());
    }

    public void loadAvenueSizeY() throws Exception {
        writeShapeSheet(pageLayout.getDynamicGridY());
    }

    /**
     * LineToLineX and LineToLineY pass the snap X and Y cells.
     */
    public void loadLineToLineX() throws Exception {
        writeShapeSheet(pageLayout.getSnapX());
    }

    public void loadLineToLineY() throws Exception {
        writeShapeSheet(pageLayout.getSnapY());
    }

    /**
     * LineJumpFactorX passes the shadow scale, LineJumpFactorY below the shadow blur.
     */
    public void loadLineJumpFactorX() throws Exception {
        writeShapeSheet(pageLayout.getShadowScale());
    }

    public void loadLineJumpFactorY() throws Exception {
        writeShapeSheet(pageLayout.getShadowBlur());
    }

    /**
     * Cases 22 to 25 each load a Ufe and then a value into one of the four pick objects: colour,
     * fill, flag and style, in that order.
     */
    public void loadLineAdjustFrom() throws Exception {
        loadUfe(pageLayout.getColorPick().getUfe());
        pageLayout.getColorPick().setValue(getElement().readValue());
    }

    public void loadLineAdjustTo() throws Exception {
        loadUfe(pageLayout.getFillPick().getUfe());
        pageLayout.getFillPick().setValue(getElement().readValue());
    }

    public void loadPlaceFlip() throws Exception {
        loadUfe(pageLayout.getFlagPick().getUfe());
        pageLayout.getFlagPick().setValue(getElement().readValue());
    }

    public void loadLineRouteExt() throws Exception {
        loadUfe(pageLayout.getStylePick().getUfe());
        pageLayout.getStylePick().setValue(getElement().readValue());
    }

    /**
     * PageShapeSplit is a plain cell stored as the page extra.
     */
    public void loadPageShapeSplit() throws Exception {
        loadCell(pageLayout.getPageExtra());
    }

    /**
     * Each save writes the model part its load counterpart fills, under the name afterWrite
     * passes; for example saveEnableGrid("EnableGrid") writes the page height.
     */
    public void saveResizePage(String name) throws Exception {
        saveCell(name, pageLayout.getPageWidth());
    }

    public void saveEnableGrid(String name) throws Exception {
        saveCell(name, pageLayout.getPageHeight());
    }

    public void saveDynamicsOff(String name) throws Exception {
        saveCell(name, pageLayout.getPageOffsetX());
    }

    public void saveCtrlAsInput(String name) throws Exception {
        saveCell(name, pageLayout.getPageOffsetY());
    }

    /**
     * Writes the page margin's Ufe and value in one saveValue call, mirroring the two steps of
     * loadPlaceStyle.
     */
    public void savePlaceStyle(String name) throws Exception {
        saveValue(name, pageLayout.getPageMargin().getUfe(), pageLayout.getPageMargin().getValue());
    }

    public void saveRouteStyle(String name) throws Exception {
        saveValue(name, pageLayout.getPageRatio().getUfe(), pageLayout.getPageRatio().getValue());
    }

    public void savePlaceDepth(String name) throws Exception {
        saveValue(name, pageLayout.getPageFit().getUfe(), pageLayout.getPageFit().getValue());
    }

    /**
     * Plain cell: writes the page flag.
     */
    public void savePlowCode(String name) throws Exception {
        saveCell(name, pageLayout.getPageFlag());
    }

    /**
     * Cases 8 to 11 write the anchor, align, break and unit pairs through saveValue.
     */
    public void saveLineJumpCode(String name) throws Exception {
        saveValue(name, pageLayout.getPageAnchor().getUfe(), pageLayout.getPageAnchor().getValue());
    }

    public void saveLineJumpStyle(String name) throws Exception {
        saveValue(name, pageLayout.getPageAlign().getUfe(), pageLayout.getPageAlign().getValue());
    }

    public void savePageLineJumpDirX(String name) throws Exception {
        saveValue(name, pageLayout.getPageBreak().getUfe(), pageLayout.getPageBreak().getValue());
    }

    public void savePageLineJumpDirY(String name) throws Exception {
        saveValue(name, pageLayout.getPageUnit().getUfe(), pageLayout.getPageUnit().getValue());
    }

    /**
     * From here to saveLineJumpFactorY the cells are written with saveCell, though their loads use
     * writeShapeSheet.
     */
    public void saveLineToNodeX(String name) throws Exception {
        saveCell(name, pageLayout.getShadowOffsetX());
    }

    public void saveLineToNodeY(String name) throws Exception {
        saveCell(name, pageLayout.getShadowOffsetY());
    }

    public void saveBlockSizeX(String name) throws Exception {
        saveCell(name, pageLayout.getPrintScale());
    }

    public void saveBlockSizeY(String name) throws Exception {
        saveCell(name, pageLayout.getPrintMargin());
    }

    public void saveAvenueSizeX(String name) throws Exception {
        saveCell(name, pageLayout.getDynamicGridX());
    }

    public void saveAvenueSizeY(String name) throws Exception {
        saveCell(name, pageLayout.getDynamicGridY());
    }

    public void saveLineToLineX(String name) throws Exception {
        saveCell(name, pageLayout.getSnapX());
    }

    public void saveLineToLineY(String name) throws Exception {
        saveCell(name, pageLayout.getSnapY());
    }

    public void saveLineJumpFactorX(String name) throws Exception {
        saveCell(name, pageLayout.getShadowScale());
    }

    public void saveLineJumpFactorY(String name) throws Exception {
        saveCell(name, pageLayout.getShadowBlur());
    }

    /**
     * Cases 22 to 25 write the colour, fill, flag and style picks as Ufe and value pairs.
     */
    public void saveLineAdjustFrom(String name) throws Exception {
        saveValue(name, pageLayout.getColorPick().getUfe(), pageLayout.getColorPick().getValue());
    }

    public void saveLineAdjustTo(String name) throws Exception {
        saveValue(name, pageLayout.getFillPick().getUfe(), pageLayout.getFillPick().getValue());
    }

    public void savePlaceFlip(String name) throws Exception {
        saveValue(name, pageLayout.getFlagPick().getUfe(), pageLayout.getFlagPick().getValue());
    }

    public void saveLineRouteExt(String name) throws Exception {
        saveValue(name, pageLayout.getStylePick().getUfe(), pageLayout.getStylePick().getValue());
    }

    /**
     * Writes the page extra cell under PageShapeSplit.
     */
    public void savePageShapeSplit(String name) throws Exception {
        saveCell(name, pageLayout.getPageExtra());
    }
}
