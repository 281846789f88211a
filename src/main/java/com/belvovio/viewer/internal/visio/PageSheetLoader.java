/*
 * Loads page-sheet cells into a PageProps. applyProperty looks a cell name up in PROPERTY_NAMES
 * and calls the matching read method, which copies the current element's attributes into one
 * property of pageSheet. Most read methods pass a property to applyMeasure. One uses
 * applyFraction. The enumerated ones first apply units to the property's Ufe through applyUnits,
 * then store the integer V attribute as its value. registerHandlers keys handlers by the same
 * fourteen names.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.common.collections.lookup.NameIndex;

class PageSheetLoader extends ElementLoader {
    private PageProps pageSheet;

    /**
     * The position in this list selects the switch case in applyProperty. Inserting or reordering
     * a name shifts every later case, and the switch must be renumbered to match.
     */
    private static final NameIndex PROPERTY_NAMES = new NameIndex("PageWidth", "PageHeight", "ShdwOffsetX",
        "ShdwOffsetY", "PageScale", "DrawingScale", "DrawingSizeType", "DrawingScaleType", "InhibitSnap",
        "UIVisibility", "ShdwType", "ShdwObliqueAngle", "ShdwScaleFactor", "DrawingResizeType");

    public PageSheetLoader(PageProps pageSheet, ReadContext readContext) {
        super(pageSheet.getNode(), readContext);
        this.pageSheet = pageSheet;
    }

    /**
     * For example, "PageScale" is at position 4, so it runs readPageScale, and "DrawingResizeType"
     * at 13 runs readDrawingResizeType. Any index outside 0–13, such as one for an unlisted name,
     * reaches default and changes nothing.
     */
    public void applyProperty(String name) {
        switch (PROPERTY_NAMES.indexOf(name)) {
            case 0:
                readPageWidth();
                break;
            case 1:
                readPageHeight();
                break;
            case 2:
                readShdwOffsetX();
                break;
            case 3:
                readShdwOffsetY();
                break;
            case 4:
                readPageScale();
                break;
            case 5:
                readDrawingScale();
                break;
            case 6:
                readDrawingSizeType();
                break;
            case 7:
                readDrawingScaleType();
                break;
            case 8:
                readInhibitSnap();
                break;
            case 9:
                readUIVisibility();
                break;
            case 10:
                readShdwType();
                break;
            case 11:
                readShdwObliqueAngle();
                break;
            case 12:
                readShdwScaleFactor();
                break;
            case 13:
                readDrawingResizeType();
                break;
            // Unknown cells are ignored here rather than reported.
            default:
                break;
        }
    }

    @Override
    protected void registerHandlers() throws Exception {
        // These fourteen entries mirror PROPERTY_NAMES. Adding a cell means adding a name to the
        // list, a case to the switch, a read method and an entry here.
        getHandlers().add("PageWidth", new ElementHandler[]{new ElementHandler(this, "LoadPageWidth")});
        getHandlers().add("PageHeight", new ElementHandler[]{new ElementHandler(this, "LoadPageHeight")});
        getHandlers().add("ShdwOffsetX", new ElementHandler[]{new ElementHandler(this, "LoadShdwOffsetX")});
        getHandlers().add("ShdwOffsetY", new ElementHandler[]{new ElementHandler(this, "LoadShdwOffsetY")});
        getHandlers().add("PageScale", new ElementHandler[]{new ElementHandler(this, "LoadPageScale")});
        getHandlers().add("DrawingScale", new ElementHandler[]{new ElementHandler(this, "LoadDrawingScale")});
        getHandlers().add("DrawingSizeType", new ElementHandler[]{new ElementHandler(this, "LoadDrawingSizeType")});
        getHandlers().add("DrawingScaleType", new ElementHandler[]{new ElementHandler(this, "LoadDrawingScaleType")});
        getHandlers().add("InhibitSnap", new ElementHandler[]{new ElementHandler(this, "LoadInhibitSnap")});
        getHandlers().add("UIVisibility", new ElementHandler[]{new ElementHandler(this, "LoadUIVisibility")});
        getHandlers().add("ShdwType", new ElementHandler[]{new ElementHandler(this, "LoadShdwType")});
        getHandlers().add("ShdwObliqueAngle", new ElementHandler[]{new ElementHandler(this, "LoadShdwObliqueAngle")});
        getHandlers().add("ShdwScaleFactor", new ElementHandler[]{new ElementHandler(this, "LoadShdwScaleFactor")});
        getHandlers().add("DrawingResizeType", new ElementHandler[]{new ElementHandler(this, "LoadDrawingResizeType")});
    }

    public void readPageWidth() {
        applyMeasure(pageSheet.getLineWeight());
    }

    public void readPageHeight() {
        applyMeasure(pageSheet.getLineDash());
    }

    public void readShdwOffsetX() {
        applyMeasure(pageSheet.getFillX());
    }

    public void readShdwOffsetY() {
        applyMeasure(pageSheet.getFillY());
    }

    public void readPageScale() {
        applyMeasure(pageSheet.getTextX());
    }

    public void readDrawingScale() {
        applyMeasure(pageSheet.getTextY());
    }

    public void readDrawingSizeType() {
        // Units go onto the property's Ufe first, then the integer V attribute is stored as its
        // value. readDrawingScaleType, readUIVisibility, readShdwType and readDrawingResizeType
        // follow the same two steps.
        applyUnits(pageSheet.getLineStyle().getUfe());
        // A missing V is stored as Integer.MIN_VALUE rather than 0.
        pageSheet.getLineStyle().setValue(getAttributes().getIntAttribute("V", Integer.MIN_VALUE));
    }

    public void readDrawingScaleType() {
        applyUnits(pageSheet.getFillStyle().getUfe());
        pageSheet.getFillStyle().setValue(getAttributes().getIntAttribute("V", Integer.MIN_VALUE));
    }

    public void readInhibitSnap() {
        // This one cell is read as a fraction through applyFraction, not as a measure.
        applyFraction(pageSheet.getPropFlag());
    }

    public void readUIVisibility() {
        applyUnits(pageSheet.getShadowProp().getUfe());
        pageSheet.getShadowProp().setValue(getAttributes().getIntAttribute("V", Integer.MIN_VALUE));
    }

    public void readShdwType() {
        applyUnits(pageSheet.getShdwType().getUfe());
        pageSheet.getShdwType().setValue(getAttributes().getIntAttribute("V", Integer.MIN_VALUE));
    }

    public void readShdwObliqueAngle() {
        applyMeasure(pageSheet.getShadowX());
    }

    public void readShdwScaleFactor() {
        applyMeasure(pageSheet.getShadowY());
    }

    public void readDrawingResizeType() {
        applyUnits(pageSheet.getExtraProp().getUfe());
        pageSheet.getExtraProp().setValue(getAttributes().getIntAttribute("V", Integer.MIN_VALUE));
    }

}
