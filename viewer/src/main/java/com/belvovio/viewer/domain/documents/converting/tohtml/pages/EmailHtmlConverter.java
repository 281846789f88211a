/*
 * Writes an email document as HTML in one of two modes, chosen by the email page size option. With
 * a page size set, fixed-layout HTML is written for just the requested page. Otherwise the whole
 * message is written as flowing HTML under one CSS prefix. Failures in either mode are logged and
 * rethrown wrapped in a BelvoVioException.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.pages;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.EmailDocument;
import com.belvovio.viewer.exception.BelvoVioException;
import com.belvovio.viewer.internal.layout7.WordsFixedHtmlSaveOptions;
import com.belvovio.viewer.internal.layout7.WordsHtmlSaveOptions;
import com.belvovio.viewer.internal.layout7.PageSet;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.options.PageSize;

import java.io.OutputStream;

/**
 * Renders email documents to HTML
 */
public class EmailHtmlConverter extends BaseHtmlConverter {
    private final EmailDocument document14;

    public EmailHtmlConverter(Document2 document2, HtmlViewOptions pageWriterOptions) {
        super(document2, pageWriterOptions);
        document14 = castDocument(EmailDocument.class);
    }

    private EmailDocument getDocument() {
        return document14;
    }

    @Override
    public void renderPage(int pageNumber, OutputStream stream) {
        // Fixed-page mode needs email options with a page size other than UNSPECIFIED. Missing
        // email options fall through to the flowing branch.
        if (viewOptions.hasEmailOptions() && viewOptions.getEmailOptions().getPageSize() != PageSize.UNSPECIFIED) {
            WordsFixedHtmlSaveOptions saveOptions = new WordsFixedHtmlSaveOptions();
            // PageSet takes a 0-based index, so page 1 maps to index 0.
            saveOptions.setPageSet(new PageSet(pageNumber - 1));
            saveOptions.UZ(false);
            saveOptions.setExcludeFonts(viewOptions.isExcludeFonts());
            saveOptions.Vb(true);
            saveOptions.Vc(true);
            saveOptions.Va(true);
            saveOptions.Vd(true);
            saveOptions.getMetafileOptions().auN(2);
            // Each page gets its own CSS prefix from getCssClass, so class names of different
            // pages stay apart.
            saveOptions.setCssClassPrefix(getCssClass(pageNumber));
            try {
                getDocument().getInstance().a(stream, saveOptions);
            } catch (Exception e) {
                ViewerLogger.error(e, "34d624cbbb82 - {}", e.getMessage());
                throw new BelvoVioException(e);
            }
        } else {
            WordsHtmlSaveOptions htmlOptions = new WordsHtmlSaveOptions();
            // Flowing output always uses page 1's CSS prefix, whatever pageNumber is, because the
            // whole message is written at once.
            htmlOptions.setCssClassPrefix(getCssClass(1));
            // Fonts are exported unless excluded, and images are embedded as base64, so the HTML
            // carries no separate image files.
            htmlOptions.setExportFontResources(!viewOptions.isExcludeFonts());
            htmlOptions.setExportImagesAsBase64(true);
            htmlOptions.Vh(true);
            try {
                getDocument().getInstance().a(stream, htmlOptions);
            } catch (Exception e) {
                ViewerLogger.error(e, "e9ddc6d559a5 - {}", e.getMessage());
                throw new BelvoVioException(e);
            }
        }
    }
}
