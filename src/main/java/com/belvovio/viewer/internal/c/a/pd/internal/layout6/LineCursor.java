/*
 * Tracks a sequence of runs of layout items and a position inside them, so a line breaker can
 * measure how much content fits in a given width. appendLines stores each run together with its
 * cumulative end width in offsets, which lets the movement methods skip whole runs by subtraction
 * before scanning single items. One Position2 is shared and updated in place by advance,
 * advanceByWidth, moveToEnd and the split methods, and is seeded by setPosition or reset.
 * splitForward and splitBackward walk forward from a BreakNode's state and replace nodes in the
 * LineBreaker each time the width runs out.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout6;

import com.belvovio.viewer.internal.c.a.pd.internal.cache.Cursor;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.LayoutItem;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.ListCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.layout11.Spacing;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LineBreaker.BreakNode;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class LineCursor
{
    /**
     * appendLines and removeLines keep runs and offsets the same length, so entry i of one matches
     * entry i of the other.
     */
    private GenericList<GenericList<LayoutItem>> runs = null;
    // cumulative width at the end of each run
    private GenericList<Integer> offsets = null;
    /**
     * Set by the first appendLines after construction, reset or clearDirty; while it stays set,
     * baseCount marks where the newly appended runs begin.
     */
    private boolean dirty = false;
    private int baseCount = 0;
    private Spacing owner = null;
    /**
     * Returned by reference from getPosition, so callers see every later move.
     */
    private Position2 position;

    public LineCursor(Spacing owner)
    {
        this.owner = owner;
        position = new Position2(this);
    }

    public void reset()
    {
        runs = null;
        offsets = null;
        dirty = false;
        baseCount = 0;
        position.reset();
    }

    public Position2 getPosition()
    {
        return position;
    }

    public Spacing getOwner()
    {
        return owner;
    }

    public int getTotalLength()
    {
        // Total width is the last cumulative offset, or 0 before anything has been appended.
        if (offsets == null || offsets.size() == 0)
            return 0;
        return offsets.get_Item(offsets.size() - 1);
    }

    public boolean hasRuns()
    {
        return runs != null && runs.size() > 0;
    }

    public void clearDirty()
    {
        dirty = false;
    }

    public boolean isDirty()
    {
        return dirty;
    }

    public void appendLines(GenericList<GenericList<LayoutItem>> lines)
    {
        if (runs == null)
        {
            runs = new GenericList<GenericList<LayoutItem>>();
            offsets = new GenericList<Integer>();
        }
        if (!dirty)
        {
            dirty = true;
            // Only the first append of a dirty period records the run count, so later appends keep
            // the original boundary.
            baseCount = runs.size();
        }

        Cursor elements = new ListCursor<GenericList<LayoutItem>>(lines);
        while (elements.hasNext())
        {
            GenericList<LayoutItem> run = (GenericList<LayoutItem>)elements.next();
            RunPreparer.prepare(run);
            // Only boxes and glue count toward a run's width; other items add nothing. Runs of
            // widths 30 and 20 give offsets 30 and 50.
            int wid = 0;

            runs.addItem(run);

            Cursor elements2 = new ListCursor<LayoutItem>(run);
            while (elements2.hasNext())
            {
                LengthValue lv = (LengthValue)elements2.next();
                if (lv.isBox() || lv.isGlue())
                    wid += lv.getWidth();
            }

            // offsets has not grown yet here, so getTotalLength still returns the previous run's
            // end.
            offsets.addItem(getTotalLength() + wid);
        }
    }

    /**
     * Copies the fields rather than the reference, so the caller's object is not shared with this
     * cursor.
     */
    public void setPosition(Position2 pos)
    {
        position.length = pos.length;
        position.element = pos.element;
        position.index = pos.index;
    }

    public boolean hasNext()
    {
        return position.length < getTotalLength();
    }

    public int getLinesRemaining()
    {
        // With index -1 this counts all runs; it needs at least one earlier append.
        return runs.size() - 1 - position.index;
    }

    public boolean hasNextLine()
    {
        // Needs a current run, so index must be at least 0.
        return position.element < runs.get_Item(position.index).size() - 1;
    }

    public GenericList<LayoutItem> getRun(int i)
    {
        if (runs == null)
            return null;

        return runs.get_Item(i);
    }

    /**
     * Finds the farthest break within width past pos, moves the shared position there and returns
     * the width covered, or 0 when no break moves it.
     */
    public int advance(Position2 pos, int width, boolean unsafe)
    {
        if (width <= 0)
        {
            position.length = pos.getLength();
            return 0;
        }
        int index = pos.index;
        int element = pos.element;

        // Scanning starts at the item after pos, or at the next run's first item when pos sits
        // before the first run or on the last item of a run.
        if (index == -1 || element == runs.get_Item(index).size() - 1)
        {
            ++index;
            element = 0;
        }
        else
            ++element;

        int delta = 0;
        int nextDelta = 0;
        int nextIdx = -1;
        int nextElt = -1;
        boolean seenFirst = false;

        if (runs.size() - 1 > index)
        {
            // In safe mode while dirty, the runs that existed before the latest append are skipped
            // at once by measuring up to their end.
            if ((unsafe == false) && isDirty() && (baseCount > 0))
            {
                delta = offsets.get_Item(baseCount - 1) - pos.length;
                index = baseCount;
                element = 0;
            }

            // Whole runs are consumed while their end stays within width, but the final run is
            // always left for the item scan.
            while ((index < runs.size() - 1) && (offsets.get_Item(index) - (pos.length) <= width))
            {
                delta = offsets.get_Item(index) - (pos.length);
                seenFirst = true;
                ++index;
                element = 0;
            }
        }

        Cursor it = new ListCursor<LayoutItem>(runs.get_Item(index), element);

        // Each pass records the delta and item of the previous break, then scans to the next one.
        // For width 10 and items box 4, glue 1, box 3, glue 1, box 5, the breaks found have deltas
        // 4 and 8, box 5 pushes delta to 14, and 8 is returned with the second glue as element.
        while ((seenFirst == false) || ((delta <= width) && it.hasNext()))
        {
            if (seenFirst == false)
            {
                seenFirst = true;
            }
            else
            {
                nextDelta = delta;
                nextIdx = nextElt;
            }

            boolean seenGlue = false;
            while (it.hasNext())
            {
                LengthValue lv = (LengthValue)it.next();
                if (lv.isBox())
                {
                    delta += lv.getWidth();
                    // Despite its name, seenGlue is set after a box, so a glue becomes a break
                    // only once a box precedes it in this pass.
                    seenGlue = true;
                }
                else if (lv.isGlue())
                {
                    if (seenGlue)
                    {
                        nextElt = it.previousIndex();
                        break;
                    }
                    else
                    {
                        seenGlue = false;
                        delta += lv.getWidth();
                    }
                }
                else if (lv.getPenalty() < LengthValue.PENALTY_INFINITY)
                {
                    nextElt = it.previousIndex();
                    break;
                }
            }
        }

        if (seenFirst == false)
            nextDelta = 0;
        else if (nextDelta > 0)
        {
            // With no break item recorded, the break is the end of the previous run.
            position.index = nextIdx != -1 ? index : index - 1;
            position.element = nextIdx != -1 ? nextIdx : runs.get_Item(position.index).size() - 1;
        }
        position.length = pos.getLength() + nextDelta;
        return nextDelta;
    }

    /**
     * Consumes only whole runs after pos.index and leaves element unchanged. With offsets 30, 50,
     * 90, pos.length 0, index -1 and width 60, it stops at index 1, length 50, and returns 50.
     */
    public int advanceByWidth(Position2 pos, int width)
    {
        int breakOffset = 0;
        int idx = pos.index + 1;

        while ((idx < runs.size()) &&
            (offsets.get_Item(idx) - (pos.length) <= width))
        {
            breakOffset = offsets.get_Item(idx) - (pos.length);
            ++idx;
        }
        position.index = idx - 1;

        position.length = pos.length + breakOffset;
        return breakOffset;
    }

    public void moveToEnd()
    {
        position.length = getTotalLength();
        // Requires at least one run.
        position.index = runs.size() - 1;
        position.element = runs.get_Item(position.index).size() - 1;
    }
    
	/**
	 * Only the size of lines is used; that many runs and offsets are dropped from the end.
	 */
	public void removeLines(GenericList<GenericList<LayoutItem>> lines)
    {
        for (int i = 0; i < lines.size(); i++)
        {
            runs.removeAt(runs.size() - 1);
            offsets.removeAt(offsets.size() - 1);
        }
    }

    /**
     * Refills lines of the given width from node's left state, using whole runs where they fit and
     * item breaks via advance otherwise, and chains a new node after each full line.
     */
    public void splitForward(BreakNode node, LineBreaker breaker, int width)
    {
        position.length = node.leftState.getLength();
        position.index = node.leftState.getIndex();
        position.element = node.leftState.getElement();

        int spaceRemaining = width;
        BreakNode prev = node;

        while (position.length < getTotalLength())
        {
            // Width still left in the current run from the current length.
            int remaining = offsets.get_Item(position.index) - position.length;

            if (remaining <= spaceRemaining)
            {
                spaceRemaining -= remaining;
                position.length = offsets.get_Item(position.index);
                position.element = runs.get_Item(position.index).size() - 1;
                if (position.length < getTotalLength())
                {
                    position.index++;
                    // element -1 makes advance start at item 0 of this run.
                    position.element = -1;
                }
            }
            else
            {
                // advance reads all of position's fields before it writes any, so passing the
                // shared position as pos works.
                int breakOffset = advance(position, spaceRemaining, true);
                if (breakOffset > 0)
                {
                    spaceRemaining -= breakOffset;
                }
                else
                {
                    // No break fits in the space left, so the line ends here: the new node spans
                    // from prev's left length to the current length and replaces prev as active.
                    BreakNode next = (BreakNode)breaker.createNode(node.line, prev.index + 1, 1, (position.length - prev.leftState.getLength()), 0, 0, 0.0, 0, 0, 0, 0.0, prev);
                    breaker.onNodeActive(next.index, next);
                    breaker.removeNode(prev.index, prev);
                    prev = next;
                    spaceRemaining = width;
                }
            }
        }

        // The closing node covers whatever remains up to the total length.
        BreakNode next2 = (BreakNode)breaker.createNode(node.line, prev.index + 1, 1, (getTotalLength() - prev.leftState.getLength()), 0, 0, 0.0, 0, 0, 0, 0.0, prev);
        breaker.onNodeActive(next2.index, next2);
        breaker.removeNode(prev.index, prev);
    }

    /**
     * Like splitForward but measures whole runs only from node's right state, and each new node
     * adds 10000 demerits per run it passes over.
     */
    public void splitBackward(BreakNode node, LineBreaker breaker, int width)
    {
        position.length = node.rightState.getLength();
        position.index = node.rightState.getIndex();

        int spaceRemaining = width;
        BreakNode prev = node;

        while (position.length < getTotalLength())
        {
            // Width of the next whole run, taken from consecutive cumulative offsets.
            int remaining = offsets.get_Item(position.index + 1) - position.length;

            if (remaining <= spaceRemaining)
            {
                position.index++;
                spaceRemaining -= remaining;
                position.length = offsets.get_Item(position.index);
            }
            else
            {
                // With prev.demerits 5, position.index 7 and prev.rightState.index 4, the new node
                // gets 5 + 3 * 10000 = 30005.
                BreakNode next = (BreakNode)breaker.createNode(node.line, prev.index + 1, 1, (position.length - prev.rightState.getLength()), 0, 0, 0.0, 0, 0, 0, prev.demerits + ((position.index - prev.rightState.index) * 10000), prev);
                breaker.onNodeActive(next.index, next);
                breaker.removeNode(prev.index, prev);
                prev = next;
                spaceRemaining = width;

            }
        }
        BreakNode next2 = (BreakNode)breaker.createNode(node.line, prev.index + 1, 1, (getTotalLength() - prev.rightState.getLength()), 0, 0, 0.0, 0, 0, 0, prev.demerits + ((position.index - prev.rightState.index) * 10000), prev);
        breaker.onNodeActive(next2.index, next2);
        breaker.removeNode(prev.index, prev);
    }

    /**
     * length is the width covered so far, index the run (-1 before the first) and element the item
     * within that run (-1 for none).
     */
    static class Position2
    {
        private LineCursor owner;
        int length = 0;
        int index = -1;
        int element = -1;

        Position2(LineCursor owner)
        {
            this.owner = owner;
        }

        void reset()
        {
            length = 0;
            index = -1;
            element = -1;
        }

        /**
         * Returns an independent snapshot with the same owner, so later moves of the cursor leave
         * it unchanged.
         */
        public Position2 copy()
        {
            Position2 p = new Position2(owner);
            p.length = length;
            p.index = index;
            p.element = element;

            return p;
        }

        public int getLength()
        {
            return length;
        }

        public int getElement()
        {
            return element;
        }

        public int getIndex()
        {
            return index;
        }

        @Override
        public String toString()
        {
            return StringHelper.concat(new String[] { "length=", IntParser.format(length), ", index=", IntParser.format(index), ", elt=", IntParser.format(element) });
        }
    }

}
