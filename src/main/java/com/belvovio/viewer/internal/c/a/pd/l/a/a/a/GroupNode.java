package com.belvovio.viewer.internal.c.a.pd.l.a.a.a;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.pdf.tagging.TaggedPdfBuilder;
import com.belvovio.viewer.internal.pdf.structure2.StructTag;

/**
 * Simple container with the list item structure type.
 */
public final class GroupNode extends BasicAllocator {
    /**
     * Creates list item element.
     *
     * @param builder   structure builder
     * @param pdfObject   Marked-content dictionary object
     */
    public GroupNode(TaggedPdfBuilder builder, PdfObject pdfObject) {
        // Same base as the list body and label classes. The list item tag is the only difference.
        super(builder, StructTag.listItemTag, pdfObject);
    }
}
