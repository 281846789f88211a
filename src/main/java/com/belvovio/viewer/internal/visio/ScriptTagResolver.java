/*
 * Reads page-layout cells from a markup element into a PageLayout. dispatchAttribute looks up a
 * cell name's position in attributeNames and calls the save method at that position; each save
 * method then loads one PageLayout field from the current attributes. Loading takes three forms:
 * applyFraction, applyMeasure, and a two-step form that applies units to a field's Ufe and then
 * sets its value from the V attribute. The save methods are named after the cells, but the fields
 * they fill have different names, so only the method bodies fix the mapping.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.core.drawing.visio.support.common.lookup.NameIndex;

class ScriptTagResolver extends SourceRange
{
    /**
     * Target object that every save method fills.
     */
    private PageLayout setup;
    /**
     * Twenty-eight cell names; index N here is case N in dispatchAttribute, so adding a name means
     * adding a case at the same position.
     */
    private static final NameIndex attributeNames = new NameIndex(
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
            "AvoidPageBreaks");

    public ScriptTagResolver(PageLayout setup, ReadContext context)
    {
        super(setup.getNode(), context);
        this.setup = setup;
    }

    /**
     * Any index outside 0 to 27 matches no case, so nothing is loaded for that name.
     */
    public void dispatchAttribute(String aItem) throws Exception
    {
        switch (attributeNames.indexOf(aItem))
        {
            case 0:
                saveResizePage();
                break;
            case 1:
                saveEnableGrid();
                break;
            case 2:
                saveDynamicsOff();
                break;
            case 3:
                saveCtrlAsInput();
                break;
            case 4:
                savePlaceStyle();
                break;
            case 5:
                saveRouteStyle();
                break;
            case 6:
                savePlaceDepth();
                break;
            case 7:
                savePlowCode();
                break;
            case 8:
                saveLineJumpCode();
                break;
            case 9:
                saveLineJumpStyle();
                break;
            case 10:
                savePageLineJumpDirX();
                break;
            case 11:
                savePageLineJumpDirY();
                break;
            case 12:
                saveLineToNodeX();
                break;
            case 13:
                saveLineToNodeY();
                break;
            case 14:
                saveBlockSizeX();
                break;
            case 15:
                saveBlockSizeY();
                break;
            case 16:
                saveAvenueSizeX();
                break;
            case 17:
                saveAvenueSizeY();
                break;
            case 18:
                saveLineToLineX();
                break;
            case 19:
                saveLineToLineY();
                break;
            case 20:
                saveLineJumpFactorX();
                break;
            case 21:
                saveLineJumpFactorY();
                break;
            case 22:
                saveLineAdjustFrom();
                break;
            case 23:
                saveLineAdjustTo();
                break;
            case 24:
                savePlaceFlip();
                break;
            case 25:
                saveLineRouteExt();
                break;
            case 26:
                savePageShapeSplit();
                break;
            case 27:
                saveAvoidPageBreaks();
                break;
        }
    }

    @Override
    protected void registerHandlers() throws Exception
    {
        // Only a Load-named handler is registered for each cell, in attributeNames order.
        getHandlers().register("ResizePage", new ElementHandler[]{new ElementHandler(this, "LoadResizePage")});
        getHandlers().register("EnableGrid", new ElementHandler[]{new ElementHandler(this, "LoadEnableGrid")});
        getHandlers().register("DynamicsOff", new ElementHandler[]{new ElementHandler(this, "LoadDynamicsOff")});
        getHandlers().register("CtrlAsInput", new ElementHandler[]{new ElementHandler(this, "LoadCtrlAsInput")});
        getHandlers().register("PlaceStyle", new ElementHandler[]{new ElementHandler(this, "LoadPlaceStyle")});
        getHandlers().register("RouteStyle", new ElementHandler[]{new ElementHandler(this, "LoadRouteStyle")});
        getHandlers().register("PlaceDepth", new ElementHandler[]{new ElementHandler(this, "LoadPlaceDepth")});
        getHandlers().register("PlowCode", new ElementHandler[]{new ElementHandler(this, "LoadPlowCode")});
        getHandlers().register("LineJumpCode", new ElementHandler[]{new ElementHandler(this, "LoadLineJumpCode")});
        getHandlers().register("LineJumpStyle", new ElementHandler[]{new ElementHandler(this, "LoadLineJumpStyle")});
        getHandlers().register("PageLineJumpDirX", new ElementHandler[]{new ElementHandler(this, "LoadPageLineJumpDirX")});
        getHandlers().register("PageLineJumpDirY", new ElementHandler[]{new ElementHandler(this, "LoadPageLineJumpDirY")});
        getHandlers().register("LineToNodeX", new ElementHandler[]{new ElementHandler(this, "LoadLineToNodeX")});
        getHandlers().register("LineToNodeY", new ElementHandler[]{new ElementHandler(this, "LoadLineToNodeY")});
        getHandlers().register("BlockSizeX", new ElementHandler[]{new ElementHandler(this, "LoadBlockSizeX")});
        getHandlers().register("BlockSizeY", new ElementHandler[]{new ElementHandler(this, "LoadBlockSizeY")});
        getHandlers().register("AvenueSizeX", new ElementHandler[]{new ElementHandler(this, "LoadAvenueSizeX")});
        getHandlers().register("AvenueSizeY", new ElementHandler[]{new ElementHandler(this, "LoadAvenueSizeY")});
        getHandlers().register("LineToLineX", new ElementHandler[]{new ElementHandler(this, "LoadLineToLineX")});
        getHandlers().register("LineToLineY", new ElementHandler[]{new ElementHandler(this, "LoadLineToLineY")});
        getHandlers().register("LineJumpFactorX", new ElementHandler[]{new ElementHandler(this, "LoadLineJumpFactorX")});
        getHandlers().register("LineJumpFactorY", new ElementHandler[]{new ElementHandler(this, "LoadLineJumpFactorY")});
        getHandlers().register("LineAdjustFrom", new ElementHandler[]{new ElementHandler(this, "LoadLineAdjustFrom")});
        getHandlers().register("LineAdjustTo", new ElementHandler[]{new ElementHandler(this, "LoadLineAdjustTo")});
        getHandlers().register("PlaceFlip", new ElementHandler[]{new ElementHandler(this, "LoadPlaceFlip")});
        getHandlers().register("LineRouteExt", new ElementHandler[]{new ElementHandler(this, "LoadLineRouteExt")});
        getHandlers().register("PageShapeSplit", new ElementHandler[]{new ElementHandler(this, "LoadPageShapeSplit")});
        getHandlers().register("AvoidPageBreaks", new ElementHandler[]{new ElementHandler(this, "LoadAvoidPageBreaks")});
    }

    public void saveResizePage()
    {
        // ResizePage fills PageWidth through applyFraction; EnableGrid, DynamicsOff and
        // CtrlAsInput fill PageHeight, PageOffsetX and PageOffsetY the same way.
        applyFraction(setup.getPageWidth());
    }

    public void saveEnableGrid()
    {
        applyFraction(setup.getPageHeight());
    }

    public void saveDynamicsOff()
    {
        applyFraction(setup.getPageOffsetX());
    }

    public void saveCtrlAsInput()
    {
        applyFraction(setup.getPageOffsetY());
    }

    public void savePlaceStyle()
    {
        // Units go onto PageMargin's Ufe before its value is set; the value is V as an int, with
        // Integer.MIN_VALUE as the fallback.
        applyUnits(setup.getPageMargin().getUfe());
        setup.getPageMargin().setValue(getAttributes().getInt("V", Integer.MIN_VALUE));
    }

    public void saveRouteStyle()
    {
        applyUnits(setup.getPageRatio().getUfe());
        // The same two steps fill PageRatio from the RouteStyle cell.
        setup.getPageRatio().setValue(getAttributes().getInt("V", Integer.MIN_VALUE));
    }

    public void savePlaceDepth()
    {
        // The same two steps fill PageFit from PlaceDepth.
        applyUnits(setup.getPageFit().getUfe());
        setup.getPageFit().setValue(getAttributes().getInt("V", Integer.MIN_VALUE));
    }

    public void savePlowCode()
    {
        // PlowCode fills PageFlag by fraction, between two Ufe-based fields.
        applyFraction(setup.getPageFlag());
    }

    public void saveLineJumpCode()
    {
        // LineJumpCode and LineJumpStyle fill PageAnchor and PageAlign, units first and then V.
        applyUnits(setup.getPageAnchor().getUfe());
        setup.getPageAnchor().setValue(getAttributes().getInt("V", Integer.MIN_VALUE));
    }

    public void saveLineJumpStyle()
    {
        applyUnits(setup.getPageAlign().getUfe());
        setup.getPageAlign().setValue(getAttributes().getInt("V", Integer.MIN_VALUE));
    }

    public void savePageLineJumpDirX()
    {
        // Both jump-direction cells land in Ufe-based fields: PageBreak for X and PageUnit for Y.
        applyUnits(setup.getPageBreak().getUfe());
        setup.getPageBreak().setValue(getAttributes().getInt("V", Integer.MIN_VALUE));
    }

    public void savePageLineJumpDirY()
    {
        applyUnits(setup.getPageUnit().getUfe());
        setup.getPageUnit().setValue(getAttributes().getInt("V", Integer.MIN_VALUE));
    }

    public void saveLineToNodeX()
    {
        // From here through LineJumpFactorY, ten cells load through applyMeasure; this X and Y
        // pair fills ShadowOffsetX and ShadowOffsetY.
        applyMeasure(setup.getShadowOffsetX());
    }

    public void saveLineToNodeY()
    {
        applyMeasure(setup.getShadowOffsetY());
    }

    public void saveBlockSizeX()
    {
        // BlockSizeX and BlockSizeY fill PrintScale and PrintMargin.
        applyMeasure(setup.getPrintScale());
    }

    public void saveBlockSizeY()
    {
        applyMeasure(setup.getPrintMargin());
    }

    public void saveAvenueSizeX()
    {
        // The avenue sizes fill the two DynamicGrid fields.
        applyMeasure(setup.getDynamicGridX());
    }

    public void saveAvenueSizeY()
    {
        applyMeasure(setup.getDynamicGridY());
    }

    public void saveLineToLineX()
    {
        // LineToLineX and LineToLineY fill SnapX and SnapY.
        applyMeasure(setup.getSnapX());
    }

    public void saveLineToLineY()
    {
        applyMeasure(setup.getSnapY());
    }

    public void saveLineJumpFactorX()
    {
        // The jump factors fill ShadowScale and ShadowBlur.
        applyMeasure(setup.getShadowScale());
    }

    public void saveLineJumpFactorY()
    {
        applyMeasure(setup.getShadowBlur());
    }

    public void saveLineAdjustFrom()
    {
        // LineAdjustFrom and LineAdjustTo fill ColorPick and FillPick, units first and then V.
        applyUnits(setup.getColorPick().getUfe());
        setup.getColorPick().setValue(getAttributes().getInt("V", Integer.MIN_VALUE));
    }

    public void saveLineAdjustTo()
    {
        applyUnits(setup.getFillPick().getUfe());
        setup.getFillPick().setValue(getAttributes().getInt("V", Integer.MIN_VALUE));
    }

    public void savePlaceFlip() throws Exception
    {
        // Unlike the other save methods, this one declares throws Exception, and readContent is
        // the call it adds.
        applyUnits(setup.getFlagPick().getUfe());
        setup.getFlagPick().setValue(getAttributes().readContent());
        setup.getFlagPick().setValue(getAttributes().getInt("V", Integer.MIN_VALUE));
    }

    public void saveLineRouteExt()
    {
        // LineRouteExt fills StylePick with the same two steps.
        applyUnits(setup.getStylePick().getUfe());
        setup.getStylePick().setValue(getAttributes().getInt("V", Integer.MIN_VALUE));
    }

    public void savePageShapeSplit()
    {
        // The last two cells, PageShapeSplit and AvoidPageBreaks, fill PageExtra and PageScale by
        // fraction.
        applyFraction(setup.getPageExtra());
    }

    public void saveAvoidPageBreaks()
    {
        applyFraction(setup.getPageScale());
    }
}
