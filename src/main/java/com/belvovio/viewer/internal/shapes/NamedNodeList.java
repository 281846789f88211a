package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.StringUtils;
import com.belvovio.viewer.internal.shapes.runtime.system.collections.ListUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Collects matching nodes once, at construction; later changes to the tree are not reflected.
 */
class NamedNodeList extends NodeBuilder {

    /**
     * Holds collected child nodes internally.
     */
    private ArrayList children = new ArrayList();

    /**
     * Local name of the nodes to collect.
     */
    private String name;

    /**
     * Prefix of the nodes to collect, or null to accept any prefix.
     */
    private String namespace;

    /**
     * @param root Source root node.
     * @param localName Local name of child nodes.
     */
    public NamedNodeList(DocumentNode root, String localName) {
        super(root);
        name = localName;

        // name and namespace must be assigned before collecting, because the search reads them.
        collectChildren(root);
    }

    /**
     * @param root Source root node.
     * @param namespace Prefix of child nodes.
     * @param localName Local name of child nodes.
     */
    public NamedNodeList(DocumentNode root, String namespace, String localName) {
        super(root);

        name = localName;
        this.namespace = namespace;

        collectChildren(root);
    }

    /**
     * Enumerator access to nodes collection.
     */
    @Override
    public Iterator iterator() {
        return children.iterator();
    }

    /**
     * Gets number of nodes in current collection.
     */
    @Override
    public int getCount() {
        return children.size();
    }

    /**
     * Finds child with given qualified name in current collection.
     *
     * @param name Qualified name to look for.
     * @return the matching node, or null if none matches.
     */
    @Override
    public DocumentNode findChild(String name) {
        // Find requested item:
        for (int i = 0; i < children.size(); i++) {
            DocumentNode result = (DocumentNode)children.get(i);
            // Compares qualified names, so a prefix is part of the match. The first match in
            // collection order is returned.
            if (StringUtils.areEqual(result.getQualifiedName(), name))
                return result;
        }

        // Item not found:
        return null;
    }

    /**
     * Retrieves child at given index.
     *
     * @param index Index of child to get.
     */
    @Override
    public DocumentNode childAt(int index) {
        return (DocumentNode)children.get(index);
    }

    // Push children into collections:
    private void collectChildren(DocumentNode rootNode) {
        // Enumerate all values:
        for (DocumentNode result = rootNode.getFirstChild(); result != null; result = result.getNextSibling()) {
            // Only nodes with nodeType 1 are examined; other nodes and their subtrees are skipped.
            // A matching node is collected without searching its descendants. A node with the
            // right local name but another prefix, or any non-matching node, is searched
            // recursively, so results follow document order.
            if (result.nodeType == 1) {
                // Check if we need to lookup more:
                if (StringUtils.areEqual(result.localName, name)) {
                    // Check for simple name if prefix isn't set:
                    if (namespace == null)
                        ListUtils.add(children, result);
                        // Check for prefix and match it with searched:
                    else if (StringUtils.areEqual(namespace, result.prefix))
                        ListUtils.add(children, result);
                    else {
                        // Lookup subsequent nodes with given name:
                        collectChildren(result);
                    }
                } else
                    // Lookup subsequent nodes with given name:
                    collectChildren(result);
            }
        }
    }

}
