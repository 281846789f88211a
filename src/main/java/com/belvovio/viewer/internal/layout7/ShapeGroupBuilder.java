/*
 * Groups consecutive image nodes that share one picture metrics object and passes them to a
 * visitor as animation frames. The constructor takes the part's layout offset from a matching
 * column region when one exists. process first runs mergeSiblings, which gathers separator and
 * field-end items that come before each image node failing AnimationFrame.isValid. It clones those
 * items into a new block and walks that block with the visitor. process then visits each frame of
 * the group and records in lastNode where the group stopped. getName and computeHash read the
 * first child's metrics.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ObjectUtil;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;
import java.util.Collections;

final class ShapeGroupBuilder extends ParagraphCollection2
{
    ShapeGroupBuilder(DocumentPart2 part) throws Exception
    {
        super(part);
        ImageNode image;
        ElementList8 box;
        // The part must be an ImageNode, since the cast happens before any check. The box comes
        // from the parent's outer box when the parent's type is 16, otherwise from the part's own
        // style, and both lookups pass false.
        if (ShapeFactory.isImage(image = (ImageNode) part) && (box = part.getParent().getType() == 16 ? ((LayoutNode5) part.getParent()).getOrCreateOuterBox(false) : part.getStyles().getOrCreateStyle(false)) != null)
        {
            ImageNode imageAlias = image;
            PictureShape picture;
            ColumnRegion region;
            if ((region = box.findByKey((CellMetrics) (picture = (PictureShape) image.getShape()).getMetrics())) != null)
            {
                // The region is prepared before its layout is read, and the layout's X and Y
                // become this group's offsets.
                region.prepare();
                Measurement measurement = region.getLayout();
                this.setOffsetX(measurement.getX());
                this.setOffsetY(measurement.getY());
            }
        }
    }

    @Override
    final void process(NodeVisitor2 visitor) throws Exception
    {
        // Its boolean result is not used here; it runs before enter, so any merged block is walked
        // before this group is entered.
        this.mergeSiblings(visitor);
        visitor.enter(this);
        ShapeGroupBuilder self = this;
        ImageNode image;
        PictureShape picture;
        CellMetrics metrics = (CellMetrics) (picture = (PictureShape) (image = (ImageNode) this.firstChild).getShape()).getMetrics();
        ShapeGroupBuilder self2 = this;
        DocumentPart2 part;
        // Membership is decided by reference equality of the metrics object, so a node with equal
        // but distinct metrics ends the group.
        for (part = (ImageNode) this.firstChild; part != null && part.getShape().getMetrics() == metrics; part = part.nextSibling())
        {
            new AnimationFrame(part).accept(visitor);
        }

        // Holds the first node after the group, or null when the group ran to the end of the
        // siblings.
        this.lastNode = part;
        visitor.exit(this);
    }

    private boolean mergeSiblings(NodeVisitor2 visitor) throws Exception
    {
        int count = 0;
        ArrayList nodes = new ArrayList<>();
        ShapeGroupBuilder self = this;
        // Counts every visited image node and collects those that AnimationFrame.isValid rejects;
        // a node whose shape is linked-empty is still counted and checked before the walk stops
        // there.
        for (ImageNode node = (ImageNode) this.firstChild; node != null; node = ObjectUtil.cast(node.nextSibling(), ImageNode.class))
        {
            ++count;
            if (!AnimationFrame.isValid(node))
            {
                ListUtil.add(nodes, node);
            }
            if (node.getShape().isLinkedEmpty())
            {
                break;
            }
        }

        // True only when every visited node was collected, meaning none passed isValid.
        boolean allValid = count == nodes.size();
        if (nodes.size() <= 0)
        {
            return allValid;
        }
        else
        {
            ArrayList siblings = new ArrayList<>();
            BlockNode firstBlock = null;
            for (ImageNode node : (ArrayList<ImageNode>) nodes)
            {
                ImageNode current;
                DocumentPart2 candidate;
                ImageNode parentImage;
                // The backward scan stops at the child of a block found either as the previous
                // sibling itself or, when that sibling is an image, inside it. Without such a
                // block the scan runs until the cursor can move back no further.
                if ((parentImage = ObjectUtil.cast(candidate = (current = node).previousSibling(), ImageNode.class)) != null)
                {
                    ImageNode parentAlias = parentImage;
                    candidate = ObjectUtil.cast(((LayoutNode5) parentImage.getChild()).getChild(), BlockNode.class);
                }

                BlockNode block;
                ElementState2 state1;
                if ((block = ObjectUtil.cast(candidate, BlockNode.class)) != null)
                {
                    BlockNode found = block;
                    state1 = (ElementState2) block.getChild();
                }
                else
                {
                    state1 = null;
                }

                ElementState2 stopState = state1;
                BlockNode innerBlock;
                if ((innerBlock = ObjectUtil.cast(ObjectUtil.cast(current.getChild(), LayoutNode5.class).getChild(), BlockNode.class)) != null)
                {
                    if (firstBlock == null)
                    {
                        firstBlock = innerBlock;
                    }

                    LinkedListCursor cursor;
                    // Starting at this node's inner block, the cursor steps backward through the
                    // page, so items are collected in reverse document order.
                    LinkedListCursor seekCursor = cursor = current.getPage().newCursor();
                    BlockNode blockAlias = innerBlock;
                    seekCursor.seek((ElementState2) innerBlock.getChild());
                    ElementState2 state;
                    while (cursor.movePrevious() && (state = ObjectUtil.cast(cursor.getCurrent(), ElementState2.class)) != stopState)
                    {
                        NodeListItem item;
                        // A state is kept only if it is a separator or a field end and also a
                        // NodeListItem; all other states are skipped.
                        if (!state.isSeparator() && !state.isFieldEnd() || (item = ObjectUtil.cast(state, NodeListItem.class)) == null)
                        {
                            continue;
                        }
                        ListUtil.add(siblings, item);
                    }
                }
            }

            if (siblings.size() <= 0)
            {
                return allValid;
            }
            else
            {
                (new Object[1])[0] = siblings.size();
                LayoutBox2 layoutBox = firstBlock.getShape();
                LayoutNode2 parentNode = firstBlock.getParent();
                BlockNode merged;
                (merged = ObjectUtil.cast(firstBlock.cloneWithoutSiblings(), BlockNode.class)).setBox(layoutBox);
                merged.setParent(parentNode);
                merged.setIndex(-1);
                for (int index = 0; index < siblings.size(); index++)
                {
                    LayoutBox2 siblingBox = ((NodeListItem) siblings.get(index)).getShape();
                    // Each item is replaced by a clone that keeps the original's box, so the
                    // sibling and parent links set below touch only the clones, not the nodes in
                    // the page.
                    siblings.set(index, ObjectUtil.cast(((NodeListItem) siblings.get(index)).cloneWithoutSiblings(), NodeListItem.class));
                    ((NodeListItem) siblings.get(index)).setBox(siblingBox);
                }

                // Restores document order: items collected as [c, b, a] while scanning backward
                // become [a, b, c], and the loop then links a.next = b, b.previous = a, b.next = c
                // and c.previous = b.
                Collections.reverse(siblings);
                for (int index = 0; index < siblings.size(); ++index)
                {
                    if (index > 0)
                    {
                        ((NodeListItem) siblings.get(index - 1)).setNext((DocumentPart2) siblings.get(index));
                        ((NodeListItem) siblings.get(index)).setPrevious((DocumentPart2) siblings.get(index - 1));
                    }

                    if (index < siblings.size() - 1)
                    {
                        ((NodeListItem) siblings.get(index + 1)).setPrevious((DocumentPart2) siblings.get(index));
                        ((NodeListItem) siblings.get(index)).setNext((DocumentPart2) siblings.get(index + 1));
                    }

                    ((NodeListItem) siblings.get(index)).setParent(merged);
                }

                merged.setFirstChild((DocumentPart2) siblings.get(0));
                merged.setLastChild((DocumentPart2) siblings.get(siblings.size() - 1));
                LineLayout2 layout = new LineLayout2(merged);
                // Order: exit with the line layout, walk the merged block, then leave with the
                // same layout.
                visitor.exit(layout);
                DocumentWalker walker;
                (walker = new DocumentWalker(merged, 0L)).walk(visitor);
                visitor.leave(layout);
                return allValid;
            }
        }
    }

    /**
     * Gets the key.
     *
     * @param node The node.
     * @return The key.
     */
    static long getKey(ImageNode node) throws Exception
    {
        ImageNode resolved;
        // Packs the X and Y of the node's resolved target into one long.
        return ObjectUtil.pack((resolved = node.resolveTarget()).getX(), resolved.getY());
    }

    final String getName()
    {
        ImageNode image;
        PictureShape picture;
        return ((CellMetrics) (picture = (PictureShape) (image = (ImageNode) this.firstChild).getShape()).getMetrics()).getStyle().getName();
    }

    final int computeHash()
    {
        ShapeGroupBuilder self = this;
        ImageNode image;
        PictureShape picture;
        // Uses the hash of the metrics object, the same object process compares by reference to
        // decide where the group ends.
        return ((CellMetrics) (picture = (PictureShape) (image = (ImageNode) this.firstChild).getShape()).getMetrics()).hashCode();
    }
}
