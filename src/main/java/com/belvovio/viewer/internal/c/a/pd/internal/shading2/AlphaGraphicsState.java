package com.belvovio.viewer.internal.c.a.pd.internal.shading2;

import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfDocument2;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfWriter;

/**
 * An ExtGState resource that holds stroke (/CA) and fill (/ca) alpha. Both default to 1, fully
 * opaque.
 */
public class AlphaGraphicsState extends PdfObject {
    private float strokeAlpha = 1;

    private float fillAlpha = 1;

    public AlphaGraphicsState(PdfDocument2 document) {
        super(document);
    }

    @Override
    public void write(PdfWriter writer) {
        writer.beginObject(this);

        writer.beginDictionary();

        writer.writeNameValue("/Type", "/ExtGState");

        // When the document is opaque, both alphas are written as 1.0 whatever values were set.
        if (this.document.isOpaque()) {
            writer.writeNameValue("/CA", "1.0");
            writer.writeNameValue("/ca", "1.0");
        } else {
            writer.writeFloatEntry("/CA", this.strokeAlpha);
            writer.writeFloatEntry("/ca", this.fillAlpha);
        }

        writer.endDictionary();

        writer.endObject();
    }

    /**
     * <summary>
     * Tells whether current state is same as the given one.
     * </summary>
     *
     * @param state
     *                A state to compare with.
     * @return True, if current state is same as the given one.
     */
    public boolean hasSameAlphas(AlphaGraphicsState state) {
        // Compares exact float values and returns false for null, so two alphas are equal only
        // when they are bit-for-bit the same float.
        return (state != null) && (this.strokeAlpha == state.strokeAlpha) && (this.fillAlpha == state.fillAlpha);
    }

    @Override
    public int getType() {
        return 3;
    }

    /**
     * Gets the current stroke alpha.
     *
     * @return the current stroke alpha
     */
    public float getStrokeAlpha() {
        return this.strokeAlpha;
    }

    public void setStrokeAlpha(float strokeAlpha) {
        this.strokeAlpha = strokeAlpha;
    }

    /**
     * Gets the current fill alpha.
     *
     * @return the current fill alpha
     */
    public float getFillAlpha() {
        return this.fillAlpha;
    }

    public void setFillAlpha(float fillAlpha) {
        this.fillAlpha = fillAlpha;
    }
}
