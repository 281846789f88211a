/*
 * Subclass of SizeF2 that also keeps the start and end PathBuilder passed to it, besides what the
 * superclass receives from the same arguments, and exposes them through getters. Copying builds a
 * new instance with the same two objects, segments, spread and range.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.drawing2.SizeF2;

public class TransitionShape extends SizeF2 {

    private PathBuilder startNode = null;
    private PathBuilder endNode = null;

    public TransitionShape(PathBuilder start, PathBuilder end)
    {
        // The shorter constructors default segments and spread to 0.
        this(start, end, 0);
    }

    public TransitionShape(PathBuilder start, PathBuilder end, int segments, float spread)
    {

        super(start, end, segments, spread);

        if (start != null)
        {
            startNode = start;
        }
        if (end != null)
        {
            endNode = end;
        }
    }

    public TransitionShape(PathBuilder start, PathBuilder end, int segments)
    {
        this(start, end, segments, 0);
    }

    public PathBuilder getStartNode() {
        return startNode;
    }

    public PathBuilder getEndNode() {
        return endNode;
    }

    @Override
    public Object copy() {
        // The copy refers to the same start and end objects rather than duplicating them.
        TransitionShape currentNode = new TransitionShape(startNode, endNode, getSegments());
        currentNode.setSpread(getSpread());
        int[] cutLoc, cutLen;
        // readRange reports location and length through one-element arrays, and both values are
        // then passed to the copy's setRange.
        readRange(cutLoc = new int[]{ 0 }, cutLen = new int[]{ 0 });
        currentNode.setRange(cutLen[0], cutLoc[0]);
        return currentNode;
    }
}
