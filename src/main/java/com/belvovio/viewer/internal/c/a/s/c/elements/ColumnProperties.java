/*
 * Holds a column layout made of a count, a gap, an optional separator and a list of per-column
 * entries, read from an XmlReader and written back out. The reading constructor fills fields from
 * attributes first and then from child elements. The no-argument constructor starts empty so a
 * layout can be built in code. writeTo emits the same attributes and children in a fixed order, so
 * a parsed element can be written back with its content.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/// <summary>
/// Represents element &lt;style:columns&gt;
/// </summary>
public class ColumnProperties extends XmlElementBase
{
    /**
     * One lookup table serves both parsing steps: indices 0 and 1 are matched against attribute
     * names and indices 2 and 3 against child element local names, so the switch cases below
     * depend on this order.
     */
    final private static StringIndexMap columnAttributes = new StringIndexMap(
                    "fo:column-count", //member 0
                    "fo:column-gap", //member 1
                    "column-sep", //member 2
                    "column" //member 3
                );

    private long columnCount;
    private String columnGap;
    private CellStyle2 columnSep; //for style:columns
    private ItemList<ParagraphIndentSpacing> columns;

    public ColumnProperties(final XmlReader reader)
    {
        // The list must exist before parseChildren runs, because each column child is appended to
        // it.
        initColumns();

        parseAttributes(
                        reader,
                        (name, value) ->
                        {
                            switch (columnAttributes.indexOf(name))
                            {
                                case 0: //"fo:column-count"
                                    columnCount = parseUnsignedLong(value);
                                    return true;
                                case 1: //"fo:column-gap"
                                    columnGap = value;
                                    return true;
                                default:
                                    // Returning false leaves an unrecognised attribute unhandled
                                    // by this class.
                                    return false;
                            }
                        }
                    );

        parseChildren(
                        reader,
                        (xmlReader) ->
                        {
                            // A later separator child replaces an earlier one, while each column
                            // child is appended, so column order follows the input.
                            switch (columnAttributes.indexOf(reader.getLocalName()))
                            {
                                case 2: //"column-sep"
                                    columnSep = new CellStyle2(reader);
                                    break;
                                case 3: //"column"
                                    {
                                        ParagraphIndentSpacing col = new ParagraphIndentSpacing(reader);
                                        columns.addItem(col);
                                    }
                                    break;

                                default:
                                    return false;
                            }
                            return true;
                        }
                    );
    }

    /**
     * Starts with no separator and an empty column list; the count stays 0 until set.
     */
    public ColumnProperties()
    {
        initColumns();
    }

    private void initColumns()
    {
        columns = new ItemList<>();
    }

    @Override
    public void writeTo(String nsAlias, TransitionalUriWriter writer, String nodeName)
    {
        writer.addRelationship(nsAlias, nodeName, null);

        {
            // The count is written unconditionally, so an element read without fo:column-count is
            // written back with a count of 0.
            writer.setAttribute("fo:column-count", ValueConverter.toXmlString(columnCount));
        }

        if (columnGap != null)
        {
            writer.setAttribute("fo:column-gap", columnGap);
        }

        // Every attribute is set before the first child write; the separator comes before the
        // columns.
        if (columnSep != null)
        {
            columnSep.writeTo("style", writer, "column-sep");
        }

        // Columns are written in list order. The finally block disposes the iterator when it
        // implements Disposable, even if a column write throws.
        Iterator<ParagraphIndentSpacing> columnIterator = columns.getEnumerator();
        try
        {
            while (columnIterator.hasNext())
            {
                ParagraphIndentSpacing col = columnIterator.next();
                col.writeTo("style", writer, "column");
            }
        }
        finally
        {
            if (TypeUtil.isInstanceOf(columnIterator, Disposable.class))
                ((Disposable)columnIterator).dispose();
        }

        // Closes the element opened by addRelationship at the top of this method.
        writer.writeEndElement();
    }
}
