/*
 * Collects config-item-set children as ConfigSet objects in document order and writes them back
 * inside a wrapping element. Items come either from the reading constructor or from createItem.
 * writeTo emits each item under prefix config and local name config-item-set, then closes the
 * wrapper.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class ConfigItemSet extends XmlElementBase {
    private ItemList<ConfigSet> items;
    private static final StringIndexMap ITEM_SET_NAME = new StringIndexMap("config-item-set");

    public ConfigItemSet(XmlReader reader) {
        this.initItems();
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            // Children are read from the outer reader, not from the handler argument.
            @Override
            public boolean handleChild(XmlReader element) {
                // Only children named config-item-set are taken. Any other local name returns
                // false and nothing is stored for it.
                switch(ConfigItemSet.ITEM_SET_NAME.indexOf(reader.getLocalName())) {
                    case 0:
                        ConfigSet configSet = new ConfigSet(reader);
                        ConfigItemSet.this.items.addItem(configSet);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public ConfigItemSet() {
        this.initItems();
    }

    private void initItems() {
        this.items = new ItemList<>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        // The finally block disposes the iterator when it implements Disposable, even if writing a
        // child throws.
        Iterator iterator = this.items.createIterator();
        try {
            while(iterator.hasNext()) {
                ConfigSet configSet = (ConfigSet)iterator.next();
                configSet.writeTo("config", writer, "config-item-set");
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        writer.writeEndElement();
    }

    /**
     * Appends a new empty ConfigSet and returns it so the caller can fill it. It is written at the
     * position where it was added.
     */
    public final ConfigSet createItem() {
        ConfigSet configSet = new ConfigSet();
        this.items.addItem(configSet);
        return configSet;
    }
}
