/*
 * Structure node for the table body tag, built on Countable, with the builder and marked-content
 * object passed through unchanged.
 */
package com.belvovio.viewer.internal.c.a.pd.l.a.a.a;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.pdf.tagging.TaggedPdfBuilder;
import com.belvovio.viewer.internal.pdf.structure2.StructTag;

/**
 * Simple container with the table body structure type.
 */
public final class NoteNode extends Countable {
    public NoteNode(TaggedPdfBuilder builder, PdfObject pdfObject) {
        super(builder, StructTag.tableBodyTag, pdfObject);
    }
}
