/*
 * Holds a table reference as three raw strings (name, expression and an optional base cell
 * address), read from table:-prefixed attributes and written back under the same names.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TableSource2 extends XmlElementBase
{
    public TableSource2(XmlReader reader)
    {
        parseAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handleAttribute(String name, String value)
            {
                // Values are stored as given, with no parsing or checks; unknown attribute names
                // return false.
                switch (tableNames.indexOf(name))
                {
                    case 0: tableName = value;
                        return true;
                    case 1: tableExpression = value;
                        return true;
                    case 2: baseCellAddress = value;
                        return true;
                    default: return false;
                }
            }
        });
        parseEmpty(reader);
    }

    public TableSource2()
    {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name)
    {
        // Name and expression are always written and the base cell address only when set; the
        // no-argument constructor leaves all three null.
        writer.addRelationship(prefix, name, null);
        writer.setAttribute("table:name", tableName);
        writer.setAttribute("table:expression", tableExpression);
        if (baseCellAddress != null)
        {
            writer.setAttribute("table:base-cell-address", baseCellAddress);
        }
        writer.endElement();
    }

    private String tableName;
    private String tableExpression;
    private String baseCellAddress;
    private static final StringIndexMap tableNames = new StringIndexMap("table:name", "table:expression", "table:base-cell-address");
}
