/*
 * Fills a line's gradient from line-gradient cells. The gradient object is fetched from the line
 * once, at construction, and every load method writes into it. Cells can arrive by name through
 * loadAttribute or through the handler table built in registerHandlers. Each of the four cell
 * names maps to one load method. Three of them apply a single cell value, while the LineGradient
 * cell hands its stop list to a separate stops loader.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.system.collections.NameIndex;

/**
 * Loads the line gradient cells
 */
class LineGradientLoader extends ElementLoader {
    /**
     * The order of these names fixes the case numbers 0 to 3 in loadAttribute, so reordering them
     * changes which loader runs.
     */
    private static final NameIndex ATTRIBUTE_INDEX = new NameIndex("LineGradientDir", "LineGradientAngle", "LineGradientEnabled", "LineGradient");
    private Line2 line;
    private GradientFill gradient;

    public LineGradientLoader(Line2 line, ReadContext context) {
        super(line.getNode(), context);
        this.line = line;
        // Kept as a field so every load method writes into the same gradient instance that the
        // line holds.
        gradient = line.getEffects();
    }

    public void loadAttribute(String attrName) throws Exception {
        // Any index outside 0 to 3 matches no case, so that attribute is ignored.
        switch (ATTRIBUTE_INDEX.indexOf(attrName)) {
            case 0:
                loadGradientDir();
                break;
            case 1:
                loadGradientAngle();
                break;
            case 2:
                loadGradientEnabled();
                break;
            case 3:
                loadFillGradientStops();
                break;
        }
    }

    @Override
    protected void registerHandlers() throws Exception {
        getHandlers().put("LineGradientDir", new ElementHandler[]{new ElementHandler(this, "LoadGradientDir")});
        getHandlers().put("LineGradientAngle", new ElementHandler[]{new ElementHandler(this, "LoadGradientAngle")});
        getHandlers().put("LineGradientEnabled", new ElementHandler[]{new ElementHandler(this, "LoadGradientEnabled")});
        getHandlers().put("LineGradient", new ElementHandler[]{new ElementHandler(this, "LoadFillGradientStops")});
    }

    public void loadGradientDir() {
        applyThemedColor(gradient.getAngle());
    }

    public void loadGradientAngle() {
        applyMeasure(gradient.getScale());
    }

    public void loadGradientEnabled() {
        applyFraction(gradient.getOffset());
    }

    public void loadFillGradientStops() throws Exception {
        line.setIndex(3);
        // The stops are parsed by their own loader, which is given the gradient's node, its stop
        // collection and this element's attributes.
        new GradientStopsLoader(gradient.getNode(), gradient.getStops(), getAttributes()).load();
    }
}
