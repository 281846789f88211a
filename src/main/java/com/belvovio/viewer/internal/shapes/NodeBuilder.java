/*
 * Presents the children of a DocumentNode as a list-like view by walking the owner's first-child
 * and next-sibling links on each call, so nothing is cached and every result follows the current
 * children. Iteration is handed to LinkedNodeIterator started at the owner.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.model.shapes.system.lang.StringUtils;

import java.util.Iterator;

// Indexed and named lookup over a node's children.
class NodeBuilder implements Iterable
{
    public NodeBuilder(DocumentNode owner)
    {
        this.owner = owner;
    }
    
    @Override
    public Iterator iterator()
    {
        return new LinkedNodeIterator(this.owner);
    }
    
    /**
     * Counts by walking the whole sibling chain, so the cost grows with the number of children; an
     * owner with no children gives 0.
     */
    public int count()
    {
        int count = 0;
        DocumentNode node = owner.getFirstChild();
        while (node != null)
        {
            ++count;
            node = node.getNextSibling();
        }
        return count;
    }
    
    public DocumentNode itemAt(int index)
    {
        if (index < 0)
            return null;
        DocumentNode node = owner.getFirstChild();
        while (node != null)
        {
            // The index is decremented once per visited node, so index 2 matches the third child;
            // an index past the last child leaves the loop and returns null.
            if (index-- == 0)
                return node;
            node = node.getNextSibling();
        }
        return null;
    }
    
    public DocumentNode findByQualifiedName(String qualifiedName)
    {
        DocumentNode node = owner.getFirstChild();
        while (node != null)
        {
            // Returns the first child in sibling order whose qualified name matches, so later
            // children with the same name are never reached.
            if (StringUtils.areEqual(node.getQualifiedName(), qualifiedName))
                return node;
            node = node.getNextSibling();
        }
        return null;
    }
    
    // The namespace argument is not used; only the local name is compared.
    public DocumentNode findByLocalName(String namespace, String localName)
    {
        DocumentNode node = owner.getFirstChild();
        while (node != null)
        {
            if (StringUtils.areEqual(node.localName, localName))
                return node;
            node = node.getNextSibling();
        }
        return null;
    }

    private final DocumentNode owner;
}
