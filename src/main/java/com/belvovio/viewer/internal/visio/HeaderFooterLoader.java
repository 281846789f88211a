/*
 * Fills a HeaderFooter from its source node. beforeParse sets the background colour. parseContent
 * reads child element names one by one and routes each to a load method, which copies that
 * element's attributes into the HeaderFooter. The switch cases are positions in the keywords list,
 * so the list order and the cases must stay aligned. registerHandlers maps the same nine element
 * names to handler entries naming the load methods.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.collections.lookup.NameIndex;

class HeaderFooterLoader extends ElementLoader {
    private HeaderFooter headerFooter;

    public HeaderFooterLoader(HeaderFooter headerFooter, ReadContext readContext) {
        super(headerFooter.getNode(), readContext);
        this.headerFooter = headerFooter;
    }

    @Override
    protected void parseContent()
            throws Exception {
        ValueHolder4 vh = new ValueHolder4();
        vh.setValue("");
        // dispatch each child element by its name
        while (reader.next(vh, getSource().getText())) {
            // For example, "HeaderRight" sits at position 4 in keywords and calls loadHeaderRight;
            // any index outside 0–8 matches no case, so unknown elements are ignored.
            switch (keywords.indexOf(vh.getValue())) {
                case 0:
                    loadHeaderMargin();
                    break;
                case 1:
                    loadFooterMargin();
                    break;
                case 2:
                    loadHeaderLeft();
                    break;
                case 3:
                    loadHeaderCenter();
                    break;
                case 4:
                    loadHeaderRight();
                    break;
                case 5:
                    loadFooterLeft();
                    break;
                case 6:
                    loadFooterCenter();
                    break;
                case 7:
                    loadFooterRight();
                    break;
                case 8:
                    loadHeaderFooterFont();
                    break;
            }
        }

    }

    @Override
    protected void registerHandlers()
            throws Exception {
            getHandlers().put("HeaderMargin", new ElementHandler[] { new ElementHandler(this, "LoadHeaderMargin") });
            getHandlers().put("FooterMargin", new ElementHandler[] { new ElementHandler(this, "LoadFooterMargin") });
            getHandlers().put("HeaderLeft", new ElementHandler[] { new ElementHandler(this, "LoadHeaderLeft") });
            getHandlers().put("HeaderCenter", new ElementHandler[] { new ElementHandler(this, "LoadHeaderCenter") });
            getHandlers().put("HeaderRight", new ElementHandler[] { new ElementHandler(this, "LoadHeaderRight") });
            getHandlers().put("FooterLeft", new ElementHandler[] { new ElementHandler(this, "LoadFooterLeft") });
            getHandlers().put("FooterCenter", new ElementHandler[] { new ElementHandler(this, "LoadFooterCenter") });
            getHandlers().put("FooterRight", new ElementHandler[] { new ElementHandler(this, "LoadFooterRight") });
            getHandlers().put("HeaderFooterFont", new ElementHandler[] { new ElementHandler(this, "LoadHeaderFooterFont") });
    }

    @Override
    protected void beforeParse() {
        // A missing HeaderFooterColor attribute falls back to "#000000".
        headerFooter.setBackgroundColor(DrawingUtils.parseColor(getAttributes().getString("HeaderFooterColor", "#000000")));
    }

    public void loadHeaderMargin()
            throws Exception {
        // The default is the current unit's name, so without a Unit attribute the unit is kept.
        // The name-to-code round trip then converts an attribute name into the stored unit code.
        headerFooter.getTopMargin().setUnit(DrawingUtils.parseShapeTypeCode(getAttributes().getString("Unit", DrawingUtils.shapeTypeName(headerFooter.getTopMargin().getUnit()))));
        headerFooter.getTopMargin().setValue(getAttributes().getValue());
    }

    public void loadFooterMargin()
            throws Exception {
        headerFooter.getBottomMargin().setUnit(DrawingUtils.parseShapeTypeCode(getAttributes().getString("Unit", DrawingUtils.shapeTypeName(headerFooter.getBottomMargin().getUnit()))));
        headerFooter.getBottomMargin().setValue(getAttributes().getValue());
    }

    /**
     * The header texts use the plain left/center/right setters, while the footer texts further
     * down use the Second* setters.
     */
    public void loadHeaderLeft()
            throws Exception {
        headerFooter.setLeftText(getAttributes().getText());
    }

    public void loadHeaderCenter()
            throws Exception {
        headerFooter.setCenterText(getAttributes().getText());
    }

    public void loadHeaderRight()
            throws Exception {
        headerFooter.setRightText(getAttributes().getText());

    }

    public void loadFooterLeft()
            throws Exception {
        headerFooter.setSecondLeftText(getAttributes().getText());

    }

    public void loadFooterCenter()
            throws Exception {
        headerFooter.setSecondCenterText(getAttributes().getText());
    }

    public void loadFooterRight()
            throws Exception {
        headerFooter.setSecondRightText(getAttributes().getText());
    }

    /**
     * Each attribute defaults to the current FontSettings value, so only attributes present on the
     * element change the font. The changes are applied to the object returned by getState.
     */
    public void loadHeaderFooterFont() {
        FontSettings state = headerFooter.getState();
        state.setHeight(getAttributes().getDouble("Height", state.getHeight()));
        state.setWidth(getAttributes().getDouble("Width", state.getWidth()));
        state.setEscapement(getAttributes().getDouble("Escapement", state.getEscapement()));
        state.setOrientation(getAttributes().getDouble("Orientation", state.getOrientation()));
        state.setWeight(getAttributes().getDouble("Weight", state.getWeight()));
        state.setItalic(getAttributes().getBoolean("Italic", state.isItalic()));
        state.setUnderline(getAttributes().getBoolean("Underline", state.isUnderline()));
        state.setStrikeOut(getAttributes().getBoolean("StrikeOut", state.isStrikeOut()));
        state.setCharSet(getAttributes().getInt("CharSet", state.getCharSet()));
        state.setOutPrecision(getAttributes().getInt("OutPrecision", state.getOutPrecision()));
        state.setClipPrecision(getAttributes().getInt("ClipPrecision", state.getClipPrecision()));
        state.setQuality(getAttributes().getInt("Quality", state.getQuality()));
        state.setPitchAndFamily(getAttributes().getInt("PitchAndFamily", state.getPitchAndFamily()));
        state.setFaceName(getAttributes().getString("FaceName", state.getFaceName()));
    }

    /**
     * Order defines the switch case numbers in parseContent; inserting or reordering names shifts
     * which load method each element reaches.
     */
    private static final NameIndex keywords = new NameIndex("HeaderMargin", "FooterMargin", "HeaderLeft", "HeaderCenter", "HeaderRight", "FooterLeft", "FooterCenter", "FooterRight", "HeaderFooterFont");
}
