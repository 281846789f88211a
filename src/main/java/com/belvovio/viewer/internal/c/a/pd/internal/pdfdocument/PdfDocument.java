/*
 * Writes a PDF file in one forward pass. The constructors validate the options, create the shared
 * PdfDocument2, the writer and the top-level objects, and emit the header. Pages are then written
 * one at a time between startPage and endPage, and close writes the remaining objects, the
 * cross-reference table and the trailer. Only one page may be open at once, and endPage must come
 * before close. The file ID is hashed from the info fields once and shared by the encryption
 * handler and the trailer /ID.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TextFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.ValueFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.forms.AcroForm;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.File2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.HashProvider;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.encryption2.StandardSecurityHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

public class PdfDocument {
    /**
     * Set at the end of close, so a second close returns at once and writes nothing.
     */
    private boolean closed;
    private PdfWriter output;
    /**
     * True only for the file-name constructor, where this class creates the stream itself. Streams
     * passed in by the caller stay open after close.
     */
    private boolean flushOnClose;
    private TextFormat documentInfo = new TextFormat();
    /**
     * Cached on the first getFileId call so the encryption handler and the trailer /ID get the
     * same bytes.
     */
    private byte[] fileId;

    private DocumentInfoWriter documentInfoWriter;
    private DecoyBlock catalog;

    /**
     * Non-null only between startPage and endPage. startPage throws if it is set, and endPage
     * throws if it is null.
     */
    private PdfPage currentPage;
    private PdfDocument2 document;
    private SubjectBlock pageTree;
    private StandardSecurityHandler encryption;

    public PdfDocument(String fileName, PdfSaveOptions options) {
        TextUtils.requireNotNull(fileName, "fileName");

        initialize(File2.create(fileName), options, true);
    }

    public PdfDocument(Stream stream, PdfSaveOptions options) {
        this(stream, options, 0);
    }

    public PdfDocument(Stream stream, PdfSaveOptions options, int initialObjectNumber) {
        initialize(stream, options, false, initialObjectNumber);
    }

    public PdfDocument(PdfSaveOptions options) {
        // The in-memory stream is not closed by close, because flushOnClose is false here. The
        // finished file can be read through getOutputStream.
        this(new MemoryStream2(), options);
    }

    public void close() {
        if (closed) {
            return;
        }

        // Writes in this order: the object held in pageTree, the info dictionary, then the
        // catalog. close does not write an open page, so endPage must be called first.
        pageTree.writeTo(output);
        documentInfoWriter.writeTo(output);
        catalog.writeTo(output);

        // The position is read before writeTrailer writes the cross-reference table. That number
        // is what ends up after startxref.
        writeTrailer(output.getPosition());
        output.writeLine("%%EOF");

        if (flushOnClose) {
            output.flush();
            output.getStream().close();
        }

        closed = true;
    }

    public void startPage(float width, float height) {
        startPage(width, height, 0);
    }

    public void startPage(float width, float height, int segmentIndex) {
        if (currentPage != null) {
            throw new InvalidOperationException2("Cannot start a new page while another page is not finished.");
        }

        // The object number comes from the document's object-number map under key
        // segmentIndex - 1. The default segmentIndex 0 looks up key -1. A missing key gives 0.
        currentPage = new PdfPage(document, width, height,
                document.getObjectNumbers().containsKey(segmentIndex - 1)
                        ? ((Integer) document.getObjectNumbers().get(segmentIndex - 1)).intValue()
                        : 0);
        // The page is added to the catalog's page tree before initEncryption runs, so while the
        // first page is being started the count is already 1.
        catalog.getPageTree().addPage(currentPage.getReference());

        // Runs on every startPage but does something only when encryption is enabled and the tree
        // holds exactly one page. The encryption dictionary is therefore written once, before the
        // first page's own content.
        initEncryption();
        onPageStarted();
    }

    public void startPage(SizeF2 size, int segmentIndex) {
        startPage(size.getWidth(), size.getHeight(), segmentIndex);
    }

    public void endPage() {
        if (currentPage == null) {
            throw new InvalidOperationException2("No page to end.");
        }

        // Any open text is ended before the page dictionary and content stream are written.
        // Clearing currentPage lets the next startPage go ahead.
        currentPage.flushText();
        currentPage.writeTo(output);
        currentPage = null;
    }

    private void initEncryption() {
        if (!document.getSaveOptions().hasEncryption()) {
            return;
        }

        if (catalog.getPageTree().getCount() != 1) {
            return;
        }

        encryption = new StandardSecurityHandler(document, getFileId());
        encryption.writeEncryptionDict(output);
    }

    private void onPageStarted() {
    }

    private void initialize(Stream stream, PdfSaveOptions options, boolean flushOnClose) {
        initialize(stream, options, flushOnClose, 0);
    }

    private void initialize(Stream stream, PdfSaveOptions options, boolean flushOnClose, int initialObjectNumber) {
        if (stream == null) {
            throw new ArgumentNullException2("stream");
        }

        if (options == null) {
            throw new ArgumentNullException2("options");
        }

        // Validation runs before any object is created or any byte is written.
        options.validate();

        this.flushOnClose = flushOnClose;

        // The PdfDocument2 is created first because the info writer and the catalog take it in
        // their constructors.
        document = new PdfDocument2(this, options, initialObjectNumber);
        output = new PdfWriter(stream);
        pageTree = new SubjectBlock();
        documentInfoWriter = new DocumentInfoWriter(document);
        catalog = new DecoyBlock(document);

        // For PDF/A the header is version 1.4, followed by a comment line of four bytes, each
        // above 127. Otherwise only a 1.5 header line is written.
        if (document.isPdfaCompliant()) {
            output.writeLine("%PDF-1.4");
            output.writeByte((byte) '%');
            output.writeByte((byte) 0xC8);
            output.writeByte((byte) 0xC9);
            output.writeByte((byte) 0xCA);
            output.writeByte((byte) 0xCB);
            output.writeLine("");
        } else {
            output.writeLine("%PDF-1.5");
        }
    }

    private void writeTrailer(int catalogIndex) {
        output.writeXref();
        output.writeLine("trailer");
        output.beginDictionary();
        // /Size is the writer's object count at the time the trailer is written.
        output.writeEntry("/Size", output.getObjectCount());
        output.writeNameValue("/Info", documentInfoWriter.getReference());
        output.writeNameValue("/Root", catalog.getReference());

        if (encryption != null) {
            output.writeNameValue("/Encrypt", encryption.getReference());
        }

        // /ID is written only for PDF/A output or when encryption is enabled. Both entries of the
        // array are the same hex string of getFileId.
        if (document.isPdfaCompliant() || document.getSaveOptions().hasEncryption()) {
            output.writeNameValue("/ID",
                    StringHelper.format("[<{0}><{0}>]", new Object[]{TextUtils.toHex(getFileId())}));
        }

        output.endDictionary();
        output.writeNewLine();

        output.writeLine("startxref");
        output.writeLine(ValueFormatter.formatIntegerDefault(catalogIndex));
    }

    /**
     * Joins prefix, alias, tag, caption, suffix and description, then the two dates passed through
     * ValueFormatter.toIsoDateTime, with '/' between them. The joined string is encoded with
     * Encoding2 and hashed. Once cached, setDocumentInfo no longer changes the result.
     */
    private byte[] getFileId() {
        if (fileId != null) {
            return fileId;
        }

        String id = StringHelper.format("{0}/{1}/{2}/{3}/{4}/{5}/{6}/{7}", new Object[]{
                documentInfo.getPrefix(),
                documentInfo.getAlias(),
                documentInfo.getTag(),
                documentInfo.getCaption(),
                documentInfo.getSuffix(),
                documentInfo.getDescription(),
                ValueFormatter.toIsoDateTime(documentInfo.getTopBorder().toIsoString()),
                ValueFormatter.toIsoDateTime(documentInfo.getBottomBorder().toIsoString())});

        byte[] file = Encoding2.getEncoding().getBytes(id);
        fileId = HashProvider.create().computeHash(file);

        return fileId;
    }

    public Stream getOutputStream() {
        return output.getStream();
    }

    public TextFormat getDocumentInfo() {
        return documentInfo;
    }

    public void setDocumentInfo(TextFormat value) {
        documentInfo = value;
    }

    public StandardSecurityHandler getEncryption() {
        return encryption;
    }

    public PdfDocument2 getOptions() {
        return this.document;
    }

    public SubjectBlock getPageTree() {
        return pageTree;
    }

    /**
     * The page count, object number, AcroForm, viewer preferences and page mode all come from the
     * catalog object.
     */
    public int getPageCount() {
        return this.catalog.getPageCount();
    }

    public void setPageCount(int value) {
        this.catalog.setPageCount(value);
    }

    public int getObjectNumber() {
        return this.catalog.getObjectNumber();
    }

    public void setObjectNumber(int value) {
        this.catalog.setObjectNumber(value);
    }

    public AcroForm getAcroForm() {
        return this.catalog.getAcroForm();
    }

    public PdfPage getCurrentPage() {
        return this.currentPage;
    }

    public PageResources getResources() {
        return getPageTreeRoot().getResources();
    }

    public PageTree getPageTreeRoot() {
        return this.catalog.getPageTree();
    }

    public ViewerPreferences getViewerPreferences() {
        return this.catalog.getViewerPreferences();
    }

    public PageMode getPageMode() {
        return this.catalog.getPageMode();
    }
}
