/*
 * Structure node for the list tag that passes AttributeOwner.List to AdaptiveResampler, where the
 * table nodes pass AttributeOwner.Table.
 */
package com.belvovio.viewer.internal.c.a.pd.l.a.a.a;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.pdf.tagging.TaggedPdfBuilder;
import com.belvovio.viewer.internal.pdf.structure2.AttributeOwner;
import com.belvovio.viewer.internal.pdf.structure2.StructTag;

/**
 * Simple container with the list structure type.
 */
public final class Node2 extends AdaptiveResampler {
    public Node2(TaggedPdfBuilder builder, PdfObject pdfObject) {
        // The fourth argument sets the attribute owner to List.
        super(builder, StructTag.listTag, pdfObject, AttributeOwner.List);
    }
}
