/*
 * Base for table cell nodes. In updateAll it finds the enclosing RowNode, appends a TableCell to
 * that row's TableRow and copies the cell settings onto it. Column and row spans above one are
 * also written into the Table-owned attribute set of the action link. A Paragraph of formats
 * exists only when the node is created without a PDF object, and TextAttributes are created
 * lazily.
 */
package com.belvovio.viewer.internal.c.a.pd.l.a.a.a;

import com.belvovio.viewer.internal.pdf.BorderSides;
import com.belvovio.viewer.internal.pdf.PdfColor;
import com.belvovio.viewer.internal.pdf.TextAlignment;
import com.belvovio.viewer.internal.pdf.Rectangle2;
import com.belvovio.viewer.internal.pdf.TableCell;
import com.belvovio.viewer.internal.pdf.TableRow;
import com.belvovio.viewer.internal.pdf.Paragraph;
import com.belvovio.viewer.internal.pdf.TextStyle;
import com.belvovio.viewer.internal.pdf.VerticalAlignment;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.pdf.support.AnnotationHelper;
import com.belvovio.viewer.internal.pdf.tagging.TaggedPdfBuilder;
import com.belvovio.viewer.internal.pdf.structure2.AttributeName;
import com.belvovio.viewer.internal.pdf.structure2.AttributeOwner;
import com.belvovio.viewer.internal.pdf.structure2.StructAttributeSet;
import com.belvovio.viewer.internal.pdf.structure2.StructTag;
import com.belvovio.viewer.internal.c.a.pd.l.a.attributes.AttributeValue;
import com.belvovio.viewer.internal.c.a.pd.l.a.attributes.StructParentTreeHolder;
import com.belvovio.viewer.internal.c.a.pd.l.a.attributes.TextAttributes;

/**
 * The TableCellBase class represents a table cell.
 */
public abstract class TableCellBase extends TableNodeBase implements StructParentTreeHolder {
    /**
     * Null until updateAll finds an enclosing row that already has a TableRow.
     */
    private TableCell cellFormat;

    public final TableCell getCellFormat() {
        return cellFormat;
    }

    /**
     * BLACK means "not set", since it is passed to setBackground only when it differs from BLACK.
     */
    private PdfColor verticalAlignment = PdfColor.BLACK;
    private BorderSides shading;
    private boolean noWrap;
    private Rectangle2 borders;
    private TextAlignment horizontalAlignment = TextAlignment.Left;
    private TextStyle padding;
    /**
     * Defaults to true and is always written, so a cell wraps unless the value changes.
     */
    private boolean wordWrapped = true;
    private VerticalAlignment textAlignment = VerticalAlignment.Center;
    /**
     * Spans default to 1, which needs no table attribute; only values above 1 are recorded.
     */
    private int colSpan = 1;
    private int rowSpan = 1;
    /**
     * Remains null when the cell comes from an existing PDF object.
     */
    private Paragraph formats;

    TableCellBase(TaggedPdfBuilder builder, StructTag structureTypeName, PdfObject pdfObject) {
        super(builder, structureTypeName, pdfObject);
        if (pdfObject == null) {
            formats = new Paragraph();
        }
    }

    private TextAttributes properties;

    /**
     * Created on first access and reused on later calls.
     */
    @Override
    public final TextAttributes getStructParentKey() {
        if (properties == null) {
            properties = new TextAttributes();
        }

        return properties;
    }

    @Override
    protected void updateAll() {
        final RowNode row = AnnotationHelper.findAncestorContainer(RowNode.class, this);
        // If the row has not run updateAll yet, its rowFormat is null and this cell gets no
        // TableCell.
        final TableRow rowFormat = row != null ? row.getRowFormat() : null;

        if (rowFormat != null) {
            this.cellFormat = rowFormat.getCells().addCell();
            if (PdfColor.notEqual(this.verticalAlignment, PdfColor.BLACK)) {
                this.cellFormat.setBackground(this.verticalAlignment);
            }
            if (this.shading != null) {
                this.cellFormat.setBorder(this.shading);
            }
            this.cellFormat.setNoBorder(this.noWrap);
            if (this.borders != null) {
                this.cellFormat.setBackgroundImage(this.borders);
            }
            this.cellFormat.setAlignment(this.horizontalAlignment);
            if (this.padding != null) {
                this.cellFormat.setMargin(this.padding);
            }
            this.cellFormat.setWordWrapped(this.wordWrapped);
            this.cellFormat.setVerticalAlignment(this.textAlignment);
            // Spans are always set on the cell format, even when they are 1.
            this.cellFormat.setColSpan(this.colSpan);
            this.cellFormat.setRowSpan(this.rowSpan);
            // Spans above one are also recorded as table attributes unless already present
            if (this.colSpan > 1 || this.rowSpan > 1) {
                // The attributes are taken under the Table owner, the same owner TableNodeBase
                // passes at construction.
                final StructAttributeSet attributes = this.getActionLink().getAttributes(AttributeOwner.Table);
                // Example: colSpan 3 and rowSpan 1 add only ColSpan with value 3, and a ColSpan
                // that is already present keeps its value.
                if (this.colSpan > 1 && !attributes.hasAttribute(AttributeName.ColSpan)) {
                    final AttributeValue attributeValue =
                            new AttributeValue(AttributeName.ColSpan);
                    attributeValue.setNumberValue(this.colSpan);
                    attributes.setAttribute(attributeValue);
                }
                if (this.rowSpan > 1 && !attributes.hasAttribute(AttributeName.RowSpan)) {
                    final AttributeValue attributeValue =
                            new AttributeValue(AttributeName.RowSpan);
                    attributeValue.setNumberValue(this.rowSpan);
                    attributes.setAttribute(attributeValue);
                }
            }
        }
        // The base update runs after the cell format exists.
        super.updateAll();
    }
    @Override
    protected void releaseAll() {
        super.releaseAll();
    }
}
