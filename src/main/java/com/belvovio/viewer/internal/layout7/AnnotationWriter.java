/*
 * Writes comment annotations during export, returning 1 when a comment is skipped and 0 when
 * processing goes on. writeAnnotation either hands the comment to the page-name resolver in
 * section mode or, in export mode 1, opens a span and an office:annotation element carrying the
 * author as dc:creator. endAnnotation closes that element and span in mode 1, so it belongs after
 * a writeAnnotation that returned 0. The two methods set and then clear the context's
 * empty-paragraph flag.
 */
package com.belvovio.viewer.internal.layout7;

final class AnnotationWriter {
    private OdtDocumentExporter context;
    private NameGenerator listener;
    private RevisionsExporter store;
    private PageNameResolver markerHandler;
    private TextRunWriter textWriter;

    AnnotationWriter(OdtDocumentExporter context, NameGenerator listener, RevisionsExporter store, PageNameResolver markerHandler, TextRunWriter textWriter) {
        this.context = context;
        this.listener = listener;
        this.store = store;
        this.markerHandler = markerHandler;
        this.textWriter = textWriter;
    }

    final int writeAnnotation(Comment2 comment) {
        // A comment directly under a Paragraph is skipped unless the context is iterating shapes.
        if (comment.getParentNode() instanceof Paragraph && !this.context.isIteratingShapes()) {
            return 1;
        } else {
            this.context.setEmptyParagraph(true);
            if (this.context.isSectionMode()) {
                this.markerHandler.writeComment(comment);
            } else if (this.context.getExportMode() == 1) {
                // When the store writes the comment as a change marker, 1 is returned and no
                // annotation element is opened.
                if (this.store.exportChangeMarker(comment)) {
                    return 1;
                }

                this.store.startChangeRegion(comment);
                this.listener.resetRegionCount();
                this.textWriter.openSpan();
                this.context.getContentWriter().writeStartElement("office:annotation");
                this.context.getContentWriter().writeAttribute("dc:creator", comment.getAuthor());
                this.store.endChangeRegion(comment);
            }

            return 0;
        }
    }

    final int endAnnotation() {
        if (this.context.getExportMode() == 1) {
            this.context.getContentWriter().writeEndElement("office:annotation");
            this.textWriter.closeSpan();
        }

        // Cleared in every mode, matching the unconditional set in writeAnnotation.
        this.context.setEmptyParagraph(false);
        return 0;
    }
}
