/*
 * Models a collection of cell-format entries: an optional unsigned count attribute plus a list of
 * xf children. Each xf child is parsed into a CellFormat2 in document order and written back in
 * the same order. The count is stored apart from the list and is not updated when entries are
 * added, so callers keep the two in step through setCount.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class CellFormats extends XmlElementBase
{
    /**
     * Holds an unsigned 32-bit value in a long; only its low 32 bits are compared when deciding
     * whether to write it.
     */
    private long count;
    private ItemList<CellFormat2> xfs;
    /**
     * Index 0 is the count attribute and index 1 is the xf child name; one table serves both.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(new String[] { "count", "xf" });

    public CellFormats(XmlReader reader)
    {
        this.initDefaults();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (CellFormats.ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        CellFormats.this.count = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // Only xf children are taken, and each appends a new CellFormat2 to the end of the
                // list; any other name returns false.
                switch (CellFormats.ATTRIBUTE_NAMES.indexOf(reader.getElementName())) {
                    case 1:
                        CellFormat2 cellFormat = new CellFormat2(reader);
                        CellFormats.this.xfs.addItem(cellFormat);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public CellFormats()
    {
        this.initDefaults();
    }

    private void initDefaults()
    {
        // 0xFFFFFFFF marks an unset count
        this.count = 4294967295L;
        this.xfs = new ItemList<CellFormat2>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name)
    {
        writer.addRelationship(prefix, name, null);
        // Because of the mask, -1L and 4294967295L both count as unset: setCount(-1) is omitted,
        // while setCount(12) writes "12".
        if ((this.count & 0xFFFFFFFFL) != 4294967295L) {
            writer.setAttribute("count", ValueConverter.formatUnsignedLong(this.count));
        }
        Iterator<CellFormat2> iterator = this.xfs.iterator();
        try {
            while (iterator.hasNext()) {
                iterator.next().writeTo("ssml", writer, "xf");
            }
        }
        finally {
            // Disposal sits in finally, so the iterator is released even when a child writeTo
            // throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        writer.endElement();
    }

    /**
     * Appends an empty entry at the end of the list and returns it for the caller to populate;
     * count is left unchanged.
     */
    public final CellFormat2 addNewXf()
    {
        CellFormat2 cellXf = new CellFormat2();
        this.xfs.addItem(cellXf);
        return cellXf;
    }

    public final void setCount(long value)
    {
        this.count = value;
    }

    public final CellFormat2[] getXfs()
    {
        return this.xfs.toArray(new CellFormat2[0]);
    }
}
