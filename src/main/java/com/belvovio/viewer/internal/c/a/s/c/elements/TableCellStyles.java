package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Contains table cell text style and cell style.
 */
public class TableCellStyles extends XmlElementBase {

    private RunProperties4 textStyle;
    private TableCellProperties cellStyle;

    private static final StringIndexMap attributeNames = new StringIndexMap(
            "tcTxStyle",
            "tcStyle"
    );

    /**
     * Initializes a new instance of the {@link TableCellStyles} class from XML.
     *
     * @param reader The XML reader.
     */
    public TableCellStyles(final XmlReader reader) {
        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // A repeated tcTxStyle or tcStyle in XML replaces the earlier one without error,
                // unlike the create methods.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 0:
                        textStyle = new RunProperties4(reader);
                        break;
                    case 1:
                        cellStyle = new TableCellProperties(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Initializes a new instance of the {@link TableCellStyles} class.
     */
    public TableCellStyles() {
    }

    /**
     * Writes object data to the {@see TransitionalUriWriter},
     *
     * @param prefix    The namespace prefix of the element.
     * @param uriWriter The {@see TransitionalUriWriter} in which to write object data.
     * @param elemName  The name of the element.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter uriWriter, String elemName) {
        uriWriter.addRelationship(prefix, elemName, null);

        // Both children are always written with the "a" prefix, whatever prefix the parent uses.
        if (textStyle != null)
            textStyle.writeTo("a", uriWriter, "tcTxStyle");

        if (cellStyle != null)
            cellStyle.writeTo("a", uriWriter, "tcStyle");

        // Closes the element
        uriWriter.endElement();
    }

    /**
     * Creates text style.
     */
    public final RunProperties4 createTextStyle() {
        // A style read from XML counts as well, so this throws on any instance that already has
        // one.
        if (textStyle != null) {
            throw new InvalidStateException("Only one <tcTxStyle> element can be added.");
        }
        textStyle = new RunProperties4();
        return textStyle;
    }

    /**
     * Creates cell style.
     */
    public final TableCellProperties createCellStyle() {
        // Throws when a cell style exists, whether it was read from XML or created before.
        if (cellStyle != null) {
            throw new InvalidStateException("Only one <tcStyle> element can be added.");
        }
        cellStyle = new TableCellProperties();
        return cellStyle;
    }

    /**
     * Gets the text style
     */
    public final RunProperties4 getTextStyle() {
        return textStyle;
    }

    /**
     * Gets the cell style
     */
    public final TableCellProperties getCellStyle() {
        return cellStyle;
    }
}
