/*
 * Writes a link annotation as a PDF /Link annotation dictionary that holds its rectangle and, when
 * present, its action. writeAppearance first resolves a page-index or named destination action
 * against the given dictionaries and then calls write, so the action is resolved before it is
 * written.
 */
package com.belvovio.viewer.internal.c.a.n.internal.rendering2;

import com.belvovio.viewer.internal.c.a.n.internal.actions.Action;
import com.belvovio.viewer.internal.c.a.n.internal.actions.Destination2;
import com.belvovio.viewer.internal.c.a.n.internal.actions.NamedDestination;
import com.belvovio.viewer.internal.c.a.n.internal.actions.PageIndexDestination;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.converters.pdf.engine.system.collections.Generic.IGenericDictionary;

public class LinkAnnotation extends Annotation2 implements AppearanceWriter {
    private final Rectangle2 bounds = Rectangle2.EMPTY.getBounds();
    /**
     * Action that write puts into the dictionary and writeAppearance resolves; when it is null,
     * neither step happens.
     */
    private final Action borderStyle;

    public LinkAnnotation(DocumentContext context, Rectangle2 rect, Action action) {
        super(context);
        rect.copyTo(this.bounds);
        this.borderStyle = action;
    }

    @Override
    public void write(ObjectWriter writer) {
        writer.beginObject(this);
        writer.beginDictionary();
        writer.writeEntry("/Type", "/Annot");
        writer.writeEntry("/Subtype", "/Link");
        if (this.context.isPdfA()) {
            // The /F flags entry is written only for PDF/A output.
            writer.writeNumber("/F", 28);
        }
        writer.writeRect("/Rect", this.bounds.getBounds());
        if (!this.context.getOptions().showsBorder()) {
            // When the options do not show borders, a zero-width border style hides the link
            // border.
            writer.writeEntry("/BS", "<</Type/Border/S/S/W 0>>");
        }
        if (this.borderStyle != null) {
            this.borderStyle.write(writer);
        }
        writer.endDictionary();
        writer.endObject();
    }

    @Override
    public void writeAppearance(ObjectWriter writer, IGenericDictionary<String, PageDestination> namedDestinations, IGenericDictionary<String, PageDestination> resources) {
        if (this.borderStyle != null) {
            // Page-index destinations resolve against resources and named destinations against
            // namedDestinations; a cast that does not match gives null and that step is skipped.
            Destination2 pageDestination = TypeCast.cast(this.borderStyle, PageIndexDestination.class);
            if (pageDestination != null) {
                pageDestination.resolve(resources);
            }
            Destination2 namedDestination = TypeCast.cast(this.borderStyle, NamedDestination.class);
            if (namedDestination != null) {
                namedDestination.resolve(namedDestinations);
            }
        }
        write(writer);
    }
}
