package com.belvovio.viewer.internal.c.a.pd.l.a.a.a;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.pdf.tagging.TaggedPdfBuilder;
import com.belvovio.viewer.internal.pdf.structure2.StructTag;

/**
 * Simple container with the label structure type.
 */
public final class HeaderNode extends BasicAllocator {
    /**
     * Creates label element.
     *
     * @param builder   structure builder
     * @param pdfObject   Marked-content dictionary object
     */
    public HeaderNode(TaggedPdfBuilder builder, PdfObject pdfObject) {
        // Same base as the list body and list item classes. The label tag is the only difference.
        super(builder, StructTag.labelTag, pdfObject);
    }
}
