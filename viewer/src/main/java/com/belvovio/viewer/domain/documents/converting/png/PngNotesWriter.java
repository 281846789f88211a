package com.belvovio.viewer.domain.documents.converting.png;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.ProjectDocument;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.layout6.ProjectImageRenderOptions;
import com.belvovio.viewer.options.PngViewOptions;

import java.io.OutputStream;
import java.util.ArrayList;

/**
 * PNG notes reader to stream writer.
 */
public class PngNotesWriter extends PngViewConverter {
    private final ProjectDocument notesDocument;

    public PngNotesWriter(Document2 notesDocument, PngViewOptions options) {
        super(notesDocument, options);
        this.notesDocument = castDocument(ProjectDocument.class);
    }

    public ProjectDocument getNotesDocument() {
        return this.notesDocument;
    }

    /**
     * The page number is added to the request one-based, with no shift to an index.
     */
    @Override
    public void renderPage(int pageNumber, OutputStream outputStream) {
        ProjectImageRenderOptions textStyle = createNotesOptions(pageNumber);
        this.getNotesDocument().getInstance().render(outputStream, textStyle);
    }

    /**
     * Each request copies the document's page width, time scale and render date range. The
     * configured default font name is applied only when it is non-empty.
     */
    private ProjectImageRenderOptions createNotesOptions(int pageNumber) {
        ProjectImageRenderOptions textStyle = new ProjectImageRenderOptions(4);
        textStyle.OY(false);
        textStyle.setPages(new ArrayList<>());
        textStyle.setPageWidthIndex(this.getNotesDocument().getPageWidth());
        textStyle.setTimeScale(this.getNotesDocument().getTimeScale());
        textStyle.NZ(true);
        textStyle.setFrom(this.getNotesDocument().getRenderFromDate());
        textStyle.setTo(this.getNotesDocument().getRenderToDate());
        if(!StringExtensions.isNullOrEmpty(this.options.getDefaultFontName())){
            textStyle.setDefaultFontName(this.options.getDefaultFontName());
            textStyle.Oa(false);
        }
        // The page list is cleared before adding, so exactly one page is requested per call.
        textStyle.getPages().clear();
        textStyle.getPages().add(pageNumber); // page to render
        return textStyle;
    }
}
