/*
 * Save options whose constructor selects the PDF XML save format.
 */
package com.belvovio.viewer.internal.pdf;

public class PdfXmlFormat extends SaveOptions {

    public PdfXmlFormat() {
        this.format=SaveFormat.PdfXml;
    }

}
