/*
 * Keeps an ordered list of ChartDataPoint items read from "fmtOvr" children and writes each one
 * back with the "cx" prefix. Both constructors create the list before anything else, so parsing
 * can append and writeTo can iterate without null checks. An empty list still writes the enclosing
 * element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 * List of fmtOvr child elements.
 */
public class FormatOverrideList extends XmlElementBase {
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
            "fmtOvr");
    private ItemList<ChartDataPoint> items;

    public FormatOverrideList(XmlReader reader) {
        // Must precede parseChildren, since the handler appends each parsed item to items.
        initDefaults();
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader current) {
                // Every "fmtOvr" child is appended in document order, and repeated ones are all
                // kept. Any other name returns false.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 0: {// fmtOvr
                        ChartDataPoint result = new ChartDataPoint(reader);
                        items.addItem(result);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }

    public FormatOverrideList() {
        initDefaults();
    }

    private void initDefaults() {
        items = new ItemList<ChartDataPoint>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        // The finally block disposes the iterator when it is Disposable, even if an item's writeTo
        // throws.
        Iterator<ChartDataPoint> iterator = items.itemIterator();
        try {
            while (iterator.hasNext()) {
                ChartDataPoint item = iterator.next();
                // Items are always written as "fmtOvr" under "cx", not under this element's
                // prefix.
                item.writeTo("cx", writer, "fmtOvr");
            }
        } finally {
            if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }
}
