/*
 * Holds a glyph's drawing items (points, triangles, path positions) in a context that an
 * ObjectFactory may create lazily, and derives cached bounds from them. Bounds are computed on
 * first read by scanning the items, and left and bottom are then taken from those bounds; each
 * value has its own lock. translate and transform edit the items in place and do not recompute
 * bounds, left or bottom that were already cached.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class Element3 {
    /**
     * Pairs a glyph node with its font key and raw bytes; its fields are assigned only in the
     * constructor.
     */
    static class CacheEntry {
        private byte[] data;
        private GlyphNode node;
        private FontKey key;

        public CacheEntry(GlyphNode node, FontKey key, byte[] data) {
            this.data = data;
            this.node = node;
            this.key = key;
        }

        public final GlyphNode getNode() {
            return node;
        }

        public final FontKey getKey() {
            return key;
        }

        public final byte[] getData() {
            return data;
        }

        /**
         * Starting value of every element's cache, so getCache returns a non-null entry until
         * setCache stores something else.
         */
        public static final CacheEntry EMPTY = new CacheEntry(null, GlyphId.ZERO, null);
    }

    GlyphContextHolder context;
    /**
     * Negative Double.MAX_VALUE marks left and bottom as not yet computed; a value explicitly set
     * to it is also treated as unset and recomputed.
     */
    private double left = -1.7976931348623157E+308;
    private double bottom = -1.7976931348623157E+308;
    private double top;
    private double right;
    private int style;
    /**
     * Volatile so another thread reading bounds outside the lock sees a fully filled rectangle
     * once it is non-null.
     */
    private volatile Rectangle2 bounds;
    private Object boundsLock = new Object();
    private Object leftLock = new Object();
    private Object bottomLock = new Object();
    private FontItemList fontItems;
    private CacheEntry cache = CacheEntry.EMPTY;
    ObjectFactory factory;

    /**
     * True once the factory has created the context.
     */
    private boolean contextLoaded = false;
    private Object contextLock = new Object();
    private int flags;

    /**
     * Without a factory, the empty holder created here is the context that getContextHolder
     * returns.
     */
    public Element3() {
        setFlags(0);
        fontItems = new FontItemList();
        context = new GlyphContextHolder();
    }

    ObjectFactory getFactory() {
        return factory;
    }

    /**
     * Clearing the flag makes the next getContextHolder call build a fresh context from the new
     * factory.
     */
    void setFactory(ObjectFactory value) {
        factory = value;
        contextLoaded = false;
    }

    final CacheEntry getCache() {
        return cache;
    }

    final void setCache(CacheEntry value) {
        cache = value;
    }

    public final int getFlags() {
        return flags;
    }

    public final void setFlags(int value) {
        flags = value;
    }


    /**
     * Returns the context, creating it with the factory on first use.
     */
    public GlyphContextHolder getContextHolder() {
        // Double-checked: the factory's create runs at most once per setFactory, even when several
        // threads ask at the same time.
        if (getFactory() != null && !contextLoaded) {
            synchronized (contextLock) {
                if (!contextLoaded) {
                    context = factory.create();
                    contextLoaded = true;
                }
            }
        }
        return context;
    }

    public final double getLeft() {
        // Left depends on the bounds, so its first read may also trigger computeBounds.
        if (left == -1.7976931348623157E+308) {
            synchronized (leftLock) {
                if (left == -1.7976931348623157E+308) {
                    left = getBounds().getLeft();
                }
            }
        }
        return left;
    }

    public final void setLeft(double value) {
        left = value;
    }

    public final double getBottom() {
        if (bottom == -1.7976931348623157E+308) {
            synchronized (bottomLock) {
                if (bottom == -1.7976931348623157E+308) {
                    bottom = getBounds().getBottom();
                }
            }
        }
        return bottom;
    }

    public final void setBottom(double value) {
        bottom = value;
    }

    public final double getTop() {
        return top;
    }

    public final void setTop(double value) {
        top = value;
    }

    public final double getRight() {
        return right;
    }

    public final void setRight(double value) {
        right = value;
    }

    public final int getStyle() {
        return style;
    }

    public final void setStyle(int value) {
        style = value;
    }

    /**
     * The rectangle is filled before it is published, so readers never see partial values.
     */
    public final Rectangle2 getBounds() {
        if (bounds == null) {
            synchronized (boundsLock) {
                if (bounds == null) {
                    Rectangle2 box = new Rectangle2();
                    computeBounds(box);
                    bounds = box;
                }
            }
        }
        return bounds;
    }

    public final void setBounds(Rectangle2 value) {
        bounds = value;
    }

    final FontItemList getFontItems() {
        return fontItems;
    }

    /**
     * A null argument is ignored; empty contexts get an all-zero box.
     */
    final void computeBounds(Rectangle2 bounds) {
        if (bounds != null) {
            double l;
            double r;
            double b;
            double t;
            if (getContextHolder().getContext().size() == 0) {
                l = r = t = b = 0;
            } else {
                r = -1.7976931348623157E+308;
                t = -1.7976931348623157E+308;
                l = Double.MAX_VALUE;
                b = Double.MAX_VALUE;
                // Starting from inverted extremes lets the first counted item set all four edges;
                // if no item is counted, left stays Double.MAX_VALUE and right stays its negative.
                for (PathSink item : (Iterable<PathSink>) getContextHolder().getContext()) {
                    // -2^31 marks an item whose type gives no point; path positions and unknown
                    // types keep it and are skipped, while a triangle adds only its third vertex.
                    double x = -2147483648d;
                    double y = -2147483648d;
                    GlyphPoint pt;
                    if ((pt = TypeUtil.cast(item, GlyphPoint.class)) != null) {
                        x = pt.getXPos();
                        y = pt.getYPos();
                    } else {
                        PointD pt1;
                        if ((pt1 = TypeUtil.cast(item, PointD.class)) != null) {
                            x = pt1.getX();
                            y = pt1.getY();
                        } else {
                            Triangle pt2;
                            if ((pt2 = TypeUtil.cast(item, Triangle.class)) != null) {
                                x = pt2.getX2();
                                y = pt2.getY2();
                            }
                        }
                    }
                    if (x != -2147483648d && y != -2147483648d) {
                        if (x < l) {
                            l = x;
                        }
                        if (x > r) {
                            r = x;
                        }
                        if (y < b) {
                            b = y;
                        }
                        if (y > t) {
                            t = y;
                        }
                    }
                }
            }
            // Top receives the smallest y and bottom the largest; items at (1,5) and (3,2) give
            // left 1, right 3, top 2 and bottom 5.
            bounds.setLeft(l);
            bounds.setRight(r);
            bounds.setTop(b);
            bounds.setBottom(t);
        }
    }

    /**
     * Move position of the instance by the given deltas
     */
    public final void translate(double dx, double dy) {
        // Each item is shifted according to its type, a triangle moving all three vertices; items
        // of other types are left as they are.
        for (PathSink item : (Iterable<PathSink>) getContextHolder().getContext()) {
            GlyphPoint gp;
            PointD pd;
            Triangle tr;
            PathPosition pp;
            if ((gp = TypeUtil.cast(item, GlyphPoint.class)) != null) {
                gp.setXPos(gp.getXPos() + dx);
                gp.setYPos(gp.getYPos() + dy);
            } else {
                if ((pd = TypeUtil.cast(item, PointD.class)) != null) {
                    pd.setX(pd.getX() + dx);
                    pd.setY(pd.getY() + dy);
                } else {
                    if ((tr = TypeUtil.cast(item, Triangle.class)) != null) {
                        tr.setX0(tr.getX0() + dx);
                        tr.setY0(tr.getY0() + dy);
                        tr.setX1(tr.getX1() + dx);
                        tr.setY1(tr.getY1() + dy);
                        tr.setX2(tr.getX2() + dx);
                        tr.setY2(tr.getY2() + dy);
                    } else {
                        if ((pp = TypeUtil.cast(item, PathPosition.class)) != null) {
                            pp.setPositionX(pp.getPositionX() + dx);
                            pp.setPositionY(pp.getPositionY() + dy);
                        }

                    }

                }
            }
        }
    }

    /**
     * Transform the instance using the specified transformation matrix
     */
    public final void transform(AffineMatrix matrix) {
        // Every vertex is mapped through transformPoint, so only the matrix's a, b, c and d
        // coefficients apply and no offset is added.
        for (PathSink item : (Iterable<PathSink>) getContextHolder().getContext()) {
            double x = 0;
            double y = 0;
            double newX;
            double newY;
            GlyphPoint gp;
            PointD pd;
            if ((gp = TypeUtil.cast(item, GlyphPoint.class)) != null) {
                double[] xRef = new double[]{x};
                double[] yRef = new double[]{y};
                transformPoint(gp.getXPos(), gp.getYPos(), matrix, xRef, yRef);
                x = xRef[0];
                y = yRef[0];
                newX = x;
                newY = y;
                gp.setXPos(newX);
                gp.setYPos(newY);
            } else if ((pd = TypeUtil.cast(item, PointD.class)) != null) {
                double[] xRef = new double[]{x};
                double[] yRef = new double[]{y};
                transformPoint(pd.getX(), pd.getY(), matrix, xRef, yRef);
                x = xRef[0];
                y = yRef[0];
                newX = x;
                newY = y;
                pd.setX(newX);
                pd.setY(newY);
            } else {
                Triangle tr;
                if ((tr = TypeUtil.cast(item, Triangle.class)) != null) {
                    // transformPoint overwrites the reference slots, so the values they start with
                    // have no effect on the result.
                    double[] xRef = new double[]{x};
                    double[] yRef = new double[]{y};
                    //P0
                    transformPoint(tr.getX0(), tr.getY0(), matrix, xRef, yRef);
                    x = xRef[0];
                    y = yRef[0];
                    newX = x;
                    newY = y;
                    tr.setX0(newX);
                    tr.setY0(newY);
                    //P1
                    xRef[0] = x;
                    yRef[0] = y;
                    transformPoint(tr.getX1(), tr.getY1(), matrix, xRef, yRef);
                    x = xRef[0];
                    y = yRef[0];
                    newX = x;
                    newY = y;
                    tr.setX1(newX);
                    tr.setY1(newY);
                    //P2
                    xRef[0] = x;
                    yRef[0] = y;
                    transformPoint(tr.getX2(), tr.getY2(), matrix, xRef, yRef);
                    x = xRef[0];
                    y = yRef[0];
                    newX = x;
                    newY = y;
                    tr.setX2(newX);
                    tr.setY2(newY);
                } else {
                    PathPosition pp;
                    if ((pp = TypeUtil.cast(item, PathPosition.class)) != null) {
                        double[] xRef = new double[]{x};
                        double[] yRef = new double[]{y};
                        transformPoint(pp.getPositionX(), pp.getPositionY(), matrix, xRef, yRef);
                        x = xRef[0];
                        y = yRef[0];
                        newX = x;
                        newY = y;
                        pp.setPositionX(newX);
                        pp.setPositionY(newY);
                    }

                }
            }
        }
    }

    /**
     * Computes x' = x·a + y·b and y' = x·c + y·d; with a=1, b=1, c=0, d=1 the point (2,3) becomes
     * (5,3).
     */
    private static void transformPoint(double x, double y, AffineMatrix matrix, double[] outX, double[] outY) {
        outX[0] = x * matrix.getA() + y * matrix.getB();
        outY[0] = x * matrix.getC() + y * matrix.getD();
    }
}
