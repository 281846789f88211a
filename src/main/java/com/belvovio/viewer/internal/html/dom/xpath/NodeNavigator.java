/*
 * Lets the compiled-expression engine walk the HTML DOM by presenting it as a NavigatorBase
 * cursor. A single mutable currentNode moves among children, siblings, parents and attributes.
 * rootNode, the node the navigator was created on, acts as the upper bound for parent moves and is
 * reported as the root. Move methods return false and leave the cursor where it was when the
 * target is absent. Copies are shallow clones that share nodes but move independently.
 * FilteredChildIterator drives such a copy across the name-matched children of a node.
 */
package com.belvovio.viewer.internal.html.dom.xpath;

import com.belvovio.viewer.internal.html.collections.NamedNodeMap;
import com.belvovio.viewer.internal.html.collections.NodeList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Attr;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Comment;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.traversal.filters.NodeFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.traversal.filters.NodeNameFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.NameStore;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.NavigatorBase;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.NavigatorIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.NodeTree;

public class NodeNavigator extends NavigatorBase implements Cloneable {
    /**
     * The context node the navigator was built on. moveToParent stops here, and getNodeType
     * reports it as 0 even when it is an element deep in a document.
     */
    private Node rootNode;
    private Node currentNode;
    /**
     * Position of the current attribute in its owner element's attribute map. It only has meaning
     * while currentNode is an attribute, and isSamePosition compares it.
     */
    private int attributeIndex;
    /**
     * Created lazily by getNameTable. Navigators cloned after that share the same instance.
     */
    private NameStore namespaces;

    public NodeNavigator(Node rootNode) {
        this.rootNode = rootNode;
        this.currentNode = rootNode;
    }

    @Override
    public boolean moveToFirstChild() {
        if (currentNode.getFirstChild() == null)
            return false;
        currentNode = currentNode.getFirstChild();
        return true;
    }

    @Override
    public NavigatorIterator selectChildren(String name, String namespaceUri) {
        // Iteration runs on a copy of this navigator, so advancing the iterator moves the copy and
        // never this cursor. Only the name is filtered on; namespaceUri is not passed to the
        // iterator.
        return new FilteredChildIterator(currentNode, (NodeNavigator) copyNavigator(), name);
    }

    @Override
    public boolean moveToNext() {
        if (currentNode.getNextSibling() == null)
            return false;
        currentNode = currentNode.getNextSibling();
        return true;
    }

    @Override
    public NavigatorBase copyNavigator() {
        return (NodeNavigator) cloneNavigator();
    }

    @Override
    public boolean moveToParent() {
        // Parent moves never climb above the context node, even when it has DOM ancestors.
        if (currentNode.equals(rootNode) == true)
            return false;
        // Attributes have no parent node; their owner element is used instead
        Node parent = currentNode.getNodeType() == 2 ? ((Attr) currentNode).getOwnerElement() : currentNode.getParentNode();
        if (parent != null) {
            currentNode = parent;
            return true;
        }
        return false;
    }

    @Override
    public String getLocalName() {
        return currentNode.getLocalName();
    }

    @Override
    public String getPrefix() {
        return currentNode.getPrefix();
    }

    @Override
    public boolean moveToPrevious() {
        if (currentNode.getPreviousSibling() == null)
            return false;
        currentNode = currentNode.getPreviousSibling();
        return true;
    }

    @Override
    public boolean isEmptyElement() {
        return false;
    }

    @Override
    public String getBaseUri() {
        return currentNode.getBaseURI();
    }

    @Override
    public NodeTree getNameTable() {
        if (namespaces == null)
            return namespaces = new NameStore();
        return namespaces;
    }

    @Override
    public boolean moveToFirstNamespace(int scope) {
        return false;
    }

    @Override
    public boolean moveToNextNamespace(int scope) {
        return false;
    }

    @Override
    public boolean moveToNextAttribute() {
        // Expects the cursor to be on an attribute, as after moveToFirstAttribute. Index plus one
        // equal to the map length means the last attribute is current: with 3 attributes and index
        // 2, the call returns false.
        NamedNodeMap map = ((Attr) currentNode).getOwnerElement().getAttributes();
        if (map.getLength() == attributeIndex + 1)
            return false;
        currentNode = map.get_Item(++attributeIndex);
        return true;
    }

    @Override
    public int getNodeType() {
        // The context node reports 0 whatever its DOM type. Other DOM types are translated:
        // element 1 and document 9 both give 1, attribute stays 2, text 3 gives 4, comment stays
        // 8, and every other type gives 9.
        if (currentNode.equals(rootNode))
            return 0;
        switch (currentNode.getNodeType()) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 4;
            case 8:
                return 8;
            case 9:
                return 1;
            default:
                return 9;
        }

    }

    public Node getCurrentNode() {
        return this.currentNode;
    }

    @Override
    public boolean moveTo(NavigatorBase value) {
        // Takes the whole position from another NodeNavigator, including root and attribute index.
        // Any other navigator type is refused with false, and nothing changes.
        NodeNavigator navigator = TypeHelper.safeCast(value, NodeNavigator.class);
        if (navigator != null) {
            this.currentNode = navigator.currentNode;
            this.rootNode = navigator.rootNode;
            this.attributeIndex = navigator.attributeIndex;
            return true;
        }
        return false;
    }

    @Override
    public boolean moveToId(String id) {
        // Searches the whole owning document by id, so this move can leave the subtree under
        // rootNode.
        Element idEntry = currentNode.nodeDocument.getElementById(id);
        if (idEntry == null)
            return false;
        this.currentNode = idEntry;
        return true;
    }

    @Override
    public boolean moveToFirstAttribute() {
        // The index is reset before the type check, so even a call that returns false clears the
        // previous attribute position.
        this.attributeIndex = 0;
        NamedNodeMap map;
        if (currentNode.getNodeType() == 1) {
            map = ((Element) currentNode).getAttributes();
        } else if (currentNode.getNodeType() == 2) {
            map = ((Attr) currentNode).getOwnerElement().getAttributes();
        } else return false;

        // With no attributes, the cursor stays on the element.
        if (map.getLength() == 0)
            return false;

        currentNode = map.get_Item(this.attributeIndex);
        return true;
    }

    @Override
    public boolean isSamePosition(NavigatorBase value) {
        // Positions match only when the current and root nodes are the very same objects, compared
        // by reference, and the attribute indexes are equal.
        NodeNavigator navigator = TypeHelper.safeCast(value, NodeNavigator.class);
        if (navigator != null)
            return navigator.currentNode == this.currentNode
                    && navigator.rootNode == this.rootNode
                    && navigator.attributeIndex == this.attributeIndex;
        return false;
    }

    @Override
    public String getName() {
        return currentNode.getNodeName();
    }

    @Override
    public String getValue() {
        // An element's value is its full text content. A document (9) joins the text content of
        // its element children only, so a top-level comment beside the root element adds nothing.
        // Unlisted node types fall back to toString.
        switch (currentNode.getNodeType()) {
            case 1:
                return currentNode.getTextContent();
            case 3:
            case 2:
                return currentNode.getNodeValue();
            case 8:
                return ((Comment) currentNode).getData();
            case 9: {
                StringBuilder text = new StringBuilder();
                NodeList children = currentNode.getChildNodes();
                for (int i = 0; i < children.getLength(); i++) {
                    if (children.get_Item(i).getNodeType() == 1)
                        text.append(children.get_Item(i).getTextContent());
                }
                return text.toString();
            }
            default:
                return currentNode.toString();
        }
    }

    @Override
    public String getNamespaceUri() {
        // Gives an empty string both when the node has no namespace and when its namespace is its
        // default namespace. So an element in the default namespace yields "" rather than its URI.
        return currentNode.isDefaultNamespace(currentNode.getNamespaceURI()) == true || currentNode.getNamespaceURI() == null ? StringHelper.EMPTY : currentNode.getNamespaceURI();
    }

    /**
     * Object.clone makes a shallow copy. The copy refers to the same nodes but moves on its own,
     * and since Cloneable is implemented the catch only wraps the checked exception.
     */
    protected Object cloneNavigator() {
        try {
            return clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }

    @Override
    public Object deepClone() {
        return copyNavigator();
    }

    /**
     * Yields the children of one node, in child-list order, whose names pass NodeNameFilter. It
     * moves the owner navigator onto each match. The child list is taken from the node once, at
     * construction.
     */
    public static class FilteredChildIterator extends NavigatorIterator implements Cloneable {
        private NodeNavigator owner;
        private final NodeList childNodes;
        private final NodeFilter filter;
        /**
         * Matches returned so far, reported as the current position. It is 1 after the first
         * successful moveNext.
         */
        private int matchCount;
        /**
         * Next child to test. It advances past every child, whether matched or not.
         */
        private int childIndex;

        public FilteredChildIterator(Node node, NodeNavigator owner, String name) {
            childNodes = node.getChildNodes();
            filter = new NodeNameFilter(name);
            this.owner = owner;
        }

        @Override
        public NavigatorIterator copyIterator() {
            return (NavigatorIterator) cloneIterator();
        }

        @Override
        public boolean moveNext() {
            while (childIndex < childNodes.getLength()) {
                short result = filter.acceptNode(childNodes.get_Item(childIndex));
                // The index is advanced before the result is checked, so a match sits at
                // childIndex - 1. A filter result of 1 counts as a match.
                ++childIndex;
                if (result == 1) {
                    owner.currentNode = childNodes.get_Item(childIndex - 1);
                    ++matchCount;
                    return true;
                }
            }
            return false;
        }

        @Override
        public NavigatorBase getCurrent() {
            // Every call returns the same owner navigator, so a caller that keeps it sees it move
            // on the next moveNext unless it copies it first.
            return owner;
        }

        @Override
        public int getCurrentPosition() {
            return matchCount;
        }

        protected Object cloneIterator() {
            try {
                FilteredChildIterator copy = (FilteredChildIterator) clone();
                // The copy gets its own navigator. Without this, the copy and the original would
                // drive one shared cursor.
                copy.owner = (NodeNavigator) owner.copyNavigator();
                return copy;
            } catch (CloneNotSupportedException exc) {
                throw new IllegalStateException(exc);
            }
        }

        @Override
        public Object deepClone() {
            return copyIterator();
        }
    }
}
