/*
 * Holds a stroke opacity and a fill opacity and writes them out as a PDF ExtGState dictionary
 * object with /CA (stroke) and /ca (fill) entries. GraphicsStateWriter.setColor copies both alphas
 * from its tracked state into a new instance and then references it from a content stream with the
 * gs operator.
 */
package com.belvovio.viewer.internal.pattern2;

import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PageContext;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfDocumentWriter;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfObject;

/**
 * Writer of extended graphics state dictionary.
 *
 */
public class ExtendedGraphicsState extends PdfObject {
    /**
     * 1 means fully opaque. The setters store any float as given, so callers must keep values in
     * the 0..1 range.
     */
    private float strokeAlpha = 1f;
    private float fillAlpha = 1f;

    public ExtendedGraphicsState(PageContext document) {
        super(document);
    }

    @Override
    public void writeTo(PdfDocumentWriter writer) {
        writer.beginObject(this);
        writer .writeDictStart();
        writer.writeEntry("/Type", "/ExtGState");

        // For PDF/A output both entries are written as 1.0 whatever the setters stored.
        if (this.document.isPdfA()) {
            writer.writeEntry("/CA", "1.0");
            writer.writeEntry("/ca", "1.0");
        } else {
            writer.writeRealEntry("/CA", this.strokeAlpha);  // stroke
            writer.writeRealEntry("/ca", this.fillAlpha);  // fill
        }
        writer.writeDictEnd();
        writer.endObject();
    }

    @Override
    public int getResourceType() {
        return 3;
    }

    public final void setStrokeAlpha(float value) {
        this.strokeAlpha = value;
    }

    public final void setFillAlpha(float value) {
        this.fillAlpha = value;
    }
}
