/*
 * Mutable holder for one symbology's mode number and its text, border and quiet-zone drawing
 * flags. SymbolSettingsFactory fills it, and callers read it back through the getters.
 */
package com.belvovio.viewer.internal.barcode.layouts;

public class SymbolSettings {
    /**
     * This starts at 0 until a setter runs. SymbolSettingsFactory always sets it, with 9 as the
     * default.
     */
    private int mode;
    /**
     * Boolean fields start false, so a flag reads false unless the factory branch for that
     * symbology turned it on.
     */
    private boolean drawText;
    private boolean drawBorder;
    private boolean drawQuietZone;

    public int getMode() {
        return mode;
    }

    /**
     * Stores any int without a range check, so the meaning of the value is left to the caller.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean getDrawText() {
        return drawText;
    }

    public void setDrawText(boolean drawText) {
        this.drawText = drawText;
    }

    public boolean getDrawBorder() {
        return drawBorder;
    }

    public void setDrawBorder(boolean drawBorder) {
        this.drawBorder = drawBorder;
    }

    public boolean getDrawQuietZone() {
        return drawQuietZone;
    }

    public void setDrawQuietZone(boolean drawQuietZone) {
        this.drawQuietZone = drawQuietZone;
    }
}
