package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.Node2;
import com.belvovio.viewer.internal.xml3.NodeBase;

final class StyleRegistry2 {
    private final SortedDictionary2<String, ElementFactory> entries = new SortedDictionary2<String, ElementFactory>();
    private String defaultName = "";

    public StyleRegistry2(String name, ElementFactory factory) {
        // The default namespace is used by the two-argument register overload.
        defaultName = name;

        // Default element factory.
        register(StringUtil.DEFAULT_FONT, StringUtil.DEFAULT_FONT, factory);
    }

    /**
     * Adds a factory for the given XML element.
     * 
     * @param name    The name of the XML element.
     * @param factory The factory method to create an instance of a node.
     */
    public final void register(String name, ElementFactory factory) {
        register(defaultName, name, factory);
    }

    /**
     * Adds a factory for the given XML element.
     * 
     * @param space   The namespace.
     * @param name    The local name.
     * @param creator The factory method to create an instance of an element.
     */
    public final void register(String space, String name, ElementFactory creator) {
        // The key is the namespace alone, or the namespace plus '#' and the name when a name is
        // given.
        String key = space;
        if (!StringUtil.isEmpty(name)) {
            key = StringUtil.concat(key, StringUtil.prefixChar('#', name));
        }

        entries.set_Item(key, creator);
    }

    /**
     * Creates a node with the factory registered for the given combination of space and name.
     * 
     * @param name  The prefixed name.
     * @param space The namespace.
     * @param local The local name.
     * @param style The XML style node to use.
     * @return The created node.
     */
    public final Node2 resolve(String name, String space, String local, NodeBase style) {
        // Lookups try the combined key, then the bare local name, then the default entry.
        if (entries.size() > 0) {
            String key = StringUtil.joinChar(space, '#', local);
            int index = entries.indexOfKey(key);

            // Try to fall back to the local name.
            if (index < 0)
                index = entries.indexOfKey(local);

            // Try to fall back to the default.
            if (index < 0)
                index = entries.indexOfKey(StringUtil.DEFAULT_FONT);

            // The position found among the keys is used to pick the factory from the value
            // collection.
            if (index >= 0)
                return entries.valueCollection().get_Item(index).create(name, space, local, style);
        }

        // Create a default element as the last fall back.
        return new XmlElement2(name, space, local, style);
    }
}
