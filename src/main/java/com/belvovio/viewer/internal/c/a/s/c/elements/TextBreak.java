/*
 * Reads an element with an optional soft-page-break child and a table-row child, and writes them
 * back using the text and table prefixes. The no-argument constructor creates an empty TableRow2
 * so that writeTo has a row to write. softPageBreak stays null unless it is read.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
*
* Element with an optional soft-page-break child and a table-row child.
*
*/
public class TextBreak extends XmlElementBase
{
    /** Optional text:soft-page-break child. */
    private EmptyCollection softPageBreak;

    private TableRow2 tableRow;

    private static final StringIndexMap breakNames = new StringIndexMap("soft-page-break", "table-row");

    public TextBreak(final XmlReader reader)
    {
        parseChildren(reader, new ChildHandler()
        {
            @Override
            public boolean handleChild(XmlReader current)
            {
                // A repeated child name replaces the earlier child of that name; unmatched names
                // return false.
                switch (breakNames.indexOf(reader.getLocalName()))
                {
                        case 0:
                            softPageBreak = new EmptyCollection(reader);
                            break;
                        case 1:
                            tableRow = new TableRow2(reader);
                            break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public TextBreak()
    {
        this.tableRow = new TableRow2();
    }

    @Override
    public void writeTo(String rootTag, TransitionalUriWriter writer, String rootNsUri)
    {
        writer.addRelationship(rootTag, rootNsUri, null);

        // The soft page break is written only when present, and always ahead of the row.
        if (this.softPageBreak != null)
        {
            this.softPageBreak.writeTo("text", writer, "soft-page-break");
        }

        // The row is written unconditionally, after any soft page break.
        this.tableRow.writeTo("table", writer, "table-row");

        writer.endElement();
    }

}
