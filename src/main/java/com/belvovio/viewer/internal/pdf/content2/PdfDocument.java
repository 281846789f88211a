/*
 * Drives the writing of one PDF to a stream. Construction validates the options, builds the shared
 * context, writer, annotation list, info and catalog, and writes the header. Pages are then
 * written one at a time through beginPage and endPage, which must alternate, and a requested
 * encryption dictionary is written with the first page. close writes the annotations, the info
 * dictionary, the catalog with everything it references and the trailer, and does nothing on later
 * calls.
 */
package com.belvovio.viewer.internal.pdf.content2;

import com.belvovio.viewer.internal.drawing10.FloatSize;
import com.belvovio.viewer.internal.c.a.t.b.encryption.StandardEncryption;
import com.belvovio.viewer.internal.core.lib.system.engine.helpers.ByteEncoder;
import com.belvovio.viewer.internal.core.lib.system.engine.helpers.FontInfo;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.CryptoProvider;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.digest3.HashProvider;
import com.belvovio.viewer.internal.drawing.support.StringFormatter;
import com.belvovio.viewer.internal.core.render.layout.engine.text.StringHelper;
import com.belvovio.viewer.internal.core.render.layout.system.ArgumentNullException3;
import com.belvovio.viewer.internal.core.render.layout.system.InvalidOperationException2;

public class PdfDocument {
    private PdfWriter stream;
    private FontInfo documentId = new FontInfo();
    private byte[] cachedId;
    private PdfContext context;
    private AnnotationList annotationList;
    private DocumentInfo info;
    private Catalog catalog;
    private PdfPage currentPage;
    private StandardEncryption encryption;

    private boolean finished;
    private boolean encrypted;

    public PdfDocument(Stream2 stream, PdfSaveOptions options) {
        this(stream, options, 0);
    }

    public PdfDocument(Stream2 stream, PdfSaveOptions options, int objectCount) {
        initialize(stream, options, false, objectCount);
    }

    public void close() {
        // The finished flag makes close idempotent, so a second call writes no second trailer.
        if (this.finished) {
            return;
        }

        // Annotations are written first, so each can resolve its destinations against everything
        // collected while the pages were written.
        annotationList.writeAnnotations(stream);

        info.write(this.stream);
        catalog.write(this.stream);
        // The offset is read after the catalog and its objects are written, and it becomes the
        // startxref value.
        writeTrailer(this.stream.getOffset());
        this.stream.writeLine("%%EOF");
        if (this.encrypted) {
            this.stream.flush();
        }
        this.finished = true;
    }

    public void beginPage(float width, float height, int pageIndex) {
        if (this.currentPage != null) {
            throw new InvalidOperationException2("Cannot start a new page while another page is not finished.");
        }

        // A reserved object number is used when one exists for this page: with objectCount 3 and
        // pageIndex 1, key 0 gives object number 1, while pageIndex 5 finds no key 4 and passes 0.
        this.currentPage = new PdfPage(this.context, width, height,
                this.context.getObjectNumbers().containsKey(pageIndex - 1) ?
                        this.context.getObjectNumbers().get(pageIndex - 1) : 0);
        // The kid is added before createEncryption runs, so on the first page the kid count is
        // exactly 1, the only count at which the encryption dictionary is written.
        catalog.getPageTree().addKid(currentPage.getReference());

        createEncryption();
        startPageContent();
    }

    public void beginPageSized(FloatSize size, int pageIndex) {
        this.beginPage(size.getWidth(), size.getHeight(), pageIndex);
    }

    public void endPage() {
        if (this.currentPage == null) {
            throw new InvalidOperationException2("No page to end.");
        }
        // The page is finished and written at once, and clearing currentPage is what allows the
        // next beginPage.
        this.currentPage.finish();
        this.currentPage.write(this.stream);
        this.currentPage = null;
    }

    private void createEncryption() {
        if (!context.getOptions().isEncrypted()) {
            return;
        }

        // The encryption dictionary is written once, with the first page.
        if (catalog.getPageTree().getKidCount() != 1) {
            return;
        }

        this.encryption = new StandardEncryption(this.context, this.getDocumentIdBytes());
        this.encryption.write(stream);
    }

    private void startPageContent() {

    }

    private void initialize(Stream2 stream, PdfSaveOptions options, boolean encrypted, int objectCount) {
        if (stream == null) {
            throw new ArgumentNullException3("stream");
        }
        if (options == null) {
            throw new ArgumentNullException3("options");
        }

        // Options are validated before any state is built, so invalid options leave nothing
        // written to the stream.
        options.validate();

        this.encrypted = encrypted;
        // The context must exist first because info, catalog and each page take it in their
        // constructors.
        this.context = new PdfContext(this, options, objectCount);
        this.stream = new PdfWriter(stream);
        this.annotationList = new AnnotationList();
        this.info = new DocumentInfo(this.context);
        this.catalog = new Catalog(this.context);

        // PDF/A output is declared as version 1.4, followed by a comment line of four bytes each
        // at or above 0x80; other output gets only a 1.5 header line.
        if (context.isPdfA()) {
            this.stream.writeLine("%PDF-1.4");     // Prefix
            this.stream.writeByte((byte) 0x25);    // %
            this.stream.writeByte((byte) 0xC8);
            this.stream.writeByte((byte) 0xC9);
            this.stream.writeByte((byte) 0xCA);
            this.stream.writeByte((byte) 0xCB);
            this.stream.writeLine("");
        } else {
            this.stream.writeLine("%PDF-1.5");
        }
    }

    private void writeTrailer(int xrefOffset) {
        stream.writeLine("trailer");
        stream.beginDict();
        stream.writeNameInt("/Size", stream.getObjectCount());
        stream.writeNameValue("/Info", info.getReference());
        stream.writeNameValue("/Root", catalog.getReference());
        if (this.encryption != null) {
            stream.writeNameValue("/Encrypt", this.encryption.getReference());
        }
        // Only PDF/A or encrypted output gets /ID, and both halves of the array carry the same hex
        // hash from getDocumentIdBytes.
        if (this.context.isPdfA() || this.context.getOptions().isEncrypted()) {
            stream.writeNameValue("/ID",
                    StringHelper.format("[<{0}><{0}>]", new Object[]{ByteEncoder.toHex(this.getDocumentIdBytes())}));
        }
        stream.endDict();
        stream.writeNewline();
        stream.writeLine("startxref");
        stream.writeLine(StringFormatter.formatInt(xrefOffset));
    }

    private byte[] getDocumentIdBytes() {
        // The hash is computed once and cached, so the encryption dictionary and the trailer /ID
        // use the same bytes even if documentId fields change after the first call.
        if (this.cachedId != null) {
            return this.cachedId;
        }

        // Eight documentId fields are joined by slashes, with the two dates formatted as ISO
        // date-times; the resulting text is converted to bytes and hashed.
        String text =
                StringHelper.format("{0}/{1}/{2}/{3}/{4}/{5}/{6}/{7}",
                        new Object[]{this.documentId.getStyle(),
                        this.documentId.getCopyright(),
                        this.documentId.getTrademark(),
                        this.documentId.getFamily(),
                        this.documentId.getPostScriptName(),
                        this.documentId.getFullName(),
                        StringFormatter.formatIsoDateTime(this.documentId.getPanose().getDateTime()),
                        StringFormatter.formatIsoDateTime(this.documentId.getWeight().getDateTime())});
        this.cachedId = HashProvider.getInstance()
                .computeHash(CryptoProvider.getInstance().getBytes(text));
        return this.cachedId;
    }

    public FontInfo getDocumentId() {
        return documentId;
    }

    public StandardEncryption getEncryption() {
        return encryption;
    }

    public PdfContext getContext() {
        return context;
    }

    public PdfPage getCurrentPage() {
        return this.currentPage;
    }

    public PageResources getPageNumbering() {
        return getPageTree().getResources();
    }

    public AnnotationList getAnnotationList() {
        return annotationList;
    }

    public PdfPageTree getPageTree() {
        return catalog.getPageTree();
    }
}
