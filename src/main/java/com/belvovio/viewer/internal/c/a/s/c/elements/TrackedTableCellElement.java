package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Element with a "table:id" attribute and one change-track-table-cell child holding the change
 * information.
 */
public class TrackedTableCellElement extends XmlElementBase {
    /**
     * Identifer of the current table
     */
    private String tableId;

    /**
     * Table cell change information
     */
    private TableCellElement changeInfo;

    /**
     * The xml names of the attribute and child node that are bound to this element class.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap("table:id", "change-track-table-cell");

    /**
     * Create new instance of TrackedTableCellElement and parse attributes
     *
     * @param reader Reader that is used to parse the node.
     */
    public TrackedTableCellElement(XmlReader reader) {
        // Only index 0 of the shared name table is an attribute here; index 1 names the child.
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:

                        tableId = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // Only index 1 is accepted as a child; a repeated child replaces the earlier one.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 1:
                        changeInfo = new TableCellElement(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Create new instance with default values.
     */
    public TrackedTableCellElement() {
        // writeTo uses changeInfo without a null check; the reader constructor sets it only when
        // the child is present.
        changeInfo = new TableCellElement();
    }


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

        if (tableId != null)
            writer.setAttribute("table:id", tableId);

        // The child is always written with the "table" prefix, whatever prefix was passed in.
        changeInfo.writeTo("table", writer, "change-track-table-cell");

        writer.endElement();
    }
}
