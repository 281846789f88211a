/*
 * Writes a /Link annotation with a rectangle and an optional action. The three-argument write
 * first lets a page or named destination action resolve itself against the matching table, then
 * delegates to the one-argument write, which emits the dictionary. AnnotationCollection uses the
 * three-argument form.
 */
package com.belvovio.viewer.internal.pdf.objects2;

import com.belvovio.viewer.internal.shaded.rendering.drawing.common.actions.Action;
import com.belvovio.viewer.internal.shaded.rendering.drawing.common.actions.NamedDestination;
import com.belvovio.viewer.internal.shaded.rendering.drawing.common.actions.PageDestination;
import com.belvovio.viewer.internal.core.imaging.drawing.pdf.collections.GraphicsState;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.core.imaging.drawing.pdf.runtime.Operators;

/// <summary>
/// PDF link annotation dictionary object.
/// </summary>
class LinkAnnotation extends PdfObject implements WritableObject {
    private final FloatRectangle rect = FloatRectangle.Empty.copy();
    private final Action action;

    LinkAnnotation(PdfWriteContext context, FloatRectangle bounds, Action action) {
        super(context);
        bounds.copyTo(rect);
        this.action = action;
    }

    @Override
    public void write(PdfObjectWriter writer) {
        writer.beginObject(this);
        writer.beginDictionary();

        writer.writeEntry("/Type", "/Annot");
        writer.writeEntry("/Subtype", "/Link");
        // In compressed mode, /F 28 sets the print, no-zoom and no-rotate flags (4 + 8 + 16).
        if (document.isCompressed()) {
            writer.writeIntEntry("/F", 28);
        }
        writer.writeRectEntry("/Rect", rect.copy());
        // A border style with width 0 is written only when font embedding is off.
        if (!document.getSettings().isEmbedFonts()) {
            writer.writeEntry("/BS", "<</Type/Border/S/S/W 0>>");
        }

        // The action writes its own entries into this dictionary, so it must run before
        // endDictionary.
        if (action != null) {
            action.writePdf(writer);
        }

        writer.endDictionary();
        writer.endObject();
    }

    @Override
    public void write(PdfObjectWriter writer, GraphicsState namedDestinations, GraphicsState pageDestinations) {
        if (action != null) {
            // Each cast is tried independently, and resolution finishes before write emits the
            // action through writePdf.
            PageDestination pageDestination = Operators.tryCast(action, PageDestination.class);
            if (pageDestination != null) {
                pageDestination.resolve(pageDestinations);
            }

            NamedDestination namedDestination = Operators.tryCast(action, NamedDestination.class);
            if (namedDestination != null) {
                namedDestination.resolve(namedDestinations);
            }
        }

        write(writer);
    }
}
