/*
 * Holds a list of cell formats read from or written to an XML element. The reader constructor
 * takes the optional count attribute and turns each xf child into a CellFormat2, while the
 * no-argument constructor starts empty so the list can be built through addCellFormat and
 * setCount. writeTo then emits the element, with count only when it was set, followed by every
 * stored format in insertion order.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class CellFormatList extends XmlElementBase
{

    /**
     * Declared count, where 4294967295 (all 32 low bits set) marks it as not given and makes
     * writeTo omit the attribute.
     */
    private long count;

    private ItemList<CellFormat2> cellFormats;

    /**
     * Both handlers share this map: index 0 is matched as an attribute name and index 1 as a child
     * element name.
     */
    private static final StringIndexMap LIST_ATTRIBUTES = new StringIndexMap("count", "xf");

    public CellFormatList(XmlReader reader)
    {
        initFields();

        parseAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handleAttribute(String name, String value)
            {
                switch (LIST_ATTRIBUTES.indexOf(name))
                {
                    case 0:
                        count = XmlElementBase.parseUnsignedLong(value);
                        return true;
                }
                
                return false;
            }
        });

        parseChildren(reader, new ChildHandler()
        {
            @Override
            public boolean handleChild(XmlReader _reader)
            {
                // A child named count maps to 0 and falls to default, so only xf children are
                // taken.
                switch (LIST_ATTRIBUTES.indexOf(reader.getLocalName()))
                {
                    case 1:
                    {
                        CellFormat2 cellFormat = new CellFormat2(reader);
                        cellFormats.addItem(cellFormat);
                        return true;
                    }
                    
                    default:
                        return false;
                }
            }
        });
    }

    public CellFormatList()
    {
        initFields();
    }

    private void initFields()
    {
        count = 4294967295L;
        cellFormats = new ItemList<CellFormat2>();
    }

    @Override
    public void writeTo(String uri, TransitionalUriWriter writer, String itemName)
    {
        writer.addRelationship(uri, itemName, null);
        // Only the low 32 bits are compared. For example, count 3 is written, while the default or
        // any value whose low 32 bits are all ones is left out.
        if ((count & 0xffffffffL) != 0xffffffffL)
            writer.setAttribute("count", ValueConverter.formatLong(count));

        {
            Iterator<CellFormat2> cellFormat$iterator = cellFormats.getIterator();
            try
            {
                while (cellFormat$iterator.hasNext())
                {
                    CellFormat2 cellFormat$iterVar = cellFormat$iterator.next();
                    cellFormat$iterVar.writeTo("ssml", writer, "xf");
                }
            }
            finally
            {
                // This runs in finally, so the iterator is released even when writing a format
                // throws.
                if (TypeUtil.isAssignable(cellFormat$iterator, Disposable.class))
                {
                    ((Disposable) cellFormat$iterator).dispose();
                }
            }
        }

        writer.writeEndElement();
    }

    public final CellFormat2 addCellFormat()
    {
        // Adding a format leaves count unchanged; setCount updates it separately.
        CellFormat2 cellFormat = new CellFormat2();
        cellFormats.addItem(cellFormat);
        return cellFormat;
    }

    public final void setCount(long value)
    {
        count = value;
    }
}
