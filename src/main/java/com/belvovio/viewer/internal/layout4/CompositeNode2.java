/*
 * Keeps a node's children as a doubly linked chain of siblings, with the parent holding only the
 * first and last child, and builds layout measurements and typed searches on top of it. Insertions
 * go through linkFirst or linkLast, which validate the node with checkNodeToBeInserted and wire
 * parent and sibling links; appendChildFirst and appendChildLast then call onChildAdded so
 * subclasses can react. removeChild unlinks in the opposite direction and calls onChildRemoved.
 * Iteration copies the chain into a list first, and the visitor and layout methods (resetLayout,
 * getMinInnerWidth, calculateInnerSize) walk that copy. Searches recurse through nested container
 * nodes and add matches in pre-order.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.core.engine.layout4.system.collections.Generic.IGenericEnumerator;
import com.belvovio.viewer.internal.core.engine.layout4.system.collections.Generic.List;
import com.belvovio.viewer.internal.c.a.n.system.collections.IEnumerable;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.flags.TypeCast;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Represents any node that can have child nodes.
 */
public abstract class CompositeNode2<T extends Node> extends ContainerNode implements NodeContainer<T> {
    /**
     * Head of the sibling chain; the link and unlink methods keep it null exactly when lastChild
     * is null.
     */
    private T firstChild;
    private T lastChild;

    protected CompositeNode2(int nodeType) {
        super(nodeType);
    }

    @Override
    public final boolean isComposite() {
        return true;
    }

    public T getFirstChild() {
        return firstChild;
    }

    private void setFirstChild(T value) {
        firstChild = value;
    }

    public T getLastChild() {
        return lastChild;
    }

    private void setLastChild(T value) {
        lastChild = value;
    }

    /**
     * Exposes the first child as a LayoutNode, the type that carries the sibling setters the
     * linking code needs.
     */
    LayoutNode getInternalFirstChild() {
        return TypeCast.castTo(getFirstChild(), LayoutNode.class);
    }

    LayoutNode getInternalLastChild() {
        return TypeCast.castTo(getLastChild(), LayoutNode.class);
    }

    @Override
    public IGenericEnumerator<T> iterator() {
        // Reads the whole sibling chain into a list before returning, so callers iterate a
        // snapshot taken at call time rather than live links; a node with no children yields an
        // empty iterator.
        Node child = this.getFirstChild();
        List result = new List<>(256);
        while (child != null) {
            Node nextChild = child;
            child = child.getNextSibling();
            result.addItem(nextChild);
        }
        return result.iterator();
    }

    /**
     * Single-node form of insertChildrenRange: index 0 puts newChild first, an index equal to the
     * child count appends it, and a larger index throws.
     */
    public <T1 extends T> T1 insertChild(int index, T1 newChild) {
        insertChildrenRange(index, newChild);
        return newChild;
    }

    /**
     * Every new child is validated before any link changes, so a bad element fails the call with
     * the chain unchanged, though checkNodeToBeInserted may already have given earlier elements
     * this node's document. newChildren is iterated twice, once to check and once to link, so it
     * must yield the same nodes both times.
     */
    public final void insertChildrenRange(int index, Iterable<T> newChildren) {
        if (index < 0) {
            throw new IllegalArgumentException("Index must be within the bounds of the document.");
        }
        if (newChildren == null) {
            throw new ArgumentNullException("newChildren");
        }
        for (T child : newChildren) {
            checkNodeToBeInserted(child);
        }
        // Walks index steps along the chain: with children A,B and index 2 the walk ends on null
        // and the new nodes are appended, while index 3 reaches null inside the loop and throws.
        LayoutNode child = getInternalFirstChild();
        for (int i = 0; i < index; i++) {
            if (child == null) {
                throw new IllegalArgumentException("Index must be within the bounds of the document.");
            }
            child = child.getInternalNextSibling();
        }
        if (child == null) {
            for (T newChild : newChildren) {
                appendChildLast(newChild);
            }
        } else {
            // Detach the tail starting at the insertion point, append the new children, then re-attach the tail.
            LayoutNode prevNode = child.getInternalPreviousSibling();
            T prevLast = this.getLastChild();
            // Clearing the tail head's parent lets it pass checkNodeToBeInserted again when
            // linkLast re-links it below.
            child.setParent(null);
            T oldChildren = null;
            if (prevNode != null) {
                // oldChildren is the node at the insertion point; the chain is cut before it and
                // lastChild moved back to prevNode so the appended nodes attach after prevNode.
                oldChildren = (T) prevNode.getNextSibling();
                prevNode.setNextSibling(null);
                setLastChild((T) oldChildren.getPreviousSibling());
            } else {
                // At index 0 the whole chain becomes the detached tail, and the node is treated as
                // empty while the new children are appended.
                oldChildren = this.getFirstChild();
                this.setLastChild(null);
                this.setFirstChild(null);
            }
            for (T newChild : newChildren) {
                appendChildLast(newChild);
            }
            if (oldChildren != null) {
                // Re-linking only the tail head is enough because its next-sibling links to the
                // rest of the old tail stay intact, and lastChild is restored because linkLast set
                // it to the tail head. Example: A,B,C with X inserted at 1 gives A,X, then B
                // re-linked with C still after it and last reset to C. The re-linked tail does not
                // trigger onChildAdded.
                linkLast(oldChildren);
                setLastChild(prevLast);
            }
        }
    }

    /**
     * Varargs form that wraps the array with Arrays.asList and delegates.
     */
    public final void insertChildrenRange(int index, T... newChildren) {
        insertChildrenRange(index, Arrays.asList(newChildren));
    }

    /**
     * The check inside linkFirst throws for null, unsupported, already-parented or
     * foreign-document nodes before any link changes.
     */
    public <T1 extends T> T1 appendChildFirst(T1 newChild) {
        linkFirst(newChild);
        onChildAdded(newChild);
        return newChild;
    }

    public <T1 extends T> T1 appendChildLast(T1 newChild) {
        linkLast(newChild);
        onChildAdded(newChild);
        return newChild;
    }

    /**
     * The removed node's parent is set to null; the node is not deleted and can be reused.
     * Throws an exception if the specified node is not a child of this node.
     */
    public <T1 extends T> T1 removeChild(T1 oldChild) {
        if (oldChild == null) {
            throw new ArgumentNullException("oldChild", "The oldChild cannot be a null reference.");
        }
        LayoutNode node = TypeCast.castTo(oldChild, LayoutNode.class);
        if (node == null) {
            throw new ArgumentException("The node's type isn't supported.");
        }
        // Only direct children can be removed; a node parented elsewhere or detached throws.
        if (node.getParentNode() != this) {
            throw new ArgumentException("The node belongs to the other node.");
        }
        checkDocument(node);
        // First and last pointers are moved before the node's own sibling links are cleared,
        // because both updates read them; removing the only child sets both to null.
        if (node == getInternalLastChild()) {
            setLastChild((T) oldChild.getPreviousSibling());
        }
        if (node == getInternalFirstChild()) {
            setFirstChild((T) oldChild.getNextSibling());
        }
        // Splices the neighbours together: removing B from A,B,C points A forward to C and C back
        // to A.
        LayoutNode next = TypeCast.castTo(node.getNextSibling(), LayoutNode.class);
        LayoutNode prev = TypeCast.castTo(node.getPreviousSibling(), LayoutNode.class);
        if (prev != null) {
            prev.setNextSibling(next);
        }
        if (next != null) {
            next.setPreviousSibling(prev);
        }
        // Clearing parent, document and both sibling links lets the node pass
        // checkNodeToBeInserted when it is added again to this or another document.
        node.setParent(null);
        node.setDocument(null);
        node.setPreviousSibling(null);
        node.setNextSibling(null);
        onChildRemoved(oldChild);
        return oldChild;
    }

    @Override
    public void accept(DocumentVisitor visitor) {
        // Children are visited in sibling order; each child's own accept decides how far the visit
        // goes below it.
        Iterator<T> iterator = this.iterator();
        while (iterator.hasNext()) {
            Node child = iterator.next();
            child.accept(visitor);
        }
    }

    @Override
    List<Node> getChildNodesInternal(int nodeType) {
        // Collects all descendants, not only direct children, through collectByType.
        List<Node> nodes = new List<>(256);
        collectByType(nodes, nodeType, this);
        return nodes;
    }

    public <T1 extends Node> java.util.List<T1> getChildNodes(Class<T1> typeParameterClass) {
        // Converts the internal list into a java.util.List for public callers.
        return List.toJava(getChildNodesInternal(typeParameterClass));
    }

    @Override
    <T1 extends Node> List<T1> getChildNodesInternal(Class<T1> typeParameterClass) {
        List<T1> nodes = new List<>(256);
        collectByClass(typeParameterClass, nodes, this);
        return nodes;
    }

    /**
     * Hook called after appendChildFirst or appendChildLast links a child; empty here, and
     * subclasses may override it.
     */
    void onChildAdded(T newChild) {
    }

    /**
     * Hook called at the end of removeChild, after the node is fully detached; empty by default.
     */
    void onChildRemoved(T child) {
    }

    @Override
    void resetLayout() {
        super.resetLayout();
        // Resets this node, then each direct child; composite children reset their own subtree the
        // same way.
        for (LayoutNode child : (Iterable<LayoutNode>) this) {
            child.resetLayout();
        }
    }

    @Override
    float getMinInnerWidth() {
        // Result is the largest of this node's own minimum and each child's minimum plus its left
        // and right margins; children reporting zero or less are skipped. Example: own 50, child
        // 30 with margins 10 and 5 gives 45, so 50 is kept.
        float width = super.getMinInnerWidth();
        for (LayoutNode node : (Iterable<LayoutNode>) this) {
            if (node.getMinInnerWidth() > 0) {
                width = MathUtils.maxFloat(width, node.getMinInnerWidth() + node.getMargins().getLeft()
                        + node.getMargins().getRight());
            }
        }
        return width;
    }

    @Override
    SizeF2 calculateInnerSize(SizeF2 parentInnerSize) {
        // Each child is sized against maxInnerSize; a child with non-zero alignment forces the
        // parent width, others widen the result to their width plus relative offset minus this
        // node's margins, and heights are summed as a stack. Example: child 100 wide at offset 20
        // with margins 5 and 5 gives 110.
        SizeF2 size = getInitialInnerSize(parentInnerSize.getInnerSize());
        SizeF2 innerSize = maxInnerSize(parentInnerSize.getInnerSize());
        for (LayoutNode node : (Iterable<LayoutNode>) this) {
            SizeF2 childSize = node.actualizeSize(innerSize.getInnerSize());
            if (node.getAlignment() != 0) {
                size.setWidth(parentInnerSize.getWidth());
            } else {
                size.setWidth(MathUtils.maxFloat(size.getWidth(), childSize.getWidth()
                        + node.getRelativePosition().getWidth() - getMargins().getLeft() - getMargins().getRight()));
            }
            size.setHeight(size.getHeight() + childSize.getHeight());
        }
        return size;
    }

    private static void collectByType(List<Node> nodes, int nodeType, IEnumerable iterator) {
        // Pre-order: a matching node is added before its descendants, which come from recursing
        // through the child's own getChildNodesInternal.
        for (LayoutNode node : (IEnumerable<LayoutNode>) iterator) {
            if (node.getNodeType() == nodeType) {
                nodes.addItem(node);
            }
            ContainerNode composite = TypeCast.castTo(node, ContainerNode.class);
            if (composite != null) {
                nodes.addRange(composite.getChildNodesInternal(nodeType));
            }
        }
    }

    private static <T1 extends Node> void collectByClass(Class<T1> typeParameterClass, List<T1> nodes,
                                                         IEnumerable iterator) {
        for (LayoutNode node : (IEnumerable<LayoutNode>) iterator) {
            // Same pre-order walk as collectByType, matching on class through TypeCast instead of
            // on node type.
            if (TypeCast.isInstanceOf(node, typeParameterClass)) {
                nodes.addItem(TypeCast.castTo(node, typeParameterClass));
            }
            ContainerNode composite = TypeCast.castTo(node, ContainerNode.class);
            if (composite != null) {
                nodes.addRange(composite.getChildNodesInternal(typeParameterClass));
            }
        }
    }

    void checkNodeToBeInserted(T newChild) {
        if (newChild == null) {
            throw new ArgumentNullException("newChild", "The newChild cannot be a null reference.");
        }
        LayoutNode node = TypeCast.castTo(newChild, LayoutNode.class);
        if (node == null) {
            throw new ArgumentException("The node's type isn't supported.");
        }
        if (node.getParentNode() != null) {
            throw new ArgumentException("The node belongs to the other node.");
        }
        // A node without a document adopts this one's before the check, so only a node already
        // bound to a different document is rejected.
        if (node.getDocument() == null) {
            node.setDocument(getDocument());
        }
        checkDocument(node);
    }

    private void linkFirst(T node) {
        checkNodeToBeInserted(node);
        LayoutNode child = TypeCast.castTo(node, LayoutNode.class);
        child.setParent(this);
        // With an empty chain the new node becomes both first and last; otherwise it goes before
        // the old head.
        if (getFirstChild() != null) {
            getInternalFirstChild().setPreviousSibling(child);
            child.setNextSibling(getInternalFirstChild());
        } else {
            this.setLastChild(node);
        }
        this.setFirstChild(node);
    }

    private void linkLast(T node) {
        checkNodeToBeInserted(node);
        LayoutNode child = TypeCast.castTo(node, LayoutNode.class);
        child.setParent(this);
        if (getFirstChild() != null) {
            // Same as linkFirst at the other end: the old last child points forward to the new
            // node, which points back to it.
            getInternalLastChild().setNextSibling(child);
            child.setPreviousSibling(getInternalLastChild());
        } else {
            this.setFirstChild(node);
        }
        this.setLastChild(node);
    }
}
