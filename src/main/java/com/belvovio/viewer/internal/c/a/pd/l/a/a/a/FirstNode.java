package com.belvovio.viewer.internal.c.a.pd.l.a.a.a;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.pdf.tagging.TaggedPdfBuilder;
import com.belvovio.viewer.internal.pdf.structure2.StructTag;

/**
 * Simple container with the list body structure type.
 */
public final class FirstNode extends BasicAllocator {
    /**
     * Creates list body element.
     *
     * @param builder     structure builder
     * @param pdfObject   Marked-content dictionary object
     */
    public FirstNode(TaggedPdfBuilder builder, PdfObject pdfObject) {
        // Only the list body tag sets this class apart from the list item and label classes. All
        // other behaviour comes from BasicAllocator.
        super(builder, StructTag.listBodyTag, pdfObject);
    }
}
