/*
 * Holds one glyph outline as a Block of path segments and derives its bounding box and its left
 * and top coordinates from those segments on first request. The segments come from the object's
 * own Block, or from a parent PathBase on the first getElements call after one is set. Elements,
 * bounds, left and top each load lazily behind their own lock with a double check. getCachedLeft
 * and getCachedTop call getBounds, which calls getElements through computeBounds, so the first
 * read of any of them can run the whole chain. clone copies this state and deep-copies the matrix,
 * the attributes and a PathData parent.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DeepCloneable;

/**
 * clone builds the copy through newInstance and then sets each field by hand, so a field is
 * carried into the copy only if clone copies it.
 */
public class DrawingObject implements Cloneable {

    /**
     * Outline items.
     */
    Block elements;

    /**
     * Holds XMin of the bounds once read; -Double.MAX_VALUE marks it as not yet computed.
     */
    private double cachedLeft;

    /**
     * Holds YMax of the bounds once read, with the same -Double.MAX_VALUE marker as cachedLeft.
     */
    private double cachedTop;

    private double skew;

    private double scale;

    /**
     * Flags of object.
     */
    private int flags;

    /**
     * Bounding box of object.
     */
    private volatile com.belvovio.viewer.internal.c.a.pd.internal.font.BoundingBox bounds;

    /**
     * Status of object.
     */
    private GlyphStatus status;

    /**
     * True once the elements have been taken from the parent.
     */
    private boolean elementsLoaded;
    /**
     * Guards the one-time take-over of the parent's elements in getElements.
     */
    private Object elementsLock;

    /**
     * Matrix of the object.
     */
    private MatrixHolder matrix;

    /**
     * Additional attributes.
     */
    private ObjectAttributes attributes;

    /**
     * Each lazy value has its own lock, so each can be computed without holding the others' locks;
     * getCachedLeft and getCachedTop still take boundsLock inside their own lock when they call
     * getBounds.
     */
    private Object boundsLock;
    private Object leftLock;

    private Object topLock;

    /**
     * Parent.
     */
    PathBase parent;

    /**
     * Starts with no parent, an empty Block, Success status, a new MatrixHolder and the shared
     * default attributes; left and top start at the not-computed marker.
     */
    DrawingObject() {
        cachedLeft = -Double.MAX_VALUE;
        cachedTop = -Double.MAX_VALUE;
        elementsLoaded = false;
        boundsLock = new Object();
        leftLock = new Object();
        topLock = new Object();
        // Every object built here holds this same DEFAULT instance until setAttributes replaces
        // it.
        attributes = ObjectAttributes.DEFAULT;
        elementsLock = new Object();
        setStatus(GlyphStatus.Success);
        matrix = new MatrixHolder();
        elements = new Block();
    }

    /**
     * Parent the elements are loaded from.
     */
    com.belvovio.viewer.internal.c.a.pd.internal.font.PathBase getParent() {
        return parent;
    }

    /**
     * Clearing elementsLoaded makes the next getElements take the segments from the new parent;
     * the Block held now stays until then.
     */
    void setParent(com.belvovio.viewer.internal.c.a.pd.internal.font.PathBase value) {
        parent = value;
        elementsLoaded = false;
    }

    /**
     * Object attributes.
     */
    ObjectAttributes getAttributes() {
        return attributes;
    }

    void setAttributes(ObjectAttributes value) {
        attributes = value;
    }

    /**
     * Status of object.
     */
    public GlyphStatus getStatus() {
        return status;
    }

    void setStatus(GlyphStatus value) {
        status = value;
    }

    /**
     * Tests whether the object has no path items.
     */
    public boolean isEmpty() {
        // Reads through getElements, so it can trigger the load from the parent.
        return getElements().getSegments().size() == 0;
    }

    /**
     * Elements of the object, taken from the parent on first use.
     */
    public Block getElements() {
        // Checked once without the lock and again inside it, so only one thread takes the parent's
        // Block; with no parent the constructor's Block is returned.
        if (getParent() != null && !elementsLoaded) {
            synchronized (elementsLock) {
                if (!elementsLoaded) {
                    // After this the parent is not asked again until setParent is called.
                    elements = parent.getElements();
                    elementsLoaded = true;
                }
            }
        }
        return elements;
    }

    /**
     * Left coordinate, taken from the bounds on first use.
     */
    public double getCachedLeft() {
        // Computes the bounds only when needed; a value given through setCachedLeft is returned
        // without reading the bounds.
        if (cachedLeft == -Double.MAX_VALUE) {
            synchronized (leftLock) {
                if (cachedLeft == -Double.MAX_VALUE) {
                    cachedLeft = getBounds().getXMin();
                }
            }
        }
        return cachedLeft;
    }

    void setCachedLeft(double value) {
        cachedLeft = value;
    }

    /**
     * Top coordinate, taken from the bounds on first use.
     */
    public double getCachedTop() {
        // Top is taken from YMax, the largest y value found by computeBounds.
        if (cachedTop == -Double.MAX_VALUE) {
            synchronized (topLock) {
                if (cachedTop == -Double.MAX_VALUE) {
                    cachedTop = getBounds().getYMax();
                }
            }
        }
        return cachedTop;
    }

    void setCachedTop(double value) {
        cachedTop = value;
    }

    public double getSkew() {
        return skew;
    }

    void setSkew(double value) {
        skew = value;
    }

    public double getScale() {
        return scale;
    }

    void setScale(double value) {
        scale = value;
    }

    public int getFlags() {
        return flags;
    }

    void setFlags(int value) {
        flags = value;
    }

    /**
     * Bounds of the object, computed on first use.
     */
    public com.belvovio.viewer.internal.c.a.pd.internal.font.BoundingBox getBounds() {
        // bounds is volatile and is assigned only after computeBounds has filled the box, so a
        // thread reading it outside the lock sees a complete box.
        if (bounds == null) {
            synchronized (boundsLock) {
                // The box is filled by computeBounds before it is published. It is created and
                // filled inside the same lock.
                if (bounds == null) {
                    com.belvovio.viewer.internal.c.a.pd.internal.font.BoundingBox box = new com.belvovio.viewer.internal.c.a.pd.internal.font.BoundingBox();
                    computeBounds(box);
                    bounds = box;
                }
            }
        }
        return bounds;
    }

    void setBounds(com.belvovio.viewer.internal.c.a.pd.internal.font.BoundingBox value) {
        bounds = value;
    }

    /**
     * Matrix of the object.
     */
    MatrixHolder getMatrix() {
        return matrix;
    }

    /**
     * Computes the box around the end points of the path segments.
     */
    void computeBounds(com.belvovio.viewer.internal.c.a.pd.internal.font.BoundingBox bb) {
        // A null box is ignored and nothing is computed.
        if (bb == null) {
            return;
        }

        double left;
        double top;
        double right;
        double bottom;

        // An outline with no segments gets an all-zero box.
        if (getElements().getSegments().size() == 0) {
            left = 0;
            top = 0;
            bottom = 0;
            right = 0;
        } else {
            // Starting at the opposite extremes lets the first point set all four edges; e.g.
            // points (2,5) and (-1,3) give left -1, right 2, top 3, bottom 5.
            left = Double.MAX_VALUE;
            top = Double.MAX_VALUE;
            right = -Double.MAX_VALUE;
            bottom = -Double.MAX_VALUE;
            for (PathSegment item : getElements().getSegments()) {
                // Integer.MIN_VALUE marks a segment that matched none of the three type checks
                // below.
                double x = Integer.MIN_VALUE;
                double y = Integer.MIN_VALUE;

                OffsetPoint p;
                if ((p = TypeHelper.tryCast(item, OffsetPoint.class)) != null) {
                    x = p.getX();
                    y = p.getY();
                } else {
                    Point2 p2;
                    if ((p2 = TypeHelper.tryCast(item, Point2.class)) != null) {
                        x = p2.getX();
                        y = p2.getY();
                    } else {
                        AffineMatrix3 p3;
                        // For a cubic only its end point (X3,Y3) counts; the two control points do
                        // not widen the box.
                        if ((p3 = TypeHelper.tryCast(item, AffineMatrix3.class)) != null) {
                            x = p3.getX3();
                            y = p3.getY3();
                        }
                    }
                }

                // Skipped items include Point3 segments, which translate and transform do move.
                if (x == Integer.MIN_VALUE || y == Integer.MIN_VALUE) {
                    continue;
                }

                if (x < left) {
                    left = x;
                }
                if (x > right) {
                    right = x;
                }
                // top collects the smallest y and bottom the largest; they are stored below as
                // YMin and YMax.
                if (y < top) {
                    top = y;
                }
                if (y > bottom) {
                    bottom = y;
                }
            }
        }
        bb.setXMin(left);
        bb.setXMax(right);
        bb.setYMin(top);
        bb.setYMax(bottom);
    }

    /**
     * Shifts every stored coordinate by (dx, dy): the single point of OffsetPoint, Point2 and
     * Point3 items and all three points of an AffineMatrix3.
     */
    private void translate(double dx, double dy) {
        for (PathSegment item : getElements().getSegments()) {
            OffsetPoint p;
            if ((p = TypeHelper.tryCast(item, OffsetPoint.class)) != null) {
                p.setX(p.getX() + dx);
                p.setY(p.getY() + dy);
            } else {
                Point2 p2;
                if ((p2 = TypeHelper.tryCast(item, Point2.class)) != null) {
                    p2.setX(p2.getX() + dx);
                    p2.setY(p2.getY() + dy);
                } else {
                    AffineMatrix3 p3;
                    if ((p3 = TypeHelper.tryCast(item, AffineMatrix3.class)) != null) {
                        p3.setX1(p3.getX1() + dx);
                        p3.setY1(p3.getY1() + dy);
                        p3.setX2(p3.getX2() + dx);
                        p3.setY2(p3.getY2() + dy);
                        p3.setX3(p3.getX3() + dx);
                        p3.setY3(p3.getY3() + dy);
                    } else {
                        Point3 p4;
                        if ((p4 = TypeHelper.tryCast(item, Point3.class)) != null) {
                            p4.setX(p4.getX() + dx);
                            p4.setY(p4.getY() + dy);
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces each point by its image under the matrix's A to D entries; E and F are not applied,
     * so points are scaled, rotated or skewed but not shifted.
     */
    private void transform(AffineMatrix2 matrix) {
        for (PathSegment item : getElements().getSegments()) {
            double x = 0;
            double y = 0;

            OffsetPoint p;
            if ((p = TypeHelper.tryCast(item, OffsetPoint.class)) != null) {
                double[] tempRef_x = new double[]{x};
                double[] tempRef_y = new double[]{y};
                transformPoint(p.getX(), p.getY(), matrix, tempRef_x, tempRef_y);
                x = tempRef_x[0];
                y = tempRef_y[0];
                p.setX(x);
                p.setY(y);
            } else {

                Point2 p2;
                if ((p2 = TypeHelper.tryCast(item, Point2.class)) != null) {
                    double[] tempRef_x2 = new double[]{x};
                    double[] tempRef_y2 = new double[]{y};
                    transformPoint(p2.getX(), p2.getY(), matrix, tempRef_x2, tempRef_y2);
                    x = tempRef_x2[0];
                    y = tempRef_y2[0];
                    p2.setX(x);
                    p2.setY(y);
                } else {

                    AffineMatrix3 p3;
                    if ((p3 = TypeHelper.tryCast(item, AffineMatrix3.class)) != null) {
                        double[] tempRef_x3 = new double[]{x};
                        double[] tempRef_y3 = new double[]{y};
                        // Each of the cubic's three points is mapped from its own stored
                        // coordinates; the x and y locals only carry results between steps.
                        transformPoint(p3.getX1(), p3.getY1(), matrix, tempRef_x3, tempRef_y3);
                        x = tempRef_x3[0];
                        y = tempRef_y3[0];
                        p3.setX1(x);
                        p3.setY1(y);
                        x = tempRef_x3[0];
                        y = tempRef_y3[0];
                        double[] tempRef_x42 = new double[]{x};
                        double[] tempRef_y42 = new double[]{y};
                        transformPoint(p3.getX2(), p3.getY2(), matrix, tempRef_x42, tempRef_y42);
                        x = tempRef_x42[0];
                        y = tempRef_y42[0];
                        p3.setX2(x);
                        p3.setY2(y);
                        x = tempRef_x42[0];
                        y = tempRef_y42[0];
                        double[] tempRef_x43 = new double[]{x};
                        double[] tempRef_y43 = new double[]{y};
                        transformPoint(p3.getX3(), p3.getY3(), matrix, tempRef_x43, tempRef_y43);
                        x = tempRef_x43[0];
                        y = tempRef_y43[0];
                        p3.setX3(x);
                        p3.setY3(y);
                    } else {

                        Point3 p4;
                        if ((p4 = TypeHelper.tryCast(item, Point3.class)) != null) {
                            double[] tempRef_x2 = new double[]{x};
                            double[] tempRef_y2 = new double[]{y};
                            transformPoint(p4.getX(), p4.getY(), matrix, tempRef_x2, tempRef_y2);
                            x = tempRef_x2[0];
                            y = tempRef_y2[0];
                            p4.setX(x);
                            p4.setY(y);
                        }
                    }
                }
            }
        }
    }

    /**
     * xResult gets x*A + y*B and yResult gets x*C + y*D; e.g. A=2, B=0, C=0, D=3 maps (1, 4) to
     * (2, 12). The one-element arrays carry both results back to the caller.
     */
    private void transformPoint(double x, double y, AffineMatrix2 matrix, double[] xResult, double[] yResult) {
        xResult[0] = (x * matrix.getA()) + (y * matrix.getB());
        yResult[0] = (x * matrix.getC()) + (y * matrix.getD());
    }

    /**
     * clone creates its copy through this method before copying the fields.
     */
    DrawingObject newInstance() {
        return new DrawingObject();
    }

    @Override
    public Object clone() {
        DrawingObject item = newInstance();
        // A fresh box is built from the four edges so the copy never shares the box; if bounds was
        // not computed yet, the copy computes its own on first use.
        if (bounds != null) {
            item.bounds = new com.belvovio.viewer.internal.c.a.pd.internal.font.BoundingBox(bounds.getXMin(), bounds.getYMin(), bounds.getXMax(),
                    bounds.getYMax());
        }
        item.status = status;
        item.matrix = (MatrixHolder) matrix.deepClone();
        // A PathData parent is deep-cloned so the copy loads from its own parent; any other parent
        // is shared with the original.
        if (getParent() instanceof com.belvovio.viewer.internal.c.a.pd.internal.font.PathData) {
            item.parent = (com.belvovio.viewer.internal.c.a.pd.internal.font.PathBase) ((com.belvovio.viewer.internal.c.a.pd.internal.font.PathData) parent).deepClone();
        } else {
            item.parent = parent;
        }
        item.elementsLoaded = elementsLoaded;
        // Elements are copied only when they are the ones in use; otherwise the copy keeps its
        // constructor's empty Block and, with elementsLoaded false, loads from its parent on first
        // use.
        if (parent == null || elementsLoaded) {
            item.elements = (Block) elements.clone();
        }
        item.cachedLeft = cachedLeft;
        item.cachedTop = cachedTop;
        item.skew = skew;
        item.scale = scale;
        item.flags = flags;
        // The copy gets a fresh data array but keeps the same owner and paint references.
        item.attributes = (ObjectAttributes) attributes.deepClone();

        return item;
    }

    /**
     * Extra per-object data: an owning node, a paint value and an optional byte array; only paint
     * can change after construction.
     */
    static class ObjectAttributes implements DeepCloneable {
        private byte[] data;
        private PathNode owner;
        private Paint2 paint;

        /**
         * Has no owner and no data and uses LongObject.getZero() as paint; the DrawingObject
         * constructor hands this one instance to every new object.
         */
        public static ObjectAttributes DEFAULT = new ObjectAttributes(null, LongObject.getZero(), null);

        public ObjectAttributes(PathNode node, Paint2 paint, byte[] data) {
            this.data = data;
            owner = node;
            this.paint = paint;
        }

        public PathNode getOwner() {
            return owner;
        }

        public Paint2 getPaint() {
            return paint;
        }

        public void setPaint(Paint2 value) {
            paint = value;
        }

        public byte[] getData() {
            return data;
        }

        @Override
        public Object deepClone() {
            // A null data array stays null in the copy.
            byte[] dst = null;
            if (data != null) {
                dst = new byte[data.length];
                ArrayUtil.copy(ArrayUtil.wrap(data), ArrayUtil.wrap(dst), data.length);
            }
            return new ObjectAttributes(owner, paint, dst);
        }
    }
}
