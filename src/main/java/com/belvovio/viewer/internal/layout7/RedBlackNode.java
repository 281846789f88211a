/*
 * Represents a layout node of kind 0x4000 that sits in a doubly linked chain through prevRef and
 * nextRef while belonging to an owner block. Baseline, width and level come from the owner, and
 * heights come from the last child's span and height. Neighbour lookups stop at the owner's
 * boundary. rotateWith either hands this node's siblings to a same-tree neighbour or moves the
 * node itself into a new owner, splicing it into the chain and fixing the owner's first and last
 * child. reparentChildren links a detached copy into a block from another tree.
 */
package com.belvovio.viewer.internal.layout7;

import java.util.ArrayList;

final class RedBlackNode extends LinkedNode {
    @Override
    final int getKind()
    {
        // The value 0x4000 is the 16384 that reparentChildren tests on its start node.
        return 0x4000;
    }

    @Override
    final int getBaseline()
    {
        return getOwner().getBaseline();
    }

    @Override
    final int getWidth() throws Exception
    {
        return getOwner().getWidth();
    }

    /**
     * With a primary owner, the node attaches to the root of that owner's primary node; otherwise
     * it attaches to the root of its next sibling in the same owner.
     */
    final void relinkParent() throws Exception
    {
        if (hasPrimaryOwner()) {
            PositionedBlock block=(PositionedBlock)getOwner();
            block.getPrimaryNode().isHidden();
            attachTo(block.getPrimaryNode().getRootId());
            return;
        }
        attachTo(getNextInOwner().getRootId());
    }

    /**
     * Recurses down the last child: a last child with span 4 and minimum height 10 gives 14; an
     * empty node gives 0.
     */
    @Override
    final int measureMinHeight() throws Exception
    {
        isHidden();
        if (isEmpty()) {
            return 0;
        }
        return getLastChild().getSpan()+getLastChild().measureMinHeight();
    }

    /**
     * Same sum as measureMinHeight but with getHeight, stored through setHeight before it is
     * returned.
     */
    @Override
    final int getHeight() throws Exception
    {
        isHidden();
        if (isEmpty()) {
            return 0;
        }
        super.setHeight(getLastChild().getSpan()+getLastChild().getHeight());
        return super.getHeight();
    }

    /**
     * The previous link counts only when it has the same owner, so walks stop at the owner's edge.
     */
    @Override
    final DocumentPart2 getPrevInOwner()
    {
        getTree();
        getOwner();
        if (prevRef()!=null) {
            if (prevRef().getOwner() == getOwner()) {
                return prevRef();
            }
            return null;
        }
        return null;
    }

    @Override
    final DocumentPart2 getNextInOwner()
    {
        getTree();
        getOwner();
        if (nextRef()!=null) {
            if (nextRef().getOwner() == getOwner()) {
                return nextRef();
            }
            return null;
        }
        return null;
    }

    @Override
    final int getLevel()
    {
        return getOwner().getLevel();
    }

    @Override
    final void reparentChildren(DocumentPart2 startNode, LayoutNode2 rn) throws Exception
    {
        // Applies only when the start node is not itself of this kind and the target is a
        // PositionedBlock; the target is then narrowed to the block's first child.
        if (startNode.getKind()!=16384&&rn instanceof PositionedBlock) {
            PositionedBlock block=(PositionedBlock)rn;
            rn=(RedBlackNode)block.getFirstChild();
            if (!block.isEmpty()&&((RedBlackNode)block.getFirstChild()).getTree()==getTree()) {
                super.reparentChildren(startNode, rn);
                return;
            }
            // the target block belongs to another tree: link a detached copy of this node instead
            LayoutNode2 clone=(LayoutNode2)cloneWithoutSiblings();
            getTree().insertNode(this,prevRef(),clone,false);
            block.appendChild(clone);
            rn=clone;
        }
        super.reparentChildren(startNode, rn);
    }

    /**
     * Every collected sibling adopts n, from last to first when fallThrough is true and from first
     * to last otherwise.
     */
    private void moveSiblingsTo(RedBlackNode n, boolean fallThrough) throws Exception
    {
        ArrayList arrayList=collectSiblings(null,null);
        arrayList.size();
        if (fallThrough) {
            for (int i=arrayList.size()-1; i>=0; i--) {
                ((DocumentPart2)arrayList.get(i)).adopt(n);
            }
        } else {
            for (int i=0; i<arrayList.size(); i++) {
                ((DocumentPart2)arrayList.get(i)).adopt(n);
            }
        }
    }

    /**
     * When the neighbour on the requested side is in the same tree, the siblings move to that
     * neighbour and the node stays put. When the node is already owned by newOwner, nothing
     * changes. Otherwise the node leaves its owner and is spliced into newOwner at the front or
     * the back.
     */
    final void rotateWith(PositionedBlock newOwner, boolean insertAtFront) throws Exception
    {
        if (insertAtFront) {
            if (prevRef()!=null&&((RedBlackNode)prevRef()).getTree()==getTree()) {
                ((RedBlackNode)prevRef()).getOwner();
                moveSiblingsTo((RedBlackNode)prevRef(),true);
                getOwner();
                getTree();
                return;
            }
        }
        if (!insertAtFront) {
            if (nextRef()!=null&&((RedBlackNode)nextRef()).getTree()==getTree()) {
                ((RedBlackNode)nextRef()).getOwner();
                moveSiblingsTo((RedBlackNode)nextRef(),false);
                getOwner();
                getTree();
                return;
            }
        }
        if (getOwner()==newOwner) {
            return;
        }
        // The old owner is kept before removal because its remaining children decide the new
        // neighbours.
        PositionedBlock block=(PositionedBlock)getOwner();
        getOwner().removeChild(this,true);
        updateFlags(1);
        // unlink this node from its current neighbours
        if (nextRef()!=null) {
            ((RedBlackNode)nextRef()).setPrevRef((RedBlackNode)prevRef());
        }
        if (prevRef()!=null) {
            ((RedBlackNode)prevRef()).setNextRef((RedBlackNode)nextRef());
        }
        RedBlackNode nextNode;
        RedBlackNode prevNode;
        // At the front, the next neighbour is the old owner's last child, or the old next link
        // when that owner is now empty. The previous neighbour is newOwner's first child, or the
        // first child of newOwner's previous sibling.
        if (insertAtFront) {
            RedBlackNode candidate;
            if (block.getLastChild()!=null) {
                candidate=(RedBlackNode)block.getLastChild();
            } else {
                candidate=(RedBlackNode)nextRef();
            }
            nextNode=candidate;
            prevNode=(RedBlackNode)newOwner.getFirstChild();
            if (newOwner.getFirstChild()==null) {
                if (newOwner.prevRef()!=null) {
                    ((LayoutNode2)newOwner.prevRef()).getFirstChild();
                    prevNode=(RedBlackNode)((LayoutNode2)newOwner.prevRef()).getFirstChild();
                }
            }
            // If both sides picked the same node, the previous side is dropped so the node is not
            // linked to one node from both sides.
            if (prevNode==nextNode) {
                prevNode=null;
            }
        } else {
            // At the back, the next neighbour is newOwner's last child or the last child of its
            // next sibling. The previous neighbour is that node's previous link, the old owner's
            // first child, or the old previous link.
            nextNode=(RedBlackNode)newOwner.getLastChild();
            if (newOwner.getLastChild()==null) {
                if (newOwner.nextRef()!=null) {
                    ((LayoutNode2)newOwner.nextRef()).getLastChild();
                    nextNode=(RedBlackNode)((LayoutNode2)newOwner.nextRef()).getLastChild();
                }
            }
            RedBlackNode candidate;
            if (nextNode!=null) {
                candidate=(RedBlackNode)nextNode.prevRef();
            } else if (block.getFirstChild()!=null) {
                candidate=(RedBlackNode)block.getFirstChild();
            } else {
                candidate=(RedBlackNode)prevRef();
            }
            prevNode=candidate;
            if (candidate==nextNode) {
                nextNode=null;
            }
        }
        // The links are cleared before being set, so a side with no neighbour ends up null.
        setNextRef(null);
        setPrevRef(null);
        setNextRef(nextNode);
        if (nextNode!=null) {
            nextNode.setPrevRef(this);
        }
        setPrevRef(prevNode);
        if (prevNode!=null) {
            prevNode.setNextRef(this);
        }
        newOwner.updateFlags(3);
        // The node becomes the first child at the front and the last child at the back, and fills
        // the other end too when newOwner had no children.
        if (insertAtFront) {
            newOwner.setFirstChild(this);
            if (newOwner.getLastChild()==null) {
                newOwner.setLastChild(this);
            }
        } else {
            newOwner.setLastChild(this);
            if (newOwner.getFirstChild()==null) {
                newOwner.setFirstChild(this);
            }
        }
        notifyRotated(newOwner);
    }
}
