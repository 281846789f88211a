/*
 * Implements HtmlExportListener with no behaviour, so handing it to an HTML export adds nothing to
 * the output at any document, slide or shape boundary. Every callback is final, so a subclass
 * cannot override one to add markup; it would have to implement HtmlExportListener itself or
 * extend a different listener.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.listeners;

import com.belvovio.viewer.internal.c.a.ms.lang.ReservedForInternalUse;
import com.belvovio.viewer.internal.shapes3.HtmlExportListener;
import com.belvovio.viewer.internal.shapes3.HtmlTextWriter;
import com.belvovio.viewer.internal.shapes3.PresentationShape;
import com.belvovio.viewer.internal.shapes3.ExportedPresentation;
import com.belvovio.viewer.internal.shapes3.BaseSlide;

/**
 * Every HtmlExportListener callback here has an empty body, so this listener never writes to the
 * HtmlTextWriter it receives and keeps no state.
 */
public class NullEventListener implements HtmlExportListener {

    /**
     * None of the hooks reads its arguments, so a null writer, presentation, slide or shape passes
     * through without error.
     */
    @ReservedForInternalUse
    @Override
    public final void onDocumentHead(HtmlTextWriter writer, ExportedPresentation pres) {
    }

    @ReservedForInternalUse
    @Override
    public final void onDocumentEnd(HtmlTextWriter writer, ExportedPresentation pres) {
    }

    @ReservedForInternalUse
    @Override
    public final void onSlideStart(HtmlTextWriter writer, BaseSlide slide) {
    }

    @ReservedForInternalUse
    @Override
    public final void onSlideEnd(HtmlTextWriter writer, BaseSlide slide) {
    }

    @ReservedForInternalUse
    @Override
    public final void onShapeStart(HtmlTextWriter writer, PresentationShape shape) {
    }

    @ReservedForInternalUse
    @Override
    public final void onShapeEnd(HtmlTextWriter writer, PresentationShape shape) {
    }
}
