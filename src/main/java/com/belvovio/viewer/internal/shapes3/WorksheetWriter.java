/*
 * Reads a worksheet XML element into a Worksheet model and writes that model back out as a
 * worksheet element. On read, each "worksheet" element found by the reader fills the sheet data
 * through PageMapFiller. Each table part it references is loaded through TableSerializer. Every
 * sheet-level child element is then parked in the worksheet's RenderState. On write, table ranges
 * that pass areCellsUniform become new table parts linked by relationship ids. Cells are regrouped
 * by one-based row and by column, emitted row by row, and the same RenderState values are copied
 * back onto the element before it is serialized.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.OpenXmlPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.TablePart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.i.IntDelegate;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import java.util.Iterator;

/**
 * The two constructors differ only in context type, and the LegendParserContext one also applies
 * shape records while the object is being built.
 */
class WorksheetWriter extends ChartNodeBase {
    final void writeWorksheet(Worksheet worksheet) {
        // beginRead has to come before the reader loop, and endRead after it; the loop keeps going
        // while the reader reports isEmbeddedOnly.
        beginRead();
        while (getReader().isEmbeddedOnly()) {
            // Only a node whose type is 1 and whose local name is "worksheet" is parsed; the
            // element constructor reads its content from the same reader.
            if (getReader().getNodeType() == 1 && "worksheet".equals(getReader().getLocalName())) {
                com.belvovio.viewer.internal.c.a.s.c.elements.Worksheet worksheetElement = new com.belvovio.viewer.internal.c.a.s.c.elements.Worksheet(
                    getReader());
                // The relationships are fetched once, so that each table reference id in the
                // element can be resolved to its part.
                com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipCollection relationships = getChartNode()
                    .getRelationships();
                // Sheet data is filled from the element before any table part is read into the
                // same worksheet.
                PageMapFiller.populate(worksheet.getSheetData(), worksheetElement, getChartNode());
                // getTableParts is null when the element has no table parts, and then no
                // TableSerializer is created.
                if (worksheetElement.getTableParts() != null) {
                    for (com.belvovio.viewer.internal.c.a.s.c.elements.RelationshipReference7 tableRef : worksheetElement
                        .getTableParts().getItems()) {
                        // Each reference's relationship id is looked up in this part's
                        // relationships and resolved to a part, which TableSerializer reads into
                        // the worksheet.
                        new TableSerializer(
                            relationships.getById(tableRef.getRelId()).resolvePart(), getChartNode()
                        ).readTable(worksheet);
                    }
                }

                // The RenderState property names do not match the elements they hold, and
                // writeSheetData reads them back with the paired getters. For example, AutoFilter
                // is stored through setMargin and written from getMargin, so changing one mapping
                // needs the same change in the other method.
                RenderState formatting = worksheet.getFormatting();
                formatting.setMargin(worksheetElement.getAutoFilter());
                formatting.setCellPadding(worksheetElement.getCellWatches());
                formatting.setEndPoint(worksheetElement.getColumnBreaks());
                formatting.setGlyphRuns(worksheetElement.getColumns());
                formatting.setTabStops(worksheetElement.getConditionalFormattings());
                formatting.setSignature(worksheetElement.getControls());
                formatting.setColumnWidth(worksheetElement.getCustomProperties());
                formatting.setGradient(worksheetElement.getCustomSheetViews());
                formatting.setOpacity(worksheetElement.getDataConsolidate());
                formatting.setBookmark(worksheetElement.getDataValidations());
                formatting.setStrokePen(worksheetElement.getDimension());
                formatting.setComment(worksheetElement.getDrawing());
                formatting.setCursor(worksheetElement.getHeaderFooter());
                formatting.setHyperlink(worksheetElement.getHyperlinks());
                formatting.setTableBorder(worksheetElement.getIgnoredErrors());
                formatting.setHeaderFooter(worksheetElement.getLegacyDrawing());
                formatting.setFooter(worksheetElement.getLegacyDrawingHeaderFooter());
                formatting.setLineSpacing(worksheetElement.getMergeCells());
                formatting.setStamp(worksheetElement.getOleObjects());
                formatting.setPageLayout(worksheetElement.getPageMargins());
                formatting.setZOrder(worksheetElement.getPageSetup());
                formatting.setAlignment(worksheetElement.getPhoneticProperties());
                formatting.setWatermark(worksheetElement.getPicture());
                formatting.setImageData(worksheetElement.getPrintOptions());
                formatting.setShadow(worksheetElement.getProtectedRanges());
                formatting.setStartPoint(worksheetElement.getRowBreaks());
                formatting.setBorder(worksheetElement.getScenarios());
                formatting.setClipRegion(worksheetElement.getSheetCalculationProperties());
                formatting.setTextFormat(worksheetElement.getSheetFormatProperties());
                formatting.setFillBrush(worksheetElement.getSheetProperties());
                formatting.setTransform(worksheetElement.getSheetProtection());
                formatting.setFontStyle(worksheetElement.getSheetViews());
                formatting.setAnnotation(worksheetElement.getSmartTags());
                formatting.setPadding(worksheetElement.getSortState());
                formatting.setFillColor(worksheetElement.getWebPublishItems());
                formatting.setOutline(worksheetElement.getExtensionList());
            }
        }
        // endRead closes the read started by beginRead and runs only after the loop has ended.
        endRead();
    }

    // Every cell after the first one in the range's start row must have value type 3.
    private boolean areCellsUniform(RangeRef range) {
        // The range is inclusive at both ends, and the start column itself is skipped. For columns
        // 2..4, only the cells at columns 3 and 4 of the start row are checked, and a one-column
        // range checks nothing.
        for (int i = range.getStartCol(); i <= range.getEndCol(); ++i) {
            if (i != range.getStartCol()
                && range.getDocument().getSheetData().getCell(range.getStartRow(), i).getValueType() != 3) {
                return false;
            }
        }

        // Reached when every checked cell has value type 3, or when there was nothing to check.
        return true;
    }

    /**
     * Builds a fresh worksheet element between beginWrite and endWrite. Table parts come first,
     * then rows of cells, then the stored sheet-level elements, and the element is written in that
     * final state.
     */
    final void writeSheetData(Worksheet worksheet) {
        beginWrite();
        // Create a new element and fill it with data
        com.belvovio.viewer.internal.c.a.s.c.elements.Worksheet worksheetElement
            = new com.belvovio.viewer.internal.c.a.s.c.elements.Worksheet();

        RenderState formatting = worksheet.getFormatting();

        // The table parts element is added only when the sheet data reports at least one table;
        // the ranges themselves come from worksheet.getTableParts.
        if (worksheet.getSheetData().getTableCount() > 0) {
            com.belvovio.viewer.internal.c.a.s.c.elements.TableParts tableParts = worksheetElement.addTableParts();
            Iterator tableIterator = (worksheet.getTableParts()).getEnumerator();

            try {
                while (tableIterator.hasNext()) {
                    RangeRef range = (RangeRef) tableIterator.next();
                    // A range that fails areCellsUniform gets no table part and no tablePart
                    // entry, and the loop moves on to the next range.
                    if (!areCellsUniform(range)) {
                        continue;
                    }

                    // The part name has a {0} placeholder, and the IntDelegate passed with it
                    // returns getDataNode().nextStyleId(). Its id joins the data node's identity
                    // hash with a fixed string, so different data node objects give different ids.
                    OpenXmlPart tablePart = getDataNode().getPackage().addPart(
                        "/xl/tables/table{0}.xml", new IntDelegate() {
                            @Override
                            public String getDelegateId() {
                                return System.identityHashCode(WorksheetWriter.this.getDataNode())
                                    + "Aspose.Slides.XlsxSerialization.XlsxSerializationContext.GetNextTableFileNumber()";
                            }

                            @Override
                            public int invoke() {
                                return WorksheetWriter.this.getDataNode().nextStyleId();
                            }
                        },
                        new TablePart()
                    );
                    // The table content is written into the new part before any relationship
                    // points to it.
                    new TableSerializer(
                        tablePart, getDataNode()
                    ).writeTable(range);
                    // The relationship from the current part to the table part supplies the id
                    // that the new tablePart entry records.
                    com.belvovio.viewer.internal.c.a.s.c.contenttypes.Relationship relationship = getCurrentPart().getPartRelationships().getOrCreateByPart(
                        tablePart
                    );
                    tableParts.addTablePart().setRelId(relationship.getRelId());
                }
            } finally {
                // The iterator is disposed in the finally block whether the loop ends or throws,
                // but only when it implements Disposable.
                if (TypeUtil.isAssignable(tableIterator, Disposable.class)) {
                    ((Disposable) tableIterator).dispose();
                }

            }
        }

        // Maps a one-based row number to a SortedDictionary2 of column to cell, so the write pass
        // can walk rows and their cells by key.
        SortedDictionary2 rows = new SortedDictionary2();
        // The source is nested three deep, as values of values of cells; only the cells are used,
        // and the outer keys are ignored.
        Iterator iterator = worksheet.getSheetData().relationships.valueCollection().getEnumerator();

        Iterator column;
        Cell cell;
        try {
            while (iterator.hasNext()) {
                SortedDictionary2 rowInfo = (SortedDictionary2) iterator.next();
                column = rowInfo.valueCollection().getEnumerator();

                try {
                    while (column.hasNext()) {
                        SortedDictionary2 columnRow = (SortedDictionary2) column.next();
                        Iterator cellIterator = columnRow.valueCollection().getEnumerator();

                        try {
                            while (cellIterator.hasNext()) {
                                cell = (Cell) cellIterator.next();
                                // The row key is one-based: a cell with row index 0 is filed under
                                // key 1, and the inner dictionary for a row is created the first
                                // time one of its cells appears.
                                if (!rows.containsKey(cell.getRowIndex() + 1)) {
                                    rows.addItem(cell.getRowIndex() + 1, new SortedDictionary2<>());
                                }

                                ((SortedDictionary2<Integer, Cell>) rows.get_Item(cell.getRowIndex() + 1))
                                    .addItem(cell.getColumn(), cell);
                            }
                        } finally {
                            if (TypeUtil.isAssignable(cellIterator, Disposable.class)) {
                                ((Disposable) cellIterator).dispose();
                            }

                        }
                    }
                } finally {
                    if (TypeUtil.isAssignable(column, Disposable.class)) {
                        ((Disposable) column).dispose();
                    }

                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        // The second pass reuses the iterator variable, this time over the row keys collected
        // above.
        iterator = rows.keyCollection().getEnumerator();

        try {
            while (iterator.hasNext()) {
                int row = TypeUtil.castTo(iterator.next(), int.class);
                com.belvovio.viewer.internal.c.a.s.c.elements.RowFormat rowElement = worksheetElement.getSheetData()
                    .addRow();
                // The mask widens the int as unsigned, so row 5 becomes 5L; only a negative key
                // would change in value.
                rowElement.setRowIndex(row & 0xffffffffL);
                // The row is marked hidden when its first cell, at index 0 of the row's values, is
                // merged; the size check keeps an empty row dictionary from being indexed.
                if (((SortedDictionary2) rows.get_Item(row)).size() > 0
                    && ((Cell) ((SortedDictionary2) rows.get_Item(row)).valueCollection().get_Item(0)).isMerged()) {
                    rowElement.setHidden(true);
                }

                column = ((SortedDictionary2) rows.get_Item(row)).valueCollection().getEnumerator();

                try {
                    while (column.hasNext()) {
                        cell = (Cell) column.next();
                        // Each cell gets a new cell element appended to the row in iteration
                        // order, and CellValueSerializer fills it using the data node.
                        CellValueSerializer.loadCellValue(cell, rowElement.addCell(), getDataNode());
                    }
                } finally {
                    if (TypeUtil.isAssignable(column, Disposable.class)) {
                        ((Disposable) column).dispose();
                    }

                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        // From here the sheet-level elements are copied back with the getters that pair with the
        // setters in writeWorksheet.
        worksheetElement.setAutoFilter(formatting.getMargin());
        worksheetElement.setCellWatches(formatting.getCellPadding());
        worksheetElement.setColumnBreaks(formatting.getEndPoint());
        // Columns and conditional formattings are stored as arrays and added one element at a
        // time, and a null array adds none.
        if (formatting.getGlyphRuns() != null) {
            com.belvovio.viewer.internal.c.a.s.c.elements.ColumnsElement[] columnsArray = formatting.getGlyphRuns();
            int columnsCount = columnsArray.length;

            for (int i = 0; i < columnsCount; ++i) {
                com.belvovio.viewer.internal.c.a.s.c.elements.ColumnsElement columns = columnsArray[i];
                worksheetElement.addColumn(columns);
            }
        }

        if (formatting.getTabStops() != null) {
            com.belvovio.viewer.internal.c.a.s.c.elements.ConditionalFormatting[] formattingsArray = formatting.getTabStops();
            int formattingsCount = formattingsArray.length;

            for (int i = 0; i < formattingsCount; ++i) {
                com.belvovio.viewer.internal.c.a.s.c.elements.ConditionalFormatting conditionalFormatting = formattingsArray[i];
                worksheetElement.addConditionalFormatting(conditionalFormatting);
            }
        }

        worksheetElement.setControls(formatting.getSignature());
        worksheetElement.setCustomProperties(formatting.getColumnWidth());
        worksheetElement.setCustomSheetViews(formatting.getGradient());
        worksheetElement.setDataConsolidate(formatting.getOpacity());
        worksheetElement.setDataValidations(formatting.getBookmark());
        worksheetElement.setDimension(formatting.getStrokePen());
        worksheetElement.setDrawing(formatting.getComment());
        worksheetElement.setHeaderFooter(formatting.getCursor());
        worksheetElement.setHyperlinks(formatting.getHyperlink());
        worksheetElement.setIgnoredErrors(formatting.getTableBorder());
        worksheetElement.setLegacyDrawing(formatting.getHeaderFooter());
        worksheetElement.setLegacyDrawingHeaderFooter(formatting.getFooter());
        worksheetElement.setMergeCells(formatting.getLineSpacing());
        worksheetElement.setOleObjects(formatting.getStamp());
        worksheetElement.setPageMargins(formatting.getPageLayout());
        worksheetElement.setPageSetup(formatting.getZOrder());
        worksheetElement.setPhoneticProperties(formatting.getAlignment());
        worksheetElement.setPicture(formatting.getWatermark());
        worksheetElement.setPrintOptions(formatting.getImageData());
        worksheetElement.setProtectedRanges(formatting.getShadow());
        worksheetElement.setRowBreaks(formatting.getStartPoint());
        worksheetElement.setScenarios(formatting.getBorder());
        worksheetElement.setSheetCalculationProperties(formatting.getClipRegion());
        worksheetElement.setSheetFormatProperties(formatting.getTextFormat());
        worksheetElement.setSheetProperties(formatting.getFillBrush());
        worksheetElement.setSheetProtection(formatting.getTransform());
        worksheetElement.setSheetViews(formatting.getFontStyle());
        worksheetElement.setSmartTags(formatting.getAnnotation());
        worksheetElement.setSortState(formatting.getPadding());
        worksheetElement.setWebPublishItems(formatting.getFillColor());
        worksheetElement.setExtensionList(formatting.getOutline());

        // Serializes the assembled element under the root name "worksheet" with a null first
        // argument; this has to happen before endWrite.
        worksheetElement.writeTo(null, getWriter(), "worksheet");
        endWrite();
    }

    /**
     * Only hands the part and the context to the base class.
     */
    public WorksheetWriter(OpenXmlPart part, RenderContext2 context) {
        super(part, context);
    }

    /**
     * After the base constructor runs, the parent workbook's shape records are applied to this
     * part using the worksheet formatting's pending queue.
     */
    public WorksheetWriter(OpenXmlPart part, LegendParserContext context, Worksheet worksheet) {
        super(part, context);

        ShapeRecordApplier.applyShapeRecords(
            part, worksheet.getWorkbookData()
            .getParent()
            .getShapeRecords(), worksheet.getFormatting()
            .getPendingQueue()
        );
    }
}
