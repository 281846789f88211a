/*
 * Converts the source stream into PDF output. It parses the stream as a CgmDocument and rejects it
 * unless startsWithRect holds. It then renders the document into pages at the configured page size
 * and writes each page in order before completing the output.
 */
package com.belvovio.viewer.internal.pdf.converter;

import com.belvovio.viewer.internal.pdf.IndexedResource;
import com.belvovio.viewer.internal.pdf.PageSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.core.CgmDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.core.CgmRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.cgm.CgmRenderingEngine;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.logging.LoggerFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfDocumentWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.structure.StructureException;

import java.util.logging.Logger;

public class PdfPageConverter extends Importer {

    private static final Logger LOGGER = LoggerFactory.createLogger(PdfPageConverter.class.getName());

    public PdfPageConverter(IndexedResource format) {
        super(format);
    }

    @Override
    void process(Stream sourceStream, Stream destinationStream) {
        // The importer's format must be a PageSettings, or this cast throws ClassCastException.
        PageSettings frmt = (PageSettings) this.format;

        CgmDocument cgm = new CgmDocument(sourceStream);
        // Rejection raises StructureException before anything is written to the destination
        // stream.
        if (!cgm.startsWithRect())
            throw new StructureException("Invalid file format.");

        CgmRenderingEngine cgmRenderer = new CgmRenderer();

        SizeF2 pageSize = new SizeF2();
        // An empty configured size falls back to 2480 by 3508.
        if (!frmt.getPageSize().isEmpty())
            frmt.getPageSize().copyTo(pageSize);
        else
            pageSize = new SizeF2(2480.0F, 3508.0F); // default

        Page2[] pages = TypeHelper.castTo(cgmRenderer.render(cgm, pageSize.copy()), Page2[].class);

        PdfDocumentWriter pdfDocument = new PdfDocumentWriter(destinationStream);

        for (Page2 p : pages) {
            pdfDocument.writePage(p);
        }

        // complete runs only after every rendered page has been written.
        pdfDocument.complete();
    }

}
