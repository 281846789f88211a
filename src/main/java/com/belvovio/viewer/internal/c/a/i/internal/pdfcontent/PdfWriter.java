/*
 * Writes a PDF document to a stream in a single pass. The constructor writes the header straight
 * away. Pages are then written one at a time between startPage and endPage, and close writes the
 * resources, the info object, the catalog, the cross-reference table and the trailer. If the
 * options ask for encryption, it is created and written when the first page starts, and the
 * trailer later refers to it. The document ID is hashed once from idInfo, cached, and shared by
 * the encryption and the trailer's /ID entry.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.core.engine.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.engine.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.archive.HexUtils;
import com.belvovio.viewer.internal.c.a.i.internal.binary.ByteArrayUtil;
import com.belvovio.viewer.internal.c.a.i.internal.binary.TextProperties;
import com.belvovio.viewer.internal.core.engine.imaging.internal.crypto.DigestEngine;
import com.belvovio.viewer.internal.drawing6.RenderState;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.io5.FileUtil;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class PdfWriter implements Disposable {
    /**
     * Set only at the end of a successful close, so a second close writes nothing. If close throws
     * before that point, a later call writes again.
     */
    private boolean finished;
    private PdfWriter2 output;
    /**
     * True only when this writer created the file itself.
     */
    private boolean flushOnClose;
    private TextProperties idInfo = new TextProperties();
    /**
     * Cached by the first computeDocumentId call. Later changes to idInfo do not alter it.
     */
    private byte[] documentId;

    private DocumentInfoObject infoObject;
    private PdfCatalog catalog;
    private FieldParent currentPage;
    private PdfContext context;
    private AnnotationList resources;
    private StandardEncryption encryption;

    /**
     * The name is checked before the file is created, and close will flush and close that file's
     * stream.
     */
    public PdfWriter(String fileName, ImageOptions options) {
        ByteArrayUtil.checkArgument(fileName, "fileName");
        initialize(FileUtil.create(fileName), options, true);
    }

    public PdfWriter(Stream2 stream, ImageOptions options) {
        initialize(stream, options, false);
    }

    /**
     * The output goes to a new MemoryStream2, which can be retrieved through getOutputStream.
     */
    public PdfWriter(ImageOptions options) {
        this(new MemoryStream2(), options);
    }

    /**
     * Resources, the info object and the catalog are written before writeXref. writeXref returns
     * the offset that the trailer ends with.
     */
    public void close() {
        if (finished)
            return;

        resources.writeAll(output);
        infoObject.write(output);
        catalog.write(output);
        writeTrailer(output.writeXref());
        output.writeLine("%%EOF");
        // Only the file-name constructor sets this. Caller-supplied streams are neither flushed
        // nor closed here.
        if (flushOnClose) {
            output.flush();
            output.getStream().close();
        }
        finished = true;
    }

    /**
     * Only one page may be open at a time. The page reference is added to the catalog first,
     * because startPageGroupIfNeeded uses a page count of 1 to recognise the first page.
     */
    public void startPage(float pageWidth, float pageHeight) {
        if (currentPage != null) {
            throw new InvalidOperationException("Cannot start a new page while another page is not finished.");
        }
        currentPage = new FieldParent(context, pageWidth, pageHeight);
        catalog.getPages().addPage(currentPage.toReference());
        startPageGroupIfNeeded();
        resetPageState();
    }

    public void startPage(RenderState state) {
        startPage(state.getWidth(), state.getHeight());
    }

    /**
     * The page is finished and written at once, then cleared so that the next startPage is
     * allowed.
     */
    public void endPage() {
        if (currentPage == null) {
            throw new InvalidOperationException("No page to end.");
        }

        currentPage.finish();
        currentPage.write(output);
        currentPage = null;
    }

    /**
     * Encryption is set up only when the first page starts in an encrypted document, so it is
     * written exactly once, ahead of that page. A document that never starts a page gets no
     * /Encrypt entry.
     */
    private void startPageGroupIfNeeded() {
        if (!context.getOptions().isEncrypted())
            return;

        if (catalog.getPages().getCount() != 1)
            return;

        encryption = new StandardEncryption(context, computeDocumentId());
        encryption.write(output);
    }

    private void resetPageState() {
    }

    private void initialize(Stream2 stream, ImageOptions options, boolean flushOnClose) {
        if (stream == null)
            throw new ArgumentNullException("stream");
        if (options == null)
            throw new ArgumentNullException("options");

        // Options are validated before any state is built or any byte is written.
        options.validate();

        this.flushOnClose = flushOnClose;
        context = new PdfContext(this, options);
        output = new PdfWriter2(stream);
        resources = new AnnotationList();
        infoObject = new DocumentInfoObject(context);
        catalog = new PdfCatalog(context);

        // The version line is 1.4, followed by the binary marker line, or 1.5 otherwise.
        if (context.isPdf14()) {
            output.writeLine("%PDF-1.4");
            output.writeByte((byte) '%');
            // A PDF binary marker which contains byte-values above 128 to indicate the PDF contains binary data.
            output.writeByte((byte) 0xC8);
            output.writeByte((byte) 0xC9);
            output.writeByte((byte) 0xCA);
            output.writeByte((byte) 0xCB);
            output.writeLine(StringHelper.EMPTY);
        } else // File header
            output.writeLine("%PDF-1.5");
    }

    /**
     * /Size takes the writer's object count. /ID repeats one hex string twice and is written for
     * PDF 1.4 or encrypted output; it uses the same cached ID that the encryption keys were
     * derived from.
     */
    private void writeTrailer(int xrefOffset) {
        output.writeLine("trailer");
        output.beginDictionary();
        output.writeEntry("/Size", output.getObjectCount());
        output.writeEntry("/Info", infoObject.toReference());
        output.writeEntry("/Root", catalog.toReference());
        if (encryption != null)
            output.writeEntry("/Encrypt", encryption.toReference());
        if (context.isPdf14() || context.getOptions().isEncrypted())
            output.writeEntry("/ID", StringHelper.format("[<{0}><{0}>]",
                    new Object[]{ByteArrayUtil.toHexString(computeDocumentId())}));
        output.endDictionary();
        output.finishTrailer();
        output.writeLine("startxref");
        output.writeLine(HexUtils.intToString(xrefOffset));
    }

    private byte[] computeDocumentId() {
        if (documentId != null) {
            return documentId;
        }

        // Six font values and two run property values, converted by HexUtils.valueToString, are
        // joined with "/". The result is encoded with Encoding2's text encoding and hashed to form
        // the ID.
        String valueStr = StringHelper.format("{0}/{1}/{2}/{3}/{4}/{5}/{6}/{7}",
                new Object[]{idInfo.getSymbolFont(), idInfo.getHAnsiFont(), idInfo.getAsciiFont(), idInfo.getLatinFont(),
                idInfo.getComplexScriptFont(), idInfo.getEastAsiaFont(),
                HexUtils.valueToString(idInfo.getRunPropsSecond()), HexUtils.valueToString(idInfo.getRunPropsThird())});

        DigestEngine engine = new DigestEngine();
        documentId = engine.computeHash(Encoding2.getTextEncoding().getBytes(valueStr));
        return documentId;
    }

    public Stream2 getOutputStream() {
        return output.getStream();
    }

    public TextProperties getIdInfo() {
        return idInfo;
    }

    /**
     * Affects the ID only if called before the ID is first computed. That happens when the first
     * page of an encrypted document starts, or otherwise in close.
     */
    public void setIdInfo(TextProperties value) {
        idInfo = value;
    }

    /**
     * Returns encryption definitions, which are being applied to the current PDF document.
     * {@code null} is returned when the document is not currently being encrypted.
     */
    public StandardEncryption getEncryption() {
        return encryption;
    }

    PdfContext getContext() {
        return context;
    }

    /**
     * Accesses the page layout value of the catalog.
     */
    public int getPageLayout() {
        return catalog.getPageLayout();
    }

    public void setPageLayout(int value) {
        catalog.setPageLayout(value);
    }

    /**
     * Accesses the page mode value of the catalog.
     */
    public int getPageMode() {
        return catalog.getPageMode();
    }

    public void setPageMode(int value) {
        catalog.setPageMode(value);
    }

    AcroForm getAcroForm() {
        return catalog.getAcroForm();
    }

    public FieldParent getCurrentPage() {
        return currentPage;
    }

    ResourceManager getResourceManager() {
        return getPages().getResourceManager();
    }

    ChartTypes getPages() {
        return catalog.getPages();
    }

    public AnnotationList getResources() {
        return resources;
    }

    ChartSeriesData getOutlines() {
        return catalog.getOutlines();
    }

    public ViewerPreferences getViewerPreferences() {
        return catalog.getViewerPreferences();
    }

    /**
     * Releases only the context and does not call close, so a document that was never closed has
     * no trailer. The null check makes repeated calls harmless.
     */
    @Override
    public final void dispose() {
        if (context != null) {
            context.dispose();
            context = null;
        }
    }
}
