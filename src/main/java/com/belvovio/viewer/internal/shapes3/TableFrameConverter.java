/*
 * Converts tables in both directions between the parsed graphic frame element and the table model.
 * createTable reads grid widths and row heights, creates the table through the shape collection,
 * then copies shape data, fill, effects, seven layout flags and the style, followed by the column,
 * row and cell data, and finally clears cell states. writeTable reverses this: it writes table
 * properties and the style reference or inline style, then grid columns whose widths cover cell
 * margins, then rows with cells, and finally the frame properties. The style index links both
 * directions: -1 means an inline style held in the merge data, 0 means no style, and any other
 * value is a position in the presentation's table style list.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.ExtentElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.GraphicFrame;
import com.belvovio.viewer.internal.c.a.s.c.elements.Table;
import com.belvovio.viewer.internal.c.a.s.c.elements.TableGrid;
import com.belvovio.viewer.internal.c.a.s.c.elements.TableProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.TableRow;
import com.belvovio.viewer.internal.c.a.s.c.elements.TableStyle2;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.InvalidStateException;

class TableFrameConverter
{
    /**
     * Index 0 is the inline style element and index 1 the style-id reference; any other name makes
     * createTable throw.
     */
    private static final StringIndexMap STYLE_NAMES;
    
    /**
     * Returns null for a null frame; otherwise the frame must contain a table whose rows each hold
     * at least as many cells as there are grid columns.
     */
    public static TableModel createTable(final ShapeCollection6 container, final GraphicFrame shape, final ObjectRegistry context) {
        if (shape == null) {
            return null;
        }
        final Table tableElement = shape.getGraphicData().getContent().getTable();
        final int numColumns = tableElement.getTblGrid().getGridColumns().length;
        final int numRows = tableElement.getRows().length;
        final double[] widths = new double[numColumns];
        final double[] heights = new double[numRows];
        for (int i0 = 0; i0 < numColumns; ++i0) {
            widths[i0] = tableElement.getTblGrid().getGridColumns()[i0].getWidth();
        }
        for (int i0 = 0; i0 < numRows; ++i0) {
            heights[i0] = tableElement.getRows()[i0].getHeight();
        }
        // The anonymous EffectSource below reaches the new table through this one-element array.
        final Table2[] holder = { container.addTableByWidths(widths, heights) };
        final DataModelHolder table = holder[0].getTableData();
        GraphicFrameSerializer.writeShapeProperties(holder[0], shape, context);
        final TableProperties properties = tableElement.getTblPr();
        if (properties != null) {
            FillWriter.applyFill(holder[0].getTableModel().getFill(), properties.getFillProperties(), context.getOptions());
            EffectListWriter.applyEffectsFromSource(new EffectListWriter.EffectSource() {
                @Override
                public Effects getEffectTarget() {
                    return holder[0].getEffects();
                }
            }, properties.getEffectProperties(), context.getOptions());
            // The seven flags are, in order, rtl, firstRow, firstCol, lastRow, lastCol, bandRow
            // and bandCol; writeTable maps them back in the same order.
            holder[0].setFlagOne(properties.isRtl());
            holder[0].setFlagTwo(properties.isFirstRow());
            holder[0].setFlagThree(properties.isFirstCol());
            holder[0].setFlagFour(properties.isLastRow());
            holder[0].setFlagFive(properties.isLastCol());
            holder[0].setFlagSix(properties.isBandRow());
            holder[0].setFlagSeven(properties.isBandCol());
            if (properties.getTableStyle() != null) {
                switch (TableFrameConverter.STYLE_NAMES.indexOf(properties.getTableStyle().getName())) {
                    case 0: {
                        final TableStyle2 style = (TableStyle2)properties.getTableStyle().getElement();
                        // -1 marks an inline style kept in the merge data, which is what
                        // writeTable tests to write it inline again.
                        holder[0].setStyleIndex(-1);
                        TableStyleWriter.writeTableStyleElement(holder[0].getMergeData(), style, context.getOptions());
                        break;
                    }
                    case 1: {
                        final StyleGuid itemId = TypeUtil.unbox(properties.getTableStyle().getTarget(), StyleGuid.class).copy();
                        // Looks up the referenced id in the presentation's style list; when it is
                        // not found (-1), the merge data is taken from find instead.
                        final int styleIndex = ((Presentation2)holder[0].getPresentation()).getRenderSettings().getTableStyles().indexOf(itemId.copy());
                        holder[0].setStyleIndex(styleIndex);
                        if (styleIndex == -1) {
                            holder[0].setMergeData(((Presentation2)holder[0].getPresentation()).getRenderSettings().getTableStyles().find(itemId.copy()));
                            break;
                        }
                        break;
                    }
                    default: {
                        throw new InvalidStateException(StringUtil.concat("Unknown element \"", properties.getTableStyle().getName(), "\""));
                    }
                }
            }
            else {
                holder[0].setStyleIndex(0);
            }
            table.setDiagramModel(properties.getExtensionList());
        }
        // Any path that leaves the merge data null ends with style index 0, including a table with
        // no properties element.
        if (holder[0].getMergeData() == null) {
            holder[0].setStyleIndex(0);
        }
        final ExtentElement[] columns = tableElement.getTblGrid().getGridColumns();
        for (int i0 = 0; i0 < columns.length; ++i0) {
            holder[0].columns.getColumnAt(i0).getFallbackCache().setData(columns[i0].getExtensions());
        }
        final TableRow[] rows = tableElement.getRows();
        for (int i0 = 0; i0 < rows.length; ++i0) {
            holder[0].rows.getRowAt(i0).getFallbackCache().setData(rows[i0].getExtensions());
        }
        // Visits cells from the last row and column back to the first; i0 and i2 count down from
        // the sizes, so each index is the counter minus 1.
        for (int rowCount = holder[0].getRows().size(), columnCount = holder[0].getColumns().size(), i0 = rowCount; i0 > 0; --i0) {
            final TableRow2 rowWrapper = holder[0].rows.getRowAt(i0 - 1);
            final com.belvovio.viewer.internal.shapes3.core.elements.TableCell[] rowElement = rows[i0 - 1].getCells();
            for (int i2 = columnCount; i2 > 0; --i2) {
                final TableCell cellWrapper = rowWrapper.getEntryAt(i2 - 1);
                TableCellApplier.applyCell(cellWrapper, rowElement[i2 - 1], i0 - 1, rowCount, i2 - 1, columnCount, context.getOptions());
                // Spans are copied after the cell properties are applied, the merge parent is
                // cleared, and any cell spanning more than one slot is unmerged with false.
                cellWrapper.colSpan = rowElement[i2 - 1].getGridSpan();
                cellWrapper.rowSpan = rowElement[i2 - 1].getRowSpan();
                cellWrapper.mergeParent = null;
                if (cellWrapper.isMultiSpan()) {
                    cellWrapper.unmerge(false);
                }
            }
        }
        // Cell states are cleared only after every cell has been processed.
        holder[0].clearCellStates();
        return holder[0];
    }
    
    public static void writeTable(final Table2 table, final GraphicFrame frame, final SlideExportContext context) {
        final DataModelHolder tableData = table.getTableData();
        final Table tableXml = frame.getGraphicData().getContent().addTable();
        final TableProperties tableProperties = tableXml.addTblPr();
        tableProperties.setExtensionList(tableData.getDiagramModel());
        // The delegate id pairs the identity hash of this properties object with fixed text, so
        // each properties element gets its own id.
        FillWriter.writeFill(table.getTableModel().getFill(), new ElementHolder.Factory() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(tableProperties) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TablePropertiesElementData.AddFillProperties(System.String)";
            }
            
            @Override
            public ElementHolder create(final String value) {
                return tableProperties.createFillProperties(value);
            }
        }, context);
        EffectListWriter.applyEffectsFromElement(table.getEffects(), new ElementHolder.Factory() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(tableProperties) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TablePropertiesElementData.AddEffectProperties(System.String)";
            }
            
            @Override
            public ElementHolder create(final String value) {
                return tableProperties.createEffectProperties(value);
            }
        }, context);
        // Index -1 writes a style-id reference if the merged style's id exists in the presentation
        // list, and otherwise an inline style; index 0 writes no style; any other index writes the
        // id stored at that position.
        if (table.getStyleIndex() == -1) {
            if (((Presentation2)table.getPresentation()).getRenderSettings().getTableStyles().find(table.getMergeData().getStyle().getStyleId().copy()) != null) {
                final StyleGuid itemId = table.getMergeData().getStyle().getStyleId().copy();
                final ElementHolder styleElement = new ElementHolder("tableStyleId", itemId.copy());
                tableProperties.setTableStyle(styleElement);
            }
            else {
                final ElementHolder styleElement = tableProperties.createTableStyle("tableStyle");
                final TableStyle2 style = (TableStyle2)styleElement.getElement();
                TableStyleWriter.writeTableStyleElementData(table.getMergeData(), style, context);
            }
        }
        else if (table.getStyleIndex() != 0) {
            final StyleGuid itemId = ((Presentation2)table.getPresentation()).getRenderSettings().getTableStyles().getStyleIdAt(table.getStyleIndex()).copy();
            final ElementHolder styleElement = new ElementHolder("tableStyleId", itemId.copy());
            tableProperties.setTableStyle(styleElement);
        }
        tableProperties.setRtl(table.isFlagOne());
        tableProperties.setFirstRow(table.isFlagTwo());
        tableProperties.setFirstCol(table.isFlagThree());
        tableProperties.setLastRow(table.isFlagFour());
        tableProperties.setLastCol(table.isFlagFive());
        tableProperties.setBandRow(table.isFlagSix());
        tableProperties.setBandCol(table.isFlagSeven());
        final int numColumns = table.getColumns().size();
        final int numRows = table.getRows().size();
        final TableGrid columns = tableXml.getTblGrid();
        // Each width is the larger of the column's width and the widest margin need in the column:
        // margins 5 and 5 give 12, so a column of width 10 is written as 12.
        for (int i = 0; i < numColumns; ++i) {
            final ExtentElement currentColumn = columns.addGridColumn();
            final Column column = table.columns.getColumnAt(i);
            double widthByContent = 0.0;
            for (int j = 0; j < numRows; ++j) {
                final TableCell cell = table.getOrCreateCell(i, j);
                // A single-span cell needs both margins plus 2, while the master of a wider span
                // needs only its left margin plus 2 in its own column.
                if (!cell.isMergedCopy() && cell.getColSpan() == 1) {
                    final double cellWidth = cell.getMarginLeft() + cell.getMarginRight() + 2.0;
                    if (widthByContent < cellWidth) {
                        widthByContent = cellWidth;
                    }
                }
                else if (!cell.isMergedCopy()) {
                    final double cellWidth = cell.getMarginLeft() + 2.0;
                    if (widthByContent < cellWidth) {
                        widthByContent = cellWidth;
                    }
                }
                else {
                    final TableCell masterCell = cell.getMasterCell();
                    // A merged copy adds the master's right margin only in the master's last
                    // spanned column, and the span check keeps the list index non-negative; e.g.
                    // span 3 at column 4 requires the master to sit in column 2.
                    if (masterCell.getColSpan() <= i + 1 && masterCell.getColumn() == table.getColumns().get(i - masterCell.getColSpan() + 1)) {
                        final double cellWidth = masterCell.getMarginRight() + 2.0;
                        if (widthByContent < cellWidth) {
                            widthByContent = cellWidth;
                        }
                    }
                }
            }
            currentColumn.setWidth(MathUtils.maxDouble(column.getWidth(), widthByContent));
            currentColumn.setExtensions(column.getFallbackCache().getData());
        }
        for (int i = 0; i < numRows; ++i) {
            final TableRow row = tableXml.addRow();
            final TableRow2 tableRow = table.rows.getRowAt(i);
            row.setHeight(tableRow.getRequestedHeight());
            for (int j = 0; j < numColumns; ++j) {
                final GridCell cell2 = tableRow.getEntryAt(j);
                // If any cell's top and bottom margins plus 2 exceed the requested height, the row
                // height is written as 0; e.g. requested 10 with margins 5 and 4 gives 11 > 10.
                if (tableRow.getRequestedHeight() < cell2.getMarginTop() + cell2.getMarginBottom() + 2.0) {
                    row.setHeight(0.0);
                }
                // Cell creation is deferred: applyCellProperties calls invoke to add a new cell to
                // this row.
                TableCellApplier.applyCellProperties(cell2, new NullaryFunction() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(row) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TableRowElementData.AddTc()";
                    }
                    
                    public com.belvovio.viewer.internal.shapes3.core.elements.TableCell addCell() {
                        return row.addCell();
                    }
                    
                    @Override
                    public Object invoke() {
                        return this.addCell();
                    }
                }, context);
            }
            row.setExtensions(tableRow.getFallbackCache().getData());
        }
        // The frame properties are written last, after the table content.
        GraphicFrameSerializer.writeGraphicFrame(table, frame, context);
    }
    
    static {
        STYLE_NAMES = new StringIndexMap("tableStyle", "tableStyleId");
    }
}
