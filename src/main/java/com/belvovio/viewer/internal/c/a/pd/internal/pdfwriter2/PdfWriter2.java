/*
 * Writes a PDF file to a stream one page at a time, then finishes it with the document info,
 * catalog, cross-reference table and trailer. The constructor validates the options, builds a
 * shared PdfContext and writes the version header. Callers then alternate startPage and endPage,
 * with one page open at a time, and end with close. While the catalog holds exactly one page,
 * startPage also writes an encryption dictionary and attaches a signature widget when the options
 * ask for them. A cached SHA-256 hash of the documentId fields links the encryption handler to the
 * trailer's /ID entry.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.FormatUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.forms2.AcroForm;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.TextStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Utils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.sha256.Sha256Hasher;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfsignature.PdfSignatureOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfsignature.PdfSignatureWidget;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfsignature.PdfSignatureWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.rendering.pdf.encryption.PdfEncryptionHandler;

public class PdfWriter2 {
    private PdfWriter stream;
    /**
     * Holds the fields that are hashed into the document ID and is separate from the info object's
     * text settings. Changing it after the hash is first computed has no effect, because the hash
     * is cached.
     */
    private TextStyle documentId = new TextStyle();
    private byte[] documentIdHash;
    private boolean closed;
    private boolean compressed;
    private DocumentInfo info;
    private Catalog catalog;
    private PdfPage page;
    private PdfContext document;
    private AnnotationCollection annotations;
    private PdfEncryptionHandler encryption;
    private PdfSignatureWidget signature;

    public PdfWriter2(Stream stream, PdfDocumentOptions options, HtmlDocumentRenderer htmlDocumentRenderer) {
        initialize(stream, options, false, htmlDocumentRenderer);
    }

    public void close() {
        // Repeated calls return at once, so the file is finished only once.
        if (closed) return;

        // These objects are written before the cross-reference table so that writeXref can list
        // them. The trailer then points at the xref offset that writeXref returns.
        annotations.write(stream);
        info.write(stream);
        catalog.write(stream);
        writeTrailer(stream.writeXref());
        stream.writeLine("%%EOF");

        // Signing runs after %%EOF on the underlying stream of the complete file, using the size
        // of the contents string set in createSignature.
        if (signature != null) {
            PdfSignatureWriter.signPdf(getStream(), signature.getSignature().getContentsSize(),
                    document.getOptions().getRenderingCallback().getDocument(),
                    document.getOptions().getRenderingCallback().getPageIndex());
        }

        // The only constructor passes false for compress, so this close is skipped and the caller
        // keeps the stream open.
        if (compressed)
            stream.close();

        closed = true;
    }

    public void startPage(float width, float height) {
        // Pages must be strictly sequential, so a second startPage before endPage throws.
        if (page != null)
            throw new InvalidOperationException2("Cannot start a new page while another page is not finished.");

        page = new PdfPage(document, width, height);
        // The page is registered first, so the page-count checks in the next two calls already
        // include it.
        catalog.getPages().addPage(page.getReference(), new SizeF2(width, height));

        createEncryption();
        createSignature();
    }

    public void startPage(SizeF2 size) {
        startPage(size.getWidth(), size.getHeight());
    }

    public void endPage() {
        if (page == null)
            throw new InvalidOperationException2("No page to end.");

        // The page is flushed before it is written. Clearing the field afterwards is what lets the
        // next startPage succeed.
        page.flush();
        page.write(stream);

        page = null;
    }

    private void createEncryption() {
        if (!document.getOptions().hasEncryptionInfo())
            return;

        // The handler receives the same cached document ID hash later written as /ID, and it is
        // written right away, ahead of the page that endPage writes.
        if (catalog.getPages().getPageCount() != 1)
            return;

        encryption = new PdfEncryptionHandler(document, computeDocumentIdHash());
        encryption.write(stream);
    }

    private void createSignature() {
        PdfSignatureOptions pdfSignatureOptions = document.getOptions().getRenderingCallback();
        if (pdfSignatureOptions == null || pdfSignatureOptions.getDocument() == null) {
            return;
        }

        if (catalog.getPages().getPageCount() != 1) {
            return;
        }

        // The widget gets an empty rectangle and is attached to the current page, which endPage
        // writes later.
        signature = new PdfSignatureWidget(getDocument(), Rectangle2.EMPTY.toRectangle(), page);
        page.addAnnotation(signature);

        // The contents are a fixed run of 32000 '0' characters and the byte range is "[0 0 0 0]",
        // which gives fixed-width entries. Once the whole file is written, close passes
        // getContentsSize to signPdf.
        signature.getSignature().setContents(StringHelper.repeat('0', 32000));
        signature.getSignature().setFilter("Adobe.PPKMS");
        signature.getSignature().setSubFilter("adbe.pkcs7.detached");
        signature.getSignature().setByteRangeTemplate("[0 0 0 0]");
        signature.getSignature().setContactInfo(pdfSignatureOptions.getDocument().getNameInfo(0, false));
        signature.getSignature().setLocation(pdfSignatureOptions.getDocument().getNameInfo(0x01, false));
        signature.getSignature().setName(pdfSignatureOptions.getSignerName());
        signature.getSignature().setReasonText(pdfSignatureOptions.getReason());
        signature.getSignature().setSigningTime(pdfSignatureOptions.getSigningTime().copy());

        // The widget is listed both in the annotations written at close and in the AcroForm
        // reached through the catalog.
        getAnnotations().add(signature);
        getAcroForm().setSignature(signature);
    }

    private void initialize(Stream stream, PdfDocumentOptions options, boolean compress, HtmlDocumentRenderer htmlDocumentRenderer) {
        if (stream == null)
            throw new ArgumentNullException2("stream");

        if (options == null)
            throw new ArgumentNullException2("options");

        options.validateEncryption();

        compressed = compress;
        document = new PdfContext(this, options, htmlDocumentRenderer);

        this.stream = new PdfWriter(stream);
        annotations = new AnnotationCollection();
        info = new DocumentInfo(document);

        TextStyle di = info.getDocument().getTextSettings();
        DateTime now = DateTime.now().copy();
        di.setFamily(now.copy());
        di.setStyle(now.copy());
        di.setName(StringHelper.format("Aspose.Html for Java {0}", "22.9"));
        di.setLanguage("Example Corp.");
        di.setFamily("Example");
        di.setStyle("Example");
        di.setWeight("Example");

        catalog = new Catalog(document);

        // PDF/A output is headed as version 1.4 and gets a second comment line, while all other
        // output is headed as 1.5.
        if (document.isPdfA()) {
            this.stream.writeLine("%PDF-1.4");
            // comment line with high bytes marking the file as binary
            this.stream.writeByte((byte) '%');
            this.stream.writeByte((byte) 200);
            this.stream.writeByte((byte) 201);
            this.stream.writeByte((byte) 202);
            this.stream.writeByte((byte) 203);
            this.stream.writeLine(StringHelper.NEWLINE);
        } else {
            this.stream.writeLine("%PDF-1.5");
        }
    }

    private void writeTrailer(int xref) {
        stream.writeLine("trailer");

        stream.beginDictionary();
        // /Size takes the writer's object count, and /Encrypt is written whenever the options
        // carry encryption info.
        stream.writeNameInt("/Size", stream.getObjectCount());
        stream.writeNameValue("/Info", info.getReference());
        stream.writeNameValue("/Root", catalog.getReference());

        if (document.getOptions().hasEncryptionInfo()) {
            stream.writeNameValue("/Encrypt", encryption.getReference());
        }

        // Both halves of the ID array hold the same hex string of the hash, and the entry is
        // written for PDF/A or encrypted output.
        if (document.isPdfA() || document.getOptions().hasEncryptionInfo()) {
            stream.writeNameValue(
                    "/ID",
                    StringHelper.format(
                            "[<{0}><{0}>]",
                            Utils.bytesToHex(computeDocumentIdHash()))
            );
        }

        stream.endDictionary();
        stream.writeNewline();

        // xref offset
        stream.writeLine("startxref");
        stream.writeLine(FormatUtils.intToInvariantString(xref));
    }

    private byte[] computeDocumentIdHash() {
        // The hash is computed once and reused, so the encryption handler and the trailer /ID use
        // the same bytes.
        if (documentIdHash != null)
            return documentIdHash;

        // Eight documentId fields are joined with slashes, with the last two dates formatted as
        // text. The result is encoded with the default encoding and hashed with SHA-256 into 32
        // bytes.
        String one = StringHelper.format("{0}/{1}/{2}/{3}/{4}/{5}/{6}/{7}",
                documentId.getStyle(),
                documentId.getLanguage(),
                documentId.getScript(),
                documentId.getName(),
                documentId.getWeight(),
                documentId.getFamily(),
                FormatUtils.dateTimeToString(documentId.getSecondary().copy()),
                FormatUtils.dateTimeToString(documentId.getTertiary().copy()));

        Sha256Hasher sha = new Sha256Hasher();
        documentIdHash = sha.computeHash(Encoding2.getDefault().getBytes(one));
        return documentIdHash;
    }

    public Stream getStream() {
        return stream.getStream();
    }

    public TextStyle getDocumentId() {
        return documentId;
    }

    public void setDocumentId(TextStyle value) {
        documentId = value;
    }

    public PdfEncryptionHandler getEncryption() {
        return encryption;
    }

    public PdfContext getDocument() {
        return document;
    }

    /**
     * These accessors pass through to catalog properties under the names shown: the object count
     * reads and writes the catalog's page layout, and the reference count reads and writes its
     * page mode.
     */
    public int getObjectCount() {
        return catalog.getPageLayout();
    }

    public void setObjectCount(int value) {
        catalog.setPageLayout(value);
    }

    public int getReferenceCount() {
        return catalog.getPageMode();
    }

    public void setReferenceCount(int value) {
        catalog.setPageMode(value);
    }

    public AcroForm getAcroForm() {
        return catalog.getAcroForm();
    }

    public PdfPage getPage() {
        return page;
    }

    public PdfResources getPageTreeType() {
        return getPageTree().getResources();
    }

    public AnnotationCollection getAnnotations() {
        return annotations;
    }

    public PdfXref getXref() {
        return catalog.getOutlines();
    }

    public PdfPages getPageTree() {
        return catalog.getPages();
    }

    public PdfViewerPreferences getResources() {
        return catalog.getViewerPreferences();
    }
}
