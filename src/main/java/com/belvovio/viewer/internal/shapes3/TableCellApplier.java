/*
 * Copies table cell content between file-level TableCell elements and grid cells, in both
 * directions. applyCell reads a TableCell into a GridCell, and applyCellProperties does the
 * reverse, creating the TableCell's text body, border lines and fill through factory objects and
 * deriving merge flags or spans from the merge origin. Both cast the grid cell to CellStyle1, so
 * any GridCell passed in must also be a CellStyle1. A vertical or anchor value of -1 is stored on
 * the cell as 0, and the write direction copies the cell's values without mapping them back.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.LineProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.TableCellProperties2;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextProperties;

/**
 * Maps table cell elements onto grid cells and back.
 */
class TableCellApplier {
    /**
     * Applies a table cell element to a grid cell.
     *
     * @param cell      the cell.
     * @param tableCell the table cell.
     * @param context   the context.
     */
    public static void applyCell(GridCell cell, com.belvovio.viewer.internal.shapes3.common.elements.TableCell tableCell, int index, int rowIndex, int mergeRight, int mergeUp, SlideRenderContext context) {
        // A null table cell leaves the grid cell unchanged, including its text frame.
        if (tableCell == null) {
            return;
        }

        CellStyle1 styleProp = (CellStyle1)cell;
        TableCellElementStyle rpr = styleProp.getElementStyle();

        TextBodyWriter2.writeTextBody(cell.getTextFrame(), tableCell.getTextBody(), context);

        cell.getTextFrame().getTextFrameFormat().setFitMode((byte)1);

        // Without properties, borders, fill, margins, alignment and the three style values keep
        // whatever the cell already holds.
        TableCellProperties2 cellProperties = tableCell.getProperties();
        if (cellProperties != null) {
            CellFormat2 bf = (CellFormat2)styleProp.getCellFormat();
            bf.beginUpdate();

            LineStyleMapper.applyLineProperties(bf.getBorderLeft(), cellProperties.getLineLeft());
            LineStyleMapper.applyLineProperties(bf.getBorderTop(), cellProperties.getLineTop());
            // The top-left to bottom-right line maps to the down diagonal, and the bottom-left to
            // top-right line maps to the up diagonal; applyCellProperties uses the same pairing.
            LineStyleMapper.applyLineProperties(bf.getBorderDiagonalDown(), cellProperties.getLineTopLeftToBottomRight());
            LineStyleMapper.applyLineProperties(bf.getBorderDiagonalUp(), cellProperties.getLineBottomLeftToTopRight());
            LineStyleMapper.applyLineProperties(bf.getBorderRight(), cellProperties.getLineRight());
            LineStyleMapper.applyLineProperties(bf.getBorderBottom(), cellProperties.getLineBottom());

            FillWriter.applyFill(bf.getFillFormat(), cellProperties.getFillProperties(), context);

            cell.setMarginLeft(cellProperties.getMarginLeft());
            cell.setMarginRight(cellProperties.getMarginRight());
            cell.setMarginTop(cellProperties.getMarginTop());
            cell.setMarginBottom(cellProperties.getMarginBottom());
            // -1 becomes 0 and any other value passes through, so 2 stays 2; the anchor uses the
            // same rule.
            cell.setVertical((byte) ((cellProperties.getVertical() == -1) ? 0: cellProperties.getVertical()));
            cell.setAnchor((byte) ((cellProperties.getAnchor() == -1) ? 0: cellProperties.getAnchor()));
            cell.setAnchorCenter(cellProperties.getAnchorCenter());
            // These three go to the element style, not the cell, and applyCellProperties reads
            // them back from there.
            rpr.setHorzOverflow(cellProperties.getHorzOverflow());
            rpr.setCell3D(cellProperties.getCell3D());
            rpr.setExtensionList(cellProperties.getExtensionList());

            bf.endUpdate();
        }

        // This runs even without properties, so the text frame always ends with the cell's current
        // vertical value.
        cell.getTextFrame().getTextFrameFormat().setVertical(cell.getVertical());
        // The cell-level extension list is kept apart from the properties' extension list set
        // above, and each is written back separately.
        rpr.setCellExtensions(tableCell.getExtensionList());
    }

    /**
     * Invokes tableCellRef once and captures the result in the factories below. The text body,
     * border lines and fill elements are created on that cell only when the matching writer
     * invokes its factory, while the properties element is always added.
     */
    public static void applyCellProperties(final GridCell cell, NullaryFunction<com.belvovio.viewer.internal.shapes3.common.elements.TableCell> tableCellRef, SlideExportContext context) {
        final com.belvovio.viewer.internal.shapes3.common.elements.TableCell tableCell = tableCellRef.invoke();
        CellStyle1 styleProp = (CellStyle1)cell;
        TableCellElementStyle rpr = styleProp.getElementStyle();

        TextBodyWriter2.readTextBody(cell.getTextFrame(), new NullaryFunction<TextProperties>() {
            @Override
            public TextProperties invoke() {
                return tableCell.addTextBody();
            }

            @Override
            public String getDelegateId() {
                // The id joins the target object's identity hash with a fixed label for the
                // creating call, so factories for different cells or different calls get different
                // ids unless two hashes collide.
                return Integer.toString(System.identityHashCode(tableCell)) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableCellElementData.AddTxBody()";
            }
        }, context);
        // The merge origin is looked up only for merged cells; null means the cell's own spans are
        // written.
        CellStyle1 origin = styleProp.isMergedCell() ? styleProp.getMergeOrigin() : null;

        final TableCellProperties2 cellProperties = tableCell.addProperties();
        // Each border gets its own factory that adds the matching line element to cellProperties,
        // with ids built the same way as the text body's.
        LineStyleMapper.applyLinePropertiesSupplier(styleProp.getCellFormat().getBorderLeft(),
            new NullaryFunction<LineProperties>() {
                @Override
                public LineProperties invoke() { return cellProperties.addLineLeft(); }

                @Override
                public String getDelegateId() {
                    return Integer.toString(System.identityHashCode(cellProperties)) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableCellPropertiesElementData.AddLnL()";
                }
            });

        LineStyleMapper.applyLinePropertiesSupplier(styleProp.getCellFormat().getBorderRight(),
            new NullaryFunction<LineProperties>() {
                @Override
                public LineProperties invoke() { return cellProperties.addLineRight(); }

                @Override
                public String getDelegateId() {
                    return Integer.toString(System.identityHashCode(cellProperties)) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableCellPropertiesElementData.AddLnR()";
                }
            });

        LineStyleMapper.applyLinePropertiesSupplier(styleProp.getCellFormat().getBorderTop(),
            new NullaryFunction<LineProperties>() {
                @Override
                public LineProperties invoke() { return cellProperties.addLineTop(); }

                @Override
                public String getDelegateId() {
                    return Integer.toString(System.identityHashCode(cellProperties)) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableCellPropertiesElementData.AddLnT()";
                }
            });

        LineStyleMapper.applyLinePropertiesSupplier(styleProp.getCellFormat().getBorderBottom(),
            new NullaryFunction<LineProperties>() {
                @Override
                public LineProperties invoke() { return cellProperties.addLineBottom(); }

                @Override
                public String getDelegateId() {
                    return Integer.toString(System.identityHashCode(cellProperties)) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableCellPropertiesElementData.AddLnB()";
                }
            });

        LineStyleMapper.applyLinePropertiesSupplier(styleProp.getCellFormat().getBorderDiagonalDown(),
            new NullaryFunction<LineProperties>() {
                @Override
                public LineProperties invoke() { return cellProperties.addLineTopLeftToBottomRight(); }

                @Override
                public String getDelegateId() {
                    return Integer.toString(System.identityHashCode(cellProperties)) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableCellPropertiesElementData.AddLnTlToBr()";
                }
            });

        LineStyleMapper.applyLinePropertiesSupplier(styleProp.getCellFormat().getBorderDiagonalUp(),
            new NullaryFunction<LineProperties>() {
                @Override
                public LineProperties invoke() { return cellProperties.addLineBottomLeftToTopRight(); }

                @Override
                public String getDelegateId() {
                    return Integer.toString(System.identityHashCode(cellProperties)) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableCellPropertiesElementData.AddLnBlToTr()";
                }
            });

        // The fill factory forwards the action string that writeFill supplies to
        // createFillProperties.
        FillWriter.writeFill(styleProp.getCellFormat().getFillFormat(),
            new ElementHolder.Factory() {
                @Override
                public ElementHolder create(String action) { return cellProperties.createFillProperties(action); }

                @Override
                public String getDelegateId() {
                    return Integer.toString(System.identityHashCode(cellProperties)) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableCellPropertiesElementData.AddFillProperties(System.String)";
                }
            },
            context);

        cellProperties.setMarginLeft(cell.getMarginLeft());
        cellProperties.setMarginRight(cell.getMarginRight());
        cellProperties.setMarginTop(cell.getMarginTop());
        cellProperties.setMarginBottom(cell.getMarginBottom());
        // Vertical and anchor are copied as the cell holds them, so a 0 that came from -1 is
        // written as 0.
        cellProperties.setVertical(cell.getVertical());
        cellProperties.setAnchor(cell.getAnchor());
        cellProperties.setAnchorCenter(cell.getAnchorCenter());
        cellProperties.setHorzOverflow(rpr.getHorzOverflow());
        cellProperties.setCell3D(rpr.getCell3D());
        cellProperties.setExtensionList(rpr.getExtensionList());

        // For example, take an origin at row 0, column 0 spanning two rows and two columns. The
        // cell at row 0, column 1 gets the horizontal merge flag and a row span of 2, the cell at
        // row 1, column 0 gets a grid span of 2 and the vertical merge flag, and the cell at row
        // 1, column 1 gets both merge flags.
        if (origin != null) {
            if (origin.getColumn().getIndex() != styleProp.getColumn().getIndex()) {
                tableCell.setHorizontalMerge(true);
            }
            else {
                tableCell.setGridSpan(origin.getColSpan());
            }

            if (origin.getRow().getIndex() != styleProp.getRow().getIndex()) {
                tableCell.setVerticalMerge(true);
            }
            else {
                tableCell.setRowSpan(origin.getRowSpan());
            }

        }
        else {
            tableCell.setGridSpan(cell.getColSpan());
            tableCell.setRowSpan(cell.getRowSpan());
        }

        // Restores the cell-level extensions that applyCell kept on the element style.
        tableCell.setExtensionList(rpr.getCellExtensions());
    }
}
