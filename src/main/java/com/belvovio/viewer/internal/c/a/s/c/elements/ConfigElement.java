/*
 * Reads and writes a settings element with an optional config:name attribute and an ordered mix of
 * four child kinds. Parsing wraps each recognized child in an ElementHolder tagged with its
 * element name, so one list keeps document order across all kinds. writeTo looks that tag up again
 * in the same name table to choose the cast, then writes each child under the "config" prefix.
 * Unrecognized attributes and children are left to the base parser by returning false.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

import java.util.Iterator;

/**
 Holds an optional config:name attribute and a list of config items, item sets
 and named or indexed item maps, written with the "config" prefix.
 */
public class ConfigElement extends ElementBase {
    private String name;

    private com.belvovio.viewer.internal.c.a.connector.collections.ItemList<ElementHolder> items;

    /**
     * One table serves both attributes and children: index 0 matches only the attribute and
     * indexes 1 to 4 only child elements, so the switch cases below must stay in step with this
     * order.
     */
    private static final com.belvovio.viewer.internal.chart.area.render.StringIndexMap itemNames = new com.belvovio.viewer.internal.chart.area.render.StringIndexMap(
            "config:name", "config-item", "config-item-set",
            "config-item-map-named", "config-item-map-indexed");

    public ConfigElement() {
        initItems();
    }

    public ConfigElement(com.belvovio.viewer.internal.xml3.XmlReader reader) {
        initItems();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Only index 0 is accepted here; a child element name seen as an attribute falls
                // to default and is rejected.
                switch (itemNames.indexOf(name)) {
                    case 0:
                        ConfigElement.this.name = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(com.belvovio.viewer.internal.xml3.XmlReader child) {
                // Each holder is named with the same string as its table entry, which writeTo
                // relies on to recover the type.
                switch (itemNames.indexOf(reader.getLocalName())) {
                    case 1:
                        ConfigItem item = new ConfigItem(reader);
                        items.addItem(new ElementHolder("config-item", item));
                        break;
                    case 2:
                        ConfigSet configSet = new ConfigSet(reader);
                        items.addItem(new ElementHolder("config-item-set",
                                configSet));
                        break;
                    case 3:
                        // A named item map is stored as ColorConvertingConverter, so writeTo must
                        // cast index 3 back to that same type.
                        ColorConvertingConverter converter = new ColorConvertingConverter(
                                reader);
                        items.addItem(new ElementHolder(
                                "config-item-map-named", converter));
                        break;
                    case 4:
                        ConfigMap map = new ConfigMap(reader);
                        items.addItem(new ElementHolder(
                                "config-item-map-indexed", map));
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    private void initItems() {
        items = new ItemList<ElementHolder>();
    }

    @Override
    public void writeTo(String tagName,
                        com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter writer, String prefix) {
        writer.addRelationship(tagName, prefix, null);
        // The attribute is left out when null, which is the state after the no-argument
        // constructor.
        if (this.name != null) {
            writer.setAttribute("config:name", this.name);
        }
        {
            // The iterator is disposed in finally when it implements Disposable, even if a child
            // write throws.
            Iterator iterator = items.getIterator();
            try {
                while (iterator.hasNext()) {
                    ElementHolder holder = (ElementHolder) iterator.next();
                    // Dispatch uses the tag saved at parse time; a holder with any other name is
                    // skipped without output.
                    switch (itemNames.indexOf(holder.getName())) {
                        case 1:
                            ((ConfigItem) holder.getTarget()).writeTo("config",
                                    writer, holder.getName());
                            break;
                        case 2:
                            ((ConfigSet) holder.getTarget()).writeTo("config",
                                    writer, holder.getName());
                            break;
                        case 3:
                            ((ColorConvertingConverter) holder.getTarget())
                                    .writeTo("config", writer,
                                            holder.getName());
                            break;
                        case 4:
                            ((ConfigMap) holder.getTarget()).writeTo("config",
                                    writer, holder.getName());
                            break;
                        default:
                            break;
                    }
                }
            } finally {
                if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isAssignable(iterator, com.belvovio.viewer.internal.arrays2.Disposable.class)) {
                    ((com.belvovio.viewer.internal.arrays2.Disposable) iterator).dispose();
                }
            }
        }
        writer.writeEndElement();
    }
}
