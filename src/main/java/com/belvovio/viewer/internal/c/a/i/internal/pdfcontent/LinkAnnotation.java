/*
 * Writes a link annotation made of a rectangle and an optional action. writeWithDestinations first
 * lets the action bind to the page-number table, the named table or both, depending on which
 * writer interfaces it implements. It then calls write, which emits the dictionary with print
 * flags, the rectangle, an optional zero-width border and the action's own entries.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.c.a.i.internal.actions.Action;
import com.belvovio.viewer.internal.c.a.i.internal.actions.ActionWriter;
import com.belvovio.viewer.internal.c.a.i.internal.actions.DestinationWriter;
import com.belvovio.viewer.internal.c.a.i.internal.actions.TargetWriter;
import com.belvovio.viewer.internal.c.a.i.internal.collections.FontFilter;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

class LinkAnnotation extends PdfObject implements AnnotationHandler {

    private final Action action;
    private final RectF bounds = RectF.EMPTY.copy();

    LinkAnnotation(PdfContext context, RectF bounds, Action action) {
        super(context);
        bounds.copyTo(this.bounds);
        this.action = action;
    }

    @Override
    public void write(PdfWriter2 writer) {
        writer.beginObject(this);
        writer.beginDict();
        writer.writeEntry("/Type", "/Annot");
        writer.writeEntry("/Subtype", "/Link");

        if (context.isPrintable()) {
            // 28 is PRINT | NO_ZOOM | NO_ROTATE (4 + 8 + 16) from AnnotationFlags.
            writer.writeEntry("/F", 28);
        }

        writer.writeEntry("/Rect", bounds.copy());
        if (!context.getDocument().isBorderVisible()) {
            // A border style of width 0 hides the link border when the document does not want
            // borders shown.
            writer.writeEntry("/BS", "<</Type/Border/S/S/W 0>>");
        }

        if (action != null) {
            action.write(writer);
        }

        writer.endDict();
        writer.endObject();
    }

    @Override
    public void writeWithDestinations(PdfWriter2 writer, FontFilter names, FontFilter destinationNames) {
        if (action != null) {
            // An action that is both kinds is applied to the page-number table first and then to
            // the named table. In AnnotationList these are the indexed and named tables
            // respectively.
            ActionWriter destination = TypeHelper.tryCast(action, DestinationWriter.class);
            if (destination != null) {
                destination.apply(destinationNames);
            }

            ActionWriter gotoTarget = TypeHelper.tryCast(action, TargetWriter.class);
            if (gotoTarget != null) {
                gotoTarget.apply(names);
            }
        }

        // Writing comes after binding so the action's entries reflect the resolved destinations.
        write(writer);
    }

    RectF getBounds() {
        return bounds;
    }

    Action getAction() {
        return action;
    }
}
