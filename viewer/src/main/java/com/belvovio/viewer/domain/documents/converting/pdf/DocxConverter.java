package com.belvovio.viewer.domain.documents.converting.pdf;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.ProjectDocument;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.layout6.ProjectPdfRenderOptions;
import com.belvovio.viewer.options.PdfViewOptions;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Renders a ProjectDocument with ProjectPdfRenderOptions view settings. These are built from the
 * document's page width, time scale and date range.
 */
public class DocxConverter extends DocumentConverter {

    private final ProjectDocument projectDocument;

    public DocxConverter(Document2 document, PdfViewOptions options) {
        super(document, options);
        this.projectDocument = castDocument(ProjectDocument.class);
    }

    public ProjectDocument getPresentationDocument() {
        return projectDocument;
    }

    @Override
    public void writePages(int[] pages, OutputStream stream) {
        ProjectPdfRenderOptions viewSettings = createViewSettings(pages);
        getPresentationDocument().getInstance().render(stream, viewSettings);
    }

    private ProjectPdfRenderOptions createViewSettings(int[] pages) {
        // setPages receives a List<Integer>, so the array is boxed element by element. Order and
        // duplicates are kept, and the numbers are not shifted.
        List<Integer> pagesList = new ArrayList<>();
        for (int page : pages) {
            pagesList.add(page);
        }

        ProjectPdfRenderOptions viewSettings = new ProjectPdfRenderOptions();
        viewSettings.setPageWidthIndex(getPresentationDocument().getPageWidth());
        viewSettings.setTimeScale(getPresentationDocument().getTimeScale());
        viewSettings.Ot(true);
        viewSettings.setPages(pagesList);
        viewSettings.setFrom(getPresentationDocument().getRenderFromDate());
        viewSettings.setTo(getPresentationDocument().getRenderToDate());
        // Ov(false) is set only together with a non-empty default font. Without a font, the options
        // keep their own default.
        if (!StringExtensions.isNullOrEmpty(options.getDefaultFontName())) {
            viewSettings.setDefaultFontName(options.getDefaultFontName());
            viewSettings.Ov(false);
        }

        return viewSettings;
    }
}
