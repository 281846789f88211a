/*
 * Represents an /ExtGState resource that carries fill and stroke alpha and writes itself as a PDF
 * dictionary object. equals and hashCode look only at the two alpha values, so two instances with
 * the same alphas are equal whatever their contexts.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

class GraphicsState extends PdfObject {
    private float fillAlpha;
    private float strokeAlpha;

    GraphicsState(PdfContext pdfContext) {
        super(pdfContext);
        // Both alphas start at 1, which is fully opaque.
        fillAlpha = 1;
        strokeAlpha = 1;
    }

    @Override
    public void write(PdfWriter2 writer) {
        writer.beginObject(this);
        writer.beginDictionary();
        writer.writeEntry("/Type", "/ExtGState");

        // In PDF 1.4 mode the fixed string 1.0 is written for both entries and the stored alphas
        // are ignored. Otherwise the stored values are written.
        if (context.isPdf14()) {
            writer.writeEntry("/CA", "1.0");
            writer.writeEntry("/ca", "1.0");
        } else {
            writer.writeEntry("/CA", strokeAlpha);
            writer.writeEntry("/ca", fillAlpha);
        }

        writer.endDictionary();
        writer.endObject();
    }

    private boolean equalsState(GraphicsState client) {
        return client != null && fillAlpha == client.fillAlpha && strokeAlpha == client.strokeAlpha;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GraphicsState)) {
            return false;
        }
        return equalsState((GraphicsState) o);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares. Swapping fill and stroke alpha gives
        // the same hash.
        return Float.floatToIntBits(strokeAlpha) ^ Float.floatToIntBits(fillAlpha);
    }

    @Override
    int getResourceType() {
        return 3;
    }

    void setFillAlpha(float alpha) {
        fillAlpha = alpha;
    }

    void setStrokeAlpha(float alpha) {
        strokeAlpha = alpha;
    }
}
