/*
 * Collects 2D contours from move, line and close calls, then sorts them into top-level outlines
 * and child contours. moveTo starts a contour and every later call works on the most recent one,
 * so at least one moveTo must come first. build runs fixed passes over all contours in this order:
 * prepare links, shift each contour by an origin, count touches to set orientation and parent,
 * then finish links. It then recomputes the bounds from the shifted contours. Enumeration yields
 * every contour, not only the outlines.
 */
package com.belvovio.viewer.internal.c.a.s.c.geometry;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

public final class ContourBuilder implements Enumerable<Contour> {
    /**
     * These bounds cover all contours and are refreshed only by updateBounds; the getters and
     * setters both go through copy().
     */
    private Vector2F min;
    private Vector2F max;

    public final Vector2F getMin() {
        return min.copy();
    }

    private void setMin(Vector2F value) {
        min = value.copy();
    }

    public final Vector2F getMax() {
        return max.copy();
    }

    private void setMax(Vector2F value) {
        max = value.copy();
    }

    private ItemList<Contour> contours;
    /**
     * Holds the contours that touch no other contour; build clears and refills it on every call.
     */
    private ItemList<Contour> outlines;

    public final ItemList<Contour> getOutlines() {
        return outlines;
    }

    public ContourBuilder() {
        min = new Vector2F();
        max = new Vector2F();
        {
            contours = new ItemList<Contour>();
            outlines = new ItemList<Contour>();
        }
    }

    public final void moveTo(Vector2F point) {
        // Index 0 marks a contour's starting node; lineTo uses 1.
        contours.addItem(new Contour(this));
        contours.get_Item(contours.size() - 1).addNode(new PathNode(point.copy(), 0));
    }

    public final void lineTo(Vector2F point) {
        // This works on the last contour, so it needs an earlier moveTo.
        contours.get_Item(contours.size() - 1).addNode(new PathNode(point.copy(), 1));
    }

    public final void addNode(PathNode node) {
        contours.get_Item(contours.size() - 1).addNode(node);
    }

    public final void closeContour() {
        contours.get_Item(contours.size() - 1).close();
    }

    public final void build(boolean removeLinks, Nullable<Vector2F> origin) {
        {
            Iterator<Contour> iteratorContour = contours.getItemEnumerator();
            try {
                Contour contour;
                while (iteratorContour.hasNext()) {
                    contour = iteratorContour.next();
                    {
                        // When removeLinks is set, each contour's outline is cleared before
                        // prepareLinks.
                        if (removeLinks) {
                            contour.clearOutline();
                        }

                        contour.prepareLinks();
                    }
                }
            } finally {
                // The iterator is disposed only when it implements Disposable, even if the loop
                // throws.
                if (TypeUtil.isAssignable(iteratorContour, Disposable.class)) {
                    ((Disposable) iteratorContour).dispose();
                }
            }
        }

        Vector2F originPoint = new Vector2F();
        // A given origin is used as-is; otherwise bounds are computed from the unshifted contours
        // and their midpoint is used, e.g. min (0,0) and max (10,4) give origin (5,2).
        if (Nullable.notEqual(origin, null)) {
            origin.getValue().copyTo(originPoint);
        } else {
            updateBounds();
            Vector2F.divide(Vector2F.add(getMin(), getMax()), 2.0f).copyTo(originPoint);
        }

        {
            Iterator<Contour> iteratorContour = contours.getItemEnumerator();
            try {
                Contour contour;
                while (iteratorContour.hasNext()) {
                    contour = iteratorContour.next();
                    contour.applyOffset(originPoint.copy());
                }
            } finally {
                if (TypeUtil.isAssignable(iteratorContour, Disposable.class)) {
                    ((Disposable) iteratorContour).dispose();
                }
            }
        }

        // Clearing first makes a repeated build refill the list instead of appending to it.
        outlines.clear();
        {
            Iterator<Contour> iteratorContour = contours.getItemEnumerator();
            try {
                Contour contour;
                while (iteratorContour.hasNext()) {
                    contour = iteratorContour.next();
                    {
                        int count = 0;
                        Contour parent = null;
                        {
                            Iterator<Contour> iteratorTest = contours.getItemEnumerator();
                            try {
                                Contour test;
                                while (iteratorTest.hasNext()) {
                                    test = iteratorTest.next();
                                    {
                                        // The reference check keeps a contour from counting or
                                        // parenting itself.
                                        if (ObjectUtils.referenceEquals(contour, test)) {
                                            continue;
                                        }

                                        boolean touches = contour.touches(test);
                                        count += touches ? 1 : 0;
                                        // parent starts as the first contour touched and moves to
                                        // a later one only if that one touches the current parent;
                                        // touching A then B, where B touches A, makes B the
                                        // parent.
                                        if (touches && (parent == null || test.touches(parent))) {
                                            parent = test;
                                        }
                                    }
                                }
                            } finally {
                                if (TypeUtil.isAssignable(iteratorTest, Disposable.class)) {
                                    ((Disposable) iteratorTest).dispose();
                                }
                            }
                        }

                        // Orientation alternates with the parity of the count.
                        contour.setOrientation(count % 2 == 0 ? 1 : 2);
                        // A contour that touches nothing becomes an outline; any other is appended
                        // to its chosen parent, so each contour lands in exactly one place per
                        // build.
                        if (parent != null) {
                            parent.appendContour(contour);
                        } else {
                            outlines.addItem(contour);
                        }
                    }
                }
            } finally {
                if (TypeUtil.isAssignable(iteratorContour, Disposable.class)) {
                    ((Disposable) iteratorContour).dispose();
                }
            }
        }

        {
            Iterator<Contour> iteratorContour = contours.getItemEnumerator();
            try {
                Contour contour;
                while (iteratorContour.hasNext()) {
                    contour = iteratorContour.next();
                    // finishLinks runs only after every parent has received its children in the
                    // previous pass.
                    contour.finishLinks();
                }
            } finally {
                if (TypeUtil.isAssignable(iteratorContour, Disposable.class)) {
                    ((Disposable) iteratorContour).dispose();
                }
            }
        }

        // Recomputing here makes getMin and getMax describe the shifted contours, not the ones
        // measured for the origin.
        updateBounds();
    }

    private void updateBounds() {
        // Starting at +infinity and -infinity lets the first contour set the bounds; with no
        // contours they stay at these start values.
        setMin(new Vector2F(Float.POSITIVE_INFINITY));
        setMax(new Vector2F(Float.NEGATIVE_INFINITY));
        {
            Iterator<Contour> iteratorContour = contours.getItemEnumerator();
            try {
                Contour contour;
                while (iteratorContour.hasNext()) {
                    contour = iteratorContour.next();
                    {
                        setMin(new Vector2F(
                                MathUtils.minFloat(getMin().getX(), contour.getMin().getX()),
                                MathUtils.minFloat(getMin().getY(), contour.getMin().getY())));
                        setMax(new Vector2F(
                                MathUtils.maxFloat(getMax().getX(), contour.getMax().getX()),
                                MathUtils.maxFloat(getMax().getY(), contour.getMax().getY())));
                    }
                }
            } finally {
                if (TypeUtil.isAssignable(iteratorContour, Disposable.class)) {
                    ((Disposable) iteratorContour).dispose();
                }
            }
        }
    }

    @Override
    public final EntryCollection<Contour> getGenericEnumerator() {
        // All three enumeration methods return the enumerator over the full contour list, outlines
        // and children alike.
        return contours.getItemEnumerator();
    }

    @Override
    public ItemCollection getEnumerator() {
        return getGenericEnumerator();
    }

    @Override
    public Iterator iterator() {
        return getGenericEnumerator();
    }
}
