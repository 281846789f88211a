/*
 * Saves a PagedDocument instance to PDF by handing it a new PdfOptions with default
 * PdfCoreOptions. The whole instance is written to the stream in one save call.
 */
package com.belvovio.viewer.domain.documents.converting.pdf;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.PagedDocument;
import com.belvovio.viewer.internal.imaging.metadata.PdfCoreOptions;
import com.belvovio.viewer.internal.core.api.imaging.options.PdfOptions;
import com.belvovio.viewer.options.PdfViewOptions;

import java.io.OutputStream;

public class DicomToPdfConverter extends DocumentConverter {
    private final PagedDocument dicom;

    public DicomToPdfConverter(Document2 document, PdfViewOptions options) {
        super(document, options);
        dicom = castDocument(PagedDocument.class);
    }

    public PagedDocument getDicom() {
        return dicom;
    }

    @Override
    public void writePages(int[] pages, OutputStream stream) {
        // A new options object is created on each call, so no settings carry over between
        // conversions.
        PdfOptions imageSave = new PdfOptions();
        imageSave.setPdfCoreOptions(new PdfCoreOptions());

        this.getDicom().getInstance().save(stream, imageSave);
    }

}
