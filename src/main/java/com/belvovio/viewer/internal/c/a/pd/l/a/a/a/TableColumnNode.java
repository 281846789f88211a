/*
 * Table structure node that owns the Table format rows attach to. A Table is created only when no
 * PDF object is given. In that case updateAll copies the settings onto it, adds it to the
 * builder's root page children, stamps it with the builder's next MCID and its structure type
 * name, and records that MCID as the builder's maximum, all before the base update lets descendant
 * rows add to it. releaseAll links the pages of marked-content descendants to the parent tree.
 */
package com.belvovio.viewer.internal.c.a.pd.l.a.a.a;

import com.belvovio.viewer.internal.pdf.BorderSides;
import com.belvovio.viewer.internal.pdf.PdfColor;
import com.belvovio.viewer.internal.pdf.TextAlignment;
import com.belvovio.viewer.internal.pdf.Rectangle2;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.pdf.Table;
import com.belvovio.viewer.internal.pdf.TextStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObjects;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.pdf.tagging.TaggedPdfBuilder;
import com.belvovio.viewer.internal.pdf.structure2.AttributeOwner;
import com.belvovio.viewer.internal.pdf.structure2.StructTag;
import com.belvovio.viewer.internal.c.a.pd.l.a.attributes.MarkedContentNode;

import java.util.Iterator;

/**
 * The TableColumnNode class represents the table structure element.
 */
public final class TableColumnNode extends AdaptiveResampler {
    /**
     * Null when built from a PDF object; RowNode then finds no Table and adds no rows.
     */
    private Table shapeFormat;

    public final Table getShapeFormat() {
        return shapeFormat;
    }

    /**
     * BLACK means "not set", since it is applied only when it differs from BLACK.
     */
    private PdfColor verticalAlignment = PdfColor.BLACK;
    private BorderSides shading;
    private TextAlignment horizontalAlignment = TextAlignment.Left;
    private int spacingBefore;
    private int spacingAfter;
    private int spacingLine;
    private String caption;
    private BorderSides background;
    private Rectangle2 borders;
    private TextStyle padding;
    /**
     * A string width that defaults to "100" and is passed to setWidthValue only when it is
     * non-empty.
     */
    private String preferredWidth = "100";
    private boolean autoFit = true;
    private boolean allowOverlap;
    private float scaleX;
    private float scaleY;
    private int offsetX;
    private int offsetY;
    private TextStyle effects;

    public TableColumnNode(TaggedPdfBuilder builder, PdfObject pdfObject) {
        super(builder, StructTag.tableTag, pdfObject, AttributeOwner.Table);
        if (pdfObject == null) {
            this.shapeFormat = new Table();
        }
    }

    @Override
    protected void updateAll() {
        if (this.shapeFormat != null) {
            if (PdfColor.notEqual(this.verticalAlignment, PdfColor.BLACK)) {
                this.shapeFormat.setBackground(this.verticalAlignment);
            }
            if (this.shading != null) {
                this.shapeFormat.setOuterBorder(this.shading);
            }
            this.shapeFormat.setAlignment(this.horizontalAlignment);
            this.shapeFormat.setBorderWidth(this.spacingBefore);
            this.shapeFormat.setLayoutFlag(this.spacingAfter);
            this.shapeFormat.setLayoutMode(this.spacingLine);
            // A null or empty caption leaves the width spec untouched.
            if (!StringHelper.isNullOrEmpty(this.caption)) {
                this.shapeFormat.setWidthSpec(this.caption);
            }
            if (this.background != null) {
                this.shapeFormat.setLeftBorder(this.background);
            }
            if (this.borders != null) {
                this.shapeFormat.setCellBorder(this.borders);
            }
            if (this.padding != null) {
                this.shapeFormat.setDefaultRow(this.padding);
            }
            if (!StringHelper.isNullOrEmpty(this.preferredWidth)) {
                this.shapeFormat.setWidthValue(this.preferredWidth);
            }
            // From here the flags and numeric values are written unconditionally, including
            // defaults such as autoFit true and offsets of 0.
            this.shapeFormat.setAutoFit(this.autoFit);
            this.shapeFormat.setBroken(this.allowOverlap);
            this.shapeFormat.setLeftMargin(this.scaleX);
            this.shapeFormat.setTopMargin(this.scaleY);
            this.shapeFormat.setCellPadding(this.offsetX);
            this.shapeFormat.setRowPadding(this.offsetY);
            if (this.effects != null) {
                this.shapeFormat.setHeaderRow(this.effects);
            }
            (this.getNodeInfo().getBuilder()).getRootPage().getChildren().add(this.shapeFormat);
            // The MCID comes from getNextMcid and is read back from the Table to update the
            // builder's maximum.
            PdfFactory.setIntEn(this.shapeFormat, this.getNodeInfo().getBuilder().getNextMcid());
            PdfFactory.setStringEn(this.shapeFormat, PdfObjects.toPdfString(this.getStructureTypeName()));
            this.getNodeInfo().getBuilder().setMaxMcid(PdfFactory.getIntEn(this.shapeFormat));
        }
        // The base update runs last, so rows updated beneath this node see a fully set-up Table.
        super.updateAll();
    }

    @Override
    protected void releaseAll() {
        if (this.shapeFormat != null) {
            // -1 matches no page index, so the first descendant that has a page is always linked.
            int pageNumber = -1;

            // Link each page of the marked content once, when the page index changes
            Iterator iterator = this.collectDescendants(MarkedContentNode.class, true).iterator();
            while (iterator.hasNext()) {
                final MarkedContentNode descendant = (MarkedContentNode) iterator.next();
                // Descendants with no page are skipped, and only a change from the previous index
                // triggers a link; for example, pages 0, 0, 1, 0 link page 0, then 1, then 0
                // again.
                if (descendant.getPage() != null && descendant.getPage().getIndex() != pageNumber) {
                    this.getNodeInfo().getBuilder().linkToParentTree(descendant.getPage(), this);
                    pageNumber = descendant.getPage().getIndex();
                }
            }
        }
        // The base release runs after the pages are linked.
        super.releaseAll();
    }
}
