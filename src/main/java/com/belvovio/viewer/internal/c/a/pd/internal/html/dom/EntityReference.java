package com.belvovio.viewer.internal.c.a.pd.internal.html.dom;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;

/**
 * A reference to an entity, labeled by the name of the entity that it
 * references.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "EntityReference")
public class EntityReference extends Node {
    private final String name;

    public EntityReference(String name, Document2 doc) {
        super(doc);
        // nodeDocument is usable here because super(doc) has already run. The name is interned in
        // that document's name table.
        this.name = nodeDocument.getNameTable().intern(name);
    }

    /**
     * Gets the name of the entity.
     * <p>
     * The name of the entity.
     */
    @Override
    public String getNodeName() {
        return name;
    }


    /**
     * Gets the type of the node.
     * <p>
     * The type of the node.
     */
    @Override
    public int getNodeType() {
        // 5 is the DOM entity reference node type.
        return 5;
    }
}
