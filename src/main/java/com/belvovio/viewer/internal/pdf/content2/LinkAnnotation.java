/*
 * Writes a /Link annotation covering a rectangle, with an optional action. AnnotationList calls
 * visitResources at document close. That call first lets an index or named destination action
 * resolve itself against the collected page or named destinations, and only then writes the
 * annotation. The action therefore holds a resolved target by the time it writes its own entries.
 */
package com.belvovio.viewer.internal.pdf.content2;

import com.belvovio.viewer.internal.c.a.t.b.action.Action;
import com.belvovio.viewer.internal.core.render.layout.engine.action.DestinationResolver;
import com.belvovio.viewer.internal.c.a.t.b.action.IndexDestination;
import com.belvovio.viewer.internal.c.a.t.b.action.NamedDestination;
import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class LinkAnnotation
        extends PdfObject
        implements ResourceVisitor {
    private final FloatRectangle rect;
    private final Action action;

    public LinkAnnotation(PdfContext context, FloatRectangle rectangle, Action action) {
        super(context);
        this.rect = FloatRectangle.Empty.copy();

        rectangle.copyTo(this.rect);
        this.action = action;
    }

    @Override
    public void write(PdfWriter writer) {
        writer.beginObject(this);
        writer.beginDict();

        writer.writeNameValue("/Type", "/Annot");
        writer.writeNameValue("/Subtype", "/Link");
        // PDF/A output gets a fixed /F flags value; other output has no /F entry.
        if (context.isPdfA()) {
            writer.writeNameInt("/F", 28);
        }
        writer.writeRectangle("/Rect", rect.copy());
        // Unless grayscale output is requested, a solid border of width zero is written, so the
        // link draws no visible frame.
        if (!context.getOptions().isGrayscale()) {
            writer.writeNameValue("/BS", "<</Type/Border/S/S/W 0>>");
        }
        if (action != null) {
            action.write(writer);
        }
        writer.endDict();
        writer.endObject();
    }

    @Override
    public void visitResources(PdfWriter writer, Dictionary3<String, Destination2> namedDestinations,
            Dictionary3<String, Destination2> pageDestinations) {
        // Both coercions are tried independently and a null result skips that resolver; a null
        // action skips resolution, but the annotation is still written.
        if (action != null) {
            DestinationResolver indexDestination = TypeHelper.coerce(action, IndexDestination.class);
            if (indexDestination != null) {
                indexDestination.resolve(pageDestinations);
            }
            DestinationResolver namedDestination = TypeHelper.coerce(action, NamedDestination.class);
            if (namedDestination != null) {
                namedDestination.resolve(namedDestinations);
            }
        }

        write(writer);
    }
}
