package com.belvovio.viewer.internal.shapes;

/**
 * Owns a CellStyle built for the given context, plus a flag.
 */
class StyleHolder {
    boolean flag;
    CellStyle style;

    StyleHolder(RenderContext2 context) {
        style = new CellStyle(context);
    }

    FontInfo3 getFontInfo() {
        return this.style.getFont();
    }
}
