/*
 * The two constructors fill different parts. The Chart one feeds the lazily created collections,
 * and the RenderContext2 one builds only style. An instance made from RenderContext2 has a null
 * context, so ensurePageStyles, which reads context's settings, needs the Chart constructor.
 */
package com.belvovio.viewer.internal.shapes;

/**
 * Holds a chart's four style collections. Each is created on its first ensure call; the get
 * methods return null until then.
 *
 * Owns a CellStyle built for the given context, plus a flag.
 */
class StyleHolder {
    private Chart context;
    private AxisFormat2 fontStyles;
    private AxisTitle cellStyles;
    private Binding drawStyles;
    private PageStyleSet pageStyles;

    public StyleHolder(Chart ownerContext) {
        context = ownerContext;
    }

    /**
     * Creates and merges only the collections present in source; the others stay as they are. The
     * ensure calls use the field context, not the CopyContext parameter of the same name.
     */
    void mergeFrom(StyleHolder source, CopyContext context) {
        if (source.fontStyles != null) {
            ensureFontStyles().mergeFrom(source.fontStyles, context);
        }
        if (source.cellStyles != null) {
            ensureCellStyles().mergeFrom(source.cellStyles, context);
        }
        if (source.drawStyles != null) {
            ensureDrawStyles().mergeFrom(source.drawStyles, context);
        }
        if (source.pageStyles != null) {
            ensurePageStyles().mergeFrom(source.pageStyles, context);
        }
    }

    public AxisFormat2 ensureFontStyles() {
        if (fontStyles == null) {
            fontStyles = new AxisFormat2(context, this);
        }
        return fontStyles;
    }

    AxisFormat2 getFontStyles() {
        return fontStyles;
    }

    public AxisTitle ensureCellStyles() {
        if (cellStyles == null) {
            cellStyles = new AxisTitle(context, this);
        }
        return cellStyles;
    }

    AxisTitle getCellStyles() {
        return cellStyles;
    }

    Binding ensureDrawStyles() {
        if (drawStyles == null) {
            drawStyles = new Binding(context, this, 18);
        }
        return drawStyles;
    }

    public PageStyleSet ensurePageStyles() {
        if (pageStyles == null) {
            pageStyles = new PageStyleSet(context.getStyleSettings());
        }
        return pageStyles;
    }

    PageStyleSet getPageStyles() {
        return pageStyles;
    }

    boolean flag;

    CellStyle style;

    StyleHolder(RenderContext2 context) {
        style = new CellStyle(context);
    }

    /**
     * style is set only by the RenderContext2 constructor.
     */
    FontInfo3 getFontInfo() {
        return this.style.getFont();
    }
}
