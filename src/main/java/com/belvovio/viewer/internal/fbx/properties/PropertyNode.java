/*
 * Node of the property tree: a name, a PropertyReader with the node's own values, and a public
 * child list that starts empty and is filled from outside. findChild and findChildren compare
 * child names with Strings.areEqual; findChild returns the one match ItemList.find picks,
 * findChildren all matches.
 */
package com.belvovio.viewer.internal.fbx.properties;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FuncDelegate;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class PropertyNode {
    public final String name;
    public final PropertyReader properties;
    public final ItemList<PropertyNode> children;

    public PropertyNode(String name, PropertyReader properties) {
        super();
        this.name = name;
        this.properties = properties;
        children = new ItemList<PropertyNode>();
    }

    public final PropertyNode findChild(final String childName) {
        return children.find(new FuncDelegate<PropertyNode>() {
            @Override
            public boolean invoke(PropertyNode item) {
                return Strings.areEqual(item.name, childName);
            }
        });
    }

    public final ItemList<PropertyNode> findChildren(final String childName) {
        return children.findAll(new FuncDelegate<PropertyNode>() {
            @Override
            public boolean invoke(PropertyNode item) {
                return Strings.areEqual(item.name, childName);
            }
        });
    }
}
