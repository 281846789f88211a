/*
 * Holds document save settings with fixed defaults set in the constructor and read through
 * getters, only some of which have setters. The quality field also serves as the IntValueProvider
 * index.
 */
package com.belvovio.viewer.internal.pdf;

public class DocumentSaveOptions extends SaveOptions implements IntValueProvider {
    private int mode;
    private float lineSpacing;
    private boolean isCompressed;
    private boolean isAntiAliased;
    private int horizontalResolution;
    private int verticalResolution;
    private int format;
    private int quality;
    private String password;
    private boolean encrypted;
    private boolean printable;
    /**
     * Both fields are package-visible, so code in this package can change them without going
     * through setScale.
     */
    boolean splitPages;
    float scale;

    public DocumentSaveOptions() {
        this.mode = 0;
        this.lineSpacing = 1.5f;
        this.isCompressed = false;
        this.isAntiAliased = true;
        // There are no setters for either resolution, and the fields are private, so both stay at
        // 300 after construction.
        this.horizontalResolution = 300;
        this.verticalResolution = 300;
        this.format = 0;
        this.quality = 100;
        this.printable = true;
        this.splitPages = false;
        // The save format is an inherited field, set to Doc here; the scale of 0.25 is set through
        // setScale.
        saveFormat = SaveFormat.Doc;
        setScale(0.25f);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int value) {
        mode = value;
    }

    public float getLineSpacing() {
        return this.lineSpacing;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setLineSpacing(float value) {
        this.lineSpacing = value;
    }

    public boolean isCompressed() {
        return this.isCompressed;
    }

    public boolean isAntiAliased() {
        return this.isAntiAliased;
    }

    private FilterOptions filter = null;

    public int getHorizontalResolution() {
        return this.horizontalResolution;
    }

    public int getVerticalResolution() {
        return this.verticalResolution;
    }

    public int getFormat() {
        return this.format;
    }

    public void setFormat(int value) {
        format = value;
    }

    /**
     * Returns the quality (100 by default), which setQuality also writes.
     */
    @Override
    public final int getIndex() {
        return this.quality;
    }

    public final void setQuality(int value) {
        quality = value;
    }

    public final String getPassword() {
        return this.password;
    }

    public final boolean isEncrypted() {
        return this.encrypted;
    }

    public final boolean isPrintable() {
        return this.printable;
    }

    public FilterOptions getFilter() {
        return filter;
    }


}
