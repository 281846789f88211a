/*
 * Pairs a PropertyNode with a PropertyTable; both are set once in the constructor through private
 * setters, and no method here reads them back.
 */
package com.belvovio.viewer.internal.fbx.properties;

public class PropertyContext {
    private PropertyNode node;
    private PropertyTable table;

    private void setNode(PropertyNode value) {
        node = value;
    }

    private void setTable(PropertyTable value) {
        table = value;
    }

    public PropertyContext(PropertyNode node, PropertyTable table) {
        super();
        setNode(node);
        setTable(table);
    }
}
