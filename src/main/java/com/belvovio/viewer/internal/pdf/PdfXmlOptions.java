/*
 * Exporter settings whose constructor sets the document type to PDF XML.
 */
package com.belvovio.viewer.internal.pdf;

public class PdfXmlOptions extends ExporterBase {
    public PdfXmlOptions() {
        type = DocumentFormat.PDFXML;
    }

}
