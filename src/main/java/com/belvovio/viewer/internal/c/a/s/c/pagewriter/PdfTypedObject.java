package com.belvovio.viewer.internal.c.a.s.c.pagewriter;

public class PdfTypedObject extends ContentStream {
    /**
     * Initializes a new instance of the PdfTypedObject class.
     *
     * @param context
     */
    public PdfTypedObject(PageContext context) {
        super(context);
    }

    @Override
    public int getResourceType() {
        // Fixed resource type code reported for every instance.
        return 4;
    }
}
