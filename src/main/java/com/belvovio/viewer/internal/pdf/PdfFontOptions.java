/*
 * Font options for PDF output that hold a readable font name and a settable default font name; the
 * constructor selects the PDF save format.
 */
package com.belvovio.viewer.internal.pdf;

public class PdfFontOptions extends Element2 {

    public final String getFontName() {
        return fontName;
    }

    public PdfFontOptions() {
        this.format = SaveFormat.Pdf;
    }

    private String fontName;
    private String defaultFontName;

    public String getDefaultFontName() {

        return defaultFontName;
    }

    public void setDefaultFontName(String value) {

        defaultFontName = value;
    }


}
