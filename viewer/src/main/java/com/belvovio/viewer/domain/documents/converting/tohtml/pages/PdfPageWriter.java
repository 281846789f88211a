/*
 * Renders PDF pages as HTML into a caller's stream. renderPage builds per-page conversion options
 * from the view options, converts the handler's source document or base instance into an in-memory
 * buffer, strips external stylesheet link tags from the UTF-8 text, and writes what remains.
 * Failures are logged and rethrown as BelvoVioViewerException, with a specific message when the
 * error text points at a missing font. The handler is fetched once per writer and reused for every
 * page.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.pages;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.PdfDocumentHandler;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.pdf.aF;
import com.belvovio.viewer.internal.pdf.PdfToHtmlOptions;
import com.belvovio.viewer.internal.pdf.ConversionState;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.utils.ReusableByteStream;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class PdfPageWriter extends ContextPolicies {

    /**
     * Looked up once when the writer is constructed, after the superclass constructor has run, and
     * shared by every renderPage call on this writer.
     */
    private final PdfDocumentHandler pdfService = getService(PdfDocumentHandler.class);

    public PdfPageWriter(Document2 document, HtmlViewOptions viewOptions) {
        super(document, viewOptions);
    }

    private PdfDocumentHandler getPdfService() {
        return this.pdfService;
    }

    @Override
    public void renderPage(int pageNumber, OutputStream outputStream) {
        PdfToHtmlOptions pageSettings = this.createPdfOptions(pageNumber);
        // Prefers the source document when the handler has one, otherwise falls back to its
        // instance.
        aF pdfDocument = this.getPdfService().hasSourceDocument() ? this.getPdfService().getSourceDocument() : this.getPdfService().getInstance();

        // Buffering is needed because link tags are removed from the whole HTML string before
        // anything reaches outputStream; try-with-resources closes the buffer on both the success
        // and the failure path.
        try (ReusableByteStream byteStream = new ReusableByteStream()) {
            ViewerLogger.debug(("Converting PDF document to HTML (path) using '" + pageSettings.getDefaultFontName()) + "' as default font name...");
            pdfDocument.ux(true);
            pdfDocument.a(byteStream, pageSettings);
            // Bytes are decoded and re-encoded as UTF-8, so the converter's output is treated as
            // UTF-8 text.
            outputStream.write(this.removeStylesheetLinks(new String(byteStream.toByteArray(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
            // Thread-local conversion state is cleared once the page has been written.
            ConversionState.clearCurrentThreadLocals();
        } catch (Exception e) {
            ViewerLogger.error(e, "0df724405d99 - {}", e.getMessage());
            final String errorMessage = e.getMessage();

            // Matched by substring: a message containing both "Font" and "cannot be found."
            // becomes a user-facing hint about DefaultFontName; a null message or any other text
            // wraps the original exception instead.
            if (errorMessage != null && StringExtensions.contains(errorMessage, "Font") && StringExtensions.contains(errorMessage, "cannot be found.")) {
                final String displayMessage = StringExtensions.concat(new String[]{"The specified default font not found.", " Please check that the DefaultFontName option has been set to existing font."});
                throw new BelvoVioViewerException(displayMessage);
            } else {
                throw new BelvoVioViewerException(e);
            }
        }
    }

    /**
     * Scans for "<link" tags and deletes those whose text contains "stylesheet" and "text/css" in
     * double quotes plus an href attribute; other link tags are stepped over. For example, <link
     * rel="stylesheet" type="text/css" href="a.css"> is removed, while <link rel="icon"
     * href="x.png"> stays. A tag missing its closing '>' ends the scan, and input with no matching
     * tag comes back unchanged.
     */
    private String removeStylesheetLinks(String html) {
        int startIndex = 0;
        String result = html;

        do {
            startIndex = result.indexOf("<link", startIndex);
            if (startIndex != -1) {
                int endIndex = result.indexOf(">", startIndex);
                if (endIndex != -1) {
                    String stylesheetTag = result.substring(startIndex, endIndex + 1);
                    if (stylesheetTag.contains("\"stylesheet\"") && stylesheetTag.contains("\"text/css\"") &&
                            stylesheetTag.contains("href=")) {
                        // replace drops every identical copy of the tag at once; startIndex is
                        // left as it is, so the next search starts where the removed tag began.
                        result = result.replace(stylesheetTag, "");
                    } else {
                        // skip a link that is kept
                        startIndex = endIndex + 1;
                    }
                } else {
                    // no closing bracket, so no further complete tag
                    startIndex = -1;
                }
            }
        } while (startIndex != -1);

        return result;
    }

    private PdfToHtmlOptions createPdfOptions(int pageNumber) {
        PdfToHtmlOptions result = new PdfToHtmlOptions();

        result.va(false);
        result.setFixedLayout(this.viewOptions.getPdfOptions().isFixedLayout());
        result.uZ(false);
        result.uX(true);
        result.uY(true);
        result.setFontSavingMode(0);
        result.atP(2);
        result.setImageResolution(this.viewOptions.getPdfOptions().getImageQuality().getImageQuality());
        result.atN(0);
        result.setDisableCharsGrouping(this.viewOptions.getPdfOptions().isDisableCharsGrouping());
        result.setLayeredRendering(this.viewOptions.getPdfOptions().isEnableLayeredRendering());
        result.setRenderTextAsImage(this.viewOptions.getPdfOptions().isRenderTextAsImage());
        // The default font is set only when it is non-empty and PdfDocumentHandler.isValidDocument
        // accepts it; otherwise the option object keeps its own default.
        if (!StringExtensions.isNullOrEmpty(this.viewOptions.getDefaultFontName()) && PdfDocumentHandler.isValidDocument(this.viewOptions.getDefaultFontName())) {
            result.setDefaultFontName(this.viewOptions.getDefaultFontName());
        }

        if (this.viewOptions.isExcludeFonts()) {
            // This must stay after the setFontSavingMode(0) call above, which it overrides when fonts are
            // excluded.
            result.setFontSavingMode(4);
        }

        // An empty exclusion list yields an empty array.
        result.setExcludedFonts(this.viewOptions.getFontsToExclude().toArray(new String[0]));
        // The CSS prefix is derived from the page number through getCssClass.
        result.setCssPrefix(this.getCssClass(pageNumber));
        // Whole-document rendering passes null pages with the title "Document"; otherwise only the
        // requested page is converted, e.g. pageNumber 3 gives pages {3} and title "Page 3".
        result.setPages(this.viewOptions.isRenderWholeDocument() ? null : new int[]{pageNumber});
        result.setTitle(this.viewOptions.isRenderWholeDocument() ? "Document" : StringExtensions.format("Page {0}", pageNumber));

        return result;
    }
}
