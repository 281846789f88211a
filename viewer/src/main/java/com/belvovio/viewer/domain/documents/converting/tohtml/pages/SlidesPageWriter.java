/*
 * Renders presentation slides to HTML. renderPage maps the viewer page number through the service
 * and adds one before saving; save replaces that single page with all visible pages when the whole
 * document is wanted. Options are built in two steps: createFontSettings picks a formatter from
 * the printing and font-exclusion settings, then createSlideOptions adds slide images, resolution,
 * default font, comments, notes and responsiveness.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.pages;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.PresentationDocument;
import com.belvovio.viewer.domain.documents.converting.tohtml.listeners.NullEventListener;
import com.belvovio.viewer.domain.documents.converting.tohtml.listeners.slides.SlideHeaderWriter;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.slides.SlideHtmlWriter;
import com.belvovio.viewer.internal.shapes3.HtmlFormatterFactory;
import com.belvovio.viewer.internal.shapes3.HtmlSaveSettings;
import com.belvovio.viewer.options.HtmlViewOptions;

import java.io.OutputStream;

public class SlidesPageWriter extends ContextPolicies {

    private final PresentationDocument slidesService = getService(PresentationDocument.class);

    public SlidesPageWriter(Document2 document, HtmlViewOptions viewOptions) {
        super(document, viewOptions);
    }

    private PresentationDocument getSlidesService() {
        return this.slidesService;
    }

    @Override
    public void renderPage(int pageNumber, OutputStream outputStream) {
        // The mapped index plus one is what saveHtml receives; a mapped value of 0 becomes page 1.
        this.save(outputStream, this.getSlidesService().mapPageNumber(pageNumber) + 1);
    }

    private void save(OutputStream stream, int pageNumber) {

        HtmlSaveSettings slidesSaveOptions = createSlideOptions();
        int[] pages = new int[]{pageNumber};

        // Whole-document rendering uses getVisiblePages, so the requested page number is not used
        // in that case.
        if (this.viewOptions.isRenderWholeDocument()) {
            pages = this.slidesService.getVisiblePages();
        }

        this.getSlidesService().getInstance().saveHtml(stream, pages, 13, slidesSaveOptions);
    }

    private HtmlSaveSettings createSlideOptions() {
        HtmlSaveSettings result = createFontSettings();
        result.setSlidesAsImages(true);
        result.setResolution(this.viewOptions.getPresentationOptions().getResolution().getValue());
        result.setDefaultFont(this.viewOptions.getDefaultFontName());

        // Comment and notes layouts are only touched when requested; otherwise they keep their
        // HtmlSaveSettings defaults.
        if (this.viewOptions.isRenderComments()) {
            result.getNotesCommentsLayout().setCommentsPosition(2);
            result.getNotesCommentsLayout().setShowComments(true);
        }
        if (this.viewOptions.isRenderNotes()) {
            result.getNotesCommentsLayout().setNotesPosition(1);
        }

        if (this.viewOptions.isRenderResponsive()) {
            result.setResponsive(true);
        }

        return result;
    }

    /**
     * The first matching case wins: printing uses a NullEventListener formatter even when fonts
     * are excluded; excluding fonts uses SlideHtmlWriter; otherwise SlideHeaderWriter, given the
     * exclusion list as an array only when that list is non-empty.
     */
    private HtmlSaveSettings createFontSettings() {
        HtmlSaveSettings result;

        if (this.viewOptions.isForPrinting()) {
            result = new HtmlSaveSettings();
            result.setFormatter(HtmlFormatterFactory.create(new NullEventListener()));
        } else if (this.viewOptions.isExcludeFonts()) {
            result = new HtmlSaveSettings();
            result.setFormatter(HtmlFormatterFactory.create(new SlideHtmlWriter()));
        } else if (this.viewOptions.getFontsToExclude().isEmpty()) {
            result = new HtmlSaveSettings();
            result.setFormatter(HtmlFormatterFactory.create(new SlideHeaderWriter()));
        } else {
            result = new HtmlSaveSettings();
            result.setFormatter(HtmlFormatterFactory.create(new SlideHeaderWriter(this.viewOptions.getFontsToExclude().toArray(new String[0]))));
        }

        return result;
    }
}
