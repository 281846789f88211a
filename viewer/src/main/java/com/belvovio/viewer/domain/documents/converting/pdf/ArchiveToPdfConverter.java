/*
 * Writes the requested archive pages as PDF: writePages builds ImageRenderOptions from the archive
 * file name in the view options and from the page list, then lets the archive instance write the
 * document to the stream.
 */
package com.belvovio.viewer.domain.documents.converting.pdf;

import com.belvovio.viewer.domain.documents.ArchiveDocument;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.archive.ImageRenderOptions;
import com.belvovio.viewer.options.PdfViewOptions;

import java.io.OutputStream;

/**
 * Converts one or several pages to PDF.
 */
public class ArchiveToPdfConverter extends DocumentConverter {
    private final ArchiveDocument archive;

    public ArchiveToPdfConverter(Document2 document, PdfViewOptions options) {
        super(document, options);
        archive = castDocument(ArchiveDocument.class);
    }

    public ArchiveDocument getArchive() {
        return this.archive;
    }

    @Override
    public void writePages(int[] pages, OutputStream stream) {
        ImageRenderOptions renderOptions = new ImageRenderOptions();
        // The file name is read from options.getArchiveOptions() on every call, so a change to
        // those options shows up in the next conversion.
        renderOptions.setFileName(options.getArchiveOptions().getFileName());
        renderOptions.setPages(pages);
        this.getArchive().getInstance().writeDocument(stream, renderOptions);
    }
}
