/*
 * Writes a PDF document to an output stream in a fixed order. The constructor writes the header
 * and prepares the info dictionary, the catalog and the objects that depend on the settings.
 * beginPage and endPage then handle one page at a time: the page reference joins the page tree at
 * begin, and the page is written at end. finish writes the object collection, info, catalog,
 * optional outline and trailer; it writes no page of its own, so it belongs after the last
 * endPage.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.shapes.CalendarDate;
import com.belvovio.viewer.internal.core.rendering.common.system.lang.ColorInfo;
import com.belvovio.viewer.internal.core.rendering.common.system.lang.StringBuilderUtils;
import com.belvovio.viewer.internal.core.rendering.common.system.lang.StringUtils;
import com.belvovio.viewer.internal.core.rendering.common.system.lang.UnitConverter;
import com.belvovio.viewer.internal.core.rendering.common.system.lang.ValueConverter;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.core.rendering.common.system.lang.io.OutputStream2;

public class PdfWriter2 {

    private CatalogDictionary catalog;
    private FormDictionary formDictionary;
    private ResourceStrategy infoDictionary;
    private DocumentSettings document;
    private PdfDocument writerContext;
    private ObjectCollection xref;
    private PdfWriter stream;
    private PenDocumentRef currentPage;
    private byte[] idFirst;
    private byte[] idSecond;
    private OutlineRoot outlineRoot;
    private ByteSink signatureDictionary;
    private IccProfileStream signatureAppearance;
    /**
     * Set only in initialize; while false, finish leaves the output stream open.
     */
    private boolean compressStreams;

    public PdfWriter2(OutputStream2 outputStream, DocumentSettings document) throws Exception {
        initialize(outputStream, document, false);
    }

    public void finish() throws Exception {
        // Objects are written in this order before the trailer, and the stream offset taken after
        // them is printed after startxref.
        xref.writeTo(stream);
        infoDictionary.writeTo(stream);
        catalog.writeTo(stream);

        if (getOutlineRoot() != null) {
            getOutlineRoot().writeTo(stream);
        }

        int startXRefPos = stream.getPosition();
        writeTrailer(startXRefPos);

        stream.write("%%EOF");

        // The constructor passes false, so by default the output stream is left open for the
        // caller to close.
        if (compressStreams) {
            stream.close();
        }
    }

    /**
     * Only one page may be open at a time; a second beginPage before endPage throws.
     */
    public void beginPage(float width, float height, boolean landscape)
            throws Exception {
        if (currentPage != null) {
            throw new IllegalStateException(
                    "Cannot start a new page while another page is not finished.");
        }
        currentPage = new PenDocumentRef(writerContext, width, height,
                landscape);
        // The page joins the page tree as soon as it begins, so page order follows the order of
        // beginPage calls.
        catalog.getPageTree().add(currentPage.getReference());
    }

    public void beginPageWithSize(TextSize size, boolean landscape)
            throws Exception {
        beginPage(size.getWidth(), size.getHeight(), landscape);
    }

    /**
     * Finishes and writes the open page, then clears it so beginPage can be called again; with no
     * open page it throws.
     */
    public void endPage() throws Exception {
        if (currentPage == null) {
            throw new IllegalStateException("No page to end.");
        }

        currentPage.finish();
        currentPage.writeTo(stream);

        currentPage = null;
    }

    private void initialize(OutputStream2 outputStream, DocumentSettings document, boolean compressStreams) throws Exception {
        this.compressStreams = compressStreams;
        this.document = document;
        writerContext = new PdfDocument(this);
        stream = new PdfWriter(outputStream);
        xref = new ObjectCollection();
        infoDictionary = new ResourceStrategy(writerContext);
        catalog = new CatalogDictionary(writerContext);
        stream.writeLine("%PDF-1.4");

        // PDF/A output gets a second comment line of fixed binary bytes right after the header
        // line.
        if (writerContext.getSettings().isPdfACompliant()) {
            stream.write("%");
            stream.writeByte((byte) 0xC8);
            stream.writeByte((byte) 0xC9);
            stream.writeByte((byte) 0xCA);
            stream.writeByte((byte) 0xCB);
            stream.writeByte((byte) 0x0D);
            stream.writeByte((byte) 0x0A);
        }

        infoDictionary.setTitle(document.getTitle());
        infoDictionary.setAuthor(document.getAuthor());
        infoDictionary.setSubject(document.getSubject());
        infoDictionary.setKeywords(document.getKeywords());
        infoDictionary.setCreator(document.getCreator());
        // Uses the document's creation date when it has one, otherwise the current time.
        if (document.hasCreationDate()) {
            infoDictionary.setCreationDate(document.getCreationDate());
        } else {
            infoDictionary.setCreationDate(CalendarDate.now());
        }
        infoDictionary.setProducer(document.getProducer());

        // The signature objects are created only for PDF/A output, so their getters return null
        // otherwise.
        if (writerContext.getSettings().isPdfACompliant()) {
            signatureDictionary = new ByteSink(writerContext,
                    infoDictionary);
            signatureAppearance = new IccProfileStream(writerContext);
        }

        // With the workbook setting on, a form dictionary is created holding a single /Workbook
        // entry; otherwise getFormDictionary returns null.
        if (writerContext.getSettings().isWorkbookIncluded()) {
            formDictionary = new FormDictionary(
                    writerContext);
            ChartRootContext workbookEntry = new ChartRootContext(writerContext, "/Workbook");
            formDictionary.add(workbookEntry);
        }

        // Both IDs are generated when the document has no creation date, the compliance setting is
        // non-zero or encryption is set; otherwise they stay null and the trailer has no /ID.
        // Bytes 6 to 10 of the first ID are then overwritten with fixed ASCII letters.
        if (!document.hasCreationDate()
                || writerContext.getSettings().getCompliance() != 0
                || document.getEncryption() != null) {
            idFirst = ColorInfo.create().toByteArray();
            idFirst[0x6] = 'c';
            idFirst[0x7] = 'e';
            idFirst[0x8] = 'l';
            idFirst[0x9] = 'l';
            idFirst[0xA] = 's';
            idSecond = ColorInfo.create().toByteArray();
        }
    }

    /**
     * Each byte becomes two uppercase hex digits, left-padded with zero: byte 10 gives "a", then
     * "0a", then "0A".
     */
    private String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length);
        for (byte b : data) {
            sb.append(StringUtils.padLeft(UnitConverter.toRadixString(b, 16), 2, '0'));
        }

        return StringBuilderUtils.asString(sb).toUpperCase();
    }

    /**
     * /ID is written only when both arrays exist; /Encrypt depends on the writer settings'
     * encryption, while ID creation checked the document's encryption.
     */
    private void writeTrailer(int startXRefPos) throws Exception {
        stream.writeLine("trailer");
        stream.beginDictionary();
        stream.writeEntry("/Size", stream.getObjectCount());
        stream.writeEntry("/Info", infoDictionary.getReference());
        stream.writeEntry("/Root", catalog.getReference());

        if (getIdFirst() != null && getIdSecond() != null) {
            String firstHex = toHex(getIdFirst());
            String secondHex = toHex(getIdSecond());
            stream.writeLine(" /ID [<" + firstHex + "><" + secondHex + ">]");
        }

        if (writerContext.getSettings().getEncryption() != null) {
            stream.writeEntry("/Encrypt", writerContext.getEncryptDictionary().getReference());
        }

        stream.endDictionary();
        stream.newLine();

        stream.writeLine("startxref");
        stream.writeLine(ValueConverter.format(startXRefPos));
    }

    public PenDocumentRef getCurrentPage() {
        return currentPage;
    }

    /**
     * Resources come from the catalog's page tree, not from the current page.
     */
    public ResourceCache getPageResources() {
        return getPageTree().getResources();
    }

    public ObjectCollection getXref() {
        return xref;
    }

    public IndexField getPages() {
        return catalog.getPages();
    }

    public NamedDestinationsObject getFontTree() {
        return catalog.getFontTree();
    }

    public Polygon2 getPageTree() {
        return catalog.getPageTree();
    }

    public ByteSink getSignatureDictionary() {
        return signatureDictionary;
    }

    public IccProfileStream getSignatureAppearance() {
        return signatureAppearance;
    }

    public FormDictionary getFormDictionary() {
        return formDictionary;
    }

    public PdfDocument getWriterContext() {
        return writerContext;
    }

    public DocumentSettings getDocument() {
        return document;
    }

    public byte[] getIdFirst() {
        return idFirst;
    }

    public byte[] getIdSecond() {
        return idSecond;
    }

    public OutlineRoot getOutlineRoot() {
        return outlineRoot;
    }

    /**
     * Must be set before finish for the outline to be written; null skips it.
     */
    public void setOutlineRoot(OutlineRoot value) {
        outlineRoot = value;
    }
}
