/*
 * Reads page-setup elements for a print-properties source and copies their values into it.
 * registerHandlers binds each of fifteen element names to an ElementHandler made with this object
 * and a Load-prefixed method name. applyProperty maps the same names, by their position in
 * PAGE_SETUP_PROPERTY_NAMES, to one write method each. Each write method hands one property of
 * source to applyMeasure or applyValue; the orientation entry instead uses applyUnits plus a value
 * read from the V attribute.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.util.lookup.NameIndex;

class PageSetupHandler extends SourceRange {
    private PrintProperties source;
    /**
     * A name's position here is its case number in applyProperty, so reordering or inserting names
     * changes which write method runs.
     */
    private static final NameIndex PAGE_SETUP_PROPERTY_NAMES;

    /**
     * The source's node is read before anything else, so a null source throws
     * NullPointerException; the source itself is kept for the write methods.
     */
    public PageSetupHandler(PrintProperties source, ReadContext context) {
        super(source.getNode(), context);
        this.source = source;
    }

    /**
     * Runs at most one write method per call; any index outside 0 to 14 matches no case, so
     * nothing is written. For example, ScaleY sits at position 5 and runs writeScaleY.
     */
    public void applyProperty(String name) {
        switch(PAGE_SETUP_PROPERTY_NAMES.indexOf(name)) {
            case 0:
                this.writePageLeftMargin();
                break;
            case 1:
                this.writePageRightMargin();
                break;
            case 2:
                this.writePageTopMargin();
                break;
            case 3:
                this.writePageBottomMargin();
                break;
            case 4:
                this.writeScaleX();
                break;
            case 5:
                this.writeScaleY();
                break;
            case 6:
                this.writePagesX();
                break;
            case 7:
                this.writePagesY();
                break;
            case 8:
                this.writeCenterX();
                break;
            case 9:
                this.writeCenterY();
                break;
            case 10:
                this.writeOnPage();
                break;
            case 11:
                this.writePrintGrid();
                break;
            case 12:
                this.writePrintPageOrientation();
                break;
            case 13:
                this.writePaperKind();
                break;
            case 14:
                this.writePaperSource();
        }

    }

    /**
     * Keys here are the same fifteen names as PAGE_SETUP_PROPERTY_NAMES. Adding a property means
     * updating this list, that index and the switch in applyProperty together.
     */
    @Override
    protected void registerHandlers() throws Exception {
        this.getHandlers().add("PageLeftMargin", new ElementHandler[]{new ElementHandler(this, "LoadPageLeftMargin")});
        this.getHandlers().add("PageRightMargin", new ElementHandler[]{new ElementHandler(this, "LoadPageRightMargin")});
        this.getHandlers().add("PageTopMargin", new ElementHandler[]{new ElementHandler(this, "LoadPageTopMargin")});
        this.getHandlers().add("PageBottomMargin", new ElementHandler[]{new ElementHandler(this, "LoadPageBottomMargin")});
        this.getHandlers().add("ScaleX", new ElementHandler[]{new ElementHandler(this, "LoadScaleX")});
        this.getHandlers().add("ScaleY", new ElementHandler[]{new ElementHandler(this, "LoadScaleY")});
        this.getHandlers().add("PagesX", new ElementHandler[]{new ElementHandler(this, "LoadPagesX")});
        this.getHandlers().add("PagesY", new ElementHandler[]{new ElementHandler(this, "LoadPagesY")});
        this.getHandlers().add("CenterX", new ElementHandler[]{new ElementHandler(this, "LoadCenterX")});
        this.getHandlers().add("CenterY", new ElementHandler[]{new ElementHandler(this, "LoadCenterY")});
        this.getHandlers().add("OnPage", new ElementHandler[]{new ElementHandler(this, "LoadOnPage")});
        this.getHandlers().add("PrintGrid", new ElementHandler[]{new ElementHandler(this, "LoadPrintGrid")});
        this.getHandlers().add("PrintPageOrientation", new ElementHandler[]{new ElementHandler(this, "LoadPrintPageOrientation")});
        this.getHandlers().add("PaperKind", new ElementHandler[]{new ElementHandler(this, "LoadPaperKind")});
        this.getHandlers().add("PaperSource", new ElementHandler[]{new ElementHandler(this, "LoadPaperSource")});
    }

    /**
     * Each writer from here down forwards exactly one source property; the body alone fixes which
     * property feeds which element, whatever the method name says.
     */
    public void writePageLeftMargin() {
        this.applyMeasure(this.source.getMarginTop());
    }

    public void writePageRightMargin() {
        this.applyMeasure(this.source.getMarginBottom());
    }

    public void writePageTopMargin() {
        this.applyMeasure(this.source.getMarginLeft());
    }

    public void writePageBottomMargin() {
        this.applyMeasure(this.source.getMarginRight());
    }

    public void writeScaleX() {
        this.applyMeasure(this.source.getHeaderMargin());
    }

    public void writeScaleY() {
        this.applyMeasure(this.source.getFooterMargin());
    }

    public void writePagesX() {
        this.applyValue(this.source.getPageSize());
    }

    public void writePagesY() {
        this.applyValue(this.source.getPageOrigin());
    }

    public void writeCenterX() {
        this.applyValue(this.source.getBorderTop());
    }

    public void writeCenterY() {
        this.applyValue(this.source.getBorderBottom());
    }

    public void writeOnPage() {
        this.applyValue(this.source.getBorderLeft());
    }

    public void writePrintGrid() {
        this.applyValue(this.source.getBorderRight());
    }

    /**
     * This is the only writer that sets both the unit and the value of a single range object.
     */
    public void writePrintPageOrientation() {
        // The units are applied from the scale range's current Ufe before its value is overwritten
        // on the next line.
        this.applyUnits(this.source.getScaleRange().getUfe());
        // Integer.MIN_VALUE is the fallback argument passed to getInt for the V attribute.
        this.source.getScaleRange().setValue(this.getAttributes().getInt("V", Integer.MIN_VALUE));
    }

    public void writePaperKind() {
        this.applyValue(this.source.getPrintArea());
    }

    public void writePaperSource() {
        this.applyValue(this.source.getClipArea());
    }

    static {
        PAGE_SETUP_PROPERTY_NAMES = new NameIndex(
                "PageLeftMargin",
                "PageRightMargin",
                "PageTopMargin",
                "PageBottomMargin",
                "ScaleX",
                "ScaleY",
                "PagesX",
                "PagesY",
                "CenterX",
                "CenterY",
                "OnPage",
                "PrintGrid",
                "PrintPageOrientation",
                "PaperKind",
                "PaperSource");
    }
}
