/*
 * Models a named map of configuration entries. The reading constructor takes the config:name
 * attribute and appends each config-item-map-entry child to an ItemList in document order. writeTo
 * emits the name and then every entry in that same order. Entries are added only while parsing,
 * since no method here adds or removes them later.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class ConfigMap extends XmlElementBase {
    private String configName;
    /**
     * Created by initDefaults in both constructors, so it is never null when the child handler or
     * writeTo runs.
     */
    private ItemList<ConfigElement> entries;
    // attribute and child element names, matched by index
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("config:name", "config-item-map-entry");

    public ConfigMap(XmlReader reader) {
        this.initDefaults();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        configName = value;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 1: {
                        ConfigElement entry = new ConfigElement(reader);
                        // Repeated entries are all kept in order; duplicates are not merged.
                        entries.addItem(entry);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }

    public ConfigMap() {
        this.initDefaults();
    }

    private void initDefaults() {
        this.entries = new ItemList<ConfigElement>();
    }

    @Override
    public void writeTo(String tag, TransitionalUriWriter writer, String nsUri) {
        writer.addRelationship(tag, nsUri, null);
        // The name is written without any default check, unlike the optional attributes of the
        // other elements here.
        writer.setAttribute("config:name", this.configName);
        Iterator<ConfigElement> iterator = this.entries.iterator();
        try {
            while (iterator.hasNext()) {
                ConfigElement entry = iterator.next();
                entry.writeTo("config", writer, "config-item-map-entry");
            }
        } finally {
            // Runs even when writing an entry throws, and disposes the iterator only if it
            // implements Disposable.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }

}
