/*
 * Writes a whole PDF file to a stream: init writes the version header, pages are built and flushed
 * one at a time between startPage and endPage, and finish writes the destination registry, info
 * dictionary, catalog and trailer, then signs if a signature was set up. Encryption and signature
 * objects are created only when the first page starts, and the file id they and the trailer use is
 * hashed once and cached. startPage and endPage must alternate, and finish acts only on its first
 * call.
 */
package com.belvovio.viewer.internal.c.a.s.c.pagewriter;

import com.belvovio.viewer.internal.core.engine.platform.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.engine.platform.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.formatting.InvariantFormat;
import com.belvovio.viewer.internal.c.a.s.c.forms.AcroForm;
import com.belvovio.viewer.internal.core.engine.platform.render.hashing.Sha512Digest;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.text.support.StyleProperties;
import com.belvovio.viewer.internal.vendor.rendering.engine.core.pdfencryption.StandardSecurityHandler;
import com.belvovio.viewer.internal.signature2.PdfSignatureWriter;
import com.belvovio.viewer.internal.signature2.SignatureOptions;
import com.belvovio.viewer.internal.signature2.SignatureWidget;
import com.belvovio.viewer.internal.units.PdfStrings;
import com.belvovio.viewer.internal.tagging.StructTree;
import com.belvovio.viewer.internal.core.engine.platform.render.text.Encoding;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class PdfWriter {
	// region Fields

    private PdfDocumentWriter stream;
    private PdfCatalog catalog;
    private DocumentInfoObject infoObject;
    private PageWriter currentPage;
    private PdfDestinationRegistry resources;
    private PageContext context;
    /**
     * Set at the end of finish so repeated calls do nothing.
     */
    private boolean finished;
    /**
     * The public constructor passes false, so finish leaves the stream open.
     */
    private boolean flushOnFinish;
    private StandardSecurityHandler encryption;
    private StyleProperties documentInfo = new StyleProperties();
    /**
     * Cached result of computeFileId.
     */
    private byte[] fileId;
    /**
     * Set only when signing options with a certificate exist at the first page.
     */
    private SignatureWidget signature;
    // endregion

    public PdfWriter(AsyncStream stream, ExportOptions options) {
        init(stream, options, false);
    }

    public final void finish() {
        if (finished)
            return;
        // writing the document here
        resources.writeTo(stream);
        infoObject.writeTo(stream);
        catalog.writeTo(stream);
        // writing trailer section
        writeTrailer(stream.getXrefPosition());
        stream.writeLine("%%EOF");
        if (signature != null) {
            // Signing runs after %%EOF, on the stream holding the complete file, using the
            // signature dictionary's object number.
            PdfSignatureWriter.sign(
                    getStream(),
                    signature.getDictionary().getObjectNumber(),
                    context.getOptions().getFontProvider().getCertificate(),
                    context.getOptions().getFontProvider().getHashAlgorithmIndex());
        }
        if (flushOnFinish)
            stream.close();
        finished = true;
    }

    // region PageMethods
    public final void startPage(float width, float height) {
        // Only one page may be open at a time; endPage clears currentPage.
        if (currentPage != null)
            throw new ImageFormatException("Cannot start a new page while another page is not finished.");
        currentPage = new PageWriter(context, width, height);
        // The page is added to the tree before the init calls, so they see a count of 1 on the
        // first page and skip every later one.
        catalog.getPageTree().addPage(currentPage.getReference());
        // Initializing containers at first page
        initEncryption();
        initSignature();
    }

    public final void startPageSized(SizeF2 size) {
        startPage(size.getWidth(), size.getHeight());
    }

    public final void endPage() {
        if (currentPage == null)
            throw new ImageFormatException("No page to end.");
        currentPage.flushPath();
        // Pending text is closed before the page and its content stream are written; the page
        // object is then dropped.
        currentPage.writeTo(stream);
        currentPage = null;
    }

    // endregion
    private void initEncryption() {
        if (!context.getOptions().hasEncryption())
            return;
        // A count of 1 means the first page; on the third startPage the count is 3 and nothing
        // happens.
        if (catalog.getPageTree().getPageCount() != 1)
            return;
        // The handler gets the cached file id, the same bytes later written as the trailer /ID.
        encryption = new StandardSecurityHandler(context, computeFileId());
        encryption.writeTo(stream);
    }

    private void initSignature() {
        SignatureOptions signatureOptions = context.getOptions().getFontProvider();
        if (signatureOptions == null || signatureOptions.getCertificate() == null)
            return;
        if (catalog.getPageTree().getPageCount() != 1)
            return;
        // The widget is attached to the first page with an empty rectangle, then registered with
        // the destination registry and the form.
        signature = new SignatureWidget(getContext(), RectangleF2.EMPTY.copy(), currentPage);
        currentPage.addAnnotation(signature);
        // Contents starts as 32000 '0' characters and ByteRange as four zeros; reason, sub-filter
        // and signing date come from the options.
        signature.getDictionary().setContents(StringUtil.repeat('0', 32000));
        signature.getDictionary().setFilter("Adobe.PPKMS");
        signature.getDictionary().setSubFilter("adbe.pkcs7.detached");
        signature.getDictionary().setByteRange("[0 0 0 0]");
        signature.getDictionary().setCertificateEntry0(signatureOptions.getCertificate().getItem(0, false));
        signature.getDictionary().setCertificateEntry1(signatureOptions.getCertificate().getItem(1, false));
        signature.getDictionary().setReason(signatureOptions.getReason());
        signature.getDictionary().setSubFilterValue(signatureOptions.getSubFilter());
        signature.getDictionary().setSigningDate(signatureOptions.getDate().toDate());
        getResources().addHandler(signature);
        getOutlineTree().setSignature(signature);
    }

    // region
    // Private Instance Methods
    private void init(AsyncStream stream, ExportOptions options, boolean flushOnFinish) {
        if (stream == null) {
            throw new ArgumentNullException3("stream");
        }
        if (options == null) {
            throw new ArgumentNullException3("options");
        }
        // Options are validated before any byte is written.
        options.validate();

        this.flushOnFinish = flushOnFinish;
        this.context = new PageContext(this, options);
        this.stream = new PdfDocumentWriter(stream);
        this.resources = new PdfDestinationRegistry();
        this.infoObject = new DocumentInfoObject(context);
        this.catalog = new PdfCatalog(context);
        // PDF/A with format 3 or 4 gets a 1.4 header and other PDF/A gets 1.7; otherwise format 0
        // gives 1.5, 1 gives 1.6 and anything else 1.7.
        if (context.isPdfA()) {
            if (options.getFormat() != 3 && options.getFormat() != 4) {
                this.stream.writeLine("%PDF-1.7");
            } else {
                this.stream.writeLine("%PDF-1.4");
            }
        } else if (context.getOptions().getFormat() == 0) {
            this.stream.writeLine("%PDF-1.5");
        } else if (context.getOptions().getFormat() == 1) {
            this.stream.writeLine("%PDF-1.6");
        } else {
            this.stream.writeLine("%PDF-1.7");
        }
        // A second comment line of non-ASCII characters, the usual PDF marker that the file holds
        // binary data.
        this.stream.writeLine("%\u00b5\u00b5\u00b5\u00b5");
    }

    private void writeTrailer(int streamPosition) {
        stream.writeLine("trailer");
        stream.writeDictStart();
        // /Size is the object count the writer has tracked.
        stream.writeIntEntry("/Size", stream.getObjectCount());
        stream.writeEntry("/Info", infoObject.getReference());
        stream.writeEntry("/Root", catalog.getReference());
        if (context.getOptions().hasEncryption()) {
            stream.writeEntry("/Encrypt", encryption.getReference());
        }
        // /ID repeats the same hex string twice and is written for PDF/A or encrypted output.
        if (context.isPdfA() || context.getOptions().hasEncryption())
            stream.writeEntry("/ID", StringUtil.format("[<{0}><{0}>]", PdfStrings.toHex(computeFileId())));

        stream.writeDictEnd();
        stream.writeNewline();
        stream.writeLine("startxref");
        stream.writeLine(InvariantFormat.formatInt(streamPosition));
    }

    private byte[] computeFileId() {
        if (fileId != null)
            return fileId;
        // Hashes eight '/'-joined document info values, the last two being dates in ISO form, with
        // SHA-512 over the default encoding; the cached result gives every caller identical bytes.
        String hashString = StringUtil.format("{0}/{1}/{2}/{3}/{4}/{5}/{6}/{7}",
                documentInfo.getFontSize(),
                documentInfo.getBackColor(),
                documentInfo.getTextAlign(),
                documentInfo.getFontName(),
                documentInfo.getFontColor(),
                documentInfo.getFontFamily(),
                InvariantFormat.formatIsoDate(documentInfo.getBottomBorder().toDate()),
                InvariantFormat.formatIsoDate(documentInfo.getLeftBorder().toDate()));
        Sha512Digest hash = Sha512Digest.create();
        try {
            return (fileId = hash.computeHash(Encoding.getDefault().getBytes(
                    hashString)));
        } finally {
            // The digest is disposed even if hashing throws.
            if (hash != null) {
                hash.dispose();
            }
        }
    }

    // endregion

    // region Properties
    public final AsyncStream getStream() {
        return stream.getStream();
    }

    public final StyleProperties getDocumentInfo() {
        return this.documentInfo;
    }

    public final StandardSecurityHandler getEncryption() {
        return encryption;
    }

    public final void setLanguage(String value) {
        catalog.setLanguage(value);
    }

    public final PageContext getContext() {
        return context;
    }

    public final AcroForm getOutlineTree() {
        return catalog.getAcroForm();
    }

    public final PageWriter getCurrentPage() {
        return currentPage;
    }

    public final PageResources getPageLabels() {
        return getPageTree().getResources();
    }

    public final PdfDestinationRegistry getResources() {
        return resources;
    }

    public final PdfOutlines getViewerPreferences() {
        return catalog.getOutlines();
    }

    public final PdfPageTree getPageTree() {
        return catalog.getPageTree();
    }

    public final StructTree getAcroForm() {
        return catalog.getStructTreeRoot();
    }
    // endregion
}
