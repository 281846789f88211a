/*
 * A cursor over the arrays of one DocumentData: element entries, attribute entries, other node
 * entries, name strings and value strings, plus an id lookup. The cursor's position is
 * elementIndex plus two flags. When atElement is set it is on that element; when atAttribute is
 * set it is on attributeIndex; when both are clear it is on the nodes entry at nodeIndex. Entries
 * chain to each other by integer index, and 0 ends every chain, so every search returns 0 or false
 * when nothing is found. Copies share the same source, and comparison and move methods act only
 * between navigators whose source is the same object.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xmlschema;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.StringDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

class TreeNavigator extends NavigatorBase implements Navigable {
    private DocumentData source;
    /**
     * No method here sets both flags true. Each move that sets one of them either clears the other
     * or has already returned when it was set.
     */
    private boolean atElement;
    private boolean atAttribute;
    /**
     * Stays on the owning element while the cursor is on an attribute or node. That is why
     * getLocalName, getBaseUri and moveToChildNamed still answer for the element.
     */
    private int elementIndex;
    private int attributeIndex;
    private int nodeIndex;

    /**
     * reset reads no source data, so it can run before source is assigned. A new cursor starts on
     * element 1.
     */
    public TreeNavigator(DocumentData source) {
        reset();
        this.source = source;
    }

    /**
     * Copies the position and shares the source, so the copy and the original compare as the same
     * node until either one moves.
     */
    public TreeNavigator(TreeNavigator other) {
        this.source = other.source;
        this.atElement = other.atElement;
        this.atAttribute = other.atAttribute;
        this.elementIndex = other.elementIndex;
        this.attributeIndex = other.attributeIndex;
        this.nodeIndex = other.nodeIndex;
    }

    private NodeTree getTree() {
        return source.tree;
    }

    private ElementEntry[] getElements() {
        return source.elements;
    }

    private AttributeEntry[] getAttributes() {
        return source.attributes;
    }

    private NodeLinks[] getNodes() {
        return source.nodes;
    }

    private String[] getNames() {
        return source.names;
    }

    private String[] getValues() {
        return source.values;
    }

    private StringDictionary getLookup() {
        return source.lookup;
    }

    @Override
    public String getLocalName() {
        // Reads the element entry whatever the flags are, so on an attribute or node it returns
        // the owning element's name.
        return getNames()[getElements()[elementIndex].localNameIndex];
    }

    @Override
    public boolean hasAttributes() {
        if (atElement)
            return getElements()[elementIndex].attributeStart != 0;
        else
            return false;
    }

    @Override
    public boolean hasValueNode() {
        if (atElement)
            return getElements()[elementIndex].link != 0;
        else
            return false;
    }

    @Override
    public boolean isEmptyElement() {
        if (atElement)
            return getElements()[elementIndex].isEmpty;
        else
            return false;
    }

    @Override
    public int getNameIndex() {
        // Chooses the attribute, element or node entry by the flags. Attribute is tested first.
        return atAttribute
                ? getAttributes()[attributeIndex].nameIndex
                : atElement
                ? getElements()[elementIndex].startIndex
                : getNodes()[nodeIndex].attributeEnd;
    }

    @Override
    public int getNameEnd() {
        return atAttribute
                ? getAttributes()[attributeIndex].nameEnd
                : atElement
                ? getElements()[elementIndex].endIndex
                : getNodes()[nodeIndex].namespaceEnd;
    }

    @Override
    public String getName() {
        if (atElement) {
            return getNames()[getElements()[elementIndex].qualifiedNameIndex];
        }
        if (atAttribute) {
            return getNames()[getAttributes()[attributeIndex].localIndex];
        }
        return getNames()[getNodes()[nodeIndex].level];
    }

    @Override
    public String getQualifiedName() {
        String prefix;
        String localName;
        if (atElement) {
            prefix = getNames()[getElements()[elementIndex].prefixIndex];
            localName = getNames()[getElements()[elementIndex].qualifiedNameIndex];
        } else if (atAttribute) {
            prefix = getNames()[getAttributes()[attributeIndex].prefixIndex];
            localName = getNames()[getAttributes()[attributeIndex].localIndex];
        } else {
            // A node has no prefix, so its name from the level index comes back unchanged.
            return getNames()[getNodes()[nodeIndex].level];
        }
        // Adds a colon only when the prefix is not empty. For example, prefix "x" and name "item"
        // give "x:item", and an empty prefix gives "item".
        if (!"".equals(prefix)) {
            return StringHelper.concat(new Object[]{prefix, Character.valueOf(':'), localName});
        }
        return localName;
    }

    @Override
    public String getNamespaceUri() {
        if (atElement) {
            return getNames()[getElements()[elementIndex].namespaceIndex];
        }
        if (atAttribute) {
            return getNames()[getAttributes()[attributeIndex].namespaceIndex];
        }
        return StringHelper.Empty;
    }

    @Override
    public NodeTree getNodeTree() {
        return getTree();
    }

    @Override
    public int getNodeType() {
        // Element kinds come from the entry. An attribute reports 2 and a node reports 3.
        if (atElement) {
            return getElements()[elementIndex].nodeKind;
        }
        if (atAttribute) {
            return 2;
        }
        return 3;
    }

    @Override
    public String getPrefix() {
        if (atElement) {
            return getNames()[getElements()[elementIndex].prefixIndex];
        }
        if (atAttribute) {
            return getNames()[getAttributes()[attributeIndex].prefixIndex];
        }
        return StringHelper.Empty;
    }

    @Override
    public String getValue() {
        // An attribute reads its value slot, and a node reads the names entry at its nextSibling
        // index. Elements of kinds 4 to 8 hold their own value. Any other kind joins the text of
        // the entries that follow it, starting from link.
        if (atAttribute) {
            return getValues()[getAttributes()[attributeIndex].valueIndex];
        }
        if (!atElement) {
            return getNames()[getNodes()[nodeIndex].nextSibling];
        }
        switch (getElements()[elementIndex].nodeKind) {
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                return getValues()[getElements()[elementIndex].valueIndex];
            default: {
                //
                //  Find text nodes
                //
                int link = getElements()[elementIndex].link;
                if (link == 0) {
                    return StringHelper.Empty;
                }
                // A one-slot array lets fillText create the builder only when it first finds text.
                // If it finds none, the slot stays null and the result is the empty string.
                TextBuilder[] texts = new TextBuilder[]{null};
                fillText(link, texts);
                TextBuilder builder = texts[0];

                return builder == null
                       ? StringHelper.Empty
                       : builder.toString();
            }
        }
    }

    /**
     * Scans element entries from i up to a bound and appends the values of kinds 4, 5 and 6. The
     * bound is the current element's firstChild. If that is 0, it is the first non-zero firstChild
     * up the parent chain, and if there is none, the array length. For example, with i = 5 and
     * firstChild = 9, entries 5 to 8 are scanned.
     */
    private void fillText(int i, TextBuilder[] texts) {
        int end = getElements()[elementIndex].firstChild;
        if (end == 0) {
            int parent = elementIndex;
            // The loop stops at parent 0 after reading that entry's firstChild, so element 0 also
            // supplies a bound.
            do {
                //
                //  No end index here: take the first one up the parent chain
                //
                parent = getElements()[parent].parent;
                end = getElements()[parent].firstChild;
            } while (end == 0 && parent != 0);
            if (end == 0) {
                end = getElements().length;
            }

        }
        for (; i < end; i++) {
            switch (getElements()[i].nodeKind) {
                case 4:
                case 5:
                case 6:
                    if (texts[0] == null) {
                        texts[0] = new TextBuilder();
                    }
                    texts[0].append(getValues()[getElements()[i].valueIndex]);
                    break;
            }
        }
    }

    @Override
    public String getBaseUri() {
        return getNames()[getElements()[elementIndex].baseUriIndex];
    }

    @Override
    public NavigatorBase copy() {
        return new TreeNavigator(this);
    }

    // 1: this node comes after the other, 0: before it, 2: same position, 3: not comparable
    @Override
    public int comparePosition(NavigatorBase navigator) {
        // A different navigator type or a different source gives 3. Element order decides first.
        // On the same element, the element itself comes before its attributes and nodes, two
        // attributes order by attributeIndex and two nodes by nodeIndex.
        TreeNavigator other = navigator instanceof TreeNavigator
                ? ((TreeNavigator) navigator)
                : null;

        if (other == null || other.source != this.source) {
            return 3;
        }
        if (this.elementIndex > other.elementIndex) {
            return 1;
        } else if (this.elementIndex < other.elementIndex) {
            return 0;
        } else {
            if (other.atAttribute) {
                if (this.atAttribute) {
                    if (this.attributeIndex > other.attributeIndex) {
                        return 1;
                    } else if (this.attributeIndex < other.attributeIndex) {
                        return 0;
                    } else {
                        return 2;
                    }
                } else {
                    return 0;
                }
            } else if (other.atElement) {
                return this.atElement
                       ? 2
                       : 1;
            } else {
                if (!this.atElement) {
                    if (this.nodeIndex > other.nodeIndex) {
                        return 1;
                    } else if (this.nodeIndex < other.nodeIndex) {
                        return 0;
                    } else {
                        return 2;
                    }
                } else {
                    return 0;
                }
            }
        }
    }

    private int findAttribute(String localName, String namespaceUri) {
        // Only an element of kind 1 is searched. The attribute chain is followed through
        // nextAttribute, and both the local name and the namespace must match exactly. Callers
        // read a result of 0 as "not found".
        if (atElement && getElements()[elementIndex].nodeKind == 1) {
            for (int index = getElements()[elementIndex].attributeStart; index != 0; index = getAttributes()[index].nextAttribute) {
                if (StringHelper.equals(getNames()[getAttributes()[index].localIndex], localName) &&
                        StringHelper.equals(getNames()[getAttributes()[index].namespaceIndex], namespaceUri)) {
                    return index;
                }
            }
        }
        return 0;
    }

    @Override
    public String getAttributeValue(String localName, String namespaceUri) {
        int index = findAttribute(localName, namespaceUri);
        // A missing attribute and an attribute whose value is empty both give the empty string.
        return index != 0
               ? getValues()[getAttributes()[index].valueIndex]
               : StringHelper.Empty;
    }

    @Override
    public String getAttributeByName(String localName) {
        // Walks the node chain that starts at firstNode and continues through each entry's parent
        // field. Only the name is compared, not the namespace, and the first match returns the
        // names entry at its nextSibling index.
        if (atElement && getElements()[elementIndex].nodeKind == 1) {
            for (int index = getElements()[elementIndex].firstNode; index != 0; index = getNodes()[index].parent) {
                if (StringHelper.equals(getNames()[getNodes()[index].level], localName)) {
                    return getNames()[getNodes()[index].nextSibling];
                }
            }
        }
        return StringHelper.Empty;
    }

    @Override
    public boolean supportsAttributes() {
        return true;
    }

    @Override
    public boolean isDescendantOf(NavigatorBase navigator) {
        TreeNavigator other = navigator instanceof TreeNavigator
                ? ((TreeNavigator) navigator)
                : null;

        if (other == null || other.source != this.source) {
            return false;
        }
        // On the same element, the other cursor counts as a descendant only when it sits on one of
        // this element's attributes or nodes.
        if (other.elementIndex == this.elementIndex) {
            return !other.atElement;
        } else {
            int parent = getElements()[other.elementIndex].parent;
            // Only the first parent is checked against this index. If it is below it, the search
            // ends without walking the chain.
            if (parent < this.elementIndex) {
                return false;
            }
            // The chain ends at 0, so element 0 is never matched here.
            for (; parent != 0; parent = getElements()[parent].parent) {
                if (parent == this.elementIndex) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isSameNode(NavigatorBase navigator) {
        TreeNavigator other = navigator instanceof TreeNavigator
                ? ((TreeNavigator) navigator)
                : null;

        if (other != null && other.source == this.source) {
            // Element and both flags must agree first. Then the index for that kind decides, and
            // two cursors on the same element need no more checks.
            if (this.elementIndex == other.elementIndex
                    && this.atAttribute == other.atAttribute
                    && this.atElement == other.atElement) {
                if (this.atAttribute) {
                    return this.attributeIndex == other.attributeIndex;
                } else if (this.atElement) {
                    return true;
                } else {
                    return this.nodeIndex == other.nodeIndex;
                }
            }
        }
        return false;
    }

    @Override
    public boolean moveTo(NavigatorBase navigator) {
        TreeNavigator other = navigator instanceof TreeNavigator
                ? ((TreeNavigator) navigator)
                : null;

        // Copies the position only. On a different source, nothing changes and the result is
        // false.
        if (other != null && other.source == this.source) {
            this.elementIndex = other.elementIndex;
            this.attributeIndex = other.attributeIndex;
            this.nodeIndex = other.nodeIndex;
            this.atElement = other.atElement;
            this.atAttribute = other.atAttribute;
            return true;
        }
        return false;
    }

    @Override
    public boolean moveToAttribute(String localName, String namespaceUri) {
        int index = findAttribute(localName, namespaceUri);
        // When the attribute is not found, the cursor stays where it was.
        if (index == 0) {
            return false;
        }
        attributeIndex = index;
        atAttribute = true;
        atElement = false;
        return true;
    }

    @Override
    public boolean moveToParent() {
        if (atAttribute) {
            return false;
        }
        // Moves up in two hops: from parentLink to that entry's parent, then to that entry's link.
        // This also works from a node position, because elementIndex still holds the owning
        // element.
        int parentLink = getElements()[elementIndex].parentLink;
        if (parentLink == 0) {
            return false;
        }
        int parent = getElements()[parentLink].parent;
        elementIndex = getElements()[parent].link;
        atElement = true;
        return true;
    }

    @Override
    public boolean moveToFirstAttribute() {
        if (!atElement) {
            return false;
        }
        int attributeStart = getElements()[elementIndex].attributeStart;
        if (attributeStart == 0) {
            return false;
        }
        attributeIndex = attributeStart;
        atAttribute = true;
        atElement = false;
        return true;
    }

    @Override
    public boolean moveToNextSibling() {
        if (!atElement) {
            return false;
        }
        int link = getElements()[elementIndex].link;
        if (link == 0) {
            return false;
        }
        // Follows link to the next element. The flags do not change.
        elementIndex = link;
        return true;
    }

    private boolean moveToIndexed(int index, int mode) {
        // Mode 0 accepts any index that is not 0. Mode 2 also requires the node's firstChild to
        // equal the current element. Any non-zero mode rejects a node whose nextSibling is 2.
        if (index == 0) {
            return false;
        }
        if (mode == 2 && getNodes()[index].firstChild != elementIndex) {
            return false;
        }
        if (mode != 0 && getNodes()[index].nextSibling == 2) {
            return false;
        }
        if (index != 0) {
            setIndex(index);
            return true;
        }
        return false;
    }

    @Override
    public boolean moveToChild(int mode) {
        if (!atElement) {
            return false;
        }
        // Tries only the element's first node, filtered by the mode.
        return moveToIndexed(getElements()[elementIndex].firstNode, mode);
    }

    @Override
    public boolean moveToId(String id) {
        if (getLookup().containsKey(id)) {
            // The lookup stores element indices as boxed Integers, and the cast unboxes them. A
            // missing id leaves the position unchanged.
            elementIndex = (Integer) getLookup().get(id);
            atElement = true;
            atAttribute = false;
            return true;
        }
        return false;
    }

    private void setIndex(int index) {
        // Clears both flags and keeps elementIndex as the node's owner.
        atElement = atAttribute = false;
        this.nodeIndex = index;
    }

    @Override
    public boolean moveToChildNamed(String name) {
        // Reads the element entry even when the cursor is on a node. It walks the same chain as
        // getAttributeByName and stops at the first name that matches.
        int index = getElements()[elementIndex].firstNode;
        if (index == 0) {
            return false;
        }
        for (; index != 0; index = getNodes()[index].parent) {
            if (StringHelper.equals(getNames()[getNodes()[index].level], name)) {
                setIndex(index);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean moveToFirstChild() {
        if (atAttribute) {
            return false;
        }
        // Works from an element or a node position, but not from an attribute.
        int firstChild = getElements()[elementIndex].firstChild;
        if (firstChild == 0) {
            return false;
        }
        elementIndex = firstChild;
        atElement = true;
        return true;
    }

    @Override
    public boolean moveToNextAttribute() {
        if (!atAttribute) {
            return false;
        }
        // Only moves within the current element's attribute chain.
        int next = getAttributes()[attributeIndex].nextAttribute;
        if (next == 0) {
            return false;
        }
        attributeIndex = next;
        return true;
    }

    @Override
    public boolean moveToNext(int mode) {
        if (!atAttribute && !atElement) {
            // Only moves from a node position. It follows that node's parent field as the next
            // entry and applies the same mode filter.
            return moveToIndexed(getNodes()[nodeIndex].parent, mode);
        }
        return false;
    }

    @Override
    public boolean moveToNextNode() {
        // From an attribute or node, it returns to the owning element without moving elementIndex.
        // From an element, it follows the element's parent field.
        if (!atElement) {
            atElement = true;
            atAttribute = false;
            return true;
        }
        int next = getElements()[elementIndex].parent;
        if (next == 0) {
            return false;
        }
        elementIndex = next;
        return true;
    }

    @Override
    public boolean moveToChildNode() {
        if (atAttribute) {
            return false;
        }
        // Follows parentLink. This also works from a node position, because elementIndex still
        // holds the owning element.
        int parentLink = getElements()[elementIndex].parentLink;
        if (parentLink == 0) {
            return false;
        }
        elementIndex = parentLink;
        atElement = true;
        return true;
    }

    @Override
    public void reset() {
        // Leaves attributeIndex and nodeIndex as they were. They are only read once a move sets
        // the matching flag again.
        elementIndex = 1;
        atElement = true;
        atAttribute = false;
    }

    @Override
    public Object deepClone() {
        // Builds the same shallow copy as copy, sharing the source.
        return copy();
    }
}
