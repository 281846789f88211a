/*
 * Reads and writes a container element whose children are smartTagType items, kept in order in an
 * ItemList. The reader constructor parses each smartTagType child into a NamedResource and appends
 * it; other children return false and are not stored. writeTo emits the start element, then each
 * item under the ssml prefix, then the end element.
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
 * Specifies the list of <b>smartTagType</b> elements.
 */
public class SmartTagTypes extends XmlElementBase {
    /**
     * Both constructors assign this list through initItems and it has no setter, so writeTo
     * iterates it without a null check.
     */
    private ItemList<NamedResource> items;

    private final static StringIndexMap smartTagTypeKey = new StringIndexMap("smartTagType");

    public SmartTagTypes(XmlReader reader) {
        super();
        initItems();
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader node) {
                switch (smartTagTypeKey.indexOf(reader.getLocalName())) {
                    case 0: {
                        NamedResource item = new NamedResource(reader);
                        SmartTagTypes.this.items.addItem(item);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }

    public SmartTagTypes() {
        initItems();
    }

    private void initItems() {
        this.items = new ItemList<NamedResource>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        Iterator<NamedResource> iterator = this.items.createIterator();
        try {
            while (iterator.hasNext()) {
                iterator.next().writeTo("ssml", writer, "smartTagType");
            }
        } finally {
            // The finally block disposes the iterator only when it implements Disposable, and it
            // runs even if writing an item throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }
}
