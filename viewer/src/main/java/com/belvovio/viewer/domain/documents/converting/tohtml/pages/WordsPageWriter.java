/*
 * Renders one page to HTML through the ProjectDocument service. createWordsOptions copies page
 * width, time scale and the date range from the service, picks the font mode from the
 * exclude-fonts option, applies a non-empty default font name, and limits output to the requested
 * page with a page-specific CSS prefix; renderPage hands the result to the service instance's
 * render.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.pages;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.ProjectDocument;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.layout6.ProjectHtmlRenderOptions;
import com.belvovio.viewer.options.HtmlViewOptions;

import java.io.OutputStream;
import java.util.ArrayList;

public class WordsPageWriter extends ContextPolicies {

    private final ProjectDocument wordsService = getService(ProjectDocument.class);

    public WordsPageWriter(Document2 document, HtmlViewOptions viewOptions) {
        super(document, viewOptions);
    }

    private ProjectDocument getWordsService() {
        return wordsService;
    }

    @Override
    public void renderPage(int pageNumber, OutputStream outputStream) {
        ProjectHtmlRenderOptions pageSettings = createWordsOptions(pageNumber);
        getWordsService().getInstance().render(outputStream, pageSettings);
    }

    private ProjectHtmlRenderOptions createWordsOptions(int pageNumber) {
        ProjectHtmlRenderOptions result = new ProjectHtmlRenderOptions();

        // The pages list starts empty here and is filled with just the requested page near the
        // end.
        result.setPages(new ArrayList<>());
        result.NV(false);
        result.NW(false);
        result.setPageWidthIndex(getWordsService().getPageWidth());
        result.setTimeScale(getWordsService().getTimeScale());
        result.NX(true);
        result.setFrom(getWordsService().getRenderFromDate());
        result.setTo(getWordsService().getRenderToDate());
        result.bqi(1);
        result.bqf(2);
        result.bqh(2);
        // Font mode 0 when fonts are excluded and 2 otherwise.
        result.setFontMode(this.viewOptions.isExcludeFonts() ? 0 : 2);

        // Only a non-empty name is applied, and NY is set to false only in that case.
        if (!StringExtensions.isNullOrEmpty(this.viewOptions.getDefaultFontName())) {
            result.setDefaultFontName(this.viewOptions.getDefaultFontName());
            result.NY(false);
        }

        // The CSS prefix is derived from the page number through getCssClass.
        result.setCssClassPrefix(getCssClass(pageNumber));
        // Clearing before adding leaves exactly one entry, e.g. [4] for page 4.
        result.getPages().clear();
        result.getPages().add(pageNumber);

        return result;
    }
}
