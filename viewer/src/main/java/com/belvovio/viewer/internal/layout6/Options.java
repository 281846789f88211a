package com.belvovio.viewer.internal.layout6;

/**
 * Encapsulate per option.
 */
public class Options {
    private boolean enabled;

    private short code;

    private int width;

    private int height;

    private int charCode;

    private int padding;

    private boolean fixed;

    public Options() {
        setCode((short)-32766);
        setDefaultCharCode(9);
        setPadding(100);
        setEnabled(true);
        setWidth(1);
        setHeight(1);
    }

    /**
     * Get or set enabled flag.
     */
    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * Set code value.
     */
    public final void setCode(short value) {
        code = value;
    }

    /**
     * Get or set width value.
     */
    public final int getWidth() {
        return width;
    }

    public final void setWidth(int value) {
        width = value;
    }

    /**
     * Get or set height value.
     */
    public final int getHeight() {
        return height;
    }

    public final void setHeight(int value) {
        height = value;
    }

    /**
     * Get resolved char code value; 1 for special codes.
     */
    public final int getResolvedCharCode() {
        if (isSpecialCode()) {
            return 1;
        }

        return getCharCode();
    }

    /**
     * Set default char code value.
     */
    public final void setDefaultCharCode(int value) {
        setCharCode(value);
    }

    /**
     * Get or set char code value.
     */
    public final int getCharCode() {
        return charCode;
    }

    public final void setCharCode(int value) {
        charCode = value;
    }

    /**
     * Get or set padding value.
     */
    public final int getPadding() {
        return padding;
    }

    public final void setPadding(int value) {
        padding = value;
    }

    final boolean isSpecialCode() {
        return getCharCode() == 48 || getCharCode() == 49 || getCharCode() > 118;
    }

    /**
     * Get or set fixed flag.
     */
    public final boolean isFixed() {
        return fixed;
    }

    public final void setFixed(boolean value) {
        fixed = value;
    }
}
