/*
 * Wraps a fragment of PostScript code as a PDF type 4 function object.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.content;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfWriter;

/**
 * Type 4 PDF function implementation.
 */
public class PostScriptFunction extends SampledFunction2 {
    /**
     * The default code takes the absolute values of two inputs, keeps the larger, doubles it and
     * pushes two zeros, so it yields three outputs.
     */
    private String code = " abs exch abs 2 copy lt { exch } if pop 2 mul 0 0 ";

    public PostScriptFunction(PdfContext doc, int domainCount, int rangeCount, float[] domain, float[] range) {
        super(doc, domainCount, rangeCount, domain, range);
    }

    /**
     * Gets PS code between brackets.
     */
    public String getCode() {
        return code;
    }

    /**
     * Sets PS code between brackets.
     */
    public void setCode(String value) {
        code = value;
    }

    @Override
    public void write(PdfWriter writer) {
        // The braces are added here, so setCode takes only the text between them; the body is
        // rebuilt on each write, so code set after construction still takes effect.
        setBody(StringHelper.concat("{ ", code, " }"));
        super.write(writer);
    }

    @Override
    protected int getFunctionType() {
        return 4;
    }
}
