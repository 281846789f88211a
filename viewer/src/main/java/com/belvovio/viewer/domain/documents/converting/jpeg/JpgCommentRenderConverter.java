package com.belvovio.viewer.domain.documents.converting.jpeg;

import com.belvovio.viewer.common.ImageHelper;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.PresentationDocument;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Size;
import com.belvovio.viewer.internal.shapes3.BaseSlide;
import com.belvovio.viewer.internal.shapes3.NotesCommentsLayout;
import com.belvovio.viewer.options.JpgViewOptions;

import java.io.OutputStream;

public class JpgCommentRenderConverter extends JpgConverterBase {
    /**
     * Cast after the base constructor has stored the document.
     */
    private final PresentationDocument renderDocument = castDocument(PresentationDocument.class);

    public JpgCommentRenderConverter(final Document2 document, final JpgViewOptions options) {
        super(document, options);
    }

    public PresentationDocument getRenderDocument() {
        return renderDocument;
    }

    @Override
    public void renderPage(final int pageNumber, final OutputStream stream) {
        // Works on a clone, not the document's own Size object, so the size held by the document
        // is not passed to rendering.
        final Size pageSize = (Size) this.getRenderDocument().getPageSizeWithNotes().clone();
        // The document maps the page number to the index used by Slides.get; the number is not
        // shifted here.
        final int pageIndex = this.getRenderDocument().mapPageNumber(pageNumber);
        final BaseSlide page = this.getRenderDocument().getInstance().getSlides().get(pageIndex);
        final NotesCommentsLayout renderSettings = createRenderSettings();
        // The mask keeps only the low 8 bits, so the quality passed on is always within 0..255.
        ImageHelper.saveAsJpeg(this.getRenderDocument().renderPage(pageSize, page, renderSettings), stream,
                this.viewOptions.getQuality() & 0xFF);
    }

    private NotesCommentsLayout createRenderSettings() {
        final NotesCommentsLayout renderSettings = new NotesCommentsLayout();

        // With comments on, three settings change; with comments off only setCommentsPosition is
        // called, with 0.
        if (this.viewOptions.isRenderComments()) {
            renderSettings.setCommentsPosition(2);
            renderSettings.setShowComments(true);
            renderSettings.setCommentsAreaWidth(300);
        } else {
            renderSettings.setCommentsPosition(0);
        }

        // Notes change setNotesPosition only when enabled; otherwise the notes position keeps
        // NotesCommentsLayout's own default.
        if (this.viewOptions.isRenderNotes()) {
            renderSettings.setNotesPosition(2);
        }

        return renderSettings;
    }

}
