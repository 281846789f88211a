package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;

public class TextBlockInfo extends SaveOptions {

    /**
     * Block label
     */
    private String label;

    /**
     * Block words
     */
    private IGenericList<String> words;

    /**
     * Block order
     */
    private int order;


    /**
     * Every new block starts with the TeX save format, so callers that need another format must
     * change it after construction.
     */
    public TextBlockInfo() {
        super();
        format = SaveFormat.TeX;
    }

    /**
     * Gets block label
     *
     * @return label
     */
    public String getLabel() {
        return label;
    }

    /**
     * Gets block words
     *
     * @return IGenericList&lt;String&gt;words
     */
    IGenericList<String> getWords() {
        return words;
    }

    /**
     * Sets order
     */
    public void setOrder(int order) {
        this.order = order;
    }


    /**
     * Font name.
     */
    private String fontName;

    /**
     * Stays null until setFontName is called, because no constructor assigns it.
     */
    final String getFontName() {
        return fontName;
    }

    final void setFontName(String value) {
        fontName = value;
    }
}
