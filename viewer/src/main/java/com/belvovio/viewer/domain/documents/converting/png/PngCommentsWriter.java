/*
 * Renders one slide of a PresentationDocument to a PNG bitmap, with a layout that places comments
 * and notes according to the view options. renderPage maps the requested page number to a slide,
 * renders that slide at the document's notes-inclusive page size, then saves the bitmap as PNG and
 * disposes it.
 */
package com.belvovio.viewer.domain.documents.converting.png;

import com.belvovio.viewer.common.ImageHelper;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.PresentationDocument;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Bitmap;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Size;
import com.belvovio.viewer.internal.shapes3.BaseSlide;
import com.belvovio.viewer.internal.shapes3.NotesCommentsLayout;
import com.belvovio.viewer.options.PngViewOptions;

import java.io.OutputStream;

/**
 * PNG comments reader to stream writer.
 */
public class PngCommentsWriter extends PngViewConverter {
    private final PresentationDocument renderDocument;

    public PngCommentsWriter(Document2 renderDocument, PngViewOptions options) {
        super(renderDocument, options);
        this.renderDocument = castDocument(PresentationDocument.class);
    }

    public PresentationDocument getRenderDocument() {
        return this.renderDocument;
    }

    @Override
    public void renderPage(int pageNumber, OutputStream outputStream) {
        Size sizeWithNotes = getRenderDocument().getPageSizeWithNotes().Clone();
        // The page number is not used as a slide index directly. mapPageNumber converts it, and
        // the result indexes getSlides().
        int registeredRowCount = getRenderDocument().mapPageNumber(pageNumber);
        BaseSlide rowsRegistered = getRenderDocument().getInstance().getSlides().get(registeredRowCount);
        NotesCommentsLayout renderOptions = createRenderOptions();
        Bitmap bitmap = getRenderDocument().renderPage(sizeWithNotes.Clone(), rowsRegistered, renderOptions);
        // The bitmap is disposed in finally, so it is released even when saving fails.
        try {
            ImageHelper.saveAsPng(bitmap, outputStream);
        } finally {
            bitmap.dispose();
        }
    }

    /**
     * A new layout is built on every call, so changes to the view options between pages take
     * effect.
     */
    private NotesCommentsLayout createRenderOptions() {
        NotesCommentsLayout config = new NotesCommentsLayout();
        // With comments on, they are shown at position 2 in an area of width 300. With comments
        // off, the position is set to 0.
        if (this.options.isRenderComments()) {
            config.setCommentsPosition(2);
            config.setShowComments(true);
            config.setCommentsAreaWidth(300);
        } else {
            config.setCommentsPosition(0);
        }

        // Notes get position 2 only when enabled. Otherwise the layout keeps whatever notes
        // position it starts with.
        if (this.options.isRenderNotes())
            config.setNotesPosition(2);
        return config;
    }
}
