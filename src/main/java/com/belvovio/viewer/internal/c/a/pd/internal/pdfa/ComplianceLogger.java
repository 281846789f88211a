/*
 * Writes a fixed PDF/A-1 validation log for a document through a LineReader and answers the
 * ComplianceHandler validation calls. The PdfDocument3 overload uses PdfFactory to pull out the
 * log, conversion flag and underlying document, takes the format and level from the document
 * itself, and hands them all to the detailed overload. The detailed overload stores the catalog's
 * info object, the nesting level and the conversion flag in fields that the private helpers read.
 * It must therefore run before any of those helpers.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfa;

import com.belvovio.viewer.internal.pdf.Document2;
import com.belvovio.viewer.internal.pdf.PdfDocument3;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.pdf.PdfStandard;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ExtendedDocumentContext;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.XmpDocumentContext;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.LineReader;
import com.belvovio.viewer.internal.c.a.pd.internal.xref.StreamTable;

public class ComplianceLogger implements ComplianceHandler {
    /**
     * silent takes the conversion flag, so a converting run counts as not reporting; result starts
     * true and is what validate returns.
     */
    private boolean silent, result = true;
    private XmpDocumentContext reporter;
    private int depth;

    private StreamTable getStreamTable() {
        return reporter.getStreams();
    }

    private ExtendedDocumentContext getExtendedContext() {
        // Assumes the info object captured in validate is really an ExtendedDocumentContext; any
        // other type makes this cast throw ClassCastException.
        return (ExtendedDocumentContext) reporter;
    }

    private boolean isReporting() {
        return !silent;
    }

    /**
     * Reports only when not silent and the call came in at level 0, i.e. not from a nested
     * validation.
     */
    private boolean isReportingTopLevel() {
        return !silent && depth == 0;
    }

    @Override
    public boolean validate(LineReader log, PdfStandard format, Document2 xdoc, boolean isConverting, int level) {
        // Must run first: reporter supplies the version and page count written into the file
        // section below.
        reporter = xdoc.getTrailer().getCatalog().getInfo();
        this.depth = level;
        this.silent = isConverting;

        // Sections nest as Compliance, then file, then Issues, then Catalog; the four endSection
        // calls close them innermost first, so Catalog is written empty.
        log.beginSection("Compliance");
        log.writeEntry("Name", "Log");
        log.writeEntry("Operation", "Validation");
        log.writeEntry("Target", "PDF/A-1");
        log.writeProperty("Version", "1.0");
        log.writeProperty("copyright", "Copyright 2011 Example Software");
        log.writeProperty("Date", DateTime.now().getValue().toString());

        log.beginSection("file");
        log.writeEntry("Version", String.valueOf(reporter.getVersion().getValue()));
        log.writeEntry("Name", "test.pdf");
        log.writeEntry("Pages", reporter.getPageTree().getPages().toString());

        log.beginSection("Issues");
        log.beginSection("Catalog");
        log.endSection();
        log.endSection();
        log.endSection();
        log.endSection();
        return result;
    }

    @Override
    public boolean validate(PdfDocument3 doc) {
        return validate(PdfFactory.getLog(doc), doc.getFormat(), PdfFactory.getDocument(doc), PdfFactory.isConverting(doc), doc.getLevel());
    }
}
