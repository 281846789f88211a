/*
 * Holds a font's type range, font matrix and encoding table. They start as an empty range, a
 * default matrix and a new TableHolder, and the setters replace them by plain assignment.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

class FontDescriptor {
    private DoubleRange fontType;
    private AffineMatrix fontMatrix;
    private TableHolder encoding;

    /**
     * All three fields are non-null right after construction, so the getters can be used before
     * any setter.
     */
    public FontDescriptor() {
        this.setFontMatrix(new AffineMatrix());
        this.fontType = DoubleRange.EMPTY;
        this.setEncoding(new TableHolder());
    }

    public final DoubleRange getFontType() {
        return this.fontType;
    }

    public final void setFontType(DoubleRange value) {
        this.fontType = value;
    }

    public final AffineMatrix getFontMatrix() {
        return this.fontMatrix;
    }

    public final void setFontMatrix(AffineMatrix value) {
        this.fontMatrix = value;
    }

    final TableHolder getEncoding() {
        return this.encoding;
    }

    final void setEncoding(TableHolder value) {
        this.encoding = value;
    }
}
