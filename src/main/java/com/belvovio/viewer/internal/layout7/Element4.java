/*
 * Models one node of a document tree with a parent link and two sibling links, and builds on them
 * ancestor searches, pre-order stepping inside a bounded subtree, sibling searches by type,
 * document-order comparison and path-style string output. The parent link also records ownership:
 * a node with no real parent points it at its document's root node, and getParentNode reports a
 * parent of type 38 as none. Cloning copies the fields, cuts the copy off from its siblings and
 * lets a CopyContext renumber the ids of comment-related copies. Subclasses supply the node type
 * and visitor handling and may override text and composite behaviour.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.NodeStack;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.layout7.ref.Cursor;

import java.util.HashMap;
import java.util.Iterator;

/// <summary>
///     Represents a node in a document tree.
///     A node is essential for building a document tree. The document tree is a representation of a document
///     or part of a document in the memory.
/// </summary>
public abstract class Element4 implements Cloneable {

    /// <summary>
    ///     Creates a node owned by the specified document.
    /// </summary>
    /// <param name="documentModel">The document that will own the node.</param>
    protected Element4(DocumentModel documentModel) {
        this();

        // Ownership is stored by pointing the parent link at the document's root node, so the node
        // starts with no siblings but getDocument can answer through that link; a null document
        // leaves the link null.
        setDocumentOwner(documentModel);
    }

    protected Element4() {
    }

    /// <summary>
    ///     Returns the type of the node.
    /// </summary>
    public abstract int getNodeType();

    /// <summary>
    ///     Gets the immediate parent of this node; a parent of the Null node type counts as none.
    /// </summary>
    public CompositeNode getParentNode() {
        if (parentNode == null)
            return null;
        // A parent whose type is 38 is reported as no parent, so every upward walk that uses this
        // getter stops there even though the field is set.
        return parentNode.getNodeType() == 38 ? null : (CompositeNode) parentNode;
    }

    final CompositeNode getOutermostParent() {
        // Recurses upward while each parent passes NodeHelper.isCompositeNode and returns the
        // first parent that does not, which is null when the chain runs out.
        if (NodeHelper.isCompositeNode(getParentNode()))
            return getParentNode().getOutermostParent();

        return getParentNode();
    }

    final CompositeNode getOutermostCompositeParent() {
        // Same climb as getOutermostParent, except that section-like parents also let it continue.
        if (NodeHelper.isCompositeNode(getParentNode()) || NodeHelper.isSectionLike(getParentNode()))
            return getParentNode().getOutermostCompositeParent();

        return getParentNode();
    }

    /// <summary>
    ///     Gets the document to which this node belongs.
    /// </summary>
    public DocumentModel getDocument() {
        // The answer always comes through the parent link, so a node whose link is null has no
        // document.
        if (parentNode != null)
            return parentNode.getDocument();
        else
            return null;
    }

    final Document2 getMainDocument() {
        DocumentModel documentModel = getDocument();

        if (documentModel instanceof Document2)
            return (Document2) documentModel;

        // Also reached when the node has no document at all, since null fails the instanceof test.
        throw new IllegalStateException("This operation requires the node to be inside the main document.");
    }

    final Document2 getBodyDocument() {
        DocumentModel documentModel = getDocument();

        if (documentModel instanceof Document2)
            return (Document2) documentModel;

        // Any owner other than Document2 is cast to BlockContainer and its parent is returned, so
        // the node has to belong to some document.
        return ((BlockContainer) documentModel).getParent();
    }

    public Element4 getNextSibling() {
        return nextSibling;
    }

    /// <summary>
    ///     Walks the nodes returned by getNextSibling, skipping inline-type nodes.
    /// </summary>
    final Element4 getNextNonComposite() {
        Element4 node = this;

        // Returns null when every remaining sibling is inline or there are none.
        while ((node = node.getNextSibling()) != null) {
            if (!NodeHelper.isInlineType(node.getNodeType()))
                break;
        }

        return node;
    }

    final Element4 getNextNodeInOrder() {
        Element4 node;

        // Tries NodeHelper.findForward from the next sibling; if that finds nothing and the parent
        // is a composite node, the same search runs from the parent, so the walk keeps climbing
        // until a match or a non-composite parent.
        if ((node = NodeHelper.findForward(getNextSibling(), false)) == null && NodeHelper.isCompositeNode(getParentNode()))
            node = getParentNode().getNextNodeInOrder();

        return node;
    }

    final Element4 getPreviousNodeInOrder() {
        Element4 node;

        // Mirror of getNextNodeInOrder using findBackward and the previous sibling.
        if ((node = NodeHelper.findBackward(getPreviousSibling(), false)) == null && NodeHelper.isCompositeNode(getParentNode()))
            node = getParentNode().getPreviousNodeInOrder();

        return node;
    }

    /// <summary>
    ///     Gets the next composite node.
    /// </summary>
    final CompositeNode getNextComposite() {
        Element4 node = this;

        //Keep going until we hit the first composite node we find or return null if there is no next.
        while ((node = node.getNextNodeInOrder()) != null && !node.isComposite()) ;

        // The cast holds because the loop stops only on null or on a node whose isComposite
        // returns true.
        return (CompositeNode) node;
    }

    /// <summary>
    ///     Gets the previous composite node.
    /// </summary>
    final CompositeNode getPreviousComposite() {
        Element4 node = this;

        //Keep going until we hit the first composite node we find or return null if there is no previous.
        while ((node = node.getPreviousNodeInOrder()) != null && !node.isComposite()) ;

        return (CompositeNode) node;
    }

    public Element4 getPreviousSibling() {
        return previousSibling;
    }

    /// <summary>
    ///     Walks the nodes returned by getPreviousSibling, skipping inline-type nodes.
    /// </summary>
    final Element4 getPreviousNonComposite() {
        Element4 node = this;

        while ((node = node.getPreviousSibling()) != null) {
            if (!NodeHelper.isInlineType(node.getNodeType()))
                break;
        }

        return node;
    }


    /**
     * nextInOrder and previousInOrder cast to CompositeNode only when this returns true, so any
     * override returning true has to be a CompositeNode.
     */
    public boolean isComposite() {
        return false;
    }

    public ResourceProvider2 getEnumerator() {
        return new ResourceProvider2(this);
    }

    final boolean isFirstChildOfParent() {
        // True when there is no parent or when this node is the one the parent returns from
        // getLastChild.
        return getParentNode() == null || this == getParentNode().getLastChild();
    }

    final boolean isLastChildOfParent() {
        // True when there is no parent or when this node is the one the parent returns from
        // getFirstChild.
        return getParentNode() == null || this == getParentNode().getFirstChild();
    }

    final boolean isFirstOfBranch() {
        // Scans every node reached through getNextSibling; any one that NodeHelper.isEmptyNode
        // rejects gives false, and having no following nodes gives true.
        Element4 node = getNextSibling();

        while (node != null) {
            if (!NodeHelper.isEmptyNode(node))
                return false;

            node = node.getNextSibling();
        }

        return true;
    }

    /**
     * These final accessors read the fields directly, so a subclass override of the public
     * getPreviousSibling or getNextSibling does not change what they return.
     */
    final Element4 getPreviousSiblingRaw() {
        return previousSibling;
    }

    /**
     * Changes only this node's link; the neighbour's opposite link is left as it is, so keeping
     * the chain consistent means updating both sides.
     */
    final void setPreviousSibling(Element4 value) {
        previousSibling = value;
    }

    final Element4 getNextSiblingRaw() {
        return nextSibling;
    }

    final void setNextSibling(Element4 value) {
        nextSibling = value;
    }

    final Element4 getNextOrParent() {
        //Returns the following sibling or the parent if there is no following sibling.
        return previousSibling != null ? previousSibling : getParentNode();
    }

    final int getRevisionLevel() {
        //Shortcut for structural nodes (document, section, body, header/footer).
        int nodeType = getNodeType();

        // Type 1 gives 0, type 2 gives 1, and types 3 and 4 give 2, without looking at the parent.
        switch (nodeType) {
            case 1:
                return 0;

            case 2:
                return 1;

            case 3:
            case 4:
                return 2;

            default:
                break;
        }

        //Check the node to distinguish between element types.
        boolean isRunLike = NodeHelper.isRunLike(this);
        boolean isMarkupLike = NodeHelper.isMarkupLike(this);
        boolean isFieldLike = NodeHelper.isFieldLike(this);
        boolean isBookmarkLike = NodeHelper.isBookmarkLike(this);

        //A structured document tag parent passes its own revision level down.
        Element4 parent = getParentNode();
        // Only a parent of type 28 contributes its own level; any other parent, or none, leaves 7,
        // which none of the equality tests below look for.
        int parentRevLevel = parent != null && parent.getNodeType() == 28
                ? getParentNode().getRevisionLevel()
                : 7;

        //Cache the direct parent node type.
        int parentType = parent != null ? parent.getNodeType() : 38;

        // Tests run in order and the first hit wins: a bookmark-like node that is not also run-,
        // markup- or field-like returns 4 at once, and one that is also run-like still returns 4
        // when its parent has type 5 (Table) or passes down level 4.
        if (isBookmarkLike && (!(isRunLike || isMarkupLike || isFieldLike) || parentRevLevel == 4 || parentType == 5))
            return 4;

        // A field-like node gets 5 when it is not also run- or markup-like, or when its parent has
        // type 6 (Row) or passes down level 5.
        if (isFieldLike && (!(isRunLike || isMarkupLike) || parentRevLevel == 5 || parentType == 6))
            return 5;

        // A markup-like node that is also run-like gets 3 only if level 3 is passed down, or if a
        // parent exists whose own level is not 3, no level 6 is passed down and the parent is
        // neither type 27 nor 35; this recomputes the parent's level, so the cost grows with
        // depth.
        if (isMarkupLike && (!isRunLike || parentRevLevel == 3 || parent != null && parent.getRevisionLevel() != 3 && parentRevLevel != 6 && parentType != 27 && parentType != 35))
            return 3;

        // Remaining run-like nodes get 6 and everything else gets 7.
        if (isRunLike)
            return 6;

        return 7;
    }

    /// <summary>
    ///     Creates a duplicate node.
    /// </summary>
    public Element4 deepClone(boolean isDeep) {
        // One NodeCloneVisitor rooted at this node serves the whole call, so every onNodeCopied
        // made during it shares the same id map, while this node itself keeps its ids.
        return cloneNode(isDeep, new Element4.NodeCloneVisitor(this));
    }

    /// <summary>
    ///     Internal method which is called by the public Clone method.
    /// </summary>
    Element4 cloneNode(boolean isDeep, CopyContext copyContext) {
        // A field-by-field copy, so the clone starts out with the same parent and sibling
        // references as this node until they are reset below.
        Element4 cloneNode = (Element4) memberwiseClone();

        // A copy of an attached node is pointed at the document's root node instead of the
        // original's parent, which keeps it owned by the same document; a copy of a node with a
        // null link keeps the null link.
        if (parentNode != null)
            cloneNode.parentNode = getDocument().getRootNode();

        // Clearing both sibling links stops the copy from sharing neighbours with the original.
        cloneNode.setPreviousSibling(null);
        cloneNode.setNextSibling(null);

        // Runs after the links are reset, so the context sees the detached copy.
        if (copyContext != null)
            copyContext.onNodeCopied(this, cloneNode);

        return cloneNode;
    }

    /// <summary>
    ///     Accepts a visitor.
    /// </summary>
    public abstract boolean accept(NodeVisitor3 visitor) throws Exception;

    /**
     * Maps actions 0 and 1 to true and 2 to false; any other value throws IllegalStateException
     * instead of being treated as either.
     */
    protected static boolean checkVisitAction(int action) {
        switch (action) {
            case 0:
            case 1:
                return true;
            case 2:
                return false;
            default:
                throw new IllegalStateException("Unknown visitor action.");
        }
    }

    /// <summary>
    ///     Returns the text of this node; empty by default.
    /// </summary>
    public String getText() {
        return "";
    }

    /**
     * Goes through getText, so a subclass that overrides getText changes both what is appended
     * here and getTextLength.
     */
    void appendText(StringBuilder builder) {
        ArchiveUtil.append(builder, getText());
    }

    /// <summary>
    ///     Returns a parent node of the specified type.
    /// </summary>
    public CompositeNode getAncestor(Class type) {
        // Uses Class.isInstance, so an ancestor of any subclass of the given type also matches;
        // the node itself is never tested.
        CompositeNode ancestor = getParentNode();
        while (ancestor != null) {
            if (type.isInstance(ancestor))
                return ancestor;

            ancestor = ancestor.getParentNode();
        }

        return null;
    }

    /// <summary>
    ///     Returns a parent node of the specified type.
    /// </summary>
    public CompositeNode getAncestorByType(int nodeType) {
        // Exact type-code match starting from the parent; returns null once the climb reaches a
        // node with no reported parent.
        CompositeNode ancestor = getParentNode();
        while (ancestor != null) {
            if (ancestor.getNodeType() == nodeType)
                return ancestor;

            ancestor = ancestor.getParentNode();
        }

        return null;
    }

    /// <summary>
    ///     Removes itself from the parent.
    /// </summary>
    public void remove() {
        // Detaching is delegated to the parent's removeChild.
        if (getParentNode() == null)
            throw new IllegalStateException("Cannot remove because there is no parent.");

        getParentNode().removeChild(this);
    }

    final void setParentNode(Element4 value) {
        // Passing null does not clear the link but points it at the document's root node, which
        // keeps ownership; this needs getDocument to return a document beforehand.
        parentNode = value != null ? value : getDocument().getRootNode();
    }

    final void setDocumentOwner(DocumentModel value) {
        // Storing the root node as the parent link is how a node with no real parent keeps its
        // owner.
        parentNode = value != null ? value.getRootNode() : null;
    }

    final boolean isAncestorOf(Element4 node) {
        if (node == null)
            throw new NullPointerException("Value cannot be null.\r\nParameter name: node");

        //Walk up the ancestor tree to see if we encounter the specified node.
        Element4 curParent = getParentNode();
        // True when node lies above this node in the parent chain; the walk starts at the parent,
        // and stopping on meeting this node again guards against a loop in the parent links.
        while (curParent != null && curParent != this) {
            if (curParent == node)
                return true;

            curParent = curParent.getParentNode();
        }

        return false;
    }

    /**
     * Also the ownership link: getDocument reads through it, and nodes without a real parent point
     * it at the document's root node.
     */
    private Element4 parentNode;
    private Element4 previousSibling;
    private Element4 nextSibling;

    final Element4 getRoot() {
        // With no reported parent the document is returned instead of the node itself, so a
        // free-standing node yields its owner, which may be null.
        if (getParentNode() == null)
            return getDocument();

        //Walk up the ancestor tree to retrieve the root node.
        Element4 curNode = this;
        while (curNode.getParentNode() != null)
            curNode = curNode.getParentNode();

        return curNode;
    }

    int getTextLength() {
        return getText().length();
    }

    public Element4 nextInOrder(Element4 stayWithin) {
        // Pre-order step: a composite's first child comes next; otherwise climb until a node has a
        // getPreviousSibling and take that. Reaching stayWithin yields null, which is how
        // DataFormat's deep walk, passing its container, never leaves that subtree.
        Element4 node = isComposite() ? ((CompositeNode) this).getFirstChild() : null;

        if (node == null) {
            node = this;
            while ((node != null) && (node != stayWithin) && (node.getPreviousSibling() == null))
                node = node.getParentNode();
            if ((node != null) && (node != stayWithin))
                node = node.getPreviousSibling();
        }

        if (node == stayWithin)
            node = null;

        return node;
    }

    public Element4 previousInOrder(Element4 stayWithin) {
        // Reverse step: take getNextSibling and descend through last children as far as they go;
        // with no such sibling the parent comes next, and reaching stayWithin yields null.
        Element4 node = getNextSibling();
        while ((node != null) && (node.isComposite())) {
            Element4 lastChild = ((CompositeNode) node).getLastChild();
            if (lastChild == null)
                break;
            node = lastChild;
        }

        if (node == null)
            node = getParentNode();
        if (node == stayWithin)
            node = null;

        return node;
    }

    final Element4 getNextSiblingOfType(int nodeType) {
        Element4 node = getPreviousSibling();
        // Follows the getPreviousSibling chain until the type matches; null when none does.
        while ((node != null) && (nodeType != node.getNodeType())) {
            node = node.getPreviousSibling();
        }

        return node;
    }

    final Element4 getPreviousSiblingOfType(int nodeType) {
        // Follows the getNextSibling chain until the type matches; null when none does.
        Element4 node = getNextSibling();
        while ((node != null) && (nodeType != node.getNodeType())) {
            node = node.getNextSibling();
        }

        return node;
    }

    final Element4 findNextParagraph(Element4 stayWithin, int direction) {
        // Repeats the bounded nextInOrder step until it reaches a node of type 8 (Paragraph) or
        // runs out.
        Element4 node = nextInOrder(stayWithin);

        while (node != null) {
            if (node.getNodeType() == 8)
                break;

            node = node.nextInOrder(stayWithin);
        }

        return node;
    }

    final Element4 findPreviousOfType(Element4 stayWithin, int nodeType) {
        // Same bounded walk using previousInOrder, stopping at the first node of the requested
        // type.
        Element4 node = previousInOrder(stayWithin);

        while ((node != null) && (node.getNodeType() != nodeType))
            node = node.previousInOrder(stayWithin);

        return node;
    }

    final Element4 getSiblingInDirection(boolean isForward) {
        // True maps to getPreviousSibling, the same link nextInOrder follows.
        return isForward ? getPreviousSibling() : getNextSibling();
    }

    /// <summary>
    ///     Exports the content of the node into a string in the specified save format.
    /// </summary>
    public String toString(int saveFormat) throws Exception {
        // NodeHelper chooses the converter for the save format, and the converter produces the
        // string.
        TextConverter converter = NodeHelper.createConverter(saveFormat);

        return converter.convert(this);
    }

    final Element4 getAncestorOfType(int nodeType) {
        Element4 element = getParentNode();

        // Climbs until the type matches; a node passing NodeHelper.isBoundaryNode ends the search,
        // except that type 0 (Any) returns that boundary node.
        while (element != null) {
            if (element.getNodeType() == nodeType)
                return element;

            if (NodeHelper.isBoundaryNode(element)) {
                if (nodeType == 0)
                    return element;
                else
                    break;
            }

            element = element.getParentNode();
        }

        return null;
    }

    final NodeCursor2 getNodeRangeForward() {
        Element4 nextNode;
        // With a next sibling the cursor is created at its end; without one it falls back to the
        // start of the parent.
        if ((nextNode = getNextSibling()) != null)
            return NodeCursor2.createAtEnd(nextNode);
        else
            return NodeCursor2.createAtStart(getParentNode());

    }

    final NodeCursor2 getNodeRangeBackward() {
        Element4 previous;
        // With a previous sibling the cursor is created at its start; without one it falls back to
        // the end of the parent.
        if ((previous = getPreviousSibling()) != null)
            return NodeCursor2.createAtStart(previous);
        else
            return NodeCursor2.createAtEnd(getParentNode());

    }

    final boolean isSameLocation(Element4 other) {
        return isBefore(this, other);
    }

    final boolean isLeaf() {
        // True when no ancestor has type 1 (Document).
        return getAncestorByType(1) == null;
    }

    static Element4 findCommonAncestor(Element4 nodeA, Element4 nodeB) {
        // Identical nodes, two nulls included, return at once before the null check.
        if (nodeA == nodeB)
            return nodeA;

        if ((nodeA == null) || (nodeB == null))
            return null;

        // Both stacks have the root on top, so popping equal tops walks down the shared part of
        // the two paths.
        return findLowestCommon(buildStack(nodeA), buildStack(nodeB));
    }

    static boolean isBefore(Element4 nodeA, Element4 nodeB) {
        if ((nodeA == null) || (nodeB == null))
            return false;

        // Each stack holds the path from its node up to the root, with the root on top.
        NodeStack<Element4> largeStack = buildStack(nodeA);
        NodeStack<Element4> smallStack = buildStack(nodeB);

        // Afterwards each stack holds only the part of its path below the common ancestor; null
        // means the roots differ, and two empty stacks mean the same node, giving false.
        Element4 lowestCommon = findLowestCommon(largeStack, smallStack);
        if (lowestCommon == null)
            return false;

        // If one node is an ancestor of the other, the ancestor comes first.
        if ((largeStack.size() == 0) || (smallStack.size() == 0))
            return smallStack.size() > 0;

        // Each top is now the child of the common ancestor leading toward nodeA or nodeB; for
        // nodes under children 0 and 1 of the same parent, whichever of those two children the
        // list below yields first decides.
        Element4 nextOfA = largeStack.peek();
        Element4 nextOfB = smallStack.peek();

        // Iterates the common ancestor's non-deep node list of type 0 (Any); the first of the two
        // path nodes met decides the answer.
        Iterator iterator = ((CompositeNode) lowestCommon).createNodeList(0, false).iterator();
        while (iterator.hasNext()) {
            Element4 node = (Element4) iterator.next();
            if (node == nextOfA)
                return true;
            if (node == nextOfB)
                return false;
        }

        // Should not reach this point unless nodes do not belong to the same tree.
        return false;
    }

    private static NodeStack<Element4> buildStack(Element4 node) {
        // The node itself is pushed first, so it ends up at the bottom and the root on top.
        NodeStack<Element4> stack = new NodeStack<Element4>();
        Element4 curNode = node;

        while (curNode != null) {
            stack.push(curNode);
            curNode = curNode.getParentNode();
        }

        return stack;
    }

    private static Element4 findLowestCommon(NodeStack<Element4> largeStack, NodeStack<Element4> smallStack) {
        Element4 lowestCommon = null;

        // Peek never sees an empty stack: each stack starts with at least one entry and the loop
        // breaks once either runs out. Different roots fail the first comparison, leaving null.
        while (largeStack.peek() == smallStack.peek()) {
            lowestCommon = largeStack.pop();
            smallStack.pop();

            // Stop when either path to the root is exhausted.
            if ((largeStack.size() == 0) || (smallStack.size() == 0))
                break;
        }

        return lowestCommon;
    }

    /**
     * These are the type codes compared in getRevisionLevel, getParentNode and NodeCloneVisitor.
     */
    public static String getNodeTypeName(int nodeType) {
        switch (nodeType) {
            case 0:
                return "Any";
            case 1:
                return "Document";
            case 2:
                return "Section";
            case 3:
                return "Body";
            case 4:
                return "HeaderFooter";
            case 5:
                return "Table";
            case 6:
                return "Row";
            case 7:
                return "Cell";
            case 8:
                return "Paragraph";
            case 9:
                return "BookmarkStart";
            case 10:
                return "BookmarkEnd";
            case 11:
                return "EditableRangeStart";
            case 12:
                return "EditableRangeEnd";
            case 13:
                return "MoveFromRangeStart";
            case 14:
                return "MoveFromRangeEnd";
            case 15:
                return "MoveToRangeStart";
            case 16:
                return "MoveToRangeEnd";
            case 17:
                return "GroupShape";
            case 18:
                return "Shape";
            case 19:
                return "Comment";
            case 20:
                return "Footnote";
            case 21:
                return "Run";
            case 22:
                return "FieldStart";
            case 23:
                return "FieldSeparator";
            case 24:
                return "FieldEnd";
            case 25:
                return "FormField";
            case 26:
                return "SpecialChar";
            case 27:
                return "SmartTag";
            case 28:
                return "StructuredDocumentTag";
            case 29:
                return "StructuredDocumentTagRangeStart";
            case 30:
                return "StructuredDocumentTagRangeEnd";
            case 31:
                return "GlossaryDocument";
            case 32:
                return "BuildingBlock";
            case 33:
                return "CommentRangeStart";
            case 34:
                return "CommentRangeEnd";
            case 35:
                return "OfficeMath";
            case 36:
                return "SubDocument";
            case 37:
                return "System";
            case 38:
                return "Null";

            default:
                return "Unknown node type.";
        }
    }

    /// <summary>
    ///     Builds a dot-separated path of child indexes, starting with this node's index in its parent
    ///     and going up to the root.
    /// </summary>
    private String buildPath() {
        StringBuilder path = new StringBuilder();
        Element4 node = this;

        // Each round finds the current node's position by walking from the parent's getFirstChild
        // along getPreviousSibling, then moves up one level; a node at position 2 under a parent
        // at position 0 of a parentless root gives "2.0".
        while ((node != null) && (node.getParentNode() != null)) {
            int index = 0;
            Element4 nodeChild = node.getParentNode().getFirstChild();
            while ((nodeChild != null) && (nodeChild != node)) {
                index++;
                nodeChild = nodeChild.getPreviousSibling();
            }

            // Only the first index is written without the dot separator.
            if (node == this)
                ArchiveUtil.appendFormat(path, "{0}{1}", new Object[]{"", Integer.valueOf(index)});
            else
                ArchiveUtil.appendFormat(path, "{0}{1}", new Object[]{".", Integer.valueOf(index)});

            node = node.getParentNode();
        }

        return StringUtil.normalize(path.toString());
    }

    /// <summary>
    ///     Returns the node type name and the path of the node.
    /// </summary>
    @Override
    public String toString() {
        // A type 21 node with path "2.0" prints "Run 2.0".
        return StringUtil.normalize(StringUtil.format("{0} {1}", getNodeTypeName(getNodeType()), buildPath()));
    }

    final Element4 getNextSiblingOfTypes(int... nodeTypes) {
        // Same walk as getNextSiblingOfType but accepts any of several types.
        Element4 node = getPreviousSibling();
        while ((node != null) && (!node.isOfTypes(nodeTypes))) {
            node = node.getPreviousSibling();
        }

        return node;
    }

    final Element4 getPreviousSiblingOfTypes(int... nodeTypes) {
        // Same walk as getPreviousSiblingOfType but accepts any of several types.
        Element4 node = getNextSibling();
        while ((node != null) && (!node.isOfTypes(nodeTypes))) {
            node = node.getNextSibling();
        }

        return node;
    }

    private boolean isOfTypes(int... nodeTypes) {

        // An empty type list matches nothing.
        for (int nodeType : nodeTypes)
            if (getNodeType() == nodeType)
                return true;

        return false;
    }

    /**
     * Relies on Cloneable, which every subclass inherits, so unless clone is overridden,
     * Object.clone copies field values without copying the objects they refer to.
     */
    protected Object memberwiseClone() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            // This should be unreachable, but still throw exception
            throw new IllegalStateException(e);
        }
    }

    /**
     * CopyContext used by deepClone: for one clone operation it remembers which new id was given
     * in place of each original comment-related id.
     */
    static final class NodeCloneVisitor implements CopyContext {
        NodeCloneVisitor(Element4 root) {
            this.root = root;
        }

        private Element4 root;
        /**
         * Created on first need; maps each original id to its new id, so linked nodes copied in
         * the same operation end up sharing new ids.
         */
        private HashMap<Integer, Integer> idMap;

        @Override
        public final void onNodeCopied(Element4 original, Element4 clone) {
            // The node deepClone was called on keeps its ids.
            if (original == root)
                return;

            // Comment, CommentRangeStart and CommentRangeEnd nodes get fresh ids in the copy.
            if ((clone.getNodeType() == 19) || (clone.getNodeType() == 33) || (clone.getNodeType() == 34)) {
                NodeIdentifiable nodeIdentifiable = (NodeIdentifiable) clone;

                if (idMap == null)
                    idMap = new HashMap<Integer, Integer>();

                Cursor refId = new Cursor(0);
                // refId receives the mapped id when the original id is already known; otherwise a
                // new id comes from the document's nextSequence and is recorded. If the first copy
                // with id 5 gets 12, any later copy with id 5 also gets 12.
                boolean createNew = !ArchiveUtil.tryGetValue(idMap, Integer.valueOf(nodeIdentifiable.getId()), refId);
                int newId = refId.getPosition();
                if (createNew) {
                    newId = clone.getDocument().nextSequence();

                    ArchiveUtil.putValue(idMap, Integer.valueOf(nodeIdentifiable.getId()), Integer.valueOf(newId));
                }
                nodeIdentifiable.setId(newId);

                Cursor refId2 = new Cursor(0);
                // The linked id is rewritten only when its target id was already mapped in this
                // operation; otherwise it keeps the original's value, so copy order decides
                // whether the link is updated.
                boolean hasEnd = ArchiveUtil.tryGetValue(idMap, Integer.valueOf(nodeIdentifiable.getLinkedId()), refId2);
                int newEnd = refId2.getPosition();
                if (hasEnd)
                    nodeIdentifiable.setLinkedId(newEnd);
            }
        }
    }
}
