/*
 * Writes a PDF file front to back onto a byte stream. The constructor validates the options,
 * builds the shared DocumentContext, catalog, info record and destination registry, and writes the
 * header. Callers then pair startPage and endPage for each page, with only one page open at a
 * time, and each page is written when it ends. close writes the destinations, the info object, and
 * the catalog with its page tree and children, then the trailer, startxref and %%EOF.
 */
package com.belvovio.viewer.internal.c.a.n.internal.rendering2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.codec.FormatHelper;
import com.belvovio.viewer.internal.vendor.core.runtime.internal.digest.DigestProvider;
import com.belvovio.viewer.internal.core.ported.net.internal.utils.FontDescriptor;
import com.belvovio.viewer.internal.core.ported.net.internal.utils.ImageReader2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.core.engine.runtime.internal.encryption.StandardSecurityHandler;
import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.Encodings;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

public class PdfWriter2 {
    /**
     * close sets this flag, so any later call to close does nothing.
     */
    private boolean closed;
    private ObjectWriter stream;
    private boolean compressed;
    private FontDescriptor documentId;
    private byte[] documentIdBytes;
    private BaseRecord info;
    private Catalog catalog;
    private PdfPage currentPage;
    private DocumentContext context;
    private DestinationRegistry destinations;
    private StandardSecurityHandler encryption;

    public PdfWriter2(ByteStream stream, PdfSaveOptions options) {
        this(stream, options, 0);
    }

    /**
     * pageCount reserves object ids for that many pages in the context. The two-argument
     * constructor passes 0 and reserves none.
     */
    public PdfWriter2(ByteStream stream, PdfSaveOptions options, int pageCount) {
        this.documentId = new FontDescriptor();
        this.initialize(stream, options, false, pageCount);
    }

    public void close() {
        if (!this.closed) {
            // Every object is written before the trailer, in this order: destinations, info, then
            // the catalog and its children.
            this.destinations.writeAll(this.stream);
            this.info.write(this.stream);
            this.catalog.write(this.stream);
            // The position after the catalog and its children is where the trailer begins, and it
            // is the value startxref reports.
            int xrefOffset = this.stream.getPosition();
            this.writeTrailer(xrefOffset);
            this.stream.writeLine("%%EOF");
            if (this.compressed) {
                this.stream.flush();
            }

            this.closed = true;
        }
    }

    public void startPage(float width, float height, int pageIndex) {
        if (this.currentPage != null) {
            throw new InvalidOperationException("Cannot start a new page while another page is not finished.");
        } else {
            // pageIndex is one-based, so index 1 looks up key 0. With pageCount 3 it gets id 1. If
            // no id was reserved for that page, 0 is passed instead.
            this.currentPage = new PdfPage(this.context, width, height, this.context.getPageNumbers().containsKey(pageIndex - 1) ? (Integer)this.context.getPageNumbers().get(pageIndex - 1) : 0);
            // The kid is added before beginEncryption, so the first page sees a kid count of 1.
            this.catalog.getPageTree().addKid(this.currentPage.getReference());
            this.beginEncryption();
            this.afterPageStart();
        }
    }

    public void startPageFromRect(SizeF2 size, int pageIndex) {
        this.startPage(size.getWidth(), size.getHeight(), pageIndex);
    }

    public void endPage() {
        if (this.currentPage == null) {
            throw new InvalidOperationException("No page to end.");
        } else {
            // Clearing currentPage after the write is what lets the next startPage go ahead.
            this.currentPage.endPath();
            this.currentPage.write(this.stream);
            this.currentPage = null;
        }
    }

    // The encryption dictionary is written once, together with the first page.
    private void beginEncryption() {
        // With encryption on, the trailer refers to this handler, so at least one page must be
        // started before close.
        if (this.context.getOptions().hasEncryption()) {
            if (this.catalog.getPageTree().getKidCount() == 1) {
                this.encryption = new StandardSecurityHandler(this.context, this.getDocumentIdBytes());
                this.encryption.write(this.stream);
            }
        }
    }

    private void afterPageStart() {
    }

    private void initialize(ByteStream stream, PdfSaveOptions options, boolean compressed, int pageCount) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        } else if (options == null) {
            throw new ArgumentNullException("options");
        } else {
            // The options are validated before anything is written to the stream.
            options.validate();
            this.compressed = compressed;
            this.context = new DocumentContext(this, options, pageCount);
            this.stream = new ObjectWriter(stream);
            this.destinations = new DestinationRegistry();
            this.info = new BaseRecord(this.context);
            this.catalog = new Catalog(this.context);
            // PDF/A output uses a 1.4 header followed by a binary marker line. Other output uses a
            // 1.5 header.
            if (this.context.isPdfA()) {
                this.stream.writeLine("%PDF-1.4");
                // Comment line with high bytes marking the file as binary.
                this.stream.writeByte((byte)37);
                // Byte 37 above is the ASCII '%' that opens the comment. The four bytes after it
                // are all above 127.
                this.stream.writeByte((byte)200);
                this.stream.writeByte((byte)201);
                this.stream.writeByte((byte)202);
                this.stream.writeByte((byte)203);
                this.stream.writeLine("");
            } else {
                this.stream.writeLine("%PDF-1.5");
            }

        }
    }

    private void writeTrailer(int xrefOffset) {
        this.stream.writeLine("trailer");
        this.stream.beginDictionary();
        // /Size is the object count reported by the writer.
        this.stream.writeNameInt("/Size", this.stream.getObjectCount());
        this.stream.writeNameValue("/Info", this.info.getReference());
        this.stream.writeNameValue("/Root", this.catalog.getReference());
        if (this.context.getOptions().hasEncryption()) {
            this.stream.writeNameValue("/Encrypt", this.encryption.getReference());
        }

        // The /ID array repeats the same hex digest in both entries. It is written only for PDF/A
        // or encrypted output.
        if (this.context.isPdfA() || this.context.getOptions().hasEncryption()) {
            this.stream.writeNameValue("/ID", StringUtils.format("[<{0}><{0}>]", new Object[]{ImageReader2.toHexString(this.getDocumentIdBytes())}));
        }

        this.stream.endDictionary();
        this.stream.writeNewline();
        this.stream.writeLine("startxref");
        this.stream.writeLine(FormatHelper.formatInt(xrefOffset));
    }

    // Computed once from the document metadata and cached.
    private byte[] getDocumentIdBytes() {
        if (this.documentIdBytes != null) {
            return this.documentIdBytes;
        } else {
            // The eight descriptor values are joined with slashes and hashed over their
            // default-encoding bytes. The result is cached, so the encryption handler and the
            // trailer /ID use the same bytes.
            String s = StringUtils.format("{0}/{1}/{2}/{3}/{4}/{5}/{6}/{7}", new Object[]{this.documentId.getStyle(), this.documentId.getFileName(), this.documentId.getPath(), this.documentId.getName(), this.documentId.getWeight(), this.documentId.getFamily(), FormatHelper.formatInt(this.documentId.getLeftBorder().getValue()), FormatHelper.formatInt(this.documentId.getRightBorder().getValue())});
            this.documentIdBytes = DigestProvider.getInstance().computeHash(Encodings.getDefault().getBytes(s));
            return this.documentIdBytes;
        }
    }

    public ByteStream getStream() {
        return this.stream.getBaseStream();
    }

    public FontDescriptor getDocumentId() {
        return this.documentId;
    }

    public StandardSecurityHandler getEncryption() {
        return this.encryption;
    }

    public DocumentContext getContext() {
        return this.context;
    }

    public PdfPage getCurrentPage() {
        return this.currentPage;
    }

    public ResourceCollection getResources() {
        // Resources come from the page tree held by the catalog.
        return this.getPageTree().getResources();
    }

    public DestinationRegistry getDestinations() {
        return this.destinations;
    }

    public PageTree getPageTree() {
        return this.catalog.getPageTree();
    }
}
