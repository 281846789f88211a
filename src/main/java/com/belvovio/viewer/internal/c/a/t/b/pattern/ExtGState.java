/*
 * Represents an ExtGState dictionary holding stroke and fill opacity. Both start at 1 and are set
 * by callers before the object is written. In PDF/A mode, /CA and /ca are written as 1.0 whatever
 * was set, so the output stays opaque.
 */
package com.belvovio.viewer.internal.c.a.t.b.pattern;

import com.belvovio.viewer.internal.pdf.content2.PdfContext;
import com.belvovio.viewer.internal.pdf.content2.PdfObject;
import com.belvovio.viewer.internal.pdf.content2.PdfWriter;

public class ExtGState extends PdfObject {

    private float strokeAlpha = 1.0f;
    private float fillAlpha = 1.0f;

    public ExtGState(PdfContext context) {
        super(context);
    }

    @Override
    public int getObjectType(){
        return 3;
    }

    @Override
    public void write(PdfWriter writer) {
        writer.beginObject(this);
        writer.beginDict();

        writer.writeNameValue("/Type", "/ExtGState");

        if (context.isPdfA()) {
            writer.writeNameValue("/CA", "1.0");
            writer.writeNameValue("/ca", "1.0");
        } else {
            writer.writeReal("/CA", strokeAlpha);
            writer.writeReal("/ca", fillAlpha);
        }

        writer.endDict();
        writer.endObject();
    }

    public void setStrokeAlpha(float strokeAlpha) {
        this.strokeAlpha = strokeAlpha;
    }

    public void setFillAlpha(float fillAlpha) {
        this.fillAlpha = fillAlpha;
    }
    
}
