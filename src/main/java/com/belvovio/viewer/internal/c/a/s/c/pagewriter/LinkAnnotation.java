/*
 * Builds and writes one PDF link annotation dictionary for a rectangle on a page, with an optional
 * action. writeDestinations first lets a page or named destination action resolve its target
 * against the matching lookup collection. It then writes the dictionary through writeTo, so the
 * resolved target is in place when the action writes its own entries. Callers set the struct
 * parent and contents beforehand, and these add entries only when set.
 */
package com.belvovio.viewer.internal.c.a.s.c.pagewriter;

import com.belvovio.viewer.internal.c.a.connector.collections.ICollectionWrapper;
import com.belvovio.viewer.internal.pdf.actions.DestinationAction;
import com.belvovio.viewer.internal.pdf.actions.NamedDestinationAction;
import com.belvovio.viewer.internal.pdf.actions.PageDestinationAction;
import com.belvovio.viewer.internal.pdf.actions.PdfAction;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class LinkAnnotation extends PdfObject implements PdfDestinationsWriter {
    private final RectangleF2 rect = RectangleF2.EMPTY.copy();
    private final PdfAction linkTarget;
    /**
     * -1 means no struct parent; any value of zero or more is written as /StructParent.
     */
    private int structParent = -1;
    private String contents;

    public LinkAnnotation(PageContext context, RectangleF2 rect, PdfAction linkTarget) {
        super(context);
        rect.copyTo(this.rect);
        this.linkTarget = linkTarget;
    }

    @Override
    public void writeTo(PdfDocumentWriter w) {
        w.beginObject(this);
        w.writeDictStart();
        w.writeEntry("/Type", "/Annot");
        w.writeEntry("/Subtype", "/Link");
        if (this.structParent > -1)
            w.writeIntEntry("/StructParent", this.structParent);
        // Contents are written only when non-empty.
        if (!StringUtil.isEmpty(this.contents))
            w.writeNameEntry("/Contents", this.contents);

        // The /F flags entry is written only for PDF/A output.
        if (this.document.isPdfA())
            w.writeIntEntry("/F", 28);

        w.writeRectangleEntry("/Rect", this.rect.copy());
        // When fonts are not embedded, the border style gets width 0, so no border is drawn around
        // the link area.
        if (!this.document.getOptions().isEmbedFonts()) {
            w.writeEntry("/BS", "<</Type/Border/S/S/W 0>>");
        }
        if (linkTarget != null) {
            linkTarget.write(w);
        }
        w.writeDictEnd();
        w.writeObjectEnd();
    }

    @Override
    public final void writeDestinations(PdfDocumentWriter w, ICollectionWrapper<String, PageLocation> namedTargets, ICollectionWrapper<String, PageLocation> pageTargets) {
        if (linkTarget != null) {
            // Each cast result is checked for null before use; a page destination resolves against
            // pageTargets, a named one against namedTargets, and a null action skips both.
            DestinationAction pageDestinationAction = TypeUtil.cast(linkTarget, PageDestinationAction.class);
            if (pageDestinationAction != null)
                pageDestinationAction.resolve(pageTargets);
            DestinationAction namedDestinationAction = TypeUtil.cast(linkTarget, NamedDestinationAction.class);
            if (namedDestinationAction != null)
                namedDestinationAction.resolve(namedTargets);
        }
        // calling virtual implementation to write dictionary entries
        writeTo(w);
    }

    public final void setStructParent(int value) {
        this.structParent = value;
    }

    public final void setContents(String value) {
        this.contents = value;
    }

}
