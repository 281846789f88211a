package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Element with the database name and table name attributes.
 */
public class DatabaseRangeElement2 extends XmlElementBase {

    /**
     * The name of the database.
     */
    private String databaseName;

    /**
     * The name of the database table.
     */
    private String databaseTableName;

    /**
     * The xml names of attributes that are bound to this element class.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap(
            "table:database-name",
            "table:database-table-name");

    /**
     * Create new instance of DatabaseRangeElement2 and parse attributes
     *
     * @param reader Reader that is used to parse the node.
     */
    public DatabaseRangeElement2(XmlReader reader) {
        // Any other attribute is reported unhandled by returning false.
        this.parseAttributes(reader, new AttributeHandler() {

            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        databaseName = value;
                        return true;
                    case 1:
                        databaseTableName = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        this.parseEmpty(reader);
    }

    /**
     * Create new empty instance.
     */
    public DatabaseRangeElement2() {}

    /**
     * Write attributes of the current node
     *
     * @param prefix    The element namespace prefix
     * @param writer    Writer that is used to save the node.
     * @param localName The element name.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);

        // Both attributes are passed without a null check, unlike the optional fields of the other
        // elements, so both are expected to be set before writing.
        writer.setAttribute("table:database-name", databaseName);
        writer.setAttribute("table:database-table-name", databaseTableName);

        writer.endElement();
    }
}
