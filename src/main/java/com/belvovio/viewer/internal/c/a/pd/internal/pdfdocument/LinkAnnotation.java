/*
 * Writes a clickable link region as a PDF annotation object whose dictionary carries the
 * rectangle, an optional border style and the entries of its action. writeWithDestinations first
 * lets the action resolve its targets from the collection's tables and then calls write, so the
 * action's output reflects that resolution.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.actions4.Action;
import com.belvovio.viewer.internal.c.a.pd.internal.actions.DestinationAction;
import com.belvovio.viewer.internal.c.a.pd.internal.actions.ActionHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.actions.NamedAction;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

public class LinkAnnotation extends PdfObject implements Annotation {
    private final Rectangle2 rect = Rectangle2.EMPTY.copy();
    private final Action action;

    public LinkAnnotation(PdfDocument2 context, Rectangle2 rect, Action action) {
        super(context);
        rect.copyTo(this.rect);
        this.action = action;
    }

    @Override
    public void write(PdfWriter writer) {
        writer.writeObject(this);
        writer.beginDictionary();
        writer.writeNameValue("/Type", "/Annot");
        writer.writeNameValue("/Subtype", "/Link");

        // In PDF/A mode the /F entry is 28, the Print, NoZoom and NoRotate bits together.
        if (context.isPdfaCompliant())
            writer.writeIntEntry("/F", AnnotationFlagSet.PRINT | AnnotationFlagSet.NO_ZOOM | AnnotationFlagSet.NO_ROTATE);

        writer.writeFloatArrayEntry("/Rect", rect.copy());
        // Unless optimized output is chosen, a solid border style of width zero is written.
        if (!context.getSaveOptions().isOptimized())
            writer.writeNameValue("/BS", "<</Type/Border/S/S/W 0>>");

        // The action writes its entries into this same dictionary, so it must run before
        // endDictionary.
        if (action != null)
            action.write(writer);

        writer.endDictionary();
        writer.endObject();
    }

    public void writeWithDestinations(PdfWriter writer, Dictionary2<String, Destination> destinations, Dictionary2<String, Destination> namedDestinations) {
        if (action != null) {
            // A DestinationAction is resolved against the index-keyed table and a NamedAction
            // against the name-keyed one; an action of neither kind is written unresolved.
            ActionHandler handler1 = TypeHelper.tryCast(action, DestinationAction.class);
            if (handler1 != null)
                handler1.resolveDestinations(namedDestinations);

            ActionHandler handler2 = TypeHelper.tryCast(action, NamedAction.class);
            if (handler2 != null)
                handler2.resolveDestinations(destinations);
        }

        write(writer);
    }

    public Rectangle2 getRect() {
        return rect;
    }

    public Action getAction() {
        return action;
    }
}
