/*
 * Renders one page of an archive document as HTML. It builds ImageRenderOptions from the view
 * options and passes them, with the output stream, to the archive handler's page writer. When
 * metadata is included the listing is flattened and no paging window is set; otherwise the page
 * number selects a window of items.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.pages;

import com.belvovio.viewer.domain.documents.ArchiveDocument;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.archive.ImageRenderOptions;
import com.belvovio.viewer.options.HtmlViewOptions;

import java.io.OutputStream;

/**
 * Renders archive documents to HTML
 */
public class ArchiveHtmlConverter extends BaseHtmlConverter {
    private final ArchiveDocument documentHandler;

    public ArchiveHtmlConverter(Document2 document2, HtmlViewOptions pageWriterOptions) {
        super(document2, pageWriterOptions);
        documentHandler = castDocument(ArchiveDocument.class);
    }

    private ArchiveDocument getDocumentHandler() {
        return documentHandler;
    }

    @Override
    public void renderPage(int pageNumber, OutputStream stream) {
        ImageRenderOptions args = new ImageRenderOptions();
        args.setFlattened(viewOptions.isIncludeMetadata());
        // Paging applies only when metadata is off. The page number arrives 1-based while the
        // first-page option is 0-based, so page 3 becomes 2 and the window starts there, sized by
        // the archive items-per-page setting.
        if (!viewOptions.isIncludeMetadata()) {
            args.setFirstPage(pageNumber - 1);
            args.setItemsPerPage(viewOptions.getArchiveOptions().getItemsPerPage());
        }
        // The file name is passed in both flattened and paged modes.
        args.setFileName(viewOptions.getArchiveOptions().getFileName());
        getDocumentHandler().getInstance().writePageHtml(stream, args);
    }
}
