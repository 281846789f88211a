package com.belvovio.viewer.internal.svg;

/**
 Handler that processes the text and settings of an SVG page.
 */
public interface SvgSaveHandler {
    /**
     Transforms the text of a page.

     @param dataSource
     A byte array of page data.
     @param textEncoding
     The encoding of the page text.
     @param textElement
     A value of textual element of the page.
     @param pageChanged
     A single-element array that receives whether the page has been changed.
     @return The resulting text.
     */
    String transformText(byte[] dataSource,
                         com.belvovio.viewer.internal.c.a.cd.f.a.TextEncoding textEncoding,
                         String textElement,
                         boolean[] pageChanged);

    /**
     Prepares the page for conversion.

     @param settings
     The settings of the page.
     */
    void configure(SvgPageSettings settings);

    /**
     Converts the page data to a string.

     @param data
     A byte array of page data.
     @param mode
     A string passed along with the data.
     @return The string of the given data.
     */
    String encodeData(byte[] data, String mode);

}
