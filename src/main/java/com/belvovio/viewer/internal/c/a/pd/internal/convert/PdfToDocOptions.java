/*
 * Holds the settings for the conversion that PdfConverter.convertToDoc performs. The format and
 * mode numbers are stored as given and, for recognised values, are also pushed into a
 * DocumentSaveOptions, which the converter reads through getSaveOptions.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.convert;

import com.belvovio.viewer.internal.pdf.DocumentSaveOptions;

public final class PdfToDocOptions extends ConversionSources {
    private DocumentSaveOptions settings;
    private static final String TITLE = "Convert Pdf to Doc";
    private int format;
    private int mode;

    public PdfToDocOptions() {
        this.settings = new DocumentSaveOptions();
        this.format = 0;
        this.mode = 0;
    }

    /**
     * Applies the arguments through the same methods the setters use, so constructing with values
     * and setting them later behave alike.
     */
    public PdfToDocOptions(int format, int mode) {
        this.settings = new DocumentSaveOptions();
        this.format = 0;
        this.mode = 0;
        applyFormat(format);
        applyMode(mode);
    }

    final DocumentSaveOptions getSaveOptions() {
        return this.settings;
    }

    public final int getFormat() {
        return this.format;
    }

    public final void setFormat(int value) {
        applyFormat(value);
    }

    public final int getMode() {
        return this.mode;
    }

    public final void setMode(int value) {
        applyMode(value);
    }

    public String getDisplayName() {
        return TITLE;
    }

    /**
     * Records any value, but only 0 and 1 reach the save options. For example, setFormat(3) makes
     * getFormat return 3 while the save options keep their earlier format.
     */
    private void applyFormat(int value) {
        this.format = value;
        switch (value) {
            case 0:
                this.settings.setFormat(0);
                return;
            case 1:
                this.settings.setFormat(1);
                return;
            default:
                return;
        }
    }

    /**
     * Follows the same rule for mode, with accepted values 0, 1 and 2. Any other value is stored
     * but not forwarded.
     */
    private void applyMode(int value) {
        this.mode = value;
        switch (value) {
            case 0:
                this.settings.setMode(0);
                return;
            case 1:
                this.settings.setMode(1);
                return;
            case 2:
                this.settings.setMode(2);
                return;
            default:
                return;
        }
    }
}
