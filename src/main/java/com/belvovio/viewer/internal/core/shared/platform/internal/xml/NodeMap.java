package com.belvovio.viewer.internal.core.shared.platform.internal.xml;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.collections.IEnumerable2;
import com.belvovio.viewer.internal.c.a.i.internal.collections.IEnumeratorGeneric;
import com.belvovio.viewer.internal.c.a.i.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 The class maintains a list of child nodes so they may be accessed by name or position.
*/
public class NodeMap implements IEnumerable2 {
    /**
     * Returned by every map whose list has not been created yet.
     */
    static IEnumeratorGeneric emptyIterator = Array2.asEnumerable((Object) new ChildNode[0]).iterator();
    private ChildNode owner;
    private ItemList nodes;
    private boolean locked = false;

    NodeMap(ChildNode node) {
        this.owner = node;
    }

    /**
     * The list is created lazily. Until then size is 0 and the lookups return null.
     */
    private ItemList ensureList() {
        if (this.nodes == null) this.nodes = new ItemList();
        return nodes;
    }

    /**
     Gets the number of child nodes in the list.

     @return Child nodes count.
    */
    public int size() {
        return this.nodes == null ? 0 : nodes.size();
    }

    /**
     Returns an iterator that can be used to iterate through the node list.

     @return An iterator that can be used to iterate through the node list.
    */
    @Override
    public IEnumeratorGeneric iterator() {
        if (nodes == null)
            return emptyIterator;
        else
            return nodes.iterator();
    }

    /**
     Retrieves a node specified by qualified name.

     @param qualifiedName Qualified name.
     @return Retrieved child node.
    */
    public ChildNode getByName(String qualifiedName) {
        if (this.nodes == null)
            return null;

        for (int i = 0; i < this.nodes.size(); i++) {
            ChildNode node = (ChildNode) this.nodes.get(i);

            // Linear scan. The first node with that qualified name wins.
            if (StringHelper.areEqual(node.getName(), qualifiedName))
                return node;
        }

        return null;
    }

    /**
     Retrieves a node specified by local name and namespace URI.

     @param namespaceUri Namespace URI.
     @param localName    Local name.
     @return Retrieved child node.
    */
    public ChildNode getByLocalAndNamespace(String namespaceUri, String localName) {
        if (this.nodes == null)
            return null;

        for (int i = 0; i < this.nodes.size(); i++) {
            ChildNode node = (ChildNode) this.nodes.get(i);

            if (StringHelper.areEqual(node.getNamespaceUri(), namespaceUri) &&
                    StringHelper.areEqual(node.getLocalName(), localName))
                return node;
        }

        return null;
    }

    /**
     Gets a child node at the specified index.

     @param index Index.
     @return Child node.
    */
    public ChildNode getAt(int index) {
        // An out-of-range index returns null instead of throwing.
        return this.nodes != null && index >= 0 && index < this.nodes.size() ? (ChildNode) nodes.get(index) : null;
    }

    /**
     Removes the specified node.

     @param qualifiedName Qualified name.
     @return Removed child node.
    */
    public ChildNode removeByName(String qualifiedName) {
        if (this.nodes == null)
            return null;

        for (int i = 0; i < this.nodes.size(); i++) {
            ChildNode node = (ChildNode) this.nodes.get(i);

            if (StringHelper.areEqual(node.getName(), qualifiedName)) {
                // Only this removal path checks read-only and restores DTD default attributes.
                // removeByLocalAndNamespace does neither.
                if (node.isReadOnly())
                    throw new InvalidOperationException(StringHelper.concat(new String[]{"Cannot remove. This node is read only: ",
                            qualifiedName}));

                this.nodes.remove(node);
                CoverFill attribute = node instanceof CoverFill ? (CoverFill) node : null;

                // A removed attribute with a declared default value is replaced by a default one
                if (attribute != null) {
                    XmlDtd definition = attribute.getDefinition();

                    if (definition != null && definition.getDefaultValue() != null) {
                        // The replacement keeps the removed attribute's prefix, namespace URI and
                        // local name, takes the DTD default value, and is marked default before
                        // being set on the owner element.
                        CoverFill defaultAttribute = attribute.getOwnerDocument()
                                .createAttribute(attribute.getPrefix(), attribute.getNamespaceUri(), attribute.getLocalName(), true, false);
                        defaultAttribute.setValue(definition.getDefaultValue());
                        defaultAttribute.markDefault();
                        attribute.getOwnerElement().setAttributeNode(defaultAttribute);
                    }
                }

                return node;
            }
        }

        return null;
    }

    public ChildNode removeByLocalAndNamespace(String namespaceUri, String localName) {
        if (this.nodes == null)
            return null;

        for (int i = 0; i < this.nodes.size(); i++) {
            ChildNode node = (ChildNode) this.nodes.get(i);

            if (StringHelper.areEqual(node.getNamespaceUri(), namespaceUri) &&
                    StringHelper.areEqual(node.getLocalName(), localName)) {
                this.nodes.remove(node);
                return node;
            }
        }

        return null;
    }

    /**
     Adds a newly created child node.
     If the local name and namespace URI are the same as those of an existing node in the list,
     the new node replaces the existing one.

     @param addedChild Child node to append to the list.
     @return If the appended node replaces an existing node, the old node is returned,
     otherwise the appended node is returned.
    */
    public ChildNode add(ChildNode addedChild) {
        // Adds at the end and notifies the owner document before and after the insert.
        return this.insert(addedChild, -1, true);
    }

    /**
     * The flag is passed as notifyOwner. False skips beforeInsert and afterInsert.
     */
    ChildNode addInternal(ChildNode addedChild, boolean withoutReadOnly) {
        return this.insert(addedChild, -1, withoutReadOnly);
    }

    // Insert node at given position, or at end if insertPos < 0
    ChildNode insert(ChildNode newChild, int insertPos, boolean notifyOwner) {
        // A locked map, or a node from another document, throws ArgumentException before anything
        // changes.
        if (!this.locked && newChild.getOwnerDocument() == this.owner.getOwnerDocument()) {
            // beforeInsert runs before the list changes. afterInsert is in finally, so it also
            // runs after a replacement's early return or an exception.
            if (notifyOwner) this.owner.getOwnerDocument().beforeInsert(newChild, this.owner);

            ChildNode result;

            try {
                // A node with the same namespace URI and local name is replaced. insertPos applies
                // after the old node is removed. Example: with [a, b, c], replacing a at insertPos
                // 2 gives [b, c, a'].
                for (int i = 0; i < ensureList().size(); i++) {
                    ChildNode childNode = (ChildNode) nodes.get(i);

                    if (StringHelper.areEqual(childNode.getNamespaceUri(), newChild.getNamespaceUri()) &&
                            StringHelper.areEqual(childNode.getLocalName(), newChild.getLocalName())) {
                        this.nodes.remove(childNode);
                        if (insertPos < 0)
                            nodes.add(newChild);
                        else
                            nodes.insert(insertPos, newChild);

                        // On a replacement the old node is returned. Otherwise the argument is
                        // returned, so callers can detect a replacement by comparing the result
                        // with the node they passed.
                        result = childNode;
                        return result;
                    }
                }

                if (insertPos < 0)
                    nodes.add(newChild);
                else
                    nodes.insert(insertPos, newChild);

                result = newChild;
            }
            finally {
                if (notifyOwner) this.owner.getOwnerDocument().afterInsert(newChild, this.owner);
            }

            return result;
        }
        else
            throw new ArgumentException("Cannot add to NodeMap.");
    }

    /**
     * Creates the list if needed and returns the internal list itself, so changes made through it
     * skip the owner notifications.
     */
    ItemList getList() {
        return this.ensureList();
    }
}
