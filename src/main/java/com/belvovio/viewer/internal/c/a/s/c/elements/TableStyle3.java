/*
 * Reads and writes a table template style: a name and a text style name as attributes, and up to
 * nine children for the first and last rows and columns, the body, and the even and odd rows and
 * columns. Both constructors pre-build the even and odd rows and columns as empty elements, so
 * those four are never null and are always written even when the input lacked them; the other five
 * stay null unless parsed and are written only when present. Children are emitted in the order of
 * the name table, under the "table" prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;

public class TableStyle3 extends XmlElementBase {
    /**
     * One table serves both passes: indexes 0 and 1 are attribute names and 2 to 10 child element
     * names.
     */
    private static final StringIndexMap ATTR_NAMES = new StringIndexMap("table:name", "text:style-name", "first-row", "last-row",
            "first-column", "last-column", "body", "even-rows", "odd-rows", "even-columns", "odd-columns");
    private String tableName;
    private String textStyleName;
    private StyledElement firstRow;
    private StyleReference lastRow;
    private StyleNameElement firstColumn;
    private TableStyleReference lastColumn;
    private TableStyleElement evenRows;
    private OdfStyleNamesAlt oddRows;
    private OdfStyleNames evenColumns;
    private TableCellStyle2 oddColumns;
    /**
     * Holds the body child together with its element name, which writeTo uses to decide how to
     * write it.
     */
    private ElementHolder body;

    public TableStyle3(final XmlReader reader) {
        // Defaults are built before parsing, so a parsed child replaces its default while an
        // absent one still leaves an empty element to write.
        evenRows = new TableStyleElement();
        oddRows = new OdfStyleNamesAlt();
        evenColumns = new OdfStyleNames();
        oddColumns = new TableCellStyle2();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTR_NAMES.indexOf(name)) {
                    case 0:
                        TableStyle3.this.tableName = value;
                        return true;

                    case 1:
                        TableStyle3.this.textStyleName = value;
                        return true;
                    default:
                        return false;
                }
            }
        });

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader unused) {
                switch (ATTR_NAMES.indexOf(reader.getLocalName())) {
                    case 2:
                        TableStyle3.this.firstRow = new StyledElement(reader);
                        break;

                    case 3:
                        TableStyle3.this.lastRow = new StyleReference(reader);
                        break;

                    case 4:
                        TableStyle3.this.firstColumn = new StyleNameElement(reader);
                        break;

                    case 5:
                        TableStyle3.this.lastColumn = new TableStyleReference(reader);
                        break;

                    case 6:
                        // Stored as an ElementHolder named "body" around a StyleNameProperties
                        // rather than in a typed field.
                        TableStyle3.this.body = new ElementHolder("body", new StyleNameProperties(reader));
                        break;

                    case 7:
                        TableStyle3.this.evenRows = new TableStyleElement(reader);
                        break;

                    case 8:
                        TableStyle3.this.oddRows = new OdfStyleNamesAlt(reader);
                        break;

                    case 9:
                        TableStyle3.this.evenColumns = new OdfStyleNames(reader);
                        break;

                    case 10:
                        TableStyle3.this.oddColumns = new TableCellStyle2(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public TableStyle3() {
        evenRows = new TableStyleElement();
        oddRows = new OdfStyleNamesAlt();
        evenColumns = new OdfStyleNames();
        oddColumns = new TableCellStyle2();
    }

    @Override
    public void writeTo(String uri, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(uri, localName, null);

        // Always passed, even when null because the input had no table:name attribute.
        writer.setAttribute("table:name", tableName);

        if (textStyleName != null) {
            writer.setAttribute("text:style-name", textStyleName);
        }

        if (firstRow != null) {
            firstRow.writeTo("table", writer, "first-row");
        }

        if (lastRow != null) {
            lastRow.writeTo("table", writer, "last-row");
        }

        if (firstColumn != null) {
            firstColumn.writeTo("table", writer, "first-column");
        }

        if (lastColumn != null) {
            lastColumn.writeTo("table", writer, "last-column");
        }

        if (body != null) {
            // The holder's name is looked up again in the name table; only index 6, "body", has a
            // case, and its target is cast to StyleNameProperties to match what the reading
            // constructor stored. A holder with any other name writes nothing.
            switch (ATTR_NAMES.indexOf(body.getName())) {
                case 6:
                    ((StyleNameProperties) body.getTarget()).writeTo("table", writer, body.getName());
                    break;
            }
        }

        // Written unconditionally; a style read with only a first-row child still outputs empty
        // even-rows, odd-rows, even-columns and odd-columns elements.
        evenRows.writeTo("table", writer, "even-rows");
        oddRows.writeTo("table", writer, "odd-rows");
        evenColumns.writeTo("table", writer, "even-columns");
        oddColumns.writeTo("table", writer, "odd-columns");

        writer.endElement();
    }

    public final String getTableName() {
        return tableName;
    }

    public final String getTextStyleName() {
        return textStyleName;
    }

    public final StyledElement getFirstRow() {
        return firstRow;
    }

    public final StyleReference getLastRow() {
        return lastRow;
    }

    public final StyleNameElement getFirstColumn() {
        return firstColumn;
    }

    public final TableStyleReference getLastColumn() {
        return lastColumn;
    }

    public final TableStyleElement getEvenRows() {
        return evenRows;
    }

    public final OdfStyleNamesAlt getOddRows() {
        return oddRows;
    }

    public final OdfStyleNames getEvenColumns() {
        return evenColumns;
    }

    public final TableCellStyle2 getOddColumns() {
        return oddColumns;
    }

    /**
     * Returns the holder rather than its StyleNameProperties; null means no body child was read.
     */
    public final ElementHolder getBody() {
        return body;
    }
}
