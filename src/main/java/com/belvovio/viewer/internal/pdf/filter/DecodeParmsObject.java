/*
 * Wraps a single predictor number as its own PDF object: writeTo opens the object, writes the
 * value as formatted integer text and closes it. The predictor is 0 until setPredictor is called.
 */
package com.belvovio.viewer.internal.pdf.filter;

import com.belvovio.viewer.internal.pdf.content2.PdfContext;
import com.belvovio.viewer.internal.pdf.content2.PdfObject;
import com.belvovio.viewer.internal.pdf.content2.PdfWriter;
import com.belvovio.viewer.internal.drawing.support.StringFormatter;

public class DecodeParmsObject extends PdfObject {

    private int predictor;

    public DecodeParmsObject(PdfContext context) {
        super(context);
    }

    public void setPredictor(int value) {
        predictor = value;
    }

    @Override
    public void writeTo(PdfWriter writer) {
        writer.beginObject(this);
        writer.write(StringFormatter.formatInt(predictor));
        writer.endObject();
    }
}
