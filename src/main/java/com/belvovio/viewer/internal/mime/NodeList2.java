package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;
import com.belvovio.viewer.internal.collections4.ItemList;

/**
 * Represents list of nodes
 */
class NodeList2 extends ItemList<PropertyBase> {
    /**
     * Initializes a new instance of the {@link NodeList2} class.
     */
    public NodeList2() {
    }

    /**
     * Gets string representation of node
     */
    @Override
    public String toString() {
        StringBuilderWrapper sb = new StringBuilderWrapper();

        for (PropertyBase node : this) {
            sb.append(node.toString());
        }

        return sb.toString();
    }

    /**
     * Finds node by name
     */
    public final PropertyBase findByName(String name) {
        for (PropertyBase node : this) {
            if (StringHelper.valueEquals(node.getValue(), name)) {
                return node;
            }
        }

        return null;
    }

    /**
     * Filters nodes by name
     */
    public final NodeList2 filterByName(String name) {
        NodeList2 list = new NodeList2();

        for (PropertyBase node : this) {
            if (StringHelper.valueEquals(node.getValue(), name)) {
                list.addItem(node);
            }
        }

        return list;
    }
}
