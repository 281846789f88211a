// Stand-in for an absent class of the bundled engine: the events raised while a presentation is written as HTML.
package com.belvovio.viewer.internal.shapes3;

/**
 * Listener of HTML export events.
 */
public interface HtmlExportListener {
    /** Raised inside the document head. */
    void onDocumentHead(HtmlTextWriter writer, ExportedPresentation pres);

    /** Raised before the body closes. */
    void onDocumentEnd(HtmlTextWriter writer, ExportedPresentation pres);

    /** Raised before a slide. */
    void onSlideStart(HtmlTextWriter writer, BaseSlide slide);

    /** Raised after a slide. */
    void onSlideEnd(HtmlTextWriter writer, BaseSlide slide);

    /** Raised before a shape. */
    void onShapeStart(HtmlTextWriter writer, PresentationShape shape);

    /** Raised after a shape. */
    void onShapeEnd(HtmlTextWriter writer, PresentationShape shape);
}
