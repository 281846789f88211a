/*
 * Edits the number format stored as the symbol of a StateHolder, switching it between the General
 * format and an explicit format code, and sends warnings to an optional MathNode2.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtils;

public class NumberFormatEditor
{
    private StateHolder document;
    private MathNode2 warnings;
    
    NumberFormatEditor(final StateHolder document, final MathNode2 warnings) {
        this.document = document;
        this.warnings = warnings;
    }
    
    /**
     * Warnings are dropped when no MathNode2 was supplied; the text is stored under code
     * 268435456.
     */
    private void logWarning(final int n, final String s) {
        if (this.warnings != null) {
            this.warnings.setSymbolText(268435456, s);
        }
    }
    
    /**
     * A fresh NumberFormatSpec replaces the current one whenever the holder is marked.
     */
    private void ensureFormatExists() {
        if (this.document.isMarked()) {
            this.attachFormat(new NumberFormatSpec());
        }
    }
    
    public void setFormatCode(final String formatCode) {
        this.ensureFormatExists();
        this.setGeneralFormat(false);
        // An empty code is not stored; it becomes "General" and a warning is logged.
        if (StringUtils.isNotEmpty(formatCode)) {
            this.getCurrentFormat().setFormatCode(formatCode);
        }
        else {
            this.getCurrentFormat().setFormatCode("General");
            this.logWarning(268435456, "An empty string is incorrect NumberFormat, changed to General.");
        }
    }
    
    /**
     * Example: with no format attached isGeneralFormat is true, so setGeneralFormat(false)
     * attaches a new spec, clears its general flag and sets the code "General".
     */
    public void setGeneralFormat(final boolean value) {
        if (this.isGeneralFormat() == value) {
            return;
        }
        this.ensureFormatExists();
        if (this.getCurrentFormat() == null) {
            this.attachFormat(new NumberFormatSpec());
        }
        this.getCurrentFormat().setGeneral(value);
        this.getCurrentFormat().setFormatCode(value ? "" : "General");
    }
    
    private boolean isGeneralFormat() {
        return this.getCurrentFormat() == null || this.getCurrentFormat().isGeneral();
    }
    
    private NumberFormatSpec getCurrentFormat() {
        return this.document.getSymbol();
    }
    
    private void attachFormat(final NumberFormatSpec symbol) {
        this.document.setSymbol(symbol);
    }
}
