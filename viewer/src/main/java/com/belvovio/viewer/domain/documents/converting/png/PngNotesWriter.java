/*
 * Renders one page of a ProjectDocument to the stream through ProjectImageRenderOptions built on
 * each call. The options take page width, time scale and the date range from the document. They
 * also take the default font name when one is set, and they list a single page to render.
 */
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

    @Override
    public void renderPage(int pageNumber, OutputStream outputStream) {
        ProjectImageRenderOptions renderOptions = createNotesOptions(pageNumber);
        this.getNotesDocument().getInstance().render(outputStream, renderOptions);
    }

    private ProjectImageRenderOptions createNotesOptions(int pageNumber) {
        ProjectImageRenderOptions renderOptions = new ProjectImageRenderOptions(4);
        renderOptions.OY(false);
        renderOptions.setPages(new ArrayList<>());
        renderOptions.setPageWidthIndex(this.getNotesDocument().getPageWidth());
        renderOptions.setTimeScale(this.getNotesDocument().getTimeScale());
        renderOptions.NZ(true);
        renderOptions.setFrom(this.getNotesDocument().getRenderFromDate());
        renderOptions.setTo(this.getNotesDocument().getRenderToDate());
        // Only a non-null, non-empty default font name is applied, and only in that case is
        // Oa(false) called. Otherwise the options keep their own font settings.
        if(!StringExtensions.isNullOrEmpty(this.options.getDefaultFontName())){
            renderOptions.setDefaultFontName(this.options.getDefaultFontName());
            renderOptions.Oa(false);
        }
        renderOptions.getPages().clear();
        // The page list ends with one entry, the page number as given with no 0-based shift:
        // asking for page 3 gives the list [3].
        renderOptions.getPages().add(pageNumber); // page to render
        return renderOptions;
    }
}
