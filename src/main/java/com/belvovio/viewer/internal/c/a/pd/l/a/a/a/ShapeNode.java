package com.belvovio.viewer.internal.c.a.pd.l.a.a.a;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.pdf.tagging.TaggedPdfBuilder;
import com.belvovio.viewer.internal.pdf.structure2.StructTag;

/**
 * The ShapeNode class represents a paragraph container.
 */
public final class ShapeNode extends AbstractFormattedNode {
    /**
     * Creates paragraph container.
     *
     * @param builder   structure builder
     * @param pdfObject   Marked-content dictionary object
     */
    public ShapeNode(TaggedPdfBuilder builder, PdfObject pdfObject) {
        // Only the paragraph tag is set here. The formats and the attribute holder come from
        // AbstractFormattedNode.
        super(builder, StructTag.paragraphTag, pdfObject);
    }
}
