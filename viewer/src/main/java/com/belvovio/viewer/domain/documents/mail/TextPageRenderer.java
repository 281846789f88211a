/*
 * Renders a plain-text or XML stream as paged HTML, images or PDF. The constructor reads the whole
 * stream, pretty-prints it when the name ends in .xml, HTML-encodes it and splits it into lines;
 * paginate then groups those lines into inclusive line ranges by counting rows, and characters per
 * row, from the render options. Every output path reads those ranges: renderPage and writeHtml
 * wrap lines in a licensed or trial template, while writeImage and writePdf pass the page HTML
 * through a word-processing document for conversion. Styles are inlined unless setResources
 * supplied all three resource helpers, in which case a stylesheet resource is written and linked.
 */
package com.belvovio.viewer.domain.documents.mail;

import com.belvovio.viewer.FileType;
import com.belvovio.viewer.domain.documents.PdfDocumentHandler;
import com.belvovio.viewer.domain.documents.WordsDocumentViewer;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.naming.PageUrlBuilder;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.resources.ResourceSource;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.DeferredStreamReleaser;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.interfaces.ResourceStreamFactory;
import com.belvovio.viewer.internal.conversion.values.types.core.model.XmlWriteException;
import com.belvovio.viewer.internal.dtd.XmlDocument;
import com.belvovio.viewer.internal.dtd.XmlException;
import com.belvovio.viewer.internal.dtd.XmlWriter;
import com.belvovio.viewer.internal.dtd.XmlWriterSettings;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.ImageFormat;
import com.belvovio.viewer.internal.c.a.ms.System.Environment;
import com.belvovio.viewer.internal.c.a.ms.System.IO.Path;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.pdf.aF;
import com.belvovio.viewer.internal.layout7.WordsDocument;
import com.belvovio.viewer.internal.layout7.WordsImageSaveOptions;
import com.belvovio.viewer.internal.layout7.WordsLoadOptions;
import com.belvovio.viewer.licensing.LicenseState;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.results.Resource;
import com.belvovio.viewer.utils.AutoReleasingBuffer;
import com.belvovio.viewer.utils.ResourceTemplate;
import com.belvovio.viewer.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class TextPageRenderer {
    
    /**
     * Body templates: the licensed one is formatted with file name, body and style tag, and the
     * trial one takes the trial watermark as an extra second argument.
     */
    private static final ResourceTemplate LICENSED_TEMPLATE = new ResourceTemplate("VCS_HTML_TEMPLATE_LICENSED") {
        @Override
        protected Class<?> getResourceOwner() {
            return TextPageRenderer.class;
        }
    };
    
    private static final ResourceTemplate TRIAL_TEMPLATE = new ResourceTemplate("VCS_HTML_TEMPLATE_TRIAL") {
        @Override
        protected Class<?> getResourceOwner() {
            return TextPageRenderer.class;
        }
    };
    
    protected final String fileName;
    protected final FileType fileType;
    /**
     * HTML-encoded text lines with carriage returns removed; PageRange bounds index into this
     * array.
     */
    private final String[] lines;
    private final Charset mCharset;
    protected ResourceStreamFactory resourceStreamFactory;
    protected ResourceSource resourceStorage;
    protected PageUrlBuilder resourceContext;
    /**
     * Inclusive start/end line index ranges, one per page, rebuilt by paginate.
     */
    private List<PageRange> pages;
    /**
     * Settings read by paginate and renderPage; replaced only when optionsChanged reports a
     * difference.
     */
    private RenderOptions options = null;

    public TextPageRenderer(InputStream stream, String fileName, FileType fileType, RenderOptions options, Charset charset) {
        if (stream == null)
            throw new IllegalArgumentException("stream must not be null");
        this.fileName = fileName;
        this.fileType = fileType;
        this.mCharset = charset;

        this.options = options;

        String text;
        try {
            // The whole stream is read into memory with the given charset; an I/O failure is
            // logged and rethrown as BelvoVioViewerException.
            text = com.belvovio.viewer.internal.b.a.a.c.StreamHelpers.readText(stream, charset);
        } 
        catch (IOException e) {
            ViewerLogger.error(e, "92fb45fe0c8a");
            throw new BelvoVioViewerException(e);
        }

        // Pretty-printing runs before encoding, so the reformatted markup is later escaped and
        // shown as text.
        if(isXmlFile(this.fileName)){
            text = normalizeXml(text);
        }

        // htmlEncode
        if(text == null) {
            // A null text yields zero lines, which leaves paginate with no pages.
            ViewerLogger.warning("e5a240431b19 - text is null");
            lines = new String[0];
        }
        else {
            // Removing CR and splitting on LF handles both CRLF and LF endings; split with limit 0
            // drops trailing empty strings, so blank lines at the end of the text are not kept.
            lines = 
                htmlEncode(text)
                    .replace("\r", StringExtensions.Empty)
                    .split("\n", 0);
        }

        paginate();
    }

    private static String htmlEncode(String text) {
        // "&" must be replaced first, or the "&" of each "&lt;"/"&gt;" added later would be
        // encoded again.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static boolean isLineContent(int ch) {
        return ch != '\r' && ch != '\n';
    }

    /**
     * Only the first section's page setup is changed; values are in points.
     */
    private static void applyPageMargins(WordsDocument doc) {
        doc.getFirstSection().getPageSetup().setLeftMargin(56.6929);   // 2cm
        doc.getFirstSection().getPageSetup().setBottomMargin(56.6929); // 2cm
        doc.getFirstSection().getPageSetup().setTopMargin(56.6929);    // 2cm
        doc.getFirstSection().getPageSetup().setRightMargin(28.3464);  // 1cm
    }

    /**
     * Encodes the HTML into the caller's buffer and loads a word-processing document from a stream
     * reopened on it, with the same load option value 50 as loadDocument; the caller owns the
     * buffer and closes it in its try-with-resources after saving.
     */
    private static WordsDocument createPdfDocument(String html, AutoReleasingBuffer autoStream) {
        byte[] data = html.getBytes(TextRenderingConstants.HTML_ENCODING);
        try {
            autoStream.write(data, 0, data.length);
        } catch (Exception e) {
            ViewerLogger.error(e, "25a019b951de");
            throw new BelvoVioViewerException(e);
        }
        WordsLoadOptions options = new WordsLoadOptions();
        options.UU(50);
        return WordsDocumentViewer.createDocument(autoStream.openAutoReleasingStream(), options);
    }
    
    /**
     * All three must be non-null for hasResources to switch style output from an inline tag to a
     * linked stylesheet resource.
     */
    public void setResources(ResourceStreamFactory resourceStreamFactory, ResourceSource resourceStorage, PageUrlBuilder resourceContext) {
        this.resourceStreamFactory = resourceStreamFactory;
        this.resourceStorage = resourceStorage;
        this.resourceContext = resourceContext;
    }

    protected boolean hasResources() {
        return resourceStorage != null && resourceStreamFactory != null && resourceContext != null;
    }

    /**
     * Reformats XML with two-space indentation and CRLF line breaks, omitting the declaration;
     * text lacking either '<' or '>' is returned unchanged without parsing.
     */
    private String normalizeXml(String text) {
        if (text != null && text.contains("<") && text.contains(">")) {
            try {
                XmlDocument document = new XmlDocument();
                document.loadXml(text);
                StringWriter writer0 = new StringWriter();
                XmlWriterSettings settings = new XmlWriterSettings();
                settings.setIndent(true);
                settings.setIndentChars("  ");
                settings.setNewLineChars("\r\n");
                settings.setNewLineHandling(0);
                settings.setEncoding(com.belvovio.viewer.internal.c.a.h.b.a.a.g.Encodings.fromCharset(mCharset));
                settings.setOmitXmlDeclaration(true);
                settings.setConformanceLevel(1);

                XmlWriter writer = XmlWriter.create(writer0, settings);
                try {
                    document.save(writer);
                } finally {
                    writer.close();
                }
                return writer0.toString();
            } catch (XmlWriteException s) {
                if ("WriteStartDocument cannot be called when ConformanceLevel is Fragment.".equals(s.getMessage())) {
                    ViewerLogger.trace(s, "ff377252cedc");
                    return text;
                }
                ViewerLogger.error(s, "132bc8023d2f");
                throw new IllegalStateException(s);
            }
            catch (XmlException v) {
                // Content that does not parse at the root level returns unchanged, so a non-XML
                // file with an .xml name still displays.
                if (v.getMessage() != null && v.getMessage().contains("Data at the root level is invalid.")) {
                    ViewerLogger.trace(v, "4e6939248052");
                    return text;
                }
                ViewerLogger.error(v, "132bc8023d2f");
                throw new IllegalStateException(v);
            }
        } else {
            return text;
        }
    }

    private boolean isXmlFile(String fileName){
        // Case-insensitive, so 'Feed.XML' and 'feed.xml' both match.
        return StringExtensions.toLowerInvariant(Path.getExtension(fileName)).equals(".xml");
    }

    /**
     * Each line takes one row plus one more for every maxCharsPerRow characters it wraps, and a
     * page closes when the row budget hits zero, always at a line boundary. Example with 3 rows of
     * 10 chars and lines 'abc', '', a 12-char line, 'x': the first two lines leave 1 row, the long
     * line wraps at its 11th char so rowCount hits 0, page [0,1] closes and that line starts page
     * two; after 'x' one row remains, so the final check adds [2,3].
     */
    private void paginate() {
        resetPages();
        int pageStart = 0;
        int rowCount = options.getTextOptions().getMaxRowsPerPage();
        int rowCharCount = options.getTextOptions().getMaxCharsPerRow();
        for (int i=0; i < lines.length; i++) {
            for (int j=0; j < lines[i].length(); j++) {
                if (rowCharCount == 0) {
                    rowCharCount = options.getTextOptions().getMaxCharsPerRow();
                    rowCount--;
                }
                if (rowCount == 0) {
                    pages.add(new PageRange(pageStart, i - 1));
                    pageStart = i;
                    rowCount = options.getTextOptions().getMaxRowsPerPage();
                }
                if (isLineContent(lines[i].charAt(j))) {
                    rowCharCount--;
                }
            }
            // An empty line has no characters, so the inner check never runs; a page whose rows
            // ran out on the previous line is closed here instead.
            if (rowCount == 0) {                                 // a special case for empty lines
                pages.add(new PageRange(pageStart, i - 1));
                pageStart = i;
                rowCount = options.getTextOptions().getMaxRowsPerPage();
            }
            // Each line end consumes one row and starts a fresh row width.
            rowCount--;
            rowCharCount = options.getTextOptions().getMaxCharsPerRow();
        }
        // With no lines both counters stay at their maxima and no page is added, giving a page
        // count of 0.
        if (hasRemainingRows(rowCount, rowCharCount)) {
            pages.add(new PageRange(pageStart, lines.length - 1));
        }
    }

    private void resetPages() {
        if (pages != null) {
            pages.clear();
        }
        pages = new ArrayList<PageRange>();
    }

    /**
     * Repaginates only when a paging setting differs; otherwise the stored options object is kept,
     * so a new antialias value alone is not adopted.
     */
    public void updateOptions(RenderOptions options) {
        if (optionsChanged(options)) {
            this.options = options;
            paginate();
        }
    }

    /**
     * Compares only row count, row width, adapt-width and single-page flags; image format,
     * quality, page index and antialias are ignored.
     */
    private boolean optionsChanged(RenderOptions options) {
        return this.options.getTextOptions().getMaxCharsPerRow() != options.getTextOptions().getMaxCharsPerRow() ||
                this.options.getTextOptions().getMaxRowsPerPage() != options.getTextOptions().getMaxRowsPerPage() ||
                this.options.isAdaptWidth() != options.isAdaptWidth() ||
                this.options.isRenderToSinglePage() != options.isRenderToSinglePage();
    }

    /**
     * True when any row or character of the current page has been used, meaning the last page
     * still needs to be added.
     */
    private boolean hasRemainingRows(int rows, int charsCount) {
        return rows < options.getTextOptions().getMaxRowsPerPage() || charsCount < options.getTextOptions().getMaxCharsPerRow();
    }

    /**
     * pageNumber is 1-based; with pageOnly false one page is rendered with page layout styles,
     * with pageOnly true the whole text is streamed through writeHtml and pageNumber is ignored.
     */
    public void writePage(int pageNumber, OutputStream stream, boolean pageOnly, boolean adaptWidth) {
        if (!pageOnly) {
            StreamUtils.writeText(renderPage(pageNumber - 1, true, adaptWidth), stream);
        } else {
            writeHtml(stream, adaptWidth);
        }
    }

    private void writeHtml(OutputStream stream, boolean adaptWidth) {
        // The template is formatted with a placeholder body and split around it, so lines are
        // streamed one by one between the head and tail instead of being joined into one string.
        final String separator = "#SEPARATOR#";

        String html;
        if (LicenseState.isLicensed()) {
            // Style page number 0 is used because the output covers the whole text rather than one
            // page.
            html = LICENSED_TEMPLATE.format(fileName, separator, getStyleTag(0, true, adaptWidth));
        }
        else {
            html = TRIAL_TEMPLATE.format(fileName, LicenseState.getTrialWatermark(), separator, getStyleTag(0, true, adaptWidth));
        }

        String[] parts = html.split(separator, 0);
        StreamUtils.writeText(parts[0], stream);
        for (int i = 0; i < lines.length; i++) {
            StreamUtils.writeText(wrapText(lines[i]), stream);
            // для обеспечения разрыва строки.
            // если не сделать это, то строки начнут прилипать друг к другу
            StreamUtils.writeText(options.isAntialias()? "<br>" : Environment.NewLine, stream);
        }
        StreamUtils.writeText(parts[1], stream);
    }

    /**
     * options.getPageIndex() is a 0-based index into pages; the page HTML is loaded into a
     * word-processing document, given margins and saved as an image, JPEG quality is set only for
     * JPEG, and any failure is logged and wrapped.
     */
    public void writeImage(OutputStream stream, RenderOptions options) {
        String html = getPageHtml(options);
        try {
            try (AutoReleasingBuffer autoStream = new AutoReleasingBuffer()) {
                WordsDocument words = createPdfDocument(html, autoStream);
                applyPageMargins(words);
                int format = toFormatCode(options.getImageFormat());
                WordsImageSaveOptions imageOptions = new WordsImageSaveOptions(format);
                if (options.getImageFormat() == ImageFormat.getJpeg()) {
                    imageOptions.setJpegQuality(options.getQuality());
                }
                words.a(stream, imageOptions);
            }
        }
        catch (Exception e) {
            ViewerLogger.error(e, "4876a6afabee");
            throw new BelvoVioViewerException(e);
        }
    }

    /**
     * Overwrites the image format on the caller's options object before rendering; writeJpeg does
     * the same.
     */
    public void writePng(OutputStream stream, RenderOptions options) {
        options.setImageFormat(ImageFormat.getPng());
        writeImage(stream, options);
    }

    public void writeJpeg(OutputStream stream, RenderOptions options) {
        options.setImageFormat(ImageFormat.getJpeg());
        writeImage(stream, options);
    }

    /**
     * Page numbers are 1-based; each page is built as its own temporary PDF, merged into the
     * combined document through hsR().F, and closed before the next page.
     */
    public void writePdf(OutputStream stream, RenderOptions options) {
        try (aF pdf = PdfDocumentHandler.newDocument()) {
            for (int pageNumber : options.getPageNumbers()) {
                try (aF temp = createPageDocument(pageNumber - 1)) {
                    pdf.hsR().F(temp.hsR());
                }
            }
            pdf.save(stream);
        }
    }

    /**
     * With no pages an empty HTML string is loaded, avoiding an index error; otherwise the page is
     * rendered without page layout styles.
     */
    private aF createPageDocument(int pageIndex) {
        String html = StringExtensions.Empty;
        if (!pages.isEmpty()) {
            html = getPageText(pageIndex);
        }
        return loadDocument(html.getBytes(TextRenderingConstants.HTML_ENCODING));
    }

    /**
     * Round-trips HTML bytes through a word-processing document, applies margins, saves it with
     * code 40 into a second buffer and reopens that as a raw PDF document.
     */
    private aF loadDocument(byte[] data) {
        try (AutoReleasingBuffer autoStream = new AutoReleasingBuffer(data)) {
            WordsLoadOptions options = new WordsLoadOptions();
            options.UU(50);
            WordsDocument words;
            try (InputStream stream = autoStream.openAutoReleasingStream()) {
                words = WordsDocumentViewer.loadDocument(stream, options);
            }
            catch (IOException e) {
                ViewerLogger.error(e, "9ae3510de3b7");
                throw new BelvoVioViewerException(e);
            }
            applyPageMargins(words);

            try (AutoReleasingBuffer pdfStream = new AutoReleasingBuffer()) {
                words.save(pdfStream, 40);
                try (InputStream stream = pdfStream.openAutoReleasingStream()) {
                    return PdfDocumentHandler.openRawDocument(stream);
                }
            }
            catch (Exception e) {
                ViewerLogger.error(e, "d610243abc56");
                throw new BelvoVioViewerException(e);
            }
        }
    }

    // maps the image format to the save format code of the renderer
    private int toFormatCode(ImageFormat imageFormat) {
        // PNG and any format other than BMP or JPEG fall through to 101.
        if (imageFormat.equals(ImageFormat.getBmp())) {
            return 102;
        }
        else if (imageFormat.equals(ImageFormat.getJpeg())) {
            return 104;
        }
        return 101;
    }

    /**
     * Single-page mode always reports 1 without repaginating; otherwise paging settings are
     * refreshed first, as in updateOptions.
     */
    public int getPageCount(RenderOptions options) {
        if (!options.isRenderToSinglePage()) {
            if (optionsChanged(options)) {
                this.options = options;
                paginate();
            }
            return pages.size();
        }
        return 1;
    }

    private String getPageHtml(RenderOptions options) {
        return renderPage(options.getPageIndex(), false, options.isAdaptWidth());
    }

    /**
     * Returns the text unchanged; subclasses can override it, receiving the joined page text from
     * renderPage and each single line from writeHtml.
     */
    protected String wrapText(String text) {
        return text;
    }

    private String getPageText(int pageNumber) {
        return renderPage(pageNumber, false, false);
    }

    /**
     * pageNumber is 0-based and the range end is inclusive; the style tag receives pageNumber + 1,
     * so resource URLs use 1-based numbers.
     */
    private String renderPage(int pageNumber, boolean pageOnly, boolean adaptWidth) {
        PageRange page = pages.get(pageNumber);
        StringBuilder builder = new StringBuilder();
        for (int i = page.getStart(); i <= page.getEnd(); i++) {
            String s = lines[i];
            builder.append(s);
            // для обеспечения разрыва строки.
            // если не сделать это, то строки начнут прилипать друг к другу
            builder.append(options.isAntialias()? "<br>" : Environment.NewLine);
        }
        String text = wrapText(builder.toString());
        return LicenseState.isLicensed()? LICENSED_TEMPLATE.format(fileName, text, getStyleTag(pageNumber + 1, pageOnly, adaptWidth)) :
                                TRIAL_TEMPLATE.format(fileName, LicenseState.getTrialWatermark(), text, getStyleTag(pageNumber + 1, pageOnly, adaptWidth));
    }

    protected String getStyles(boolean pageOnly, boolean adaptWidth) {
        // Page layout uses 95% width with 10px margins when adapting width, otherwise a fixed
        // 588px width with 60px margins; without page layout the styles are empty.
        return pageOnly ? adaptWidth ? ".gdv-container pre { width: 95%;  white-space:normal; } .gdv-container { margin-top:10px; margin-left:10px; }" : ".gdv-container pre { width:588px; white-space:normal; } .gdv-container { margin-top:60px; margin-left:60px; }" : StringExtensions.Empty;
    }

    /**
     * Returns an inline style element unless all resources are set, in which case the styles, even
     * if empty, are saved as a .css resource and linked.
     */
    protected String getStyleTag(int pageNumber, boolean pageOnly, boolean adaptWidth) {
        String styles = getStyles(pageOnly, adaptWidth);
        if (!hasResources()) {
            return "<style type='text/css'>" + styles + "</style>";
        }

        String href = saveStylesheet(pageNumber, styles);
        return "<link href=\"" + href + "\" rel=\"stylesheet\">";
    }

    /**
     * The URL is taken before the stream is written; the releaser closes the registered stream
     * through closeResourceStream when the try block ends.
     */
    private String saveStylesheet(int pageNumber, String styles) {
        Resource resource = resourceStorage.fromString(".css", false);        
        String href = resourceStreamFactory.createResourceUrl(pageNumber, resource);
        try (DeferredStreamReleaser releaser = new DeferredStreamReleaser(resourceStreamFactory::closeResourceStream)) {
            OutputStream stream = resourceStreamFactory.createResourceStream(pageNumber, resource);
            StreamUtils.writeText(styles, stream);
            releaser.register(pageNumber, resource, stream);
        }
        return href;
    }
}
