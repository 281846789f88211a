package com.belvovio.viewer.internal.shapes3;

import java.util.Iterator;

/**
 * Writes a table and its cells to the ODF table elements.
 */
class TableWriter {
    
    // <summary>
    // Writes the passed table to the passed output element.
    // </summary>
    // <param name="table">The table to write.</param>
    // <param name="tableElement">The table output element.</param>
    // <param name="styleRegistry">The style registry.</param>
    public static void write(Table2 table, com.belvovio.viewer.internal.shapes3.common.elements.Table2 tableElement, StyleRegistry styleRegistry) {
        // Both arguments are checked before anything is written, so a null never leaves a
        // half-filled table element. styleRegistry is not checked and is first used only when a
        // column or row exists.
        if (table == null) {
            throw new com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3("table");
        }
        if (tableElement == null) {
            throw new com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3("tableElement");
        }
        
        // Add the table element attributes.
        tableElement.setTableName(table.getName());
        
        // Write the columns and rows.
        writeColumns(table, tableElement, styleRegistry);
        // Columns are written before rows, so all table-column elements come before the table-row
        // elements, which is the order ODF expects inside a table.
        writeRows(table, tableElement, styleRegistry);
    }
    
    // <summary>
    // Writes the passed table's columns to the passed table element.
    // </summary>
    // <param name="table">The table instance.</param>
    // <param name="tableElement">The table element to write the columns.</param>
    // <param name="styleRegistry">The style registry.</param>
    private static void writeColumns(Table2 table, com.belvovio.viewer.internal.shapes3.common.elements.Table2 tableElement, StyleRegistry styleRegistry) {
        {
            // The enumerator is released in the finally block even if writing a column throws.
            Iterator<Column> columnIterator = table.getColumns().getEnumerator();
            try {
                while (columnIterator.hasNext()) {
                    final Column column = columnIterator.next();
                    {
                        // Every column gets its own new style, even when widths are equal, so
                        // styles are never shared between columns.
                        com.belvovio.viewer.internal.c.a.s.c.elements.TableColumn2 tableColumn = (com.belvovio.viewer.internal.c.a.s.c.elements.TableColumn2)tableElement.addColumnElement("table-column").getElement();
                        com.belvovio.viewer.internal.c.a.s.c.elements.StyleElement style = styleRegistry.createStyle("co", 6);
                        tableColumn.setStyleName(style.getName());
                        ((com.belvovio.viewer.internal.c.a.s.c.elements.TableColumnElement)style.createChild("table-column-properties").getElement()).setColumnWidth(CssValueConverter.formatCentimeters(column.getWidth()));
                    }
                }
            }
            finally {
                // Only enumerators that implement Disposable are disposed; any other iterator is
                // left as it is.
                if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isAssignable(columnIterator, com.belvovio.viewer.internal.arrays2.Disposable.class)) {
                    ((com.belvovio.viewer.internal.arrays2.Disposable)columnIterator).dispose();
                }
            }
        }
    }
    
    // <summary>
    // Writes the passed table's rows to the passed table element.
    // </summary>
    // <param name="table">The table instance.</param>
    // <param name="tableElement">The table element to write the rows.</param>
    // <param name="styleRegistry">The style registry.</param>
    private static void writeRows(Table2 table, com.belvovio.viewer.internal.shapes3.common.elements.Table2 tableElement, StyleRegistry styleRegistry) {
        // get the prepared column count in order to avoid from repeating the property call
        int cols = table.getColumns().size();
        
        // Iterate over the table rows
        for (int r = 0; r < table.getRows().size(); r++) {
            // Get the next table row
            final TableRow2 row = (TableRow2)table.getRows().getItem(r);
            
            // Create the row element
            final com.belvovio.viewer.internal.shapes3.common.elements.TableRow2 rowElement = (com.belvovio.viewer.internal.shapes3.common.elements.TableRow2)tableElement.addRowElement("table-row").getElement();
            
            // Create style element
            com.belvovio.viewer.internal.c.a.s.c.elements.StyleElement style = styleRegistry.createStyle("ro", 7);
            // The row style name must be set before the cells, because each cell's text frame is
            // written with rowElement.getStyleName(). The column count is read once, while the row
            // count is read again on every pass.
            rowElement.setStyleName(style.getName());
            
            // Set row height by style
            ((com.belvovio.viewer.internal.c.a.s.c.elements.TableRowProperties)style.createChild("table-row-properties").getElement()).setRowHeight(CssValueConverter.formatCentimeters(row.getHeight()));
            
            // Iterate over the row's cells
            for (int c = 0; c < cols; c++) {
                // Get the cell at the current column and row.
                TableCell cell = table.getOrCreateCell(c, r);
                
                // We need to pass forward only those cell elements, which are not merged ones (not a partial part of merged cells).
                // The others should be marked as covered.
                if (cell.isMergedCopy()) {
                    // Covered cells still get a placeholder, so every row keeps exactly cols
                    // children and later cells stay in their columns. For example, a cell with
                    // column span 2 in column 0 is followed by one covered-table-cell for column
                    // 1.
                    rowElement.addChild("covered-table-cell");
                }
                else {
                    // Create the cell element to write with.
                    final com.belvovio.viewer.internal.c.a.s.c.elements.TableCell2 cellElement = (com.belvovio.viewer.internal.c.a.s.c.elements.TableCell2)rowElement.addChild("table-cell").getElement();
                    
                    // Write the text frame of the cell.
                    TextFrameWriter2.write((TextFrame2)cell.getTextFrame(), new com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder.Factory() {
                        // This factory lets TextFrameWriter2 create its content elements as
                        // children of this cell element.
                        @Override 
                        public String getDelegateId() {
                            // The id joins the identity hash of cellElement with a fixed suffix,
                            // so the id is tied to this cell element.
                            return System.identityHashCode(cellElement) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.odftbl_CT_TableCellElementData.AddContentElements(System.String)"; 
                        }
                        
                        @Override 
                        public com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder create(String localName) {
                            // Each call adds a new child element to the cell.
                            return cellElement.addChild(localName);
                        }
                        
                        
                    }, rowElement.getStyleName(), styleRegistry);
                    
                    // Set the cell span properties.
                    cellElement.setColumnsSpanned(cell.getColSpan() & 0xffffffffL);
                    // The & 0xffffffffL mask widens the span as an unsigned 32-bit value, so a
                    // negative int becomes a large positive long. For example, -1 becomes
                    // 4294967295.
                    cellElement.setRowsSpanned(cell.getRowSpan() & 0xffffffffL);
                    
                    // Write the proper cell information.
                    writeCell(cell, cellElement, styleRegistry);
                }
            }	
        }
    }
    
    // <summary>
    // Writes additional properties of the individual cell to the passed cell element.
    // </summary>
    // <param name="cell">The cell instance.</param>
    // <param name="cellElement">The cell element.</param>
    // <param name="styleRegistry">The style registry.</param>
    private static void writeCell(TableCell cell, final com.belvovio.viewer.internal.c.a.s.c.elements.TableCell2 cellElement, StyleRegistry styleRegistry) {
        // Create a new cell style for the cell
        final com.belvovio.viewer.internal.c.a.s.c.elements.StyleElement styleElement = styleRegistry.createStyle("ce", 8);
        // Each non-covered cell gets its own new style. That one style holds the table-cell,
        // graphic and paragraph properties together.
        cellElement.setStyleName(styleElement.getName());
        
        // Get the effective fill of the cell
        ColorScheme2 fillFormat = cell.getBorderSet().getEffective().getFill();
        
        // Write the cell background fill
        final com.belvovio.viewer.internal.c.a.s.c.elements.TableCellStyle cellStyle = (com.belvovio.viewer.internal.c.a.s.c.elements.TableCellStyle)CssValueConverter.<com.belvovio.viewer.internal.c.a.s.c.elements.TableCellStyle>findNamedObjectOrDefault(com.belvovio.viewer.internal.c.a.s.c.elements.TableCellStyle.class, "table-cell-properties", styleElement.getProperties(), new com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder.Factory() {
                // The factory adds any missing property element as a child of this cell's style
                // element.
                @Override 
                public String getDelegateId() {
                    return System.identityHashCode(styleElement) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfstyle_CT_StyleElementData.AddStyleProperties(System.String)"; 
                }
                
                @Override 
                public com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder create(String localName) {
                    return styleElement.createChild(localName);
                }
                
                
            });
        // Set background color property for a visible solid fill
        if (fillFormat.getFillType() == 1 && (0xff & ((FillFormatEffectiveData)fillFormat).getSolidFillColor().getAlpha()) > 0) {
            // Fill type 1 is the only one written as a background. The alpha byte is masked with
            // 0xff so it is read unsigned, so a byte of -1 counts as 255 and is treated as
            // visible. A fill with alpha 0 writes no background.
            cellStyle.setBackgroundColor(CssValueConverter.formatColor(((FillFormatEffectiveData)fillFormat).getSolidFillColor().duplicate()));
        }
        
        // Set vertical alignment
        cellStyle.setVerticalAlign(mapAlignment(cell.getTextAnchorType()));
        
        // Set paddings only if they were explicitly set to the properties.
        if (com.belvovio.viewer.internal.arrays2.DoubleHelper.isNaN(cell.getMarginTop()) == false) {
            // NaN marks a margin that was never set. That side gets no padding attribute here or
            // in the graphic properties below.
            cellStyle.setPaddingTop(CssValueConverter.formatCentimeters(cell.getMarginTop()));
        }
        
        if (com.belvovio.viewer.internal.arrays2.DoubleHelper.isNaN(cell.getMarginRight()) == false) {
            cellStyle.setPaddingRight(CssValueConverter.formatCentimeters(cell.getMarginRight()));
        }
        
        if (com.belvovio.viewer.internal.arrays2.DoubleHelper.isNaN(cell.getMarginBottom()) == false) {
            cellStyle.setPaddingBottom(CssValueConverter.formatCentimeters(cell.getMarginBottom()));
        }
        
        if (com.belvovio.viewer.internal.arrays2.DoubleHelper.isNaN(cell.getMarginLeft()) == false) {
            cellStyle.setPaddingLeft(CssValueConverter.formatCentimeters(cell.getMarginLeft()));
        }
        
        // Get or create the graphic properties to write the cell fill format.
        final com.belvovio.viewer.internal.c.a.s.c.elements.GraphicProperties graphicProperties = (com.belvovio.viewer.internal.c.a.s.c.elements.GraphicProperties)CssValueConverter.<com.belvovio.viewer.internal.c.a.s.c.elements.GraphicProperties>findNamedObjectOrDefault(com.belvovio.viewer.internal.c.a.s.c.elements.GraphicProperties.class, "graphic-properties", styleElement.getProperties(), new com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder.Factory() {
                // This factory targets the same style element as the table-cell properties, so all
                // property sets end up under one style.
                @Override 
                public String getDelegateId() {
                    return System.identityHashCode(styleElement) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfstyle_CT_StyleElementData.AddStyleProperties(System.String)"; 
                }
                
                @Override 
                public com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder create(String localName) {
                    return styleElement.createChild(localName);
                }
                
                
            });
        // Write fill color to the graphic properties.
        FillFormatWriter2.write(fillFormat, new PictureFillFormatContext(graphicProperties), styleRegistry.getContext());
        
        // Set paddings only if they were explicitly set to the properties.
        if (com.belvovio.viewer.internal.arrays2.DoubleHelper.isNaN(cell.getMarginTop()) == false) {
            // The same margins are written again to the graphic properties, so both property sets
            // carry the same padding.
            graphicProperties.setPaddingTop(CssValueConverter.formatCentimeters(cell.getMarginTop()));
        }
        
        if (com.belvovio.viewer.internal.arrays2.DoubleHelper.isNaN(cell.getMarginRight()) == false) {
            graphicProperties.setPaddingRight(CssValueConverter.formatCentimeters(cell.getMarginRight()));
        }
        
        if (com.belvovio.viewer.internal.arrays2.DoubleHelper.isNaN(cell.getMarginBottom()) == false) {
            graphicProperties.setPaddingBottom(CssValueConverter.formatCentimeters(cell.getMarginBottom()));
        }
        
        if (com.belvovio.viewer.internal.arrays2.DoubleHelper.isNaN(cell.getMarginLeft()) == false) {
            graphicProperties.setPaddingLeft(CssValueConverter.formatCentimeters(cell.getMarginLeft()));
        }
        
        // Set vertical alignment
        byte level = TextFrameWriter2.mapIndexToLevel(cell.getTextAnchorType());
        // The text anchor is written twice. mapAlignment feeds the table-cell properties and
        // TextFrameWriter2.mapIndexToLevel feeds the graphic properties.
        graphicProperties.setTextAreaVerticalAlign(level);
        
        // Write paragraph properties for text
        final com.belvovio.viewer.internal.c.a.s.c.elements.ParagraphProperties paragraphProps = (com.belvovio.viewer.internal.c.a.s.c.elements.ParagraphProperties)CssValueConverter.<com.belvovio.viewer.internal.c.a.s.c.elements.ParagraphProperties>findNamedObjectOrDefault(com.belvovio.viewer.internal.c.a.s.c.elements.ParagraphProperties.class, "paragraph-properties", styleElement.getProperties(), new com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder.Factory() {
                @Override 
                public String getDelegateId() {
                    return System.identityHashCode(styleElement) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfstyle_CT_StyleElementData.AddStyleProperties(System.String)"; 
                }
                
                @Override 
                public com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder create(String localName) {
                    return styleElement.createChild(localName);
                }
                
                
            });
        // Vertical set for all the text in cell
        if (cell.getTextVerticalType() == 1) {
            // Only text vertical type 1 changes the writing mode. Any other value leaves the
            // writing mode unset.
            paragraphProps.setWritingMode(3);
        }
        
        // Write the borders
        writeBorders(cell, cellStyle, paragraphProps);
    }
    
    // <summary>
    // Writes cell border style.
    // </summary>
    // <param name="cell">The cell instance.</param>
    // <param name="cellElement">The cell style to write the borders.</param>
    // <param name="paragraphProperties">Paragraph properties of a cell.</param>
    private static void writeBorders(TableCell cell, com.belvovio.viewer.internal.c.a.s.c.elements.TableCellStyle cellElement, com.belvovio.viewer.internal.c.a.s.c.elements.ParagraphProperties paragraphProperties) {
        FontSourceAlt borders = cell.getBorders().getEffective();
        
        // We need prepare output strings for storing border and borderText colors.
        String border = com.belvovio.viewer.internal.arrays2.StringUtil.DEFAULT_FONT;
        String borderText = com.belvovio.viewer.internal.arrays2.StringUtil.DEFAULT_FONT;
        
        // These one-element arrays serve as out-parameters for resolveBorder.
        String[] borderTemp = new String[] { border };
        String[] borderTextTemp = new String[] { borderText };
        // Write top border color and width
        resolveBorder(borders.getTop(), borderTemp, borderTextTemp);
        border = borderTemp[0];
        borderText = borderTextTemp[0];
        // A side is written only when resolveBorder produced a non-empty value. The string "none"
        // counts as a value, so it is written out.
        if (com.belvovio.viewer.internal.arrays2.StringUtil.isEmpty(border) == false) {
            cellElement.setBorderTop(border);
        }
        
        if (com.belvovio.viewer.internal.arrays2.StringUtil.isEmpty(borderText) == false) {
            paragraphProperties.setBorderTop(borderText);
        }
        
        // Write left border color and width
        borderTemp[0] = border;
        // Loading the previous side's values back does not affect the result, because
        // resolveBorder assigns both slots in every branch. The sides are processed in the order
        // top, left, bottom, right.
        borderTextTemp[0] = borderText;
        resolveBorder(borders.getLeft(), borderTemp, borderTextTemp);
        border = borderTemp[0];
        borderText = borderTextTemp[0];
        if (com.belvovio.viewer.internal.arrays2.StringUtil.isEmpty(border) == false) {
            cellElement.setBorderLeft(border);
        }
        
        if (com.belvovio.viewer.internal.arrays2.StringUtil.isEmpty(borderText) == false) {
            paragraphProperties.setBorderLeft(borderText);
        }
        
        // Write the bottom border color and width
        borderTemp[0] = border;
        borderTextTemp[0] = borderText;
        resolveBorder(borders.getBottom(), borderTemp, borderTextTemp);
        border = borderTemp[0];
        borderText = borderTextTemp[0];
        if (com.belvovio.viewer.internal.arrays2.StringUtil.isEmpty(border) == false) {
            cellElement.setBorderBottom(border);
        }
        
        if (com.belvovio.viewer.internal.arrays2.StringUtil.isEmpty(borderText) == false) {
            paragraphProperties.setBorderBottom(borderText);
        }
        
        // Write the right border color and width
        borderTemp[0] = border;
        borderTextTemp[0] = borderText;
        resolveBorder(borders.getRight(), borderTemp, borderTextTemp);
        border = borderTemp[0];
        borderText = borderTextTemp[0];
        if (com.belvovio.viewer.internal.arrays2.StringUtil.isEmpty(border) == false) {
            cellElement.setBorderRight(border);
        }
        
        if (com.belvovio.viewer.internal.arrays2.StringUtil.isEmpty(borderText) == false) {
            paragraphProperties.setBorderRight(borderText);
        }
    }
    
    // <summary>
    // Writes the custom cell border format
    // </summary>
    // <param name="border">The cell border.</param>
    // <param name="borderStr">The output border string.</param>
    // <param name="borderTextStr">The output border for text string.</param>
    private static void resolveBorder(EffectiveLineData border, String[] borderStr, String[] borderTextStr) {
        // only solid borders are written.
        switch (border.getFillData().getFillType()) {
            // Fill type 0 gives an explicit "none" for both the cell border and the text border.
            case 0: {
                // there is no border.
                borderStr[0] = "none";
                borderTextStr[0] = "none";
                break;
            }
            case 1: {
                // use 1pt when the border width is not set
                double width = com.belvovio.viewer.internal.arrays2.DoubleHelper.isNaN(((EffectiveLineData)border).getWidth()) ? 1 : ((EffectiveLineData)border).getWidth();
                
                // write border
                String valueStr = CssValueConverter.formatPoints(width);
                // A solid line gives "width solid color". For example, a 3pt line gives
                // formatPoints(3) for the cell and formatPoints(1.5) for the paragraph text. An
                // unset width gives 1pt and 0.5pt.
                borderStr[0] = com.belvovio.viewer.internal.arrays2.StringUtil.format("{0} {1} {2}", valueStr, "solid", CssValueConverter.formatColor(((LineFillFormatEffectiveData)border.getFillData()).getSolidFillColor().duplicate()));
                
                // write border for the text of the cell with half the width
                valueStr = CssValueConverter.formatPoints(width * 0.5D);
                borderTextStr[0] = com.belvovio.viewer.internal.arrays2.StringUtil.format("{0} {1} {2}", valueStr, "solid", CssValueConverter.formatColor(((LineFillFormatEffectiveData)border.getFillData()).getSolidFillColor().duplicate()));
                break;
            }
            // Any other fill type clears both outputs to StringUtil.DEFAULT_FONT. Whether that
            // value is written then depends on StringUtil.isEmpty in the caller.
            default: {
                // other fills (gradient, pattern etc.) produce no border value.
                borderStr[0] = com.belvovio.viewer.internal.arrays2.StringUtil.DEFAULT_FONT;
                borderTextStr[0] = com.belvovio.viewer.internal.arrays2.StringUtil.DEFAULT_FONT;
                break;
            }
        }
    }
    
    // <summary>
    // Maps the cell vertical alignment to table alignment value.
    // </summary>
    // <param name="alignment">The alignment.</param>
    // <returns>Converted table vertical alignment.</returns>
    private static int mapAlignment(byte alignment) {
        // Anchors 0, 1 and 2 map to 1, 2 and 3. Every other value, including -1, maps to 4, so an
        // unknown anchor never throws.
        switch (alignment) {
            case 0: {
                return 1;
            }
            case 1: {
                return 2;
            }
            case 2: {
                return 3;
            }
            default: {
                return 4;
            }
        }
    }
}
