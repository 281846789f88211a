/*
 * Wraps a LinkedList of PathSegments, giving deque access at both ends plus forward and reverse
 * iterators. normalize builds a new container and leaves this one as it was. first, last and
 * removeLast rely on LinkedList, so on an empty container they throw NoSuchElementException.
 */
package com.belvovio.viewer.internal.c.a.s.c.pathstroke;

import java.util.Iterator;
import java.util.LinkedList;

public class SegmentContainer
{
    private LinkedList<PathSegment> segments = new LinkedList<PathSegment>();

    public int size()
    {
        return this.segments.size();
    }

    public void clear()
    {
        this.segments.clear();
    }

    public PathSegment first()
    {
        return this.segments.getFirst();
    }

    public PathSegment last()
    {
        return this.segments.getLast();
    }

    public void addFirst(PathSegment segment)
    {
        this.segments.addFirst(segment);
    }

    public void addLast(PathSegment segment)
    {
        this.segments.addLast(segment);
    }

    public PathSegment removeLast()
    {
        return this.segments.removeLast();
    }

    public Iterator<PathSegment> iterator()
    {
        return this.segments.iterator();
    }

    public Iterator<PathSegment> descendingIterator()
    {
        return this.segments.descendingIterator();
    }

    // Builds the same path traversed from its end back to its start.
    public SegmentContainer normalize()
    {
        SegmentContainer result = new SegmentContainer();
        // The current point starts at (0,0). A line before any move is therefore reversed to end
        // at (0,0).
        float currX = 0;
        float currY = 0;

        // Each drawing segment is added at the front, ending at the point where it used to start.
        // A cubic also swaps its two control points so the curve keeps its shape when run
        // backwards. Example: move(0,0), line(10,0), quad(15,5 to 10,10) becomes move(10,10),
        // quad(15,5 to 10,0), line(0,0).
        for (PathSegment segment : this.segments)
        {
            float[] values = segment.getValues();
            switch (segment.getType())
            {
                // A move only updates the current point and adds nothing itself. Close segments
                // match no case and are not copied.
                case 2:{
                    currX = values[0];
                    currY = values[1];
                    break;
                }
                case 4:{
                    result.addFirst(PathSegment.lineTo(currX, currY));
                    currX = values[0];
                    currY = values[1];
                    break;
                }
                case 6:{
                    result.addFirst(PathSegment.quadTo(values[0], values[1], currX, currY));
                    currX = values[2];
                    currY = values[3];
                    break;
                }
                case 8:{
                    result.addFirst(PathSegment.curveTo(values[2], values[3], values[0], values[1], currX, currY));
                    currX = values[4];
                    currY = values[5];
                    break;
                }
            }
        }
        // The leading move starts at the old end point. An empty container gives just move(0,0).
        result.addFirst(PathSegment.moveTo(currX, currY));

        return result;
    }
}
