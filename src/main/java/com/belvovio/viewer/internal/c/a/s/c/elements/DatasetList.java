/*
 * Reads and writes a list of ds children, each kept as a SpacingSettings in document order.
 * Entries come from parsing or from createItem, and writeTo emits them in list order under the "a"
 * prefix inside the element named by the caller.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 Encapsulates the entries in a list of datasets.
 */
public class DatasetList extends ElementBase {
    /**
     * Never null: both constructors create it before any child is parsed, since the child handler
     * adds to it.
     */
    private ItemList<SpacingSettings> items;

    private static final StringIndexMap dsNames = new StringIndexMap("ds");

    /**
     A container for a list of dataset entries.
     */
    public DatasetList() {
        initItems();
    }

    public DatasetList(XmlReader reader) {
        initItems();
        parseChildren(reader, new ElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Only ds children are consumed; returning false leaves any other element to the
                // base parser.
                switch (dsNames.indexOf(reader.getLocalName())) {
                    case 0:
                        SpacingSettings spacing = new SpacingSettings(reader);
                        items.addItem(spacing);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    private void initItems() {
        items = new ItemList<SpacingSettings>();
    }

    @Override
    public void writeTo(String tagName, TransitionalUriWriter writer, String prefix) {
        writer.addRelationship(tagName, prefix, null);
        {
            Iterator iterator = items
                    .getIterator();
            try {
                while (iterator.hasNext()) {
                    SpacingSettings spacing = (SpacingSettings) iterator.next();
                    // Each entry is written with prefix "a" and element name "ds", whatever prefix
                    // this list itself was given.
                    spacing.writeTo("a", writer, "ds");
                }
            } finally {
                if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isAssignable(iterator, com.belvovio.viewer.internal.arrays2.Disposable.class)) {
                    ((com.belvovio.viewer.internal.arrays2.Disposable) iterator).dispose();
                }
            }
        }
        writer.writeEndElement();
    }

    /**
     * Appends a blank entry at the end, so it is written after every parsed entry, and returns it
     * for the caller to fill in.
     */
    public final SpacingSettings createItem() {
        SpacingSettings spacing = new SpacingSettings();
        items.addItem(spacing);
        return spacing;
    }

    /**
     A list of dataset entries.
     */
    public final SpacingSettings[] getItems() {
        return items.toArray(new SpacingSettings[0]);
    }
}
