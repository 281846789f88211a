/*
 * Computes a page's bounding box, read through getMinPoint and getMaxPoint. A layout page with
 * non-NaN scales gets the box from the origin to its scales. Any other page has its entities
 * walked in order, and each viewport starts a new group. Within a group, the extents of the
 * visible drawables are gathered, clipped to that group's viewport and merged into the page box.
 * When no group yields extents, the union of the viewport corners is used instead. When there is
 * neither, the box is left inverted, with each min at Float.MAX_VALUE and each max at its
 * negative.
 */
package com.belvovio.viewer.internal.c.a.cd.g.bounds;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.DwfPage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.DwfWhipViewPort;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.DwfWhipDrawable;
import com.belvovio.viewer.internal.c.a.cd.g.dwfsequence.DwfPageLayout;
import com.belvovio.viewer.internal.c.a.cd.internal.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class PageBoundsCalculator {
    /**
     * Result returned by getMinPoint; on the layout branch it is the origin.
     */
    private Vector4 minPoint;
    /**
     * Union of the min corners of all viewports; it stands in for minPoint when no group
     * contributes extents.
     */
    private Vector4 minVisiblePoint;
    /**
     * Result returned by getMaxPoint; on the layout branch it is (scaleX, scaleY).
     */
    private Vector4 maxPoint;
    /**
     * Union of the max corners of all viewports, used as the fallback for maxPoint.
     */
    private Vector4 maxVisiblePoint;

    public PageBoundsCalculator(DwfPage page) {
        // Both scales must be real numbers; if either is NaN, the bounds come from the entities
        // instead.
        if (TypeHelper.isInstanceOf(page, DwfPageLayout.class) && !DoubleUtils.isNaN(((DwfPageLayout) page).getScaleX()) && !DoubleUtils.isNaN(((DwfPageLayout) page).getScaleY())) {
            this.minPoint = new Vector4(0d, 0d);
            this.maxPoint = new Vector4(((DwfPageLayout) page).getScaleX(), ((DwfPageLayout) page).getScaleY());
        } else {
            this.minPoint = null;
            this.maxPoint = null;
            // The first entry collects the drawables that come before any viewport; it has no
            // viewport corners, so its extents are merged without clipping.
            ItemList<BoundsEntry> boundsEntries = new ItemList<BoundsEntry>();
            BoundsEntry currentEntry = new BoundsEntry();
            for (DwfWhipDrawable drawable : page.getEntities()) {
                if (TypeHelper.isInstanceOf(drawable, DwfWhipViewPort.class)) {
                    // A viewport starts a new group; its extents bound the entities that follow it
                    boundsEntries.addItem(currentEntry);
                    currentEntry = new BoundsEntry();

                    Cad3DPoint min = drawable.getMinPoint();
                    Cad3DPoint max = drawable.getMaxPoint();
                    if (min != null) {
                        // The viewport's min corner is stored in the entry's maxPoint field and
                        // its max corner in maxVisiblePoint; later steps read these two fields as
                        // the clip rectangle.
                        currentEntry.setMaxPoint(new Vector4(min.getX(), min.getY(), min.getZ(), 1d));
                    }
                    if (max != null) {
                        currentEntry.setMaxVisiblePoint(new Vector4(max.getX(), max.getY(), max.getZ(), 1d));
                    }
                } else if (drawable.isVisible()) {
                    Cad3DPoint min = drawable.getMinPoint();
                    Cad3DPoint max = drawable.getMaxPoint();
                    if (min != null) {
                        if (currentEntry.getMinPoint() == null) {
                            // Starting at Float.MAX_VALUE makes the first min seen win each
                            // comparison on every axis.
                            currentEntry.setMinPoint(new Vector4(Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, 1d));
                        }
                        currentEntry.getMinPoint().setX(MathOps.min(currentEntry.getMinPoint().getX(), min.getX()));
                        currentEntry.getMinPoint().setY(MathOps.min(currentEntry.getMinPoint().getY(), min.getY()));
                        currentEntry.getMinPoint().setZ(MathOps.min(currentEntry.getMinPoint().getZ(), min.getZ()));
                    }
                    if (max != null) {
                        if (currentEntry.getMinVisiblePoint() == null) {
                            // The running max of the group's drawables is kept in the entry's
                            // minVisiblePoint field, starting at -Float.MAX_VALUE so the first
                            // value seen wins.
                            currentEntry.setMinVisiblePoint(new Vector4(-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE, 1d));
                        }
                        currentEntry.getMinVisiblePoint().setX(MathOps.max(currentEntry.getMinVisiblePoint().getX(), max.getX()));
                        currentEntry.getMinVisiblePoint().setY(MathOps.max(currentEntry.getMinVisiblePoint().getY(), max.getY()));
                        currentEntry.getMinVisiblePoint().setZ(MathOps.max(currentEntry.getMinVisiblePoint().getZ(), max.getZ()));
                    }
                }
            }
            // Stores the last group; without this step, the entities after the final viewport, or
            // the whole page if it has no viewport, would be lost.
            boundsEntries.addItem(currentEntry);
            this.minVisiblePoint = null;
            this.maxVisiblePoint = null;
            // Clip each group's entity extents to its viewport and merge them into the page bounds
            Iterator<BoundsEntry> iterator = boundsEntries.iterator();
            try {
                while (iterator.hasNext()) {
                    BoundsEntry entry = iterator.next();
                    // Grows the union of the viewport min corners; the first one seen is copied so
                    // that later updates leave the entry's vector unchanged.
                    if (entry.getMaxPoint() != null) {
                        if (this.minVisiblePoint == null) {
                            this.minVisiblePoint = new Vector4(entry.getMaxPoint().getX(), entry.getMaxPoint().getY(), entry.getMaxPoint().getZ(), 1d);
                        } else {
                            this.minVisiblePoint.setX(MathOps.min(this.minVisiblePoint.getX(), entry.getMaxPoint().getX()));
                            this.minVisiblePoint.setY(MathOps.min(this.minVisiblePoint.getY(), entry.getMaxPoint().getY()));
                            this.minVisiblePoint.setZ(MathOps.min(this.minVisiblePoint.getZ(), entry.getMaxPoint().getZ()));
                        }
                    }
                    if (entry.getMaxVisiblePoint() != null) {
                        if (this.maxVisiblePoint == null) {
                            this.maxVisiblePoint = new Vector4(entry.getMaxVisiblePoint().getX(), entry.getMaxVisiblePoint().getY(), entry.getMaxVisiblePoint().getZ(), 1d);
                        } else {
                            this.maxVisiblePoint.setX(MathOps.max(this.maxVisiblePoint.getX(), entry.getMaxVisiblePoint().getX()));
                            this.maxVisiblePoint.setY(MathOps.max(this.maxVisiblePoint.getY(), entry.getMaxVisiblePoint().getY()));
                            this.maxVisiblePoint.setZ(MathOps.max(this.maxVisiblePoint.getZ(), entry.getMaxVisiblePoint().getZ()));
                        }
                    }

                    // Uses the group's drawable extents, or the viewport's corners when the group
                    // has no drawable extents of its own.
                    Vector4 min = entry.getMinPoint();
                    Vector4 max = entry.getMinVisiblePoint();
                    boolean pointsExist = true;
                    if (min == null) {
                        min = entry.getMaxPoint();
                    }
                    if (max == null) {
                        max = entry.getMaxVisiblePoint();
                    }
                    // When only one corner is known, it serves as both corners, which gives a
                    // single-point box.
                    if (min == null || max == null) {
                        if (min == null) {
                            min = max;
                        }
                        if (max == null) {
                            max = min;
                        }
                    }
                    // An entry with neither drawable extents nor a viewport is skipped, such as
                    // the empty leading entry when the page begins with a viewport.
                    if (min == null && max == null) {
                        pointsExist = false;
                    }
                    if (pointsExist) {
                        if (entry.getMaxPoint() != null) {
                            // Drops the group if it lies wholly outside its viewport; for example,
                            // with a viewport of (0,0,0)-(10,10,0), drawable extents of
                            // (12,1,0)-(15,4,0) fail the second test, since 12 > 10.
                            if (max.getX() < entry.getMaxPoint().getX() || max.getY() < entry.getMaxPoint().getY()
                                    || max.getZ() < entry.getMaxPoint().getZ()) {
                                pointsExist = false;
                            }
                        }
                        if (entry.getMaxVisiblePoint() != null) {
                            if (min.getX() > entry.getMaxVisiblePoint().getX() || min.getY() > entry.getMaxVisiblePoint().getY()
                                    || min.getZ() > entry.getMaxVisiblePoint().getZ()) {
                                pointsExist = false;
                            }
                        }
                        if (pointsExist) {
                            if (entry.getMaxPoint() != null) {
                                // Clamps the group's box to the viewport by changing these vectors
                                // in place; for example, extents (-5,2,0)-(4,20,0) inside viewport
                                // (0,0,0)-(10,10,0) become (0,2,0)-(4,10,0).
                                min.setX(MathOps.max(min.getX(), entry.getMaxPoint().getX()));
                                min.setY(MathOps.max(min.getY(), entry.getMaxPoint().getY()));
                                min.setZ(MathOps.max(min.getZ(), entry.getMaxPoint().getZ()));
                            }
                            if (entry.getMaxVisiblePoint() != null) {
                                max.setX(MathOps.min(max.getX(), entry.getMaxVisiblePoint().getX()));
                                max.setY(MathOps.min(max.getY(), entry.getMaxVisiblePoint().getY()));
                                max.setZ(MathOps.min(max.getZ(), entry.getMaxVisiblePoint().getZ()));
                            }

                            // Merges the clipped group box into the page box; the first group is
                            // copied so the entry's vectors stay separate from the result.
                            if (this.minPoint == null) {
                                this.minPoint = new Vector4(min.getX(), min.getY(), min.getZ(), 1d);
                            } else {
                                this.minPoint.setX(MathOps.min(min.getX(), this.minPoint.getX()));
                                this.minPoint.setY(MathOps.min(min.getY(), this.minPoint.getY()));
                                this.minPoint.setZ(MathOps.min(min.getZ(), this.minPoint.getZ()));
                            }

                            if (this.maxPoint == null) {
                                this.maxPoint = new Vector4(max.getX(), max.getY(), max.getZ());
                            } else {
                                this.maxPoint.setX(MathOps.max(max.getX(), this.maxPoint.getX()));
                                this.maxPoint.setY(MathOps.max(max.getY(), this.maxPoint.getY()));
                                this.maxPoint.setZ(MathOps.max(max.getZ(), this.maxPoint.getZ()));
                            }
                        }
                    }
                }
            } finally {
                // The iterator is disposed even if the loop throws.
                if (TypeHelper.implementsInterface(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            // If no group produced extents, the viewport union becomes the page box.
            if (this.minPoint == null && this.minVisiblePoint != null) {
                this.minPoint = this.minVisiblePoint;
            }
            if (this.maxPoint == null && this.maxVisiblePoint != null) {
                this.maxPoint = this.maxVisiblePoint;
            }
            // With no entities and no viewports, this leaves an inverted box in which min is
            // greater than max on every axis.
            if (this.minPoint == null) {
                this.minPoint = new Vector4(Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, 1d);
            }
            if (this.maxPoint == null) {
                this.maxPoint = new Vector4(-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE, 1d);
            }
            // Falls back to the page box when there were no viewports.
            if (this.minVisiblePoint == null) {
                this.minVisiblePoint = this.minPoint;
            }
            if (this.maxVisiblePoint == null) {
                this.maxVisiblePoint = this.maxPoint;
            }
        }
    }

    /**
     * Returns the field itself, so a caller that changes the vector also changes this calculator's
     * result.
     */
    public final Vector4 getMinPoint() {
        return this.minPoint;
    }

    public final Vector4 getMaxPoint() {
        return this.maxPoint;
    }

    /**
     * Accumulator for one group, meaning one viewport plus the drawables that follow it up to the
     * next viewport; the roles of its four fields are set by the constructor above.
     */
    private static class BoundsEntry {
        private Vector4 minPoint;
        private Vector4 minVisiblePoint;
        private Vector4 maxPoint;
        private Vector4 maxVisiblePoint;

        public final Vector4 getMinPoint() {
            return this.minPoint;
        }

        public final void setMinPoint(Vector4 value) {
            this.minPoint = value;
        }

        public final Vector4 getMinVisiblePoint() {
            return this.minVisiblePoint;
        }

        public final void setMinVisiblePoint(Vector4 value) {
            this.minVisiblePoint = value;
        }

        public final Vector4 getMaxPoint() {
            return this.maxPoint;
        }

        public final void setMaxPoint(Vector4 value) {
            this.maxPoint = value;
        }

        public final Vector4 getMaxVisiblePoint() {
            return this.maxVisiblePoint;
        }

        public final void setMaxVisiblePoint(Vector4 value) {
            this.maxVisiblePoint = value;
        }
    }
}
