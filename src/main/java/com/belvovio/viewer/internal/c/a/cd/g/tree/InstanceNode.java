/*
 * Tree node built from an element's id, children, nodes, node and object attributes; any absent
 * attribute stays null. When visited it calls only visitInstance and does not pass the visitor to
 * its children.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tree;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.support.serialization.Element2;

public class InstanceNode extends TreeNode {
    private String idKey;
    private String childrenKey;
    private String nodesKey;
    private String nodeKey;
    private String objectKey;
    /**
     * Compared with a page attribute's node id in ItemFilter to decide whether this instance is
     * selected.
     */
    private String id;

    public final String getId() {
        return id;
    }

    private void setId(String value) {
        id = value;
    }

    /**
     * Raw text of the children attribute; InstanceCollector skips any instance where this is
     * non-null, even when it is empty.
     */
    private String children;

    final String getChildrenRef() {
        return children;
    }

    private void setChildren(String value) {
        children = value;
    }

    private String nodes;

    final String getNodes() {
        return nodes;
    }

    private void setNodes(String value) {
        nodes = value;
    }

    private String node;

    final String getNode() {
        return node;
    }

    private void setNode(String value) {
        node = value;
    }

    private String object;

    InstanceNode(Element2 element) {
        // The key fields are assigned only after super returns, so they are still null while the
        // TreeNode constructor runs.
        super(element);
        idKey = "id";
        childrenKey = "children";
        nodesKey = "nodes";
        nodeKey = "node";
        objectKey = "object";

        if (element == null) {
            return;
        }
        if (element.getAttributes().getNamedItem(idKey) != null) {
            setId(element.getAttributes().getNamedItem(idKey).getValue());
        }

        if (element.getAttributes().getNamedItem(childrenKey) != null) {
            setChildren(element.getAttributes().getNamedItem(childrenKey).getValue());
        }

        if (element.getAttributes().getNamedItem(nodesKey) != null) {
            setNodes(element.getAttributes().getNamedItem(nodesKey).getValue());
        }

        if (element.getAttributes().getNamedItem(nodeKey) != null) {
            setNode(element.getAttributes().getNamedItem(nodeKey).getValue());

            // The node attribute fills nodes only when nodes is null or empty and node is
            // non-empty: nodes="" with node="7" gives nodes "7", while nodes="3" with node="7"
            // keeps "3".
            if (Strings.isNullOrEmpty(getNodes()) && !Strings.isNullOrEmpty(getNode())) {
                setNodes(getNode());
            }
        }

        if (element.getAttributes().getNamedItem(objectKey) != null) {
            setObject(element.getAttributes().getNamedItem(objectKey).getValue());
        }
    }


    private void setObject(String value) {
        object = value;
    }

    @Override
    public void accept(ModelVisitor visitor) {
        if (visitor == null) {
            return;
        }

        // Children in the inherited list are not visited here, so a visitor sees only the nodes
        // its caller hands it directly.
        visitor.visitInstance(this);
    }
}
