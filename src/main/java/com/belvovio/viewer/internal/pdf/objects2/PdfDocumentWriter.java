/*
 * Writes a whole PDF file to an output sink. The constructor validates the options and writes the
 * header. Pages are then written one at a time between beginPage and endPage. finish writes the
 * annotations, the info dictionary, the catalog with its dependent objects, the cross-reference
 * section and the trailer. Only one page can be open at a time, and finish does nothing after its
 * first run. When encryption is enabled, the encryption object is created and written as the first
 * page begins, and the trailer /ID and the encryption use the same cached document ID.
 */
package com.belvovio.viewer.internal.pdf.objects2;

import com.belvovio.viewer.internal.encoding.FontDescriptor;
import com.belvovio.viewer.internal.encoding.StreamUtils;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.core.imaging.drawing.pdf.exceptions2.InvalidOperationException;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.core.imaging.drawing.pdf.security.DigestBuilder;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.threading.WaitState;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.NumberFormatter;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class PdfDocumentWriter {
    /**
     * Set by finish, so a second call returns without writing anything.
     */
    private boolean finished;
    private PdfObjectWriter stream;
    private boolean compressed;
    private FontDescriptor documentIdSource = new FontDescriptor();
    private byte[] documentId;
    private DocumentInfo infoDictionary;
    private CatalogWriter catalog;
    private PdfPage currentPage;
    private PdfWriteContext options;
    private AnnotationCollection annotations;
    private StandardEncryption encryption;
    private WaitState fontManager;

    public PdfDocumentWriter(OutputSink sink, PdfOptions pdfOptions) {
        init(sink, pdfOptions, false);
    }

    final void setFontManager(WaitState fontManager) {
        this.fontManager = fontManager;
    }

    public void finish() {
        if (finished) {
            return;
        }

        // Annotations are written only here, after every page, along with the destination tables
        // gathered in the collection.
        annotations.writeAnnotations(stream);
        infoDictionary.write(stream);
        catalog.write(stream);
        // writeXref returns the offset that the trailer records after startxref.
        writeTrailer(stream.writeXref());
        stream.writeLine("%%EOF");
        // The sink is closed only when the compressed flag given to init is set.
        if (compressed) {
            stream.close();
        }
        finished = true;
    }

    public void beginPage(float width, float height) {
        // Pages cannot nest. endPage must come before the next beginPage; otherwise an
        // InvalidOperationException is thrown.
        if (currentPage != null) {
            throw new InvalidOperationException("Cannot start a new page while another page is not finished.");
        }

        currentPage = new PdfPage(options, width, height);
        // The page is added to the page tree before initEncryption runs, because its page-count
        // check depends on this addition.
        catalog.getPageTree().addKid(currentPage.getReference());
        currentPage.setPaint(fontManager);
        initEncryption();
        onPageStart();
    }

    public void beginPage(FloatDimension size) {
        beginPage(size.getWidth(), size.getHeight());
    }

    public void endPage() {
        if (currentPage == null) {
            throw new InvalidOperationException("No page to end.");
        }

        // The page is flushed before it is written, then cleared so that a new beginPage is
        // allowed.
        currentPage.flush();
        currentPage.write(stream);
        currentPage = null;
    }

    private void initEncryption() {
        if (!options.getSettings().hasEncryption()) {
            return;
        }

        // After addKid the count is 1 only on the first page, so the encryption object is created
        // and written once.
        if (catalog.getPageTree().getPageCount() != 1) {
            return;
        }

        // This uses the cached document ID, so encryption and the trailer /ID share the same
        // bytes.
        encryption = new StandardEncryption(options, getDocumentId());
        encryption.write(stream);
    }

    private void onPageStart() {
    }

    private void init(OutputSink sink, PdfOptions pdfOptions, boolean compressed) {
        if (sink == null) {
            throw new ArgumentNullException2("stream");
        }

        if (pdfOptions == null) {
            throw new ArgumentNullException2("options");
        }

        // Options are validated before anything is written to the sink.
        pdfOptions.validate();
        this.compressed = compressed;

        // The context is built first because the info dictionary and the catalog take it in their
        // constructors.
        options = new PdfWriteContext(this, pdfOptions);
        stream = new PdfObjectWriter(sink);
        annotations = new AnnotationCollection();
        infoDictionary = new DocumentInfo(options);
        catalog = new CatalogWriter(options);

        // Compressed output gets a 1.4 header followed by a binary comment line; other output gets
        // a 1.5 header.
        if (options.isCompressed()) {
            stream.writeLine("%PDF-1.4");
            // Binary comment line following the header.
            stream.writeByte((byte) 0x25);
            stream.writeByte((byte) 0xc8);
            stream.writeByte((byte) 0xc9);
            stream.writeByte((byte) 0xca);
            stream.writeByte((byte) 0xcb);
            stream.writeLine(Strings.BinaryMarker);
        } else {
            stream.writeLine("%PDF-1.5");
        }
    }

    private void writeTrailer(int xrefOffset) {
        stream.writeLine("trailer");
        stream.beginDictionary();
        // /Size is the writer's object count at the time the trailer is written.
        stream.writeIntEntry("/Size", stream.getObjectCount());
        stream.writeEntry("/Info", infoDictionary.getReference());
        stream.writeEntry("/Root", catalog.getReference());
        // With encryption enabled, at least one page must have begun, since encryption is assigned
        // only in initEncryption.
        if (options.getSettings().hasEncryption()) {
            stream.writeEntry("/Encrypt", encryption.getReference());
        }

        if (options.isCompressed() || options.getSettings().hasEncryption()) {
            // Both /ID entries hold the same hex string of the document ID.
            stream.writeEntry("/ID", Strings.format("[<{0}><{0}>]", StreamUtils.toHexString(getDocumentId())));
        }

        stream.endDictionary();
        stream.writeNewLine();
        stream.writeLine("startxref");
        stream.writeLine(NumberFormatter.formatInt(xrefOffset));
    }

    private byte[] getDocumentId() {
        if (documentId != null) {
            return documentId;
        }

        // Joins eight descriptor values with slashes, formatting the last two as ISO date-times,
        // then digests the text. The digest is cached in documentId, so every call returns the
        // same bytes.
        String text = Strings.format("{0}/{1}/{2}/{3}/{4}/{5}/{6}/{7}", documentIdSource.getFontStyle(), documentIdSource.getFontCharset(), documentIdSource.getFontPath(), documentIdSource.getFontName(), documentIdSource.getSubfamily(), documentIdSource.getFontFamily(), NumberFormatter.formatIsoDateTime(documentIdSource.getPen()), NumberFormatter.formatIsoDateTime(documentIdSource.getBrush()));
        documentId = new DigestBuilder().computeDigest(Charsets.getEncoding().getBytes(text));

        return documentId;
    }

    public FontDescriptor getDocumentIdSource() {
        return documentIdSource;
    }

    public StandardEncryption getEncryption() {
        return encryption;
    }

    PdfWriteContext getOptions() {
        return options;
    }

    AcroFormFields getAcroForm() {
        return catalog.getAcroForm();
    }

    public PdfPage getCurrentPage() {
        return currentPage;
    }

    PdfResources getFontStore() {
        return getPageTree().getResources();
    }

    AnnotationCollection getAnnotations() {
        return annotations;
    }

    OutlineTree getOutlines() {
        return catalog.getOutlines();
    }

    public PdfPages getPageTree() {
        return catalog.getPageTree();
    }
}
