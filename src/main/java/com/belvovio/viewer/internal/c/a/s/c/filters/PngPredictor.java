package com.belvovio.viewer.internal.c.a.s.c.filters;

import com.belvovio.viewer.internal.formatting.InvariantFormat;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PageContext;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfDocumentWriter;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfObject;

/**
 * Writes a predictor value as a PDF object.
 */
public class PngPredictor extends PdfObject {

    /**
     * No range check; whatever is set is written as is.
     */
    private int predictor;

    /**
     * Initializes new instance of {@link PngPredictor} class.
     *
     * @param pageContext Page context.
     */
    public PngPredictor(PageContext pageContext) {
        super(pageContext);
    }

    /**
     * Sets the predictor value.
     */
    public final void setPredictor(int predictor) {
        this.predictor = predictor;
    }

    /**
     * Written as its own object; the invariant format keeps locale separators out of the number.
     */
    @Override
    public void writeTo(PdfDocumentWriter writer) {
        writer.beginObject(this);
        writer.writeValue(InvariantFormat.formatInt(this.predictor));
        writer.endObject();
    }

}
