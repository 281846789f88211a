/*
 * Keeps a list of AxisSettings read from children named h, and writes them back inside the element
 * named by name and scope, each with prefix v and local name h. Both constructors create the list
 * before it is used.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class RunCollectionElement extends XmlElementBase {
    private ItemList<AxisSettings> items;
    private static final StringIndexMap attrNames;

    static {
        attrNames = new StringIndexMap("h");
    }

    public RunCollectionElement(XmlReader reader) {
        initItems();
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // h is the only name in attrNames, so index 0 adds a parsed item; other names
                // return false.
                switch (attrNames.indexOf(reader.getLocalName())) {
                    case 0:
                        AxisSettings item = new AxisSettings(reader);
                        items.addItem(item);
                        return true;
                    default:
                        return false;
                }

            }
        });
    }

    public RunCollectionElement() {
        initItems();
    }

    private void initItems() {
        this.items = new ItemList<AxisSettings>();
    }

    @Override
    public void writeTo(String name, TransitionalUriWriter writer, String scope) {
        writer.addRelationship(name, scope, null);
        // With an empty list, only the opening and closing of the wrapper are written.
        Iterator<AxisSettings> iterator = this.items.iterator();
        try {
            while (iterator.hasNext()) {
                AxisSettings item = iterator.next();
                item.writeTo("v", writer, "h");
            }
        } finally {
            // Disposes the iterator if it implements Disposable, even when writing an item throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writer.endElement();
    }

    /**
     * Appends a new, empty AxisSettings and returns it so the caller can set it up.
     */
    public final AxisSettings addNewItem() {
        AxisSettings item = new AxisSettings();
        this.items.addItem(item);
        return item;
    }

}
