/*
 * Attribute2 subtype holding a growable item list, created once and without a setter, and a
 * qualified kind that starts as XmlQualifiedName.Empty but can be set to any value, null included.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ObjectArrayList;
import com.belvovio.viewer.internal.xml3.XmlQualifiedName;

public class ElementState extends Attribute2 {
    private ObjectArrayList items = new ObjectArrayList();
    private XmlQualifiedName kind;

    public ElementState() {
        kind = XmlQualifiedName.Empty;
    }

    public final ObjectArrayList getItems() {
        return items;
    }

    public final XmlQualifiedName getKind() {
        return kind;
    }

    public final void setKind(XmlQualifiedName value) {
        kind = value;
    }
}
