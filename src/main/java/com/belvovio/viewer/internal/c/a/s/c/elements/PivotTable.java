/*
 * Reads a pivot table element: the table:show-empty attribute becomes a three-state byte, and up
 * to five child elements become objects. writeTo writes show-empty as "true" or "false" only when
 * it was set, then writes each child that is present under the "table" prefix in a fixed order. As
 * in the sibling element classes, one StringIndexMap holds the attribute name at index 0 and the
 * child local names at 1–5.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class PivotTable extends XmlElementBase
{
    private byte showEmpty;
    private PivotSubtotalList subtotals;
    private DataPilotMembers members;
    private DataTableElement2 displayInfo;
    private TableSortCondition sortInfo;
    private TableProperties2 layoutInfo;

    /**
     * Child names have no prefix because they are matched against local names, so the prefix a
     * child uses in the input is not compared.
     */
    private static final StringIndexMap ATTRIBUTES = new StringIndexMap(
            "table:show-empty",
            "data-pilot-subtotals",
            "data-pilot-members",
            "data-pilot-display-info",
            "data-pilot-sort-info",
            "data-pilot-layout-info");

    public PivotTable(final XmlReader reader)
    {
        super();
        reset();

        parseAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handleAttribute(String name, String value)
            {
                switch (ATTRIBUTES.indexOf(name))
                {
                    case 0:
                        // parseBooleanByte stores the result as a byte. writeTo reads 1 as true
                        // and any other value except -1 as false.
                        showEmpty = parseBooleanByte(value);
                        return true;
                }
                return false;
            }
        });
        parseChildren(reader, new ChildHandler()
        {
            @Override
            public boolean handleChild(XmlReader childReader)
            {
                switch (ATTRIBUTES.indexOf(reader.getLocalName()))
                {
                    case 1:
                        subtotals = new PivotSubtotalList(reader);
                        break;
                    case 2:
                        members = new DataPilotMembers(reader);
                        break;
                    case 3:
                        displayInfo = new DataTableElement2(reader);
                        break;
                    case 4:
                        sortInfo = new TableSortCondition(reader);
                        break;
                    case 5:
                        layoutInfo = new TableProperties2(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public PivotTable()
    {
        super();
        reset();
    }

    /**
     * Only showEmpty has a reset value. Each child stays null unless that child is parsed.
     */
    private void reset()
    {
        // -1 means the attribute is not set
        showEmpty = -1;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.addRelationship(prefix, localName, null);

        // For example, 1 gives "true", 0 gives "false", and -1 leaves the attribute out.
        if (showEmpty != -1)
            writer.setAttribute("table:show-empty",
                    (showEmpty == 1 ? "true" : "false"));

        // Children come out in this order whatever their order in the input. The prefix argument
        // applies only to this element, while its children use "table".
        if (subtotals != null) subtotals.writeTo("table", writer, "data-pilot-subtotals");
        if (members != null) members.writeTo("table", writer, "data-pilot-members");
        if (displayInfo != null) displayInfo.writeTo("table", writer, "data-pilot-display-info");
        if (sortInfo != null) sortInfo.writeTo("table", writer, "data-pilot-sort-info");
        if (layoutInfo != null) layoutInfo.writeTo("table", writer, "data-pilot-layout-info");

        writer.writeEndElement();
    }
}
