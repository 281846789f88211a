// Stand-in for an absent class of the bundled engine: the PDF document, opened, edited, rendered, secured and saved with Apache PDFBox.
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.d.DocumentPasswordException;
import com.belvovio.viewer.internal.c.a.pd.d.DocumentReadException;
import com.belvovio.viewer.internal.c.a.pd.j.OptimizationOptions;
import com.belvovio.viewer.licensing.FeatureFlags;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.multipdf.PDFMergerUtility;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentNameDictionary;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDNameTreeNode;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;
import org.apache.pdfbox.pdmodel.common.filespecification.PDEmbeddedFile;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A PDF document held by Apache PDFBox.
 */
public class aF implements Document {
    private static final int EVALUATION_TEXT_FRAGMENTS = 4;
    private PDDocument pd;
    private final List<PdfPage> pageCache = new ArrayList<>();
    private final List<PDDocument> sources = new ArrayList<>();
    private final PdfPage.Info pageInfo = new PdfPage.Info(null);
    private StandardProtectionPolicy protection;
    private boolean unloadResources;
    private boolean linearized;
    private final Pages pages = new Pages();
    private PDFont textFont;
    private boolean limitTextFragments;
    private int textFragments;

    /**
     * Creates an empty document.
     */
    public aF() {
        this.pd = new PDDocument();
    }

    /**
     * Opens a PDF document from a stream.
     *
     * @param stream the PDF data
     */
    public aF(final InputStream stream) {
        this(stream, (String) null);
    }

    /**
     * Opens a PDF document from a stream with a password.
     *
     * @param stream the PDF data
     * @param password the user or owner password, or null
     */
    public aF(final InputStream stream, final String password) {
        this.pd = open(readAll(stream), password);
    }

    /**
     * Opens a document of another format, described by the load options.
     *
     * @param stream the data
     * @param options the format's load options
     */
    public aF(final InputStream stream, final FormatLoadOptions options) {
        final byte[] data = readAll(stream);
        if (looksLikePdf(data)) {
            this.pd = open(data, null);
        } else {
            this.pd = new PDDocument();
            // The HTML loader's options (HtmlLoadOptions) serve mail bodies and archive listings, not a converted format.
            this.limitTextFragments = !(options instanceof HtmlLoadOptions) && !FeatureFlags.isLicensed();
            options.lay(this, data);
        }
    }

    static boolean looksLikePdf(final byte[] data) {
        final int limit = Math.min(data.length, 1024);
        final String head = new String(data, 0, limit, StandardCharsets.ISO_8859_1);
        return head.contains("%PDF-");
    }

    static byte[] readAll(final InputStream stream) {
        if (stream == null) {
            throw new IllegalArgumentException("stream");
        }
        try {
            return stream.readAllBytes();
        } catch (final IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    private static PDDocument open(final byte[] data, final String password) {
        try {
            return Loader.loadPDF(data, password == null ? "" : password);
        } catch (final InvalidPasswordException ex) {
            throw new DocumentPasswordException(password == null || password.isEmpty()
                    ? "The document is encrypted and needs a password." : "The password is incorrect.", ex);
        } catch (final IOException ex) {
            throw new DocumentReadException(ex.getMessage() == null ? "The document cannot be read." : ex.getMessage(), ex);
        }
    }

    /**
     * Gets the PDFBox document.
     *
     * @return the document
     */
    public PDDocument getPdfBoxDocument() {
        return this.pd;
    }

    /**
     * Sets whether resources are released after each page is used.
     *
     * @param value the flag
     */
    public void ux(final boolean value) {
        this.unloadResources = value;
    }

    @Override
    public Pages hsR() {
        return this.pages;
    }

    /**
     * Gets the default page information used for new pages.
     *
     * @return the page information
     */
    public PdfPage.Info hsz() {
        return this.pageInfo;
    }

    /**
     * Gets the portfolio (collection) dictionary, or null when the document is no portfolio.
     *
     * @return the collection dictionary or null
     */
    public COSDictionary hsP() {
        final COSBase base = this.pd.getDocumentCatalog().getCOSObject().getDictionaryObject(COSName.COLLECTION);
        return base instanceof COSDictionary ? (COSDictionary) base : null;
    }

    /**
     * Gets the permission bits (the P entry); an unencrypted document allows everything.
     *
     * @return the permissions
     */
    public int getPermissions() {
        if (!this.pd.isEncrypted()) {
            return -1;
        }
        return this.pd.getEncryption().getPermissions();
    }

    /**
     * Gets the interactive form, or null when the document has none.
     *
     * @return the form
     */
    public Form hsU() {
        final PDAcroForm form = this.pd.getDocumentCatalog().getAcroForm(null);
        return form == null ? null : new Form(this, form);
    }

    /**
     * Gets the embedded files.
     *
     * @return the embedded files
     */
    public EmbeddedFiles hsV() {
        return new EmbeddedFiles(this.pd);
    }

    /**
     * Lays out the content added to pages, so the PDFBox pages are complete.
     */
    public void htk() {
        flush();
    }

    void flush() {
        for (final PdfPage page : this.pageCache) {
            if (page != null) {
                page.layout();
            }
        }
    }

    /**
     * Whether the document is encrypted.
     *
     * @return true when encrypted
     */
    public boolean isEncrypted() {
        return this.pd.isEncrypted();
    }

    /**
     * Removes the encryption when the document is saved.
     */
    public void htd() {
        this.pd.setAllSecurityToBeRemoved(true);
    }

    /**
     * Whether the document is saved linearized (prepared for fast web view).
     *
     * @return the flag
     */
    public boolean htc() {
        if (this.linearized) {
            return true;
        }
        for (final COSBase object : this.pd.getDocument().getObjectsByType(COSName.getPDFName("Linearized"))) {
            if (object != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Prepares the document for fast web view. PDFBox writes a compact file with a single
     * cross-reference section and without unused objects; it writes no linearization hints, so
     * this marks the document as prepared.
     */
    public void hte() {
        this.linearized = true;
    }

    /**
     * Encrypts the document when it is saved.
     *
     * @param userPassword the password to open the document (empty for none)
     * @param ownerPassword the password for full access (empty for a random one)
     * @param permissions the PDF permission bits
     * @param algorithm the algorithm
     */
    public void a(final String userPassword, final String ownerPassword, final int permissions, final CryptoAlgorithm algorithm) {
        final String owner = ownerPassword == null || ownerPassword.isEmpty() ? UUID.randomUUID().toString() : ownerPassword;
        final AccessPermission access = new AccessPermission((permissions & 0xF3C) | 0xFFFFF0C0);
        final StandardProtectionPolicy policy = new StandardProtectionPolicy(owner, userPassword == null ? "" : userPassword, access);
        policy.setEncryptionKeyLength(algorithm.getKeyLength());
        policy.setPreferAES(algorithm.isAes());
        this.protection = policy;
    }

    /**
     * Optimizes the resources of the document.
     *
     * @param options the optimization options
     */
    public void a(final OptimizationOptions options) {
        flush();
        try {
            options.apply(this.pd);
        } catch (final IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    @Override
    public void save(final OutputStream stream) {
        flush();
        try {
            if (this.protection != null) {
                this.pd.setAllSecurityToBeRemoved(false);
                this.pd.protect(this.protection);
            } else if (this.pd.isEncrypted() && !this.pd.getCurrentAccessPermission().isOwnerPermission()) {
                this.pd.setAllSecurityToBeRemoved(true);
            }
            this.pd.save(stream);
        } catch (final IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /**
     * Saves the document as PDF with save options.
     *
     * @param stream the target stream
     * @param options the save options
     */
    public void a(final OutputStream stream, final PdfSaveOptions options) {
        save(stream);
    }

    /**
     * Saves the pages as HTML.
     *
     * @param stream the target stream
     * @param options the HTML options
     */
    public void a(final OutputStream stream, final PdfToHtmlOptions options) {
        flush();
        new HtmlPageWriter(this, options).write(stream);
    }

    /**
     * Renders one page to an image.
     *
     * @param page the page
     * @param width the width in pixels, or 0 to follow the resolution
     * @param height the height in pixels, or 0 to follow the resolution
     * @param dpi the resolution used when no size is given
     * @return the image
     */
    public BufferedImage render(final PdfPage page, final int width, final int height, final float dpi) {
        flush();
        final int index = this.pd.getPages().indexOf(page.getPdPage());
        if (index < 0) {
            throw new IllegalArgumentException("The page does not belong to the document.");
        }
        final PDRectangle box = page.getPdPage().getCropBox();
        final boolean turned = page.getPdPage().getRotation() % 180 != 0;
        final float pageWidth = turned ? box.getHeight() : box.getWidth();
        final float pageHeight = turned ? box.getWidth() : box.getHeight();
        final PDFRenderer renderer = new PDFRenderer(this.pd);
        try {
            if (width > 0 && height > 0) {
                final float scale = Math.min(width / pageWidth, height / pageHeight);
                final BufferedImage image = renderer.renderImage(index, scale);
                if (image.getWidth() == width && image.getHeight() == height) {
                    return image;
                }
                final BufferedImage sized = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
                final java.awt.Graphics2D graphics = sized.createGraphics();
                graphics.setRenderingHint(java.awt.RenderingHints.KEY_INTERPOLATION, java.awt.RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                graphics.drawImage(image, 0, 0, width, height, null);
                graphics.dispose();
                return sized;
            }
            return renderer.renderImageWithDPI(index, dpi <= 0 ? 96f : dpi);
        } catch (final IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /**
     * Releases the document.
     */
    public void dispose() {
        close();
    }

    @Override
    public void close() {
        try {
            this.pd.close();
            for (final PDDocument source : this.sources) {
                source.close();
            }
        } catch (final IOException ex) {
            throw new UncheckedIOException(ex);
        }
        this.sources.clear();
        this.pageCache.clear();
    }

    PdfPage pageAt(final int index) {
        final int count = this.pd.getNumberOfPages();
        if (index < 0 || index >= count) {
            throw new IndexOutOfBoundsException("Page " + (index + 1) + " is out of range 1.." + count + ".");
        }
        syncCache();
        return this.pageCache.get(index);
    }

    private void syncCache() {
        final int count = this.pd.getNumberOfPages();
        if (this.pageCache.size() == count) {
            return;
        }
        final List<PdfPage> rebuilt = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            final PDPage pdPage = this.pd.getPage(i);
            PdfPage found = null;
            for (final PdfPage cached : this.pageCache) {
                if (cached.getPdPage().getCOSObject() == pdPage.getCOSObject()) {
                    found = cached;
                    break;
                }
            }
            rebuilt.add(found != null ? found : new PdfPage(this, pdPage));
        }
        this.pageCache.clear();
        this.pageCache.addAll(rebuilt);
    }

    private void append(final PdfPage source) {
        source.getDocument().flush();
        try (PDDocument single = new PDDocument()) {
            single.importPage(source.getPdPage());
            new PDFMergerUtility().appendDocument(this.pd, single);
        } catch (final IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /**
     * Gets the font for laid-out text: Liberation Sans as bundled with PDFBox (embedded as a
     * subset), or Helvetica when it cannot be read.
     *
     * @return the font
     */
    PDFont textFont() {
        if (this.textFont == null) {
            try (InputStream in = PDDocument.class.getResourceAsStream("/org/apache/pdfbox/resources/ttf/LiberationSans-Regular.ttf")) {
                this.textFont = in == null ? new PDType1Font(Standard14Fonts.FontName.HELVETICA) : PDType0Font.load(this.pd, in, true);
            } catch (final IOException ex) {
                this.textFont = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
            }
        }
        return this.textFont;
    }

    /**
     * Adds a text page flow; on one page sized to the text when asked. Each non-blank paragraph is
     * one text fragment; a format converted without a licence takes at most four.
     *
     * @param text the text
     * @param margins the margins, or null for 36 points
     * @param fontSize the font size
     * @param singlePage whether all text goes on one page as tall as the text needs
     */
    public void addTextPages(final String text, final Margins margins, final float fontSize, final boolean singlePage) {
        final PDFont font = textFont();
        final float width = (float) this.pageInfo.getWidth();
        final double left = margins == null ? 36 : margins.getLeft();
        final double right = margins == null ? 36 : margins.getRight();
        final double top = margins == null ? 36 : margins.getTop();
        final double bottom = margins == null ? 36 : margins.getBottom();
        final float leading = fontSize * 1.2f;
        final List<String> lines = new ArrayList<>();
        for (final String paragraph : text.replace("\r\n", "\n").replace('\r', '\n').split("\n", -1)) {
            if (!paragraph.isBlank() && ++this.textFragments > EVALUATION_TEXT_FRAGMENTS && this.limitTextFragments) {
                throw new ArgumentException("At most 4 text fragments can be added in evaluation mode.");
            }
            TextFlow.wrap(TextFlow.encodable(font, paragraph.replace('\t', ' ')), font, fontSize, (float) (width - left - right), lines);
        }
        final float height = singlePage
                ? (float) Math.max(top + bottom + lines.size() * leading + fontSize * 0.3f, 72f)
                : (float) this.pageInfo.getHeight();
        final int perPage = singlePage ? Math.max(1, lines.size()) : Math.max(1, (int) ((height - top - bottom) / leading));
        int index = 0;
        do {
            final PDPage page = new PDPage(new PDRectangle(width, height));
            this.pd.addPage(page);
            try (PDPageContentStream content = new PDPageContentStream(this.pd, page)) {
                content.beginText();
                content.setFont(font, fontSize);
                content.newLineAtOffset((float) left, (float) (height - top - fontSize));
                for (int i = 0; i < perPage && index < lines.size(); i++, index++) {
                    content.showText(lines.get(index));
                    content.newLineAtOffset(0, -leading);
                }
                content.endText();
            } catch (final IOException ex) {
                throw new UncheckedIOException(ex);
            }
        } while (index < lines.size());
    }

    /**
     * The pages of a document, numbered from 1.
     */
    public final class Pages implements Iterable<PdfPage> {
        /**
         * Gets the page count.
         *
         * @return the count
         */
        public int size() {
            return aF.this.pd.getNumberOfPages();
        }

        /**
         * Gets a page by its 1-based number.
         *
         * @param number the number
         * @return the page
         */
        public PdfPage auj(final int number) {
            return pageAt(number - 1);
        }

        /**
         * Adds a new page of the document's default size.
         *
         * @return the page
         */
        public PdfPage hCd() {
            final PDPage page = new PDPage(new PDRectangle((float) aF.this.pageInfo.getWidth(), (float) aF.this.pageInfo.getHeight()));
            aF.this.pd.addPage(page);
            final PdfPage result = pageAt(aF.this.pd.getNumberOfPages() - 1);
            result.hsz().ig().copyFrom(aF.this.pageInfo.ig());
            return result;
        }

        /**
         * Appends a copy of a page of any document.
         *
         * @param page the page
         */
        public void t(final PdfPage page) {
            append(page);
        }

        /**
         * Appends copies of all pages of another collection.
         *
         * @param other the pages
         */
        public void F(final Pages other) {
            for (final PdfPage page : other) {
                append(page);
            }
        }

        @Override
        public Iterator<PdfPage> iterator() {
            final List<PdfPage> snapshot = new ArrayList<>();
            for (int i = 0; i < size(); i++) {
                snapshot.add(pageAt(i));
            }
            return snapshot.iterator();
        }
    }

    /**
     * The interactive form of a document.
     */
    public static final class Form {
        private final aF owner;
        private final PDAcroForm form;

        Form(final aF owner, final PDAcroForm form) {
            this.owner = owner;
            this.form = form;
        }

        /**
         * Gets the form type: XFA dynamic, XFA static or standard AcroForm.
         *
         * @return the type
         */
        public FormType hxq() {
            if (this.form.xfaIsDynamic()) {
                return FormType.Dynamic;
            }
            return this.form.hasXFA() ? FormType.Static : FormType.Standard;
        }

        /**
         * Sets the form type; standard drops the XFA part.
         *
         * @param type the type
         */
        public void a(final FormType type) {
            if (type == FormType.Standard && this.form.hasXFA()) {
                this.form.setXFA(null);
            }
        }

        /**
         * Gets the fields.
         *
         * @return the fields
         */
        public AcroFormField[] hxs() {
            final List<AcroFormField> result = new ArrayList<>();
            for (final PDField field : this.form.getFieldTree()) {
                if (field.getWidgets() != null && !field.getWidgets().isEmpty()) {
                    result.add(new AcroFormField(this.form, field));
                }
            }
            return result.toArray(new AcroFormField[0]);
        }
    }

    /**
     * The embedded files of a document, numbered from 1.
     */
    public static final class EmbeddedFiles {
        private final List<EmbeddedFile> files = new ArrayList<>();

        EmbeddedFiles(final PDDocument document) {
            final PDDocumentNameDictionary names = document.getDocumentCatalog().getNames();
            if (names == null || names.getEmbeddedFiles() == null) {
                return;
            }
            try {
                collect(names.getEmbeddedFiles(), document);
            } catch (final IOException ex) {
                throw new UncheckedIOException(ex);
            }
        }

        private void collect(final PDNameTreeNode<PDComplexFileSpecification> node, final PDDocument document) throws IOException {
            final Map<String, PDComplexFileSpecification> entries = node.getNames();
            if (entries != null) {
                for (final Map.Entry<String, PDComplexFileSpecification> entry : entries.entrySet()) {
                    this.files.add(new EmbeddedFile(entry.getKey(), entry.getValue(), document));
                }
            }
            final List<PDNameTreeNode<PDComplexFileSpecification>> kids = node.getKids();
            if (kids != null) {
                for (final PDNameTreeNode<PDComplexFileSpecification> kid : kids) {
                    collect(kid, document);
                }
            }
        }

        /**
         * Gets the count.
         *
         * @return the count
         */
        public int size() {
            return this.files.size();
        }

        /**
         * Gets a file by its 1-based index.
         *
         * @param index the index
         * @return the file
         */
        public EmbeddedFile atC(final int index) {
            return this.files.get(index - 1);
        }
    }

    /**
     * Makes an image XObject from encoded image data.
     *
     * @param document the document
     * @param data the image bytes
     * @return the image
     * @throws IOException when the data is no image
     */
    static PDImageXObject image(final PDDocument document, final byte[] data) throws IOException {
        try {
            return PDImageXObject.createFromByteArray(document, data, "image");
        } catch (final IOException | IllegalArgumentException ex) {
            final BufferedImage image = javax.imageio.ImageIO.read(new ByteArrayInputStream(data));
            if (image == null) {
                throw new IOException("The image format is not recognised.", ex);
            }
            return LosslessFactory.createFromImage(document, image);
        }
    }

    static Date toDate(final Calendar calendar) {
        return calendar == null ? null : calendar.getTime();
    }

    static byte[] bytesOf(final PDEmbeddedFile file) throws IOException {
        if (file == null) {
            return new byte[0];
        }
        try (InputStream in = file.createInputStream()) {
            return in.readAllBytes();
        }
    }
}
