/*
 * Writes a link annotation object: a /Link dictionary with its rectangle, an optional border style
 * and the entries of its action. writeWithDestinations first lets the action resolve itself
 * against the collection's destination tables and then writes. Calling write alone skips that
 * resolution step.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2;

import com.belvovio.viewer.internal.c.a.pd.internal.actions.DestinationTarget;
import com.belvovio.viewer.internal.c.a.pd.internal.actions.NamedDestinationTarget;
import com.belvovio.viewer.internal.c.a.pd.internal.actions.PageDestinationTarget;
import com.belvovio.viewer.internal.c.a.pd.internal.actions.PdfAction;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.IDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

public class LinkAnnotation extends PdfObject implements Annotation {
    private final Rectangle2 rect;
    private PdfAction action;

    public LinkAnnotation(PdfContext context, Rectangle2 rectangle, PdfAction action) {
        super(context);
        this.rect = Rectangle2.EMPTY.copy();
        rectangle.copyTo(this.rect);
        this.action = action;
    }

    @Override
    public void write(PdfWriter writer) {
        writer.beginObject(this);

        writer.beginDictionary();
        writer.writeNameValue("/Type", "/Annot");
        writer.writeNameValue("/Subtype", "/Link");
        if (this.document.isPdfA()) {
            // For PDF/A the flags sum to 4 + 8 + 16 = 28, which equals their bitwise OR because
            // each is a separate bit.
            writer.writeNameInt("/F", AnnotationFlags.PRINT + AnnotationFlags.NO_ZOOM + AnnotationFlags.NO_ROTATE);
        }

        Rectangle2 annotationRect = this.rect.copy();
        writer.writeNameRect("/Rect", annotationRect);

        // A zero-width solid border means no frame is drawn around the link; encrypted output
        // leaves the entry out.
        if (!this.document.getOptions().isEncrypted()) {
            writer.writeNameValue("/BS", "<</Type/Border/S/S/W 0>>");
        }

        if (this.action != null) {
            // The action writes its own keys inside this dictionary, so it must come before
            // endDictionary.
            this.action.write(writer);
        }

        writer.endDictionary();
        writer.endObject();
    }

    @Override
    public void writeWithDestinations(PdfWriter writer, IDictionary namedDestinations, IDictionary pageDestinations) {
        if (this.action != null) {
            // Both casts are tried independently: a page target gets the page-index table and a
            // named target gets the name table. A null action skips both.
            DestinationTarget pageAction = TypeHelper.tryCast(this.action, PageDestinationTarget.class);
            if (pageAction != null)
                pageAction.apply(pageDestinations);

            DestinationTarget namedAction = TypeHelper.tryCast(this.action, NamedDestinationTarget.class);
            if (namedAction != null)
                namedAction.apply(namedDestinations);
        }

        write(writer);
    }

    public Rectangle2 getRect() {
        return this.rect;
    }

    public PdfAction getAction() {
        return this.action;
    }

    public void setAction(PdfAction action) {
        this.action = action;
    }
}
