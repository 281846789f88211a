/*
 * Writes a PDF extended graphics state (/ExtGState) dictionary with a stroke alpha (/CA) and a
 * fill alpha (/ca), both 1.0 unless set.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.content;

import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfWriter;

public class TransparencyState extends PdfObject {
    private float fillAlpha = 1.0f;
    private float strokeAlpha = 1.0f;

    public TransparencyState(PdfContext doc) {
        super(doc);
    }

    @Override
    public void write(PdfWriter writer) {
        writer.beginObject(this);
        writer.beginDictionary();
        writer.writeNameValue("/Type", "/ExtGState");

        // In PDF/A mode both alphas are written as 1.0 whatever the fields hold, so alpha set on
        // this object has no effect there.
        if (document.isPdfA()) {
            writer.writeNameValue("/CA", "1.0");
            writer.writeNameValue("/ca", "1.0");
        } else {
            writer.writeNameFloat("/CA", strokeAlpha);
            writer.writeNameFloat("/ca", fillAlpha);
        }

        writer.endDictionary();
        writer.endObject();
    }

    /**
     * null gives false; otherwise both alphas must be equal under float ==, so 0.5f and 0.50001f
     * count as different.
     */
    public boolean isSameAs(TransparencyState value) {
        return value != null && fillAlpha == value.fillAlpha && strokeAlpha == value.strokeAlpha;
    }

    @Override
    public int getResourceKind() {
        return 3;
    }

    public float getFillAlpha() {
        return fillAlpha;
    }

    public void setFillAlpha(float fillAlpha) {
        this.fillAlpha = fillAlpha;
    }

    public float getStrokeAlpha() {
        return strokeAlpha;
    }

    public void setStrokeAlpha(float strokeAlpha) {
        this.strokeAlpha = strokeAlpha;
    }
}
