/*
 * Table row node that, in updateAll, finds the nearest TableColumnNode ancestor, appends a new
 * TableRow to that ancestor's Table and copies the row settings onto it before the base update
 * runs. Cells read this row through getRowFormat and add no cell while it is null, so a row must
 * be updated before its cells are.
 */
package com.belvovio.viewer.internal.c.a.pd.l.a.a.a;

import com.belvovio.viewer.internal.pdf.BorderSides;
import com.belvovio.viewer.internal.pdf.PdfColor;
import com.belvovio.viewer.internal.pdf.Rectangle2;
import com.belvovio.viewer.internal.pdf.Table;
import com.belvovio.viewer.internal.pdf.TableRow;
import com.belvovio.viewer.internal.pdf.TextStyle;
import com.belvovio.viewer.internal.pdf.VerticalAlignment;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.pdf.support.AnnotationHelper;
import com.belvovio.viewer.internal.pdf.tagging.TaggedPdfBuilder;
import com.belvovio.viewer.internal.pdf.structure2.StructTag;

/**
 * The RowNode class represents a table row.
 */
public final class RowNode extends TableNodeBase {
    /**
     * Stays null until updateAll finds an ancestor table with a non-null Table format.
     */
    private TableRow rowFormat;

    final TableRow getRowFormat() {
        return rowFormat;
    }

    /**
     * BLACK serves as the "not set" value, because it is applied only when it differs from BLACK.
     */
    private PdfColor verticalAlignment = PdfColor.BLACK;
    private BorderSides shading;
    private BorderSides border;
    private double rowHeight;
    private double minHeight;
    private boolean headerRow;
    private boolean keepTogether;
    private TextStyle padding;
    private Rectangle2 borders;
    private VerticalAlignment rowAlignment = VerticalAlignment.None;

    public RowNode(TaggedPdfBuilder builder, PdfObject pdfObject) {
        super(builder, StructTag.tableRowTag, pdfObject);
    }

    @Override
    protected void updateAll() {
        final TableColumnNode container = AnnotationHelper.findAncestorContainer(TableColumnNode.class, this);
        // A missing ancestor, or an ancestor built from a PDF object and so holding no Table,
        // leaves containerFormat null, and the row then adds nothing.
        final Table containerFormat = container != null ? container.getShapeFormat() : null;

        if (containerFormat != null) {
            // Each updateAll call appends a fresh row to the table's rows.
            this.rowFormat = containerFormat.getRows().addRow();
            if (PdfColor.notEqual(this.verticalAlignment, PdfColor.BLACK)) {
                this.rowFormat.setAlignment(this.verticalAlignment);
            }
            if (this.shading != null) {
                this.rowFormat.setDefaultCellPadding(this.shading);
            }
            if (this.border != null) {
                this.rowFormat.setDefaultCellBorder(this.border);
            }
            // These numeric and boolean values are written unconditionally, so the defaults of 0
            // and false reach the row.
            this.rowFormat.setMinRowHeight(this.rowHeight);
            this.rowFormat.setFixedRowHeight(this.minHeight);
            this.rowFormat.setInNewPage(this.headerRow);
            this.rowFormat.setRowBroken(this.keepTogether);
            if (this.padding != null) {
                this.rowFormat.setShading(this.padding);
            }
            if (this.borders != null) {
                this.rowFormat.setDefaultCellTextState(this.borders);
            }
            this.rowFormat.setState(this.rowAlignment);
        }
        // The base update runs after rowFormat is set, so descendant cells can already find it.
        super.updateAll();
    }

    @Override
    protected void releaseAll() {
        super.releaseAll();
    }
}
