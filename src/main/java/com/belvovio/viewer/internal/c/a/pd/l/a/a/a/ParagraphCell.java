package com.belvovio.viewer.internal.c.a.pd.l.a.a.a;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.pdf.tagging.TaggedPdfBuilder;
import com.belvovio.viewer.internal.pdf.structure2.StructTag;

/**
 * The ParagraphCell class represents a table data cell.
 */
public final class ParagraphCell extends TableCellBase {
    /**
     * Creates a table data cell.
     *
     * @param builder     structure builder
     * @param pdfObject   Marked-content dictionary object
     */
    public ParagraphCell(TaggedPdfBuilder builder, PdfObject pdfObject) {
        // Data cell. Spans and format handling come from TableCellBase, and only the tag differs
        // from ImageCell.
        super(builder, StructTag.tableDataCellTag, pdfObject);
    }
}
