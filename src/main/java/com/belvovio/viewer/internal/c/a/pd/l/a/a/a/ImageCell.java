package com.belvovio.viewer.internal.c.a.pd.l.a.a.a;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.pdf.tagging.TaggedPdfBuilder;
import com.belvovio.viewer.internal.pdf.structure2.StructTag;

/**
 * The ImageCell class represents a table header cell.
 */
public final class ImageCell extends TableCellBase {
    /**
     * Creates a table header cell.
     *
     * @param builder     structure builder
     * @param pdfObject   Marked-content dictionary object
     */
    public ImageCell(TaggedPdfBuilder builder, PdfObject pdfObject) {
        // Header cell. Spans and format handling come from TableCellBase, and only the tag differs
        // from ParagraphCell.
        super(builder, StructTag.tableHeaderCellTag, pdfObject);
    }
}
