/*
 * Holds a tree node whose children sit in a circular singly linked ring reached through lastChild,
 * so lastChild.nextSibling is the first child and getNextSibling returns null at the last child to
 * end walks. Children are added through appendChild and insertChild, and text is gathered
 * depth-first through buildText and appendText. The names come from prefix and localName, with a
 * lazily cached qualified name. Serialization creates an XmlWriter and calls the writeNode or
 * writeContent hooks, which write nothing in this class.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.Iterator;
import com.belvovio.viewer.internal.shapes.ported.system.Disposer;
import com.belvovio.viewer.internal.shapes.ported.system.Drawable;
import com.belvovio.viewer.internal.shapes.ported.system.StringBuilderUtils;

abstract class DocumentNode implements Drawable, Iterable {
    DocumentNode parent;
    /**
     * Inside a parent's ring this link wraps around, so the last child's nextSibling is the first
     * child; getNextSibling hides that wrap.
     */
    DocumentNode nextSibling;
    // Children form a circular list: lastChild.nextSibling is the first child.
    DocumentNode lastChild;

    /**
     * The code gives some values special handling: 3 marks nodes whose text is collected, 1 nodes
     * that are cast to DefinedNameScope, and 5 nodes that are cast to RecordGroup.
     */
    int nodeType;

    String prefix;
    String localName;
    String value;
    /**
     * Cache filled by getQualifiedName and overwritten by setQualifiedName.
     */
    String qualifiedName;

    boolean preserveWhitespace;

    @Override
    public void dispose()
    {
        // Calling dispose on lastChild walks that child's own sibling ring, so every child of this
        // node has its children disposed and its link cleared, while only lastChild itself is
        // marked disposed.
        if (lastChild != null)
            lastChild.dispose();
        lastChild = null;

        // Walk the sibling ring until it comes back to this node
        DocumentNode sibling = this.nextSibling;
        this.nextSibling = null;
        DocumentNode next;
        // The walk ends on a null link or on coming back to the node it began from; each link is
        // cleared after it is read.
        for (; sibling != null && sibling != this; sibling = next)
        {
            if (sibling.lastChild != null)
            {
                sibling.lastChild.dispose();
                sibling.lastChild = null;
            }
            next = sibling.nextSibling;
            sibling.nextSibling = null;
        }

        Disposer.markDisposed(this);
    }

    public DocumentNode(DocumentNode parent, int nodeType)
    {
        this.parent = parent;
        this.nodeType = nodeType;
    }

    public String getText()
    {
        return buildText();
    }

    public String buildText()
    {
        DocumentNode firstChild = this.getFirstChild();
        if (firstChild == null)
            return "";
        // Because getNextSibling returns null at the last child, this test means there is exactly
        // one child; a lone child of type 3 returns its value directly without a builder.
        if (firstChild.getNextSibling() == null)
        {
            switch (firstChild.nodeType)
            {
                case 3:
                    return firstChild.value;
            }
        }

        StringBuilder stringBuilder = new StringBuilder();
        appendText(stringBuilder);
        return StringBuilderUtils.asString(stringBuilder);
    }

    void detachChildren()
    {
        DocumentNode child;
        DocumentNode next;
		// Each link is set to null after it is read, so when the walk wraps from the last child
		// back to the first it finds a null link and stops. The children's parent fields are left
		// as they are.
		for (child = this.getFirstChild(); child != null; child = next)
        {
            next = child.nextSibling;
            child.nextSibling = null;
        }

		lastChild = null;
	}

    public void clearContent() {
        detachChildren();
        // For type 1 nodes the cast assumes a DefinedNameScope and also drops its name table.
        if (this.nodeType == 1) {
            ((DefinedNameScope) this).nameTable = null;            
        }
    }

    /**
     * Recurses into every child that has children, whatever its type; among leaf children, only
     * type 3 nodes add anything, through their buildText.
     */
    private void appendText(StringBuilder stringBuilder)
    {
        for (DocumentNode child = getFirstChild(); child != null; child = child.getNextSibling())
        {
            if (child.getFirstChild() == null)
            {
                if (child.nodeType == 3)
                    stringBuilder.append(child.buildText());
            }
            else
                child.appendText(stringBuilder);
        }
    }

    /**
     * The new child is linked in after the current last child and becomes the new last. For
     * example, with ring A→B→A and last B, appending C sets C→A and B→C, and C becomes last. A
     * first child points to itself. Any links in the child's previous parent are not removed.
     */
    public DocumentNode appendChild(DocumentNode child)
    {
        child.parent = this;
        if (lastChild != null)
        {
            child.nextSibling = lastChild.nextSibling;
            lastChild.nextSibling = child;
            this.lastChild = child;
        }
        else
        {
            child.nextSibling = child;
            this.lastChild = child;
        }

        return child;
    }

    /**
     * Inserts newNode before refNode by finding refNode's predecessor in the ring. If refNode is
     * the first child, the predecessor is lastChild, so newNode becomes the first child and
     * lastChild stays the same. After a successful insert it returns refNode. It returns newNode
     * when the list was empty (newNode is then appended) or when refNode is not found (nothing is
     * inserted).
     */
    public DocumentNode insertChild(DocumentNode newNode, DocumentNode refNode)
    {
        DocumentNode insertedNode;
        if (refNode == null)
        {
            insertedNode = appendChild(newNode);
        }
        else if (newNode == refNode)
        {
            insertedNode = newNode;
        }
        else
        {
            if (this.lastChild == null)
            {
                appendChild(newNode);
            }
            else
            {
                DocumentNode current = lastChild;
                do
                {
                    if (current.nextSibling == refNode)
                    {
                        newNode.parent = this;
                        current.nextSibling = newNode;
                        newNode.nextSibling = refNode;
                        insertedNode = refNode;
                        return insertedNode;
                    }
                    current = current.nextSibling;
                }
                while (current != lastChild);
            }

            insertedNode = newNode;
        }

        return insertedNode;
    }

    /**
     * Climbs parent links to the nearest type 5 ancestor, or this node itself, and returns that
     * RecordGroup's target. It returns null when the chain has no such node.
     */
    public ItemConverter getDocument()
    {
        DocumentNode owner;
        for (owner = this; owner != null && owner.nodeType != 5; owner = owner.parent)
        {
        }
        return (owner == null || owner.nodeType != 5) ? null : ((RecordGroup)owner).getTarget();
    }

    public NodeBuilder createPrefixedAttribute(String name)
    {
        // The name is split at the first colon only, so "a:b:c" gives prefix "a" and local name
        // "b:c"; without a colon the prefix stays null.
        int prefixSeparatorIndex = name.indexOf(':');
        String localName = name;
        String prefix = null;
        if (prefixSeparatorIndex != -1)
        {
            prefix = name.substring(0, 0 + prefixSeparatorIndex);
            localName = name.substring(prefixSeparatorIndex + 1);
        }

        return new NamedNodeList(this, prefix, localName);
    }

    public NodeBuilder createNamespacedAttribute(String namespace, String localName)
    {
        // The namespace is passed in the same constructor position that createPrefixedAttribute
        // uses for the prefix.
        return new NamedNodeList(this, namespace, localName);
    }

    @Override
    public Iterator iterator()
    {
        return new LinkedNodeIterator(this);
    }

    public String serialize() throws Exception
    {
        StringBuilder stringBuilder = new StringBuilder();
        XmlWriter windowsXmlWriter = new XmlWriter(stringBuilder);

        windowsXmlWriter.setPreserveWhitespace(preserveWhitespace);
        // Indentation is set to zero here but is not set in serializeContent.
        windowsXmlWriter.setIndentation(0);
        try
        {
            writeNode(windowsXmlWriter);
        }
        finally
        {
            // The writer is closed even when writeNode throws.
            windowsXmlWriter.close();
        }

        return StringBuilderUtils.asString(stringBuilder);
    }

    public void writeContent(XmlWriter windowsXmlWriter) throws Exception
    {
    }

    public void writeNode(XmlWriter windowsXmlWriter) throws Exception
    {
    }

    public String serializeContent() throws Exception
    {
        StringBuilder stringBuilder = new StringBuilder();
        XmlWriter windowsXmlWriter = new XmlWriter(stringBuilder);

        windowsXmlWriter.setPreserveWhitespace(preserveWhitespace);
        try
        {
            writeContent(windowsXmlWriter);
        }
        finally
        {
            windowsXmlWriter.close();
        }

        return StringBuilderUtils.asString(stringBuilder);
    }

    public void setValue(String value) throws Exception
    {
    }

    public boolean hasChildren() {
        return lastChild != null;
    }

    public String getQualifiedName() {
        // Built once and reused; for example, prefix "x" and local name "y" give "x:y", and a null
        // prefix gives just the local name.
        if (qualifiedName == null) {
            if (prefix == null) 
                qualifiedName = localName;
            else
                qualifiedName = prefix + ':' + localName;
        }
        
        return qualifiedName;
    }
    
    public void setQualifiedName(String value) {        
        int separatorIndex = value.indexOf(':');
        // Without a colon the prefix is cleared and the value becomes the local and qualified name.
        if (separatorIndex == -1) {
            this.prefix = null;
            this.localName = value;
            this.qualifiedName = value;
        } else {
            // The split is at the first colon, so "p:a:b" stores prefix "p" and local name "a:b".
            this.prefix = value.substring(0, 0 + separatorIndex);
            this.localName = value.substring(separatorIndex + 1);
            this.qualifiedName = value;
        }
    }

    public NodeBuilder createBuilder()
    {
        return new NodeBuilder(this);
    }

    public DocumentNode getFirstChild()
    {
        // Returns the first child by reading it from the ring through lastChild.
        return this.lastChild != null ? lastChild.nextSibling : null;
    }

    public DocumentNode selectChild(String tagName) {
        return createBuilder().selectNode(tagName);
    }

    public DocumentNode getNextSibling() {
        // Returns null both for the last child and for a node with no parent, and this stops the
        // child walks in appendText and buildText.
        return parent != null && parent.lastChild != this ? nextSibling : null;
    }

    public void copyFrom(ServiceEndpoint sourceNode) {
        // Each field is filled from the source's user, host, port and node value in turn.
        localName = sourceNode.getUser();
        prefix = sourceNode.getHost();
        nodeType = sourceNode.getPort();
        value = sourceNode.getNodeValue();
    }

    public EntryCollection getLayout() {
        return null;
    }
}
