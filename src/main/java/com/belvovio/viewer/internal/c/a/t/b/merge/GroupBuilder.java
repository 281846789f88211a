package com.belvovio.viewer.internal.c.a.t.b.merge;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.core.shared.toolkit.engine.page.RenderContext;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.core.shared.toolkit.engine.layout.PageElement;
import com.belvovio.viewer.internal.c.a.t.b.layout3.LineCursor;
import com.belvovio.viewer.internal.c.a.t.b.layout3.ItemList;
import com.belvovio.viewer.internal.c.a.t.b.layout3.TextLayoutBuilder;
import com.belvovio.viewer.internal.c.a.t.b.layout3.SplitGroupElement;
import com.belvovio.viewer.internal.c.a.t.b.layout3.SweepItem;
import com.belvovio.viewer.internal.c.a.t.b.layout3.NullSweepItem;
import com.belvovio.viewer.internal.c.a.t.b.fx.measure.LayoutGeometry;

import java.util.Iterator;
import java.util.List;

/**
 * Builds hierarchical <see cref="SplitGroupElement"/> elements from sweeplane.
 */
public class GroupBuilder
{
    /**
     * Replaced by each buildFromBlocks call. findCandidates and spanOnSide search the latest lines
     * given.
     */
    private TextLayoutBuilder source = new TextLayoutBuilder();

    /**
     * Builds group element from the simple tools.
     *
     * @param lines Sweep line data as a group element.
     * @return Filled group element
     */
    public SplitGroupElement buildFromBlocks(TextLayoutBuilder lines)
    {
        // A null input gives null and leaves source unchanged.
        if (lines == null)
            return null;

        // initialize source lines
        source = lines;

        // create hisearchy for all float elements
        SplitGroupElement result = new SplitGroupElement(false);

        populateGroup(result, source.getSections(0, false), false);

        // remove all empty branches
        result.pruneEmpty();

        // apply span property to all groups
        flattenGroups(result);
        return result;
    }

    /**
     * Blocks are visited from the end. With the option disabled, all blocks are added flat to spl.
     * Otherwise each block with candidates gets a new group of the opposite orientation; its
     * candidates are built recursively into that group.
     */
    public void populateGroup(SplitGroupElement spl, ItemList bounds, boolean vertical)
    {
        if (bounds == null)
            return;

        // using span options
        if (!RenderContext.getInstance().getOptions().isEnabled())
        {
            Iterator<LineCursor> iter = bounds.iteratorFromEnd();

            try
            {
                while (iter.hasNext())
                {
                    LineCursor group = iter.next();
                    spl.addChild(group.getElement());
                }
            }
            finally
            {
                if (iter instanceof CloseableIterator)
                    ((CloseableIterator) iter).close();
            }
        }
        else
        {
            Iterator<LineCursor> iterSplit = bounds.iteratorFromEnd();
            try
            {
                while (iterSplit.hasNext())
                {
                    LineCursor block = iterSplit.next();

                    // Build element hiearchy using sweep line rules:
                    // 1.Find neighbors
                    ItemList detect = findCandidates(block, bounds, vertical);

                    // check for empty branch
                    SplitGroupElement group = null;
                    // A selected PageElement never starts a nested group, even when it has
                    // candidates.
                    if (detect.isEmpty() || (block.getElement() instanceof PageElement &&
                            ((PageElement) block.getElement()).isSelected()))
                    {
                        // 1.1 Element doesn't have any candidates for measuring. Just adds
                        // in parent element
                        spl.addChild(block.getElement());
                        block.setSpacer();
                    }
                    else
                    {
                        group = new SplitGroupElement(!vertical);

                        // 2.Selecting branch for group inserting:
                        populateGroup(group, detect, !vertical);

                        // 3.Inserting created group to parent
                        spl.addChild(group);
                    }

                    // group is non-null only in the nested case. The block is added after its
                    // candidates, so it comes last in its group.
                    if (!(block.getElement() instanceof NullSweepItem) && group != null)
                    {
                        group.addChild(block.getElement());
                        block.setSpacer();
                    }
                }
            }
            finally
            {
                if (iterSplit instanceof CloseableIterator)
                    ((CloseableIterator) iterSplit).close();
            }
        }
    }

    /**
     * Post-order: child split groups are compacted before their parent.
     */
    public void flattenGroups(SplitGroupElement groupElement)
    {
        if (groupElement == null)
            return;

        // apply span property for all elements from top to bottom
        for (LineCursor child : groupElement)
        {
            if (!(child.getElement() instanceof SplitGroupElement))
                continue;

            flattenGroups((SplitGroupElement) child.getElement());
        }

        // remove all empty branches
        compactGroup(groupElement);
    }

    /**
     * Copies the child elements and turns each slot into a spacer. It then prunes and re-adds the
     * copies in the same order, which removes spacer gaps.
     */
    public void compactGroup(SplitGroupElement split)
    {
        if (split != null)
        {
            // decrease hierarchy
            VersionedList<SweepItem> children = new VersionedList<SweepItem>();
            for (LineCursor child : split)
            {
                children.addItem(child.getElement());
                child.setSpacer();
            }

            // add cached areas as new child
            split.pruneEmpty();
            split.addChildren((List<SweepItem>) children);
        }
    }

    /**
     * Vertical searches return the side neighbours as found. Horizontal searches keep widening to
     * what covers the sides plus the block. A wider result is kept only if it grows yet stays
     * smaller than blocks, so the loop ends within blocks.size() passes.
     */
    public ItemList findCandidates(LineCursor block, ItemList blocks, boolean vertical)
    {
        // find all elements near row or col with current block
        ItemList sideParts = collectSides(block, blocks, vertical);
        if (vertical)
            return sideParts;

        // find more created elements above or below current
        if (!sideParts.isEmpty())
        {
            boolean success;
            do
            {
                success = false;
                FloatRectangle bounds = sideParts.joinAll().copy();
                FloatRectangle.union(bounds.copy(), block.getElement().getBounds().copy()).copyTo(bounds);
                ItemList propose = source.findCovering(bounds.copy());

                if (propose == null) //Special case -> on map no more elements can be.
                    return sideParts;

                // remove elements from other seach areas and directions
                // leaves only elements that currrently on page
                propose.retainAll(blocks);

                // but field search (or from right to left)
                // if in search result we got more elements
                if ((sideParts.size() < propose.size()) && (propose.size() < blocks.size()))
                {
                    sideParts = propose;
                    success = true;
                }
            } while (success);
        }
        return sideParts;
    }

    public ItemList collectSides(LineCursor block, ItemList proposal, boolean vertical)
    {
        ItemList sides = new ItemList();

        // The orientation is flipped before the side search. Both sides (ix 0 and 1) are merged
        // without duplicates.
        boolean otherOrientation = !vertical;

        // add located neigbors in specified directionted
        for (int ix = 0; ix < 2; ix++)
        {
            ItemList side = spanOnSide(block, proposal, otherOrientation, ix);
            sides.addMissing(side);
        }

        return sides;
    }

    /**
     * Chooses the sort key from the orientation and side. The flag is true only for ix 0.
     */
    public void applyEdge(ItemList side, boolean turned, int ix)
    {
        if (side == null)
            return;

        // try sort proposed elements regarding to ix position
        boolean enabled = ix == 0;
        int index;

        // select accurate sort
        if (turned)
        {
            index = ix == 0 ? 4 : 3;
        }
        else
        {
            index = ix == 0 ? 2 : 1;
        }

        side.setSort(index, enabled);
    }

    /**
     * Returns null if the block or proposal is null. Horizontal neighbours reach across the full
     * builder width. For vertical search the reach is a distance from the block to the bottom of
     * the proposal area. Example: area bottom 100 and block bottom 80 give 20.
     */
    public ItemList spanOnSide(LineCursor block, ItemList proposal, boolean vertical, int ix)
    {
        if ((proposal == null) || (block == null))
            return null;

        final float COL_WIDTH = 0f;
        final float ROW_WIDTH = 0f;

        // location above or below
        ItemList loc;

        if (vertical)
        {
            // select colum
            // perpendicular proposal
            // stretched to width of page
            if (ix == 0)
                loc = source.findPreviousInRow(block, ROW_WIDTH, source.getBounds().getWidth());
            else
                loc = source.findNextInRow(block, ROW_WIDTH, source.getBounds().getWidth());
        }
        else
        {
            // select row
            // perpendicular proposal
            FloatRectangle section = proposal.joinAll().copy();

            if (ix == 0)
                loc = source.findAboveAligned(block, MathHelper.abs(section.getBottom() - block.getElement().getBounds().getBottom()), COL_WIDTH);
            else
                loc = source.findAbove(block, MathHelper.abs(block.getElement().getBounds().getTop() - section.getBottom()), COL_WIDTH);
        }

        ItemList aligned = filterAligned(block, vertical, loc);
        loc.removeAll(aligned);

        // compute intersection of circuited area
        // only 1 area per row allowed
        loc.retainAll(proposal);

        if (!loc.isEmpty())
        {
            // try sort proposed elements regarding to ix position
            applyEdge(loc, vertical, ix);
        }

        return loc;
    }

    /**
     * Keeps items that are not row-aligned (vertical) or not column-aligned with the block. A null
     * input gives null.
     */
    public static ItemList filterAligned(LineCursor block, boolean vertical, ItemList loc)
    {
        if (loc == null)
            return null;

        ItemList aligned = new ItemList();

        for (LineCursor item : loc)
        {
            // compare alignement
            boolean appropriate;
            if (vertical)
                appropriate = !LayoutGeometry.isRowAligned(item.getElement(), block.getElement());
            else
                appropriate = !LayoutGeometry.isColumnAligned(item.getElement(), block.getElement());

            if (appropriate)
                aligned.addItem(item);
        }

        return aligned;
    }
}
