/*
 * Callback contract with one method per tree node type; each node's accept calls exactly its own
 * method.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tree;

public abstract interface ModelVisitor{

    public abstract void visitProperties(PropertiesNode node);
    public abstract void visitProperty(PropertyNode node);
    public abstract void visitObject(ObjectNode node);
    public abstract void visitInstance(InstanceNode node);

}
