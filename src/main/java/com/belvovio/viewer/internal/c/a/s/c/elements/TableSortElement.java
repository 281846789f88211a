/*
 * Reads and writes a sort entry with table:data-type and table:order attributes. The order is kept
 * as an integer code from SortOrder.parse and starts at the code for "ascending". writeTo omits
 * table:order while the code equals that default, so reading an explicit ascending order and
 * writing it back drops the attribute. The table:data-type text is stored in displayName and
 * written back without a null check.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TableSortElement extends ElementBase
{
    private String displayName;
    private int order;

    /**
     * Computed once at class load. Both the initial value and the omission test in writeTo compare
     * against this same code.
     */
    public static final int DEFAULT_ORDER = SortOrder.parse("ascending");
    
    private static final StringIndexMap ATTRIBUTE_KEYS = new StringIndexMap(
            "table:data-type", 
            "table:order");
    
    public TableSortElement(XmlReader reader)
    {
        this.initFields();
        
        this.parseAttributes(
                reader,
                new ElementBase.AttributeHandler() {
                    @Override
                    public boolean handleAttribute(String name, String value)
                    {
                        // Case 0 stores table:data-type text in displayName, and case 1 converts
                        // table:order to a code. Any other name returns false.
                        switch (TableSortElement.ATTRIBUTE_KEYS.indexOf(name))
                        {
                            case 0:
                                TableSortElement.this.displayName = value;
                                return true;
                            case 1:
                                TableSortElement.this.order = SortOrder.parse(value);
                                return true;
                            default:
                                return false;
                        }
                    }
                });
        this.parseEmpty(reader);
    }
    public TableSortElement()
    {
        this.initFields();
    }

    /**
     * Runs before attribute parsing, so a missing table:order leaves the default in place.
     */
    private void initFields()
    {
        this.order = DEFAULT_ORDER;
    }

    @Override
    public void writeTo(String ns, TransitionalUriWriter writer, String localName)
    {
        writer.addRelationship(ns, localName, null);
        writer.setAttribute("table:data-type", this.displayName);

        // A code that differs from DEFAULT_ORDER is written back through SortOrder.format. A code
        // equal to it is skipped.
        if (this.order != DEFAULT_ORDER)
            writer.setAttribute("table:order", SortOrder.format(this.order));
        
        writer.endElement();
    }
    
}
