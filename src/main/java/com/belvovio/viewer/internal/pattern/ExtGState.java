/*
 * Builds an extended graphics state resource that carries stroke and fill opacity and writes it as
 * an `/ExtGState` dictionary. Both alphas default to 1, fully opaque. In PDF/A mode `write`
 * ignores the stored values and writes 1.0 for both.
 */
package com.belvovio.viewer.internal.pattern;

import com.belvovio.viewer.internal.c.a.n.internal.rendering2.Annotation2;
import com.belvovio.viewer.internal.c.a.n.internal.rendering2.DocumentContext;
import com.belvovio.viewer.internal.c.a.n.internal.rendering2.ObjectWriter;

public class ExtGState extends Annotation2 {
    private float strokeAlpha = 1.0F;
    private float fillAlpha = 1.0F;

    public ExtGState(DocumentContext context) {
        super(context);
    }

    @Override
    public void write(ObjectWriter writer) {
        writer.beginObject(this);
        writer.beginDictionary();
        writer.writeNameValue("/Type", "/ExtGState");
        // In PDF/A mode both alphas are written as 1.0 whatever values were set.
        if (this.context.isPdfA()) {
            writer.writeNameValue("/CA", "1.0");
            writer.writeNameValue("/ca", "1.0");
        } else {
            // `/CA` is the stroking alpha and `/ca` the non-stroking (fill) alpha in PDF.
            writer.writeNameFloat("/CA", this.strokeAlpha);
            writer.writeNameFloat("/ca", this.fillAlpha);
        }

        writer.endDictionary();
        writer.endObject();
    }

    @Override
    public int resourceType() {
        return 3;
    }

    public void setStrokeAlpha(float strokeAlpha) {
        this.strokeAlpha = strokeAlpha;
    }

    public void setFillAlpha(float fillAlpha) {
        this.fillAlpha = fillAlpha;
    }
}
