/*
 * Reads and writes a list of dlblFTEntry children, each held as a FieldBlock in document order.
 * writeTo ignores the tagName it is given and always writes the element with the "c" prefix and
 * the 2012 chart namespace URI. Each entry is then written under "c" before the element is closed.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 A data label field table: a list of dlblFTEntry elements.
 */
public class DataLabelFieldTable extends ElementBase {
    /**
     * Filled only by parsing; no method here adds entries after construction.
     */
    private ItemList<FieldBlock> items;

    private static final StringIndexMap names = new StringIndexMap("dlblFTEntry");

    public DataLabelFieldTable() {
        initItems();
    }

    public DataLabelFieldTable(XmlReader reader) {
        initItems();
        parseChildren(reader, new ElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Any other child returns false and is left to the base parser.
                switch (names.indexOf(reader.getLocalName())) {
                    case 0:
                        FieldBlock block = new FieldBlock(reader);
                        items.addItem(block);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    private void initItems() {
        items = new ItemList<FieldBlock>();
    }

    @Override
    public void writeTo(String tagName, TransitionalUriWriter writer, String prefix) {
        writer.addRelationship("c", prefix, "http://schemas.microsoft.com/office/drawing/2012/chart");
        // An xmlns:c attribute for the 2006 chart URI is written on this element only when
        // resolveUri returns null for that URI.
        if (writer.resolveUri("http://schemas.openxmlformats.org/drawingml/2006/chart") == null) {
            writer.writeRelationship("xmlns", "c", null, "http://schemas.openxmlformats.org/drawingml/2006/chart");
        }
        {
            Iterator iterator = items
                    .getIterator();
            try {
                while (iterator.hasNext()) {
                    FieldBlock block = (FieldBlock) iterator.next();
                    // Entries are written in the order they were parsed, each as dlblFTEntry with
                    // prefix "c".
                    block.writeTo("c", writer, "dlblFTEntry");
                }
            } finally {
                if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isAssignable(iterator, com.belvovio.viewer.internal.arrays2.Disposable.class)) {
                    ((com.belvovio.viewer.internal.arrays2.Disposable) iterator).dispose();
                }
            }
        }
        writer.writeEndElement();
    }

    public final FieldBlock[] getItems() {
        return items.toArray(new FieldBlock[0]);
    }
}
