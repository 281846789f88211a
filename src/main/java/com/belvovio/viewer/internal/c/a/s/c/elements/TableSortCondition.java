/*
 * Holds one sort condition: a sort mode and an order, plus an optional data-field name. Sort mode
 * and order are stored as int codes that ClipSourceValue and SortOrder convert to and from text.
 * The attributes are read from an element with no children and written back as the same three
 * attributes.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

//This element defines a condition for sorting.
public class TableSortCondition extends XmlElementBase {
    private int sortMode;
    private String dataField;
    private int order;

    public TableSortCondition(XmlReader reader) {
        // Defaults are set first, so attributes absent from the input keep the code 0.
        this.initDefaults();
        //parse attributes
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String localName, String value) {
                switch (attributeNames.indexOf(localName)) {
                    case 0: //sort-mode
                        // The text is kept as an int code that ClipSourceValue.formatValue turns
                        // back into text on output.
                        sortMode = ClipSourceValue.parseValue(value);
                        return true;
                    case 1: //data-field
                        dataField = value;
                        return true;
                    case 2: //order
                        order = SortOrder.parseValue(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        //parse the rest of the element
        this.parseEmpty(reader);
    }

    //Creates new <code>sortCondition</code> instance.
    public TableSortCondition() {
        this.initDefaults();
    }

    private static final StringIndexMap attributeNames = new StringIndexMap("table:sort-mode", "table:data-field", "table:order");

    //Initializes default attribute values.
    private void initDefaults() {
        // Zero is the default code for both fields. writeTo still formats and writes it, so these
        // two attributes always appear in output, even when they were never read.
        this.sortMode = 0;
        this.order = 0;
    }

    //Saves element to specified XML writer.
    @Override
    public void writeTo(String language, TransitionalUriWriter writer, String currentElement) {
        writer.addRelationship(language, currentElement, null);
        //write attributes at first
        writer.setAttribute("table:sort-mode", ClipSourceValue.formatValue(this.sortMode));
        // data-field is the only optional attribute. It is left out while null, which is its state
        // after the no-arg constructor or when the input lacked it.
        if (this.dataField != null) writer.setAttribute("table:data-field", this.dataField);
        writer.setAttribute("table:order", SortOrder.formatValue(this.order));
        writer.writeEndElement();
    }
}
