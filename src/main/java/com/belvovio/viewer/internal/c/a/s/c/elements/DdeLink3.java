/*
 * Reads an element holding optional result and default values plus any number of listEntry items,
 * and writes them back under the "w" prefix. Parsing dispatches each child by local name: result
 * and default fill single fields, and listEntry appends to a list. writeTo always emits the
 * children in the order result, default, then list entries, whatever order they were read in. It
 * skips the two single fields when they are absent.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class DdeLink3 extends XmlElementBase {
    private WValueElement resultValues;
    private WValueElement defaultValues;
    private ItemList<ValueElement14> listEntries;
    private static final StringIndexMap ELEMENT_NAMES = new StringIndexMap(
            "result",
            "default",
            "listEntry");

    public DdeLink3(XmlReader reader) {
        initDefaults();
        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        resultValues = new WValueElement(reader);
                        // A repeated result or default child replaces the earlier value, so only
                        // the last one is kept.
                        break;
                    case 1:
                        defaultValues = new WValueElement(reader);
                        break;
                    case 2:
                        ValueElement14 listItem = new ValueElement14(reader);
                        // List entries keep their document order, and duplicates are kept.
                        listEntries.addItem(listItem);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public DdeLink3() {
        initDefaults();
    }

    private void initDefaults() {
        // Only the list gets a default. result and default stay null until a matching child is
        // read.
        listEntries = new ItemList<ValueElement14>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {

        writer.addRelationship(prefix, localName, null);
        // These null checks let an element with no result or default child write back without
        // those children.
        if (resultValues != null) {
            resultValues.writeTo("w", writer, "result");
        }
        if (defaultValues != null) {
            defaultValues.writeTo("w", writer, "default");
        }
        {
            Iterator<ValueElement14> intermediateIterator = listEntries.getIterator();
            try {
                while (intermediateIterator.hasNext()) {
                    ValueElement14 next = (ValueElement14) intermediateIterator.next();
                    next.writeTo("w", writer, "listEntry");
                }
            } finally {
                // Disposal sits in finally so the iterator is released even if an entry's writeTo
                // throws.
                if (TypeUtil.isAssignable(intermediateIterator, Disposable.class))
                    ((Disposable) intermediateIterator).dispose();
            }
        }
        writer.endElement();

    }
}
