/*
 * Keeps a directed line segment from start to end and collects light points on it, ordered by
 * distance from the start. It links to neighbouring segments through next and previous references
 * that each setter keeps pointing at each other. The constructor fixes a direction flag from the
 * first coordinate axis on which the two endpoints differ. addLight uses that flag to pull the
 * start back when a light lies before it, then inserts the light into the distance-ordered list.
 * buildSegments walks that ordered list and the chain of following nodes, so it only reflects
 * lights added before it runs.
 */
package com.belvovio.viewer.internal.c.a.cd.g.collada;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.geometry.Vector4;

/**
 Represents a linked list of nodes with lights on them. */
public class LightNode {

    /**
     * addLight keeps this list sorted by distance from the current start, and buildSegments relies
     * on that order.
     */
    private ItemList<LightPoint> lights;

    /**
     * True when start lies before end on the first axis where they differ, or when the two points
     * coincide.
     */
    private boolean ascending;

    private LightNode next;

    final LightNode getNext() {
        return next;
    }

    public final void setNext(LightNode value) {
        // Null is ignored, so these setters cannot unlink a node. The equality check also stops
        // the mutual calls: a.setNext(b) sets next and calls b.setPrevious(a), which sets previous
        // and calls a.setNext(b), and that call returns because next is already b.
        if (value == null)
            return;
        if (next == value)
            return;

        next = value;
        if (next.getPrevious() != this)
            next.setPrevious(this);
    }


    private LightNode previous;

    final LightNode getPrevious() {
        return previous;
    }

    /**
     * Mirror of setNext: it makes previous.next point back at this node.
     */
    final void setPrevious(LightNode value) {
        if (value == null)
            return;
        if (previous == value)
            return;

        previous = value;
        if (previous.getNext() != this)
            previous.setNext(this);
    }


    /**
     Gets or sets the start of the segment. */
    private Vector4 start;

    public final Vector4 getStart() {
        return start;
    }

    private void setStart(Vector4 value) {
        start = value;
    }


    /**
     Gets or sets the end of the segment. */
    private Vector4 end;

    public final Vector4 getEnd() {
        return end;
    }

    private void setEnd(Vector4 value) {
        end = value;
    }


    /**
     Gets or sets a value indicating whether intersection against <see cref="Start"/> point should be calculated. */
    private boolean startCapped;

    public final boolean isStartCapped() {
        return startCapped;
    }

    private void setStartCapped(boolean value) {
        startCapped = value;
    }


    /**
     Gets or sets a value indicating whether intersection against <see cref="End"/> point should be calculated. */
    private boolean endCapped;

    public final boolean isEndCapped() {
        return endCapped;
    }

    private void setEndCapped(boolean value) {
        endCapped = value;
    }


    /**
     Initializes a new instance of <see cref="LightNode"/> with specified <i>start</i> and <i>end points</i> and  <i>start</i> and <i>end capped properties</i>. */
    public LightNode(Vector4 start, boolean startCapped, Vector4 end, boolean endCapped) {
        setStart(start);
        setStartCapped(startCapped);
        setEnd(end);
        setEndCapped(endCapped);

        lights = new ItemList<LightPoint>();

        // abs(d) < Double.MIN_VALUE holds only when d is zero, so each test is exact equality.
        // Example: start (0, 1, 5) and end (0, 3, 2) agree on X and differ on Y, and 1 < 3 makes
        // the node ascending. Both points must be non-null, since their coordinates are read here.
        if (MathOps.abs(getStart().getX() - getEnd().getX()) < Double.MIN_VALUE) {
            if (MathOps.abs(getStart().getY() - getEnd().getY()) < Double.MIN_VALUE) {
                if (MathOps.abs(getStart().getZ() - getEnd().getZ()) < Double.MIN_VALUE)
                    ascending = true;
                else
                    ascending = getStart().getZ() < getEnd().getZ();
            } else
                ascending = getStart().getY() < getEnd().getY();
        } else
            ascending = getStart().getX() < getEnd().getX();
    }

    /**
     Initializes a new instance of <see cref="LightNode"/> with specified <i>start</i> and<i>end points</i>, <i>start capped property</i>. */
    public LightNode(Vector4 start, boolean startCapped, Vector4 end) {
        this(start, startCapped, end, false);
    }

    /**
     Initializes a new instance of <see cref="LightNode"/> with specified <i>start</i> and <i>end points</i>. */
    public LightNode(Vector4 start, Vector4 end) {
        this(start, false, end, false);
    }

    final boolean hasLights() {
        return lights.size() > 0;
    }

    final void addLight(LightPoint light) {
        // A light sitting exactly on the start goes to the front of the list. Otherwise, on the
        // first axis where the two differ, a light lying before the start along the segment's
        // direction becomes the new start. For example, with ascending true and a start X of 0, a
        // light at X of -2 moves the start there.
        if (MathOps.abs(getStart().getX() - light.getPosition().getX()) < Double.MIN_VALUE) {
            if (MathOps.abs(getStart().getY() - light.getPosition().getY()) < Double.MIN_VALUE) {
                if (MathOps.abs(getStart().getZ() - light.getPosition().getZ()) < Double.MIN_VALUE) {
                    lights.insertItem(0, light);
                    return;
                } else if ((getStart().getZ() < light.getPosition().getZ() && !ascending) ||
                        (getStart().getZ() > light.getPosition().getZ() && ascending))
                    setStart(light.getPosition());
            } else if ((getStart().getY() < light.getPosition().getY() && !ascending) ||
                    (getStart().getY() > light.getPosition().getY() && ascending))
                setStart(light.getPosition());
        } else if ((getStart().getX() < light.getPosition().getX() && !ascending) ||
                (getStart().getX() > light.getPosition().getX() && ascending))
            setStart(light.getPosition());

        // Distances are measured from the start, which may just have moved. The light goes before
        // the first stored light that is strictly farther away, so lights at equal distance keep
        // their insertion order; if none is farther, it is appended.
        double distance = Vector4.distance(getStart(), light.getPosition());
        for (int i = 0; i < lights.size(); i++) {
            LightPoint point = lights.get_Item(i);
            if (distance < Vector4.distance(getStart(), point.getPosition())) {
                lights.insertItem(i, light);
                return;
            }
        }

        lights.addItem(light);
    }

    final LightSegments[] buildSegments() {
        ItemList<LightSegments> segments = new ItemList<LightSegments>();
        ItemList<LightNode> nodes = new ItemList<LightNode>();

        // Each non-boundary light closes one group. A boundary light opens a group with the light
        // after it and, when that light is non-boundary, consumes it as well. Example with lights
        // B0, N1, B2 (B for boundary): B0 pairs with N1 and skips it, then B2 is last and closes
        // the run to end, giving two groups.
        int i = 0;
        while (i < lights.size()) {
            LightPoint light = lights.get_Item(i);
            if (!light.isBoundary()) {
                // For the first group, the span from start is added only when start is capped;
                // otherwise that group holds no nodes. Later groups span from the preceding light,
                // which exists because a recorded group means i is at least 1.
                if (segments.size() == 0) {
                    if (isStartCapped())
                        nodes.addItem(new LightNode(getStart(), true, light.getPosition(), true));
                } else {
                    LightPoint previousLight = lights.get_Item(i - 1);
                    nodes.addItem(new LightNode(previousLight.getPosition(), true, light.getPosition(), true));
                }

                i++;
                segments.addItem(new LightSegments(nodes.toArray(new LightNode[0])));
                nodes = new ItemList<LightNode>();
            } else {
                i++;
                // A trailing boundary light ends the walk; continue leaves the loop because i is
                // now past the last index.
                if (i >= lights.size()) {
                    if (isEndCapped()) {
                        nodes.addItem(new LightNode(light.getPosition(), true, getEnd(), true));

                        // Following nodes without lights are appended after the closing span. The
                        // capped run therefore extends along the chain until it reaches a node
                        // that has lights or the end of the chain.
                        LightNode node = this;
                        while (node.getNext() != null && !node.getNext().hasLights()) {
                            nodes.addItem(node.getNext());
                            node = node.getNext();
                        }
                    }

                    segments.addItem(new LightSegments(nodes.toArray(new LightNode[0])));
                    nodes = new ItemList<LightNode>();

                    continue;
                }

                LightPoint nextLight = lights.get_Item(i);
                nodes.addItem(new LightNode(light.getPosition(), true, nextLight.getPosition(), true));

                if (!nextLight.isBoundary())
                    i++;

                segments.addItem(new LightSegments(nodes.toArray(new LightNode[0])));
                nodes = new ItemList<LightNode>();
            }
        }

        return segments.toArray(new LightSegments[0]);
    }
}
