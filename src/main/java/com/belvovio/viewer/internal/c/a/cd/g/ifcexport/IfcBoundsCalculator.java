/*
 * Computes the axis-aligned bounding box of an IfcImage's geometry as seen through an
 * ObserverPoint. It walks every edge of every face of every ShellModel entity, skipping entities
 * typed IfcOpeningElement. The walk runs lazily on the first getter call, and its result is kept
 * for the life of the object, so later changes to the image are not picked up. An optional
 * WaitState should be set before the first getter call; it is reset at each edge. Width and height
 * have a floor of 1, but depth does not.
 */
package com.belvovio.viewer.internal.c.a.cd.g.ifcexport;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ObserverPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcImage;
import com.belvovio.viewer.internal.c.a.cd.g.geometry.Edge;
import com.belvovio.viewer.internal.c.a.cd.g.geometry.Face;
import com.belvovio.viewer.internal.c.a.cd.g.model.ShellModel;
import com.belvovio.viewer.internal.c.a.cd.g.runtime.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.threading.WaitState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class IfcBoundsCalculator {
    private final IfcImage image;
    private final ObserverPoint observer;
    /**
     * Extrema start at the largest float magnitude, the minimums positive and the maximums
     * negative, so the first edge point replaces each of them.
     */
    private double minX = 3.4028234663852886E38D;
    private double minY = 3.4028234663852886E38D;
    private double minZ = 3.4028234663852886E38D;
    private double maxX = -3.4028234663852886E38D;
    private double maxY = -3.4028234663852886E38D;
    private double maxZ = -3.4028234663852886E38D;
    /**
     * Set only after the whole walk ends without an exception; if a walk throws, this stays false
     * and the next getter starts over, which does no harm because the extrema only ever tighten.
     */
    private boolean calculated = false;
    /**
     * A plain field read again at every edge; IfcImageConverter sets it just before reading the
     * bounds.
     */
    private WaitState _cancellation;

    final WaitState getCancellation() {
        return this._cancellation;
    }

    final void setCancellation(WaitState value) {
        this._cancellation = value;
    }

    public IfcBoundsCalculator(IfcImage cadImage, ObserverPoint observer) {
        this.image = cadImage;
        this.observer = observer;
    }

    public float getWidth() {
        calculateBounds();
        // For a flat or single-point model the difference is 0, so 1 is returned instead.
        return MathOps.max(1.0F, getMaxX() - getMinX());
    }

    public float getHeight() {
        calculateBounds();
        return MathOps.max(1.0F, getMaxY() - getMinY());
    }

    public float getDepth() {
        calculateBounds();
        // Unlike width and height, depth has no floor and can be 0.
        return (float)(MathOps.max(this.minZ, this.maxZ) - MathOps.min(this.minZ, this.maxZ));
    }

    float getMinX() {
        calculateBounds();
        // Taking the smaller of the two fields keeps the result ordered even when no edge was
        // seen: the sentinels are then swapped, so getMinX returns the negative one and getMaxX
        // the positive one.
        return (float)MathOps.min(this.minX, this.maxX);
    }

    float getMaxX() {
        calculateBounds();
        return (float)MathOps.max(this.minX, this.maxX);
    }

    float getMinY() {
        calculateBounds();
        return (float)MathOps.min(this.minY, this.maxY);
    }

    float getMaxY() {
        calculateBounds();
        return (float)MathOps.max(this.minY, this.maxY);
    }

    private void calculateBounds() {
        if (this.calculated)
            return;
        Iterator iterator = this.image.getEntities().iterator();
        try {
            while (iterator.hasNext()) {
                ShellModel entity = (ShellModel)iterator.next();
                // Opening elements are left out of the bounds entirely; their faces are never
                // visited.
                if ("IfcOpeningElement".equals(entity.getTypeName()))
                    continue;
                Iterator iterator1 = entity.getFaces().iterator();
                try {
                    while (iterator1.hasNext()) {
                        Face loop = (Face) iterator1.next();
                        Iterator iterator2 = loop.getEdges().iterator();
                        try {
                            while (iterator2.hasNext()) {
                                Edge edge = (Edge) iterator2.next();
                                if (null != getCancellation())
                                    getCancellation().reset();
                                // Each edge contributes both endpoints, and every coordinate is
                                // taken in the observer's view through getX, getY and getZ, not as
                                // raw model values.
                                synchronized (this) {
                                    this.minX = minOf3(this.minX, edge.getStart().getX(this.observer), edge.getEnd().getX(this.observer));
                                    this.minY = minOf3(this.minY, edge.getStart().getY(this.observer), edge.getEnd().getY(this.observer));
                                    this.minZ = minOf3(this.minZ, edge.getStart().getZ(this.observer), edge.getEnd().getZ(this.observer));
                                    this.maxX = maxOf3(this.maxX, edge.getStart().getX(this.observer), edge.getEnd().getX(this.observer));
                                    this.maxY = maxOf3(this.maxY, edge.getStart().getY(this.observer), edge.getEnd().getY(this.observer));
                                    this.maxZ = maxOf3(this.maxZ, edge.getStart().getZ(this.observer), edge.getEnd().getZ(this.observer));
                                }
                            }
                        } finally {
                            // Iterators that implement Disposable are released even if a cast or a
                            // getter throws partway through the walk.
                            if (TypeHelper.isAssignableTo(iterator2, Disposable.class))
                                ((Disposable)iterator2).dispose();
                        }
                    }
                } finally {
                    if (TypeHelper.isAssignableTo(iterator1, Disposable.class))
                        ((Disposable)iterator1).dispose();
                }
            }
        } finally {
            if (TypeHelper.isAssignableTo(iterator, Disposable.class))
                ((Disposable)iterator).dispose();
        }
        this.calculated = true;
    }

    private double maxOf3(double a, double b, double c) {
        return MathOps.max(MathOps.max(a, b), c);
    }

    private double minOf3(double a, double b, double c) {
        return MathOps.min(MathOps.min(a, b), c);
    }
}
