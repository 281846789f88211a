/*
 * Walks a tree held in parallel arrays of node, attribute and namespace records, where links are
 * array indices and index 0 means "none". The cursor has three states: on a node (atNode), on an
 * attribute (inAttribute), or on a namespace entry (both false); in the last two, nodeIndex still
 * names the owning node, so moveToNext can step back onto it. Node links come from entry fields:
 * nameId is the first child, typeId the next sibling and prefixId the parent, while flags heads
 * the attribute chain and depth heads the namespace chain. Two navigators are compared or share a
 * position only when they hold the same schema object.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xmlschema;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.StringDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

class ElementNavigator extends NavigatorBase implements Navigable
{
    /**
     * Keeps references to the given arrays without copying them, so navigators built from the same
     * inputs read the same records; reset then puts the cursor on node 1.
     */
    public ElementNavigator(BitmapRecord schema, NodeTree document, NodeRecord[] entries, AttributeRecord[] attributes, NamespaceEntry[] namespaces, StringDictionary nameIndex)
    {
        this.entries = entries;
        this.attributes = attributes;
        this.namespaces = namespaces;
        this.nameIndex = nameIndex;
        this.document = document;
        reset();
        this.schema = schema;
    }

    public ElementNavigator(ElementNavigator other)
    {
        // Chains to the main constructor, whose reset would leave the cursor on node 1, then
        // overwrites every position field so the copy starts exactly where the source is.
        this(other.schema, other.document, other.entries, other.attributes, other.namespaces, other.nameIndex);
        this.atNode = other.atNode;
        this.inAttribute = other.inAttribute;
        this.nodeIndex = other.nodeIndex;
        this.attributeIndex = other.attributeIndex;
        this.namespaceIndex = other.namespaceIndex;
    }

    /**
     * Only the document is set here; the schema, the arrays and the position stay at Java defaults
     * (null, false and 0), so the cursor is not on node 1 as it is after reset.
     */
    ElementNavigator(NodeTree document)
    {
        this.document = document;
    }

    @Override
    public String getName()
    {
        // Returns the entry's namespaceUri field, indexing entries by nodeIndex whatever the
        // cursor state.
        return entries[nodeIndex].namespaceUri;
    }

    @Override
    public boolean hasAttributes()
    {
        // Outside the node state these three report false without reading the entry arrays.
        return atNode ? entries[nodeIndex].flags != 0 : false;
    }

    @Override
    public boolean isDeclaration()
    {
        return atNode ? entries[nodeIndex].nameId != 0 : false;
    }

    @Override
    public boolean isNode()
    {
        return atNode ? entries[nodeIndex].isEmpty : false;
    }

    @Override
    public int getOrdinal()
    {
        // In the attribute state this reads the attribute record; the node and namespace states
        // both read the node entry.
        return inAttribute ? attributes[attributeIndex].position : entries[nodeIndex].startIndex;
    }

    @Override
    public int getDepth()
    {
        return inAttribute ? attributes[attributeIndex].depth : entries[nodeIndex].endIndex;
    }

    @Override
    public String getValue()
    {
        // The order of the checks matters: node first, then attribute, and only otherwise the
        // namespace record at namespaceIndex.
        if (atNode)
        {
            return entries[nodeIndex].qualifiedName;
        }

        if (inAttribute)
        {
            return attributes[attributeIndex].localName;
        }

        return namespaces[namespaceIndex].prefix;
    }

    @Override
    public String getQualifiedName()
    {
        String prefix, localName;
        if (atNode)
        {
            prefix = entries[nodeIndex].prefix;
            localName = entries[nodeIndex].qualifiedName;
        }
        else if (inAttribute)
        {
            prefix = attributes[attributeIndex].prefix;
            localName = attributes[attributeIndex].localName;
        }
        else
        {
            return namespaces[namespaceIndex].prefix;
        }

        // The prefix and a colon are added only when the prefix is non-empty: prefix "x" with
        // local name "a" gives "x:a", while "" with "a" gives "a".
        if (!"".equals(prefix))
        {
            return StringHelper.concat(prefix, Character.valueOf(':'), localName);
        }

        return localName;
    }

    @Override
    public String getNamespaceUri()
    {
        if (atNode)
        {
            return entries[nodeIndex].localName;
        }

        if (inAttribute)
        {
            return attributes[attributeIndex].namespaceUri;
        }

        return StringHelper.EMPTY;
    }

    @Override
    public NodeTree getDocument()
    {
        return document;
    }

    @Override
    public int getNodeType()
    {
        // A node entry carries its own kind code in position; attributes report 2 and namespace
        // entries report 3.
        if (atNode)
        {
            return entries[nodeIndex].position;
        }

        if (inAttribute)
        {
            return 2;
        }

        return 3;
    }

    @Override
    public String getPrefix()
    {
        if (atNode)
        {
            return entries[nodeIndex].prefix;
        }

        if (inAttribute)
        {
            return attributes[attributeIndex].prefix;
        }

        return StringHelper.EMPTY;
    }

    @Override
    public String getText()
    {
        // Attributes and namespace entries return their stored value directly, and only nodes
        // reach the kind switch below.
        if (inAttribute)
        {
            return attributes[attributeIndex].value;
        }

        if (!atNode)
        {
            return namespaces[namespaceIndex].uri;
        }

        // Entries of kind 4 to 8 hold their text in the entry itself.
        switch (entries[nodeIndex].position)
        {
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                return entries[nodeIndex].value;
        }

        // nameId is the first child, so a node without children has empty text.
        int nameId = entries[nodeIndex].nameId;
        if (nameId == 0)
        {
            return StringHelper.EMPTY;
        }

        // The builder is kept on this navigator and reused by later calls, so it is emptied before
        // each use.
        if (textBuilder == null)
        {
            textBuilder = new TextBuilder();
        }
        else
        {
            textBuilder.setLength(0);
        }

        int end = entries[nodeIndex].typeId; // childs ends either at another childs or at parent's end
        // With no next sibling, the end is the next sibling of the nearest ancestor that has one,
        // found by climbing prefixId. For example, node 3 with typeId 0 whose parent 2 has typeId
        // 9 scans from its first child up to entry 8. If the climb reaches index 0 without finding
        // one, the scan runs to the end of the array.
        if (end == 0)
        {
            int index = nodeIndex;
            do
            {
                index = entries[index].prefixId;
                end = entries[index].typeId;
            } while (end == 0 && index != 0);

            if (end == 0)
            {
                end = entries.length;
            }
        }

        // The loop visits every entry from the first child up to end, not only the direct
        // children, and appends the text of those of kind 4, 5 or 6; kinds 7 and 8 are passed over
        // here.
        for (; nameId < end; nameId++)
        {
            switch (entries[nameId].position)
            {
                case 4:
                case 5:
                case 6:
                {
                    textBuilder.append(entries[nameId].value);
                    break;
                }
            }
        }
        return textBuilder.toString();
    }

    @Override
    public String getBaseUri()
    {
        return entries[nodeIndex].baseUri;
    }

    @Override
    public NavigatorBase copy()
    {
        return new ElementNavigator(this);
    }

    @Override
    public int compareTo(NavigatorBase navigator)
    {
        // A navigator of another class or over another schema gives 3, outside the 0, 1 and 2
        // results used below.
        ElementNavigator other = navigator instanceof ElementNavigator ? (ElementNavigator) navigator : null;
        if (other == null || other.schema != schema)
        {
            return 3;
        }

        // Node index decides first: 1 when this node comes later, 0 when it comes earlier, and 2
        // only for the identical position.
        if (nodeIndex > other.nodeIndex)
        {
            return 1;
        }

        if (nodeIndex < other.nodeIndex)
        {
            return 0;
        }

        // If the other is on an attribute of the same node and this is on the node itself, the
        // result is 0; two attributes are ordered by attribute index.
        if (other.inAttribute)
        {
            if (!inAttribute)
            {
                return 0;
            }

            if (attributeIndex > other.attributeIndex)
            {
                return 1;
            }

            if (attributeIndex < other.attributeIndex)
            {
                return 0;
            }

            return 2;
        }

        else if (other.atNode)
        {
            // If the other is on the node itself, the result is 2 when this is on it too, and 1
            // when this is on one of the node's attributes or namespace entries.
            return atNode ? 2 : 1;
        }
        else
        {
            // If the other is on a namespace entry, namespace indices are compared only when this
            // is not on the node; if this is on the node, the result falls through to 0.
            if (!atNode)
            {
                if (namespaceIndex > other.namespaceIndex)
                {
                    return 1;
                }

                if (namespaceIndex < other.namespaceIndex)
                {
                    return 0;
                }

                return 2;
            }
        }
        return 0;
    }

    private int findAttribute(String localName, String namespaceUri)
    {
        // Only nodes of kind 1 are searched for attributes; any other node, and the attribute and
        // namespace states, give 0.
        if (!atNode || entries[nodeIndex].position != 1)
        {
            return 0;
        }

        // The chain starts at the entry's flags and follows nextSibling until 0, returning the
        // first record that matches both the local name and the namespace URI. Because 0 means not
        // found, the record at index 0 can never be matched.
        int attr = entries[nodeIndex].flags;
        for (; attr != 0; attr = attributes[attr].nextSibling)
        {
            if (StringHelper.equals(attributes[attr].localName, localName) &&
                    StringHelper.equals(attributes[attr].namespaceUri, namespaceUri))
            {
                return attr;
            }
        }
        return 0;
    }

    @Override
    public String getAttributeValue(String localName, String namespaceUri)
    {
        int index = findAttribute(localName, namespaceUri);
        // A missing attribute and an attribute with an empty value both give an empty string.
        return index != 0 ? attributes[index].value : StringHelper.EMPTY;
    }

    @Override
    public String lookupValue(String prefix)
    {
        if (!atNode || entries[nodeIndex].position != 1)
        {
            return StringHelper.EMPTY;
        }

        // Namespace entries are chained from the node's depth field through previousIndex, and the
        // first matching prefix wins, so an entry nearer the head hides a later one with the same
        // prefix.
        int ns = entries[nodeIndex].depth;
        for (; ns != 0; ns = namespaces[ns].previousIndex)
        {
            if (StringHelper.equals(namespaces[ns].prefix, prefix))
            {
                return namespaces[ns].uri;
            }
        }
        return StringHelper.EMPTY;
    }

    @Override
    public boolean hasNamespaceSupport()
    {
        return true;
    }

    @Override
    public boolean isDescendantOf(NavigatorBase navigator)
    {
        ElementNavigator other = navigator instanceof ElementNavigator ? (ElementNavigator) navigator : null;
        if (other == null || other.schema != schema)
        {
            return false;
        }

        // With the same node index, the other counts as a descendant only when it is on one of
        // this node's attributes or namespace entries; a node is not its own descendant.
        if (other.nodeIndex == nodeIndex)
        {
            return !other.atNode;
        }

        // Climbs the other's ancestors through prefixId and stops at index 0, so entry 0 is never
        // matched as an ancestor.
        for (int ancestor = entries[other.nodeIndex].prefixId; ancestor != 0;
             ancestor = entries[ancestor].prefixId)
        {
            if (ancestor == nodeIndex)
            {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean isSameNode(NavigatorBase navigator)
    {
        ElementNavigator other = navigator instanceof ElementNavigator ? (ElementNavigator) navigator : null;
        if (other == null || other.schema != schema)
        {
            return false;
        }

        // Node index and both state flags must match before the attribute or namespace index of
        // that state is compared.
        if (nodeIndex != other.nodeIndex || inAttribute != other.inAttribute || atNode != other.atNode)
        {
            return false;
        }

        if (inAttribute)
        {
            return attributeIndex == other.attributeIndex;
        }
        else if (!atNode)
        {
            return namespaceIndex == other.namespaceIndex;
        }

        return true;
    }

    @Override
    public boolean moveTo(NavigatorBase navigator)
    {
        ElementNavigator other = navigator instanceof ElementNavigator ? (ElementNavigator) navigator : null;
        // Copies only the indices and state flags and keeps this navigator's own arrays; a
        // navigator of another class or schema leaves the position unchanged and gives false.
        if (other != null && other.schema == schema)
        {
            nodeIndex = other.nodeIndex;
            attributeIndex = other.attributeIndex;
            namespaceIndex = other.namespaceIndex;
            atNode = other.atNode;
            inAttribute = other.inAttribute;
            return true;
        }
        return false;
    }

    @Override
    public boolean moveToAttribute(String localName, String namespaceUri)
    {
        int index = findAttribute(localName, namespaceUri);
        if (index == 0)
        {
            return false;
        }
        // nodeIndex is left on the owning node, so moveToNext can later step back onto it.
        attributeIndex = index;
        inAttribute = true;
        atNode = false;
        return true;
    }

    @Override
    public boolean moveToLastChild()
    {
        if (inAttribute)
        {
            return false;
        }

        int child = entries[nodeIndex].nameId;
        if (child == 0)
        {
            return false;
        }

        // Follows typeId from the first child until an entry whose typeId is 0, which is the last
        // in the chain.
        for (int next = child; next != 0; next = entries[child].typeId)
        {
            child = next;
        }

        nodeIndex = child;
        atNode = true;
        return true;
    }

    @Override
    public boolean moveToParent()
    {
        // Only the node state can climb; from an attribute or namespace entry, moveToNext must
        // first return to the owner.
        if (!atNode)
        {
            return false;
        }

        int parent = entries[nodeIndex].prefixId;
        if (parent == 0)
        {
            return false;
        }

        nodeIndex = parent;
        return true;
    }

    private boolean moveToIndex(int index, int kind)
    {
        if (index == 0)
        {
            return false;
        }

        // The kind filter works as follows: kind 2 accepts only entries whose ownerIndex is the
        // current node, and any nonzero kind rejects an entry with the XML namespace URI. A
        // rejected entry ends the move; it does not skip ahead to the next entry in the chain.
        if (kind == 2 && namespaces[index].ownerIndex != nodeIndex)
        {
            return false;
        }

        if (kind != 0 && "http://www.w3.org/XML/1998/namespace".equals(namespaces[index].uri))
        {
            return false;
        }

        if (index != 0)
        {
            setPosition(index);
            return true;
        }

        return false;
    }

    @Override
    public boolean moveToAttributeByIndex(int index)
    {
        if (!atNode)
        {
            return false;
        }

        // Starts at the head of the node's namespace chain, held in depth, and passes the argument
        // to moveToIndex as its kind filter.
        return moveToIndex(entries[nodeIndex].depth, index);
    }

    @Override
    public boolean moveToId(String id)
    {
        // nameIndex maps an id string to a boxed node index, and the cursor lands on that node in
        // the node state.
        if (nameIndex.containsKey(id))
        {
            nodeIndex = (Integer) nameIndex.getItem(id);
            atNode = true;
            inAttribute = false;
            return true;
        }
        return false;
    }

    private void setPosition(int index)
    {
        // With both flags false the cursor is in the namespace state at the given index.
        inAttribute = false;
        atNode = false;
        namespaceIndex = index;
    }

    @Override
    public boolean moveToAttributeNamed(String name)
    {
        // Searches the namespace chain by prefix without checking the state, so from an attribute
        // or namespace entry it uses the owning node's chain.
        int ns = entries[nodeIndex].depth;
        if (ns == 0)
        {
            return false;
        }

        for (; ns != 0; ns = namespaces[ns].previousIndex)
        {
            if (StringHelper.equals(namespaces[ns].prefix, name))
            {
                setPosition(ns);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean moveToFirstChild()
    {
        if (inAttribute)
        {
            return false;
        }

        int child = entries[nodeIndex].nameId;
        if (child == 0)
        {
            return false;
        }

        nodeIndex = child;
        atNode = true;
        return true;
    }

    @Override
    public boolean moveToNextSibling()
    {
        if (inAttribute)
        {
            return false;
        }

        int next = entries[nodeIndex].typeId; //next sibling
        if (next == 0)
        {
            return false;
        }

        nodeIndex = next;
        atNode = true;
        return true;
    }

    @Override
    public boolean moveToNamespace(int index)
    {
        if (inAttribute || atNode)
        {
            return false;
        }
        // Moves from the current namespace entry to the previous one in the chain, applying the
        // same kind filter; a rejected entry ends the walk.
        return moveToIndex(namespaces[namespaceIndex].previousIndex, index);
    }

    @Override
    public boolean moveToNext()
    {
        // From an attribute or namespace entry, the first call only returns to the owning node,
        // and a further call moves on to its next sibling.
        if (!atNode)
        {
            atNode = true;
            inAttribute = false;
            return true;
        }

        int next = entries[nodeIndex].typeId;
        if (next == 0)
        {
            return false;
        }

        nodeIndex = next;
        return true;
    }

    @Override
    public boolean moveToNextAttribute()
    {
        if (!inAttribute)
        {
            return false;
        }

        // A node's attributes form a singly linked chain through nextSibling that ends at 0.
        int next = attributes[attributeIndex].nextSibling;
        if (next == 0)
        {
            return false;
        }

        attributeIndex = next;
        return true;
    }

    @Override
    public boolean moveToFirstAttribute()
    {
        if (!atNode)
        {
            return false;
        }

        int first = entries[nodeIndex].flags;
        if (first == 0)
        {
            return false;
        }

        attributeIndex = first;
        inAttribute = true;
        atNode = false;
        return true;
    }

    @Override
    public void reset()
    {
        // The cursor starts at node 1, not 0, because index 0 stands for "none" throughout the
        // arrays.
        nodeIndex = 1;
        atNode = true;
        inAttribute = false;
    }

    @Override
    public Object deepClone()
    {
        // The clone copies the position but shares the same record arrays.
        return copy();
    }

    private NodeTree document;
    private BitmapRecord schema;
    private NodeRecord[] entries;
    private AttributeRecord[] attributes;
    private NamespaceEntry[] namespaces;
    private StringDictionary nameIndex;
    private boolean atNode;
    private boolean inAttribute;
    /**
     * In the attribute and namespace states nodeIndex stays on the owning node; attributeIndex and
     * namespaceIndex are read only in their own state and keep their old values otherwise.
     */
    private int nodeIndex;
    private int attributeIndex;
    private int namespaceIndex;
    /**
     * Created on the first getText call that gathers child text, then reused.
     */
    private TextBuilder textBuilder;
}
