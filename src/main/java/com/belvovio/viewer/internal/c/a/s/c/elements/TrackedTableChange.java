/*
 * Represents a tracked change on a table cell: a table:id attribute plus two optional children, a
 * cell address and a cell change-tracking element. One index map serves both the attribute handler
 * and the child handler, which split its entries by index. Fields stay null unless parsing sets
 * them, and writeTo emits only the ones that are set.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

//Tracked change of a table cell: the table id, the cell address and the cell change-tracking element.
public class TrackedTableChange extends XmlElementBase {
    private String tableId;
    private TableDimensions cellAddress;
    private TableCellElement changeTracking;

    public TrackedTableChange(XmlReader reader) {
        //parse attributes
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Only index 0 is accepted as an attribute, so a child name arriving here is not
                // consumed.
                switch (attributeNames.indexOf(name)) {
                    case 0: //table:id
                        tableId = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        //parse child elements
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader element) {
                // Indexes 1 and 2 are the child names, and index 0 is not matched here, so
                // table:id is never taken as a child. A repeated child overwrites the earlier one.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 1: //cell-address
                        cellAddress = new TableDimensions(reader);
                        break;
                    case 2: //change-track-table-cell
                        changeTracking = new TableCellElement(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    //Creates new <code>trackedTableChange</code> instance.
    public TrackedTableChange() {
    }

    /**
     * The entries serve two handlers by index, so changing their order means updating both
     * switches.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap("table:id", "cell-address", "change-track-table-cell");

    //Saves element to specified XML writer.
    @Override
    public void writeTo(String language, TransitionalUriWriter writer, String currentElement) {
        writer.addRelationship(language, currentElement, null);
        //write attributes at first
        if (this.tableId != null) writer.setAttribute("table:id", this.tableId);
        //write child elements
        if (this.cellAddress != null)
            this.cellAddress.writeTo("table", writer, "cell-address");
        // Children are written in this fixed order under the table prefix, cell-address before
        // change-track-table-cell, whatever their order in the parsed input.
        if (this.changeTracking != null)
            this.changeTracking.writeTo("table", writer, "change-track-table-cell");
        // An instance from the no-arg constructor has every field null, so nothing is written
        // between addRelationship and this call.
        writer.writeEndElement();
    }
}
