/*
 * Holds a configuration set: an optional name plus an ordered list of child entries, each wrapped
 * in an ElementHolder together with its tag name. Reading takes the "config:name" attribute and
 * turns each recognised child tag into the matching element type. A nested set is parsed
 * recursively by another ConfigSet. addConfigItem builds empty children the same way and appends
 * them. writeTo replays the list in insertion order, using each holder's tag name to pick the
 * cast. The holder names are the same strings as in the name table, so the index found on write
 * matches the type stored on read or add.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/// <summary>
/// Defines sets of settings.
/// </summary>
public class ConfigSet extends XmlElementBase {
    private String name;
    private ItemList<ElementHolder> items;

    /**
     * Index 0 is the only attribute name, and indices 1 to 4 are the child tags. Both switches and
     * addConfigItem depend on this order.
     */
    private static final StringIndexMap childNames = new StringIndexMap("config:name", "config-item", "config-item-set",
            "config-item-map-named", "config-item-map-indexed");

    public ConfigSet(XmlReader reader) {
        // The list is created before parsing because the child handler appends to it directly.
        initItems();
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String attrName, String attrValue) {
                // Only index 0 is accepted here, so a child tag name used as an attribute is also
                // reported as unhandled.
                switch (ConfigSet.childNames.indexOf(attrName)) {
                    case 0:
                        name = attrValue;
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });

        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Index 0 is not a case here, so a child whose local name matches "config:name" is
                // treated as unrecognised.
                switch (ConfigSet.childNames.indexOf(reader.getLocalName())) {
                    case 1: {
                        ConfigItem item = new ConfigItem(reader);
                        items.addItem(new ElementHolder("config-item", item));
                    }
                    break;
                    case 2: {
                        // A nested set recursively parses its own name and children from the same
                        // reader.
                        ConfigSet set = new ConfigSet(reader);
                        items.addItem(new ElementHolder("config-item-set", set));
                    }
                    break;
                    case 3: {
                        ColorConvertingConverter namedMap = new ColorConvertingConverter(reader);
                        items.addItem(new ElementHolder("config-item-map-named", namedMap));
                    }
                    break;
                    case 4: {
                        ConfigMap indexedMap = new ConfigMap(reader);
                        items.addItem(new ElementHolder("config-item-map-indexed", indexedMap));
                    }
                    break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    /// <summary>
    /// Creates new instance of ConfigSet class.
    /// </summary>
    public ConfigSet() {
        initItems();
    }

    /**
     * Both constructors call this, so items is never null when writeTo or addConfigItem runs.
     */
    private void initItems() {
        items = new ItemList<ElementHolder>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        // The name is always emitted, even when it was never read or set.
        writer.setAttribute("config:name", this.name);

        Iterator<ElementHolder> iterator = items.itemIterator();
        try {
            while (iterator.hasNext()) {
                ElementHolder holder = iterator.next();

                // There is no default branch, so a holder whose name is outside indices 1 to 4
                // writes nothing. In the shown code, holders are only created with those four
                // names.
                switch (childNames.indexOf(holder.getName())) {
                    case 1: {
                        ConfigItem item = (ConfigItem) holder.getTarget();
                        item.writeTo("config", writer, holder.getName());
                    }
                    break;
                    case 2: {
                        ConfigSet set = (ConfigSet) holder.getTarget();
                        set.writeTo("config", writer, holder.getName());
                    }
                    break;
                    case 3: {
                        ColorConvertingConverter namedMap = (ColorConvertingConverter) holder.getTarget();
                        namedMap.writeTo("config", writer, holder.getName());
                    }
                    break;
                    case 4: {
                        ConfigMap indexedMap = (ConfigMap) holder.getTarget();
                        indexedMap.writeTo("config", writer, holder.getName());
                    }
                    break;
                }
            }
        } finally {
            // Running this in finally releases a disposable iterator even when a child's writeTo
            // throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        writer.writeEndElement();
    }

    /// <summary>
    /// Add element to this set.
    /// </summary>
    /// <param name="elementName">Element name.</param>
    /// <returns>Object.</returns>
    public final ElementHolder addConfigItem(String elementName) {
        ElementHolder holder;

        // For example, "config-item-set" gives index 2, so a new empty ConfigSet is wrapped under
        // that name and appended at the end; writeTo later finds index 2 again and writes it as a
        // ConfigSet.
        switch (childNames.indexOf(elementName)) {
            case 1:
                holder = new ElementHolder("config-item", new ConfigItem());
                break;
            case 2:
                holder = new ElementHolder("config-item-set", new ConfigSet());
                break;
            case 3:
                holder = new ElementHolder("config-item-map-named", new ColorConvertingConverter());
                break;
            case 4:
                holder = new ElementHolder("config-item-map-indexed", new ConfigMap());
                break;
            default:
                // Any other name, including "config:name", is rejected before anything is added to
                // the list.
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", elementName));
        }

        items.addItem(holder);
        return holder;
    }

    /// <summary>
    /// Sets the name of this item.
    /// </summary>
    /// <param name="name">Item name.</param>
    public final void setName(String name) {
        this.name = name;
    }
}
