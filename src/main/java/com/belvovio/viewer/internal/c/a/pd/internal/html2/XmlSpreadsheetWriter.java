/*
 * Writes an XML Spreadsheet 2003 workbook into an HtmlBuffer as the table is traversed.
 * startDocument emits the XML header, the Workbook root and two styles. Each page becomes a
 * Worksheet whose Table lists scaled column widths, and each exported cell becomes a Row holding
 * one or two cells. endDocument closes the root. Calls must follow document order for the markup
 * to nest: startDocument, then page start and end pairs with the cells between them, then
 * endDocument. pixCoeff, the output buffer and several visitor methods can also be reached by name
 * through the property methods.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html2;

public class XmlSpreadsheetWriter extends TableVisitor {
    public com.belvovio.viewer.internal.core.engine.pdf.internal.system.HtmlBuffer output;
    /**
     * Multiplier for column widths in visitPageStart; initialize sets it to 1.05, and it can be
     * changed through the pixCoeff property.
     */
    public double pixCoeff;

    public XmlSpreadsheetWriter(com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.EmptyOptions options) {
        super(com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.EmptyOptions.EMPTY);
    }

    public XmlSpreadsheetWriter(com.belvovio.viewer.internal.core.engine.pdf.internal.system.HtmlBuffer XML) {
        super(com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.EmptyOptions.EMPTY);
        initialize(this, XML);
    }

    protected static void initialize(XmlSpreadsheetWriter instance, com.belvovio.viewer.internal.core.engine.pdf.internal.system.HtmlBuffer XML) {
        instance.pixCoeff = 1.05;
        TableVisitor.initialize(instance);
        instance.output = XML;
    }

    @Override
    public void startDocument(com.belvovio.viewer.internal.core.engine.pdf.internal.layout.DocumentInfo info, boolean isSaving) {
        output.append(com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.ValueConverter.toStr("<?xml version=\"1.0\"?>\r\n"));
        // The processing instruction and the spreadsheet namespaces on the root mark the XML as a
        // spreadsheet workbook rather than plain data.
        output.append(com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.ValueConverter.toStr("<?mso-application progid=\"Excel.Sheet\"?>\r\n"));
        output.append(com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.ValueConverter.toStr("<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\" xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\" xmlns:x=\"urn:schemas-microsoft-com:office:excel\" xmlns:h=\"http://www.w3.org/TR/REC-html40\">\r\n"));

        output.append(com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.ValueConverter.toStr("<Styles>\r\n"));
        // The Default style gives every cell without its own style top vertical alignment and an
        // 11-point black font.
        output.append(com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.ValueConverter.toStr("  <Style ss:ID=\"Default\" ss:Name=\"Normal\">\r\n"));
        output.append(com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.ValueConverter.toStr("    <Alignment ss:Vertical=\"Top\"/><Borders/>\r\n"));
        output.append(com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.ValueConverter.toStr("    <Font ss:FontName=\"Calibri\" x:Family=\"Swiss\" ss:Size =\"11\" ss:Color =\"#000000\"/>\r\n"));
        output.append(com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.ValueConverter.toStr("    <Interior/>\r\n    <NumberFormat/>\r\n    <Protection/>\r\n"));
        output.append(com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.ValueConverter.toStr("  </Style>\r\n"));
        // The wrap style, which writeCell picks for multi-line cells, adds text wrapping on top of
        // top alignment.
        output.append(com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.ValueConverter.toStr("  <Style ss:ID=\"wrap\">\r\n"));
        output.append(com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.ValueConverter.toStr("    <Alignment ss:Vertical=\"Top\" ss:WrapText=\"1\"/>\r\n"));
        output.append(com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.ValueConverter.toStr("  </Style>\r\n"));
        output.append(com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.ValueConverter.toStr("</Styles>\r\n"));
    }

    @Override
    public void endDocument(com.belvovio.viewer.internal.core.engine.pdf.internal.layout.DocumentInfo info) {
        // Closes the root opened in startDocument, so visitPageEnd must already have closed the
        // last Worksheet.
        output.append(com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.ValueConverter.toStr("</Workbook>"));
    }

    @Override
    public void visitPageStart(com.belvovio.viewer.internal.core.engine.pdf.internal.layout.Page page) {
        output.append(com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.ValueConverter.toStr("<Worksheet ss:Name=\""));
        // The page name is XML-escaped because it goes inside an attribute value.
        output.append(com.belvovio.viewer.internal.c.a.pd.internal.text4.TextFormatter.escapeXml(com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.ValueConverter.toStr(page.getName())));
        output.append(com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.ValueConverter.toStr("\">\r\n<Table>\r\n"));

        // Column widths are scaled by pixCoeff and rounded up
        if (page.columns.count > 0) {
            int count = page.columns.count;
            for (int i = 0; i < count; i++) {
                // With the default coefficient a width of 10 becomes 10.5 and is written as 11;
                // AutoFitWidth 0 keeps the stated width instead of fitting the column to its
                // content.
                output.append(com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.ValueConverter.toStr("  <Column ss:AutoFitWidth=\"0\" ss:Width=\"" + (int) Math.ceil((page.columns.get(i).width * pixCoeff)) + "\"/>\r\n"));
            }
        }
    }

    @Override
    public void visitPageEnd(com.belvovio.viewer.internal.core.engine.pdf.internal.layout.PageEndInfo info) {
        // Closes the Table and Worksheet that visitPageStart opened.
        output.append(com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.ValueConverter.toStr("</Table>\r\n</Worksheet>\r\n"));
    }

    @Override
    public void exportCell(com.belvovio.viewer.internal.c.a.pd.internal.table2.CellStyle cellStyle, Object previousYstyle, boolean isNewRow) {
        if (cellStyle.parentBlock != null) {
            // Each exported cell gets its own Row element, opened and closed around it through the
            // row visitor methods.
            visitTableRowStart(cellStyle.getRow());

            // On the first cell exported for a new row, the row's first cell is written ahead of
            // it unless it is that cell, so exporting cell 2 of a fresh row writes cell 0 and then
            // cell 2 in one Row. Cells with no parentBlock write nothing.
            if (isNewRow && cellStyle.getRow().getCells().get(0) != cellStyle) {
                writeCell((com.belvovio.viewer.internal.c.a.pd.internal.table2.CellStyle) cellStyle.getRow().getCells().get(0), previousYstyle);
            }

            writeCell(cellStyle, previousYstyle);

            visitTableRowEnd(cellStyle.getRow());
        }
    }

    @Override
    public void writeCell(com.belvovio.viewer.internal.c.a.pd.internal.table2.CellStyle cellStyle, Object previousYstyle) {
        String wrap = "";

        // More than one text line selects the wrap style; a null or single-line list leaves the
        // cell on the Default style.
        if (cellStyle.lines != null && cellStyle.lines.count > 1) {
            wrap = " ss:StyleID=\"wrap\"";
        }

        // The ss:Type value comes from getDataType, and the cell content comes from CellExporter
        // in XMLSpreadSheet2003 mode.
        output.append(com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.ValueConverter.toStr("  <Cell" + wrap + "><Data ss:Type=\"" + cellStyle.getDataType() + "\">" + CellExporter.getCellText(com.belvovio.viewer.internal.c.a.pd.internal.converter.DocumentFormat.XMLSpreadSheet2003, cellStyle, false) + "</Data></Cell>\r\n"));
    }

    @Override
    public void visitTableRowStart(com.belvovio.viewer.internal.c.a.pd.internal.table2.TableRow tableRow) {
        output.append(com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.ValueConverter.toStr(" <Row>\r\n"));
    }

    @Override
    public void visitTableRowEnd(com.belvovio.viewer.internal.c.a.pd.internal.table2.TableRow tableRow) {
        output.append(com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.ValueConverter.toStr("</Row>\r\n"));
    }

    @Override
    public double getDoubleProperty(String name, boolean excludeOwnProperties, boolean excludeFunctions) {
        if (name != null) {
            // pixCoeff is served here as a plain double; any other name goes to TableVisitor.
            switch (name) {
            case "pixCoeff":
                return pixCoeff;
            }
        }

        return super.getDoubleProperty(name, excludeOwnProperties, excludeFunctions);
    }

    @Override
    public double setDoubleProperty(String name, double newValue, boolean isOwnProperty) {
        if (name != null) {
            switch (name) {
            case "pixCoeff":
                // The new value takes effect from the next visitPageStart, because column widths
                // are computed there.
                this.pixCoeff = newValue;
                return newValue;
            }
        }

        return super.setDoubleProperty(name, newValue, isOwnProperty);
    }

    @Override
    public Object getProperty(String name, boolean excludeOwnProperties, boolean excludeFunctions,
            boolean excludeParentProperties) {
        if (name != null) {
            // pixCoeff comes back boxed and XML returns the output buffer; the listed method names
            // yield a MethodReference bound to this writer.
            switch (name) {
            case "pixCoeff":
                return pixCoeff;
            case "XML":
                return output;
            case "startDocument":
                return new com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.MethodReference(this, "startDocument");
            case "endDocument":
                return new com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.MethodReference(this, "endDocument");
            case "visitRegionStart":
                return new com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.MethodReference(this, "visitRegionStart");
            case "visitPageStart":
                return new com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.MethodReference(this, "visitPageStart");
            case "visitPageEnd":
                return new com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.MethodReference(this, "visitPageEnd");
            case "visitTableRowStart":
                return new com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.MethodReference(this, "visitTableRowStart");
            case "visitTableRowEnd":
                return new com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.MethodReference(this, "visitTableRowEnd");
            case "visitTableCellStart":
                return new com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.MethodReference(this, "visitTableCellStart");
            default:
                break;
            }
        }

        return super.getProperty(name, excludeOwnProperties, excludeFunctions, excludeParentProperties);
    }

    @Override
    public Object setProperty(String name, Object newValue, boolean isOwnProperty) {
        if (name != null) {
            switch (name) {
            case "pixCoeff":
                this.pixCoeff = com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.ValueConverter.toDouble(newValue);
                return newValue;
            case "XML":
                this.output = (com.belvovio.viewer.internal.core.engine.pdf.internal.system.HtmlBuffer) newValue;
                return newValue;
            }
        }

        return super.setProperty(name, newValue, isOwnProperty);
    }

    @Override
    public void collectPropertyNames(com.belvovio.viewer.internal.core.engine.pdf.internal.system.ObjectList<String> results) {
        // Own names are listed ahead of those that TableVisitor adds.
        results.add("pixCoeff");
        results.add("XML");
        super.collectPropertyNames(results);
    }
}
