/*
 * Holds an outline format and a fill setting, both null until set, plus two characters fixed at
 * construction that have getters but no setters.
 */
package com.belvovio.viewer.internal.shapes;

class FormatHolder2 {
    private OutlineFormat outline = null;
    private PivotSettings fill = null;
    private char maskChar = 35;
    private char fillChar = 56;

    OutlineFormat getOutline() {
        return this.outline;
    }

    void setOutline(OutlineFormat outline) {
        this.outline = outline;
    }

    PivotSettings getFill() {
        return this.fill;
    }

    void setFill(PivotSettings fill) {
        this.fill = fill;
    }

    char getMaskChar() {
        return this.maskChar;
    }

    char getFillChar() {
        return this.fillChar;
    }
}
