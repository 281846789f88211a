/*
 * Holds an ordered list of ItemElement children that are read from, and written as, "gd" elements.
 * The reading constructor passes each child to a handler that builds an ItemElement for every "gd"
 * name and appends it to the list. writeTo opens the element, writes each item in list order with
 * the "a" prefix, then closes the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class AvListElement extends XmlElementBase {
    private ItemList<ItemElement> items;

    public AvListElement(final XmlReader reader) {
        initFields();
        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // The name is looked up in groupKey, so case 0 is "gd"; returning false reports
                // any other child as not handled.
                switch (groupKey.indexOf(reader.readName())) {
                    case 0:
                        ItemElement item = new ItemElement(reader);
                        items.addItem(item);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public AvListElement() {
        initFields();
    }

    private void initFields() {
        items = new ItemList<ItemElement>();
    }

    private static final StringIndexMap groupKey = new StringIndexMap("gd");

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(prefix, elementName, null);
        ItemElement item = null;
        Iterator<ItemElement> values = items.iterator();
        // The finally block disposes the iterator when it implements Disposable, including when an
        // item's writeTo throws.
        try {
            while (values.hasNext()) {
                item = values.next();
                item.writeTo("a", writer, "gd");
            }
        } finally {
            if (TypeUtil.isAssignable(values, Disposable.class)) {
                Disposable.class.cast(values).dispose();
            }
        }
        writer.endElement();
    }

    /**
     * Appends a new empty item so that writeTo will emit it, and returns it for the caller to fill
     * in.
     */
    public final ItemElement createItem() {
        ItemElement item = new ItemElement();
        items.addItem(item);
        return item;
    }

    public final ItemElement[] toItemArray() {
        return items.toArray(new ItemElement[0]);
    }
}
