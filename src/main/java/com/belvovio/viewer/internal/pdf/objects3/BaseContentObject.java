/*
 * Abstract base for stream objects built from a RenderContext2; each concrete subclass must report
 * its own type name through getTypeName.
 */
package com.belvovio.viewer.internal.pdf.objects3;

public abstract class BaseContentObject extends PdfStreamObject {
    protected BaseContentObject(RenderContext2 context) throws Exception {
        super(context);
    }

    /**
     * Gets name of object type.
     */
    public abstract String getTypeName();
}
