/*
 * Holds one shape's state: a group of graphic elements, optionally fetched lazily from an
 * ItemSource, plus offsets, z-order, settings, a status and a history matrix. Bounds are computed
 * from element coordinates on first request and cached, and minimum X and maximum Y are cached in
 * turn from those bounds, so a call to getCachedMinX can run getItems, getBounds and computeBounds
 * in that order. Each lazy value uses double-checked locking on its own lock object. Setting a
 * source clears only the loaded flag, not cached bounds or extremes. clone copies scalar state,
 * deep-clones history and settings, and copies items only when they are already materialized.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DeepCloneable;

/**
 * Object represents Shape settings and shape items.
 */
public class ShapeState implements Cloneable {
    /**
     * Starts as the empty group made by the constructor and is replaced by the source's group on
     * the first getItems call when a source is set; read it through getItems so that loading
     * happens.
     */
    ElementGroup items;
    
    /**
     * -Double.MAX_VALUE is the "not yet computed" sentinel; getCachedMinX replaces it from the
     * bounds, so a real value equal to it would be recomputed on every call.
     */
    private double cachedMinX = -Double.MAX_VALUE;
    
    private double cachedMaxY = -Double.MAX_VALUE;
    
    private double translateX;
    
    private double translateY;
    
    private int zOrder;
    
    /**
     * Volatile so that the double-checked locking in getBounds publishes a fully filled rectangle;
     * null means not yet computed.
     */
    private volatile Rectangle2 bounds;
    
    /**
     * Each lazy value has its own lock, and getCachedMinX and getCachedMaxY take boundsLock
     * (through getBounds) only while already holding their own lock, always in that order.
     */
    private Object boundsLock = new Object();
    
    private Object minXLock = new Object();
    
    private Object maxYLock = new Object();

    /**
     * Transformation matrix of items parent hierarchy.
     */
    private Matrix4 history;

    /**
     * Starts as the shared DEFAULT instance; clone gives the copy its own deep-cloned settings.
     */
    private Properties2 settings = Properties2.DEFAULT;

    /**
     * The item source.
     */
    ItemSource source;
    
    /**
     * Read in getItems once before taking itemsLock and again inside it; setSource resets it to
     * false.
     */
    private boolean itemsLoaded = false;
    
    private Object itemsLock = new Object();

    private GlyphCharMap status;

    /**
     * Initializes a new instance with success status, empty history and empty items.
     */
    ShapeState() {
        setStatus(GlyphCharMap.Success);
        history = new Matrix4();
        // This empty group is what getItems returns while no source is set.
        items = new ElementGroup();
    }

    /**
     * Gets the item source.
     */
    ItemSource getSource() {
        return source;
    }

    /**
     * Sets the item source; items are loaded from it again on next access.
     * @param value
     */
    void setSource(ItemSource value) {
        source = value;
        // Clearing the flag makes the next getItems call fetch from the new source; with a null
        // source getItems keeps returning the current items.
        itemsLoaded = false;
    }

    /**
     * Returns the current shape settings.
     */
    Properties2 getSettings() {
        return settings;
    }

    /**
     * Sets the current shape settings.
     * @param value
     */
    void setSettings(Properties2 value) {
        settings = value;
    }

    /**
     * Returns status of data item.
     */
    public GlyphCharMap getStatus() {
        return status;
    }

    /**
     * Sets status of data item.
     * @param value
     */
    void setStatus(GlyphCharMap value) {
        status = value;
    }

    /**
     * Returns whether items is empty.
     */
    public boolean isEmpty() {
        // Goes through getItems, so it may load items from the source.
        return getItems().getElements().size() == 0;
    }

    /**
     * Returns the group containing all shape items, loading it from the source on first use.
     */
    public ElementGroup getItems() {
        // The outer check skips locking once loaded; the inner check under itemsLock ensures only
        // one thread calls source.getItems.
        if (getSource() != null && !itemsLoaded) {
            synchronized (itemsLock) {
                if (!itemsLoaded) {
                    items = source.getItems();
                    itemsLoaded = true;
                }
            }
        }

        return items;
    }

    /**
     * Returns minimum X position of all shape items.
     */
    public double getCachedMinX() {
        // The first call computes the bounds, which may load items; setting -Double.MAX_VALUE
        // through setCachedMinX makes the next call read from the bounds again, but the cached
        // bounds themselves are not recomputed.
        if (cachedMinX == -Double.MAX_VALUE) {
            synchronized (minXLock) {
                if (cachedMinX == -Double.MAX_VALUE) {
                    cachedMinX = getBounds().getMinX();
                }
            }
        }

        return cachedMinX;
    }

    /**
     * Sets minimum X position of all shape items.
     * @param value
     */
    void setCachedMinX(double value) {
        cachedMinX = value;
    }

    /**
     * Returns maximum Y position of all shape items.
     */
    public double getCachedMaxY() {
        // Same lazy scheme as getCachedMinX, taking the maximum Y from the bounds.
        if (cachedMaxY == -Double.MAX_VALUE) {
            synchronized (maxYLock) {
                if (cachedMaxY == -Double.MAX_VALUE) {
                    cachedMaxY = getBounds().getMaxY();
                }
            }
        }

        return cachedMaxY;
    }

    /**
     * Sets maximum Y position of all shape items.
     * @param value
     */
    void setCachedMaxY(double value) {
        cachedMaxY = value;
    }

    /**
     * Returns offset on X axis.
     */
    public double getTranslateX() {
        return translateX;
    }

    /**
     * Sets offset on X axis.
     * @param value
     */
    void setTranslateX(double value) {
        translateX = value;
    }

    /**
     * Returns offset on Y axis.
     */
    public double getTranslateY() {
        return translateY;
    }

    /**
     * Sets offset on Y axis.
     * @param value
     */
    void setTranslateY(double value) {
        translateY = value;
    }

    /**
     * Returns position in Z axis.
     */
    public int getZOrder() {
        return zOrder;
    }

    /**
     * Sets position in Z axis.
     * @param value
     */
    void setZOrder(int value) {
        zOrder = value;
    }

    /**
     * Returns the bounds of all shape items, computed on first use.
     */
    public Rectangle2 getBounds() {
        if (bounds == null) {
            synchronized (boundsLock) {
                if (bounds == null) {
                    // The rectangle is filled locally and published only after computeBounds
                    // returns, so other threads never see a partly set bounds.
                    Rectangle2 box = new Rectangle2();
                    computeBounds(box);
                    bounds = box;
                }
            }
        }

        return (Rectangle2)bounds;
    }

    /**
     * Sets the bounds of all shape items.
     * @param value
     */
    void setBounds(Rectangle2 value) {
        // Replaces the cached rectangle without touching cachedMinX or cachedMaxY; passing null
        // makes the next getBounds recompute.
        bounds = (Rectangle2)value;
    }

    Matrix4 getHistory() {
        return history;
    }

    /**
     * Computes minimum and maximum X and Y of the items' points into the given bounds.
     * @param bounds
     */
    void computeBounds(Rectangle2 bounds) {
        if (bounds == null) {
            return;
        }
        
        double minX = 0;
        double minY = 0;
        double maxX = 0;
        double maxY = 0;
        // An empty group yields bounds of zero on every side.
        if (getItems().getElements().size() == 0) {
            minX = 0;
            minY = 0;
            maxX = 0;
            maxY = 0;
        } else {
            // Extremes start inverted so the first positioned element sets all four; for example
            // points (2,5) and (-1,3) give minX -1, maxX 2, minY 3, maxY 5. If no element has a
            // position, the inverted values are written out unchanged.
            maxX = -Double.MAX_VALUE;
            maxY = -Double.MAX_VALUE;
            minX = Double.MAX_VALUE;
            minY = Double.MAX_VALUE;
            
            for (GraphicElement element : getItems().getElements()) {
                // Integer.MIN_VALUE marks an element without a position
                double x = Integer.MIN_VALUE;
                double y = Integer.MIN_VALUE;
                PointElement point;
                PathPoint pathPoint;
                CurveElement curve;
                // Points and path points use their own coordinates; a curve contributes only its
                // end point (x3, y3), not its control points. Any other element type keeps the
                // sentinel.
                if ((point = TypeHelper.tryCast(element, PointElement.class)) != null) {
                    x = point.getX();
                    y = point.getY();
                } else if ((pathPoint = TypeHelper.tryCast(element, PathPoint.class)) != null) {
                    x = pathPoint.getX();
                    y = pathPoint.getY();
                } else if ((curve = TypeHelper.tryCast(element, CurveElement.class)) != null) {
                    x = curve.getX3();
                    y = curve.getY3();
                }

                // An element is skipped when either coordinate is still the Integer.MIN_VALUE
                // sentinel.
                if (x != Integer.MIN_VALUE && y != Integer.MIN_VALUE) {
                    if (x < minX) {
                        minX = x;
                    }

                    if (x > maxX) {
                        maxX = x;
                    }

                    if (y < minY) {
                        minY = y;
                    }

                    if (y > maxY) {
                        maxY = y;
                    }
                }
            }
        }

        bounds.setMinX(minX);
        bounds.setMaxX(maxX);
        bounds.setMinY(minY);
        bounds.setMaxY(maxY);
    }

    /**
     * Adds dx and dy to every coordinate of points, path points, all three curve points and Point2
     * elements, in place; for example a point (3,4) moved by (1,-2) becomes (4,2). Cached bounds
     * and extremes are left as they were.
     */
    private void translateItems(double dx, double dy) {
        for (GraphicElement element : getItems().getElements()) {
            PointElement point;
            PathPoint pathPoint;
            CurveElement curve;
            Point2 sVG;
            if ((point = TypeHelper.tryCast(element, PointElement.class)) != null) {
                point.setX((point.getX() + dx));
                point.setY((point.getY() + dy));
            } else if ((pathPoint = TypeHelper.tryCast(element, PathPoint.class)) != null) {
                pathPoint.setX((pathPoint.getX() + dx));
                pathPoint.setY((pathPoint.getY() + dy));
            } else if ((curve = TypeHelper.tryCast(element, CurveElement.class)) != null) {
                curve.setX1((curve.getX1() + dx));
                curve.setY1((curve.getY1() + dy));
                curve.setX2((curve.getX2() + dx));
                curve.setY2((curve.getY2() + dy));
                curve.setX3((curve.getX3() + dx));
                curve.setY3((curve.getY3() + dy));
            } else if ((sVG = TypeHelper.tryCast(element, Point2.class)) != null) {
                sVG.setX((sVG.getX() + dx));
                sVG.setY((sVG.getY() + dy));
            }
        }
    }

    /**
     * Replaces each coordinate with its image under the matrix's linear part, as computed by
     * transformPoint; there is no translation term, so offsets must be applied separately.
     */
    private void transformItems(GlyphTable matrix) {
        for (GraphicElement element : getItems().getElements()) {
            double x;
            double y;
            PointElement point;
            PathPoint pathPoint;
            CurveElement curve;
            Point2 sVG;
            if ((point = TypeHelper.tryCast(element, PointElement.class)) != null) {
                x = 0;
                y = 0;
                
                // One-element arrays act as output parameters for transformPoint.
                double[] refX0 = new double[1];
                double[] refY0 = new double[1];
                transformPoint(point.getX(), point.getY(), matrix, refX0, refY0);
                x = refX0[0];
                y = refY0[0];
                point.setX(x);
                point.setY(y);
            } else if ((pathPoint = TypeHelper.tryCast(element, PathPoint.class)) != null) {
                x = 0;
                y = 0;
                
                double[] refX1 = new double[1];
                double[] refY1 = new double[1];
                transformPoint(pathPoint.getX(), pathPoint.getY(), matrix, refX1, refY1);
                x = refX1[0];
                y = refY1[0];
                pathPoint.setX(x);
                pathPoint.setY(y);
            } else if ((curve = TypeHelper.tryCast(element, CurveElement.class)) != null) {
                x = 0;
                y = 0;
                
                double[] refX2 = new double[1];
                double[] refY2 = new double[1];
                // Each of the three curve points is transformed independently from its own current
                // coordinates.
                transformPoint(curve.getX1(), curve.getY1(), matrix, refX2, refY2);
                x = refX2[0];
                y = refY2[0];
                curve.setX1(x);
                curve.setY1(y);
                
                double[] refX3 = new double[1];
                double[] refY3 = new double[1];
                transformPoint(curve.getX2(), curve.getY2(), matrix, refX3, refY3);
                x = refX3[0];
                y = refY3[0];
                curve.setX2(x);
                curve.setY2(y);
                
                double[] refX4 = new double[1];
                double[] refY4 = new double[1];
                transformPoint(curve.getX3(), curve.getY3(), matrix, refX4, refY4);
                x = refX4[0];
                y = refY4[0];
                curve.setX3(x);
                curve.setY3(y);
            } else if ((sVG = TypeHelper.tryCast(element, Point2.class)) != null) {
                x = 0;
                y = 0;
                
                double[] refX5 = new double[1];
                double[] refY5 = new double[1];
                transformPoint(sVG.getX(), sVG.getY(), matrix, refX5, refY5);
                x = refX5[0];
                y = refY5[0];
                sVG.setX(x);
                sVG.setY(y);
            }
        }
    }

    /**
     * Computes x' = sx*A + sy*B and y' = sx*C + sy*D; for example A=2, B=0, C=0, D=3 maps (1,1) to
     * (2,3).
     */
    private void transformPoint(double sx, double sy, GlyphTable matrix, double[] dx, double[] dy) {
        dx[0] = sx * matrix.getA() + sy * matrix.getB();
        dy[0] = sx * matrix.getC() + sy * matrix.getD();
    }

    ShapeState createInstance() {
        // clone obtains its new object here, so a subclass overriding this gets clones of its own
        // type; the fresh instance's status, history and items are then overwritten by clone.
        return new ShapeState();
    }
    
    /**
    * Makes clone of current ShapeState.
    */
    public Object clone() {
        ShapeState clone = createInstance();
        if (bounds != null) {
            // A new rectangle is built so the clone and the original do not share one bounds
            // object.
            clone.bounds = new Rectangle2(bounds.getMinX(), bounds.getMinY(), bounds.getMaxX(), bounds.getMaxY());
        }
        
        clone.status = status;

        // Clone history...
        clone.history = (Matrix4)history.deepClone();
        // Clone source...
        if (getSource() instanceof GlyphOutline) {
            // Only GlyphOutline sources are deep-cloned; any other source is shared by reference
            // with the clone.
            clone.source = (ItemSource) ((GlyphOutline) source).deepClone();
        } else {
            clone.source = source;
        }
        
        // Copying the flag keeps the clone consistent: a loaded original yields a clone that does
        // not reload from its source.
        clone.itemsLoaded = itemsLoaded;

        // Clone items...
        if (source == null || itemsLoaded) {
            // When a source exists but has not been loaded, the clone keeps its own empty group
            // and loads from its source on first access.
            clone.items = (ElementGroup) items.clone();
        }

        // Clone settings...
        clone.cachedMinX = cachedMinX;
        clone.cachedMaxY = cachedMaxY;
        clone.translateX = translateX;
        clone.translateY = translateY;
        clone.zOrder = zOrder;
        // deepClone copies the custom data array, so the clone's data is independent of the
        // original's.
        clone.settings = (Properties2) settings.deepClone();
        
        return clone;
    }

    /**
     * Shape settings with optional custom data.
     */
    static class Properties2 implements DeepCloneable {
        /**
         * Property with custom data.
         */
        private byte[] data;

        private FontTableSource brush;

        private GlyphKey strokeStyle;

        /**
         * Default instance.
         */
        public static Properties2 DEFAULT = new Properties2(null, PdfNumber.getZero(), null);

        /**
         * Initializes a new instance of the settings.
         * @param brush Brush source.
         * @param strokeStyle Stroke style.
         * @param data Custom data.
         */
        public Properties2(FontTableSource brush, GlyphKey strokeStyle, byte[] data) {
            // References are stored as given; the data array is not copied here.
            this.data = data;
            this.brush = brush;
            this.strokeStyle = strokeStyle;
        }

        public FontTableSource getBrush() {
            return (FontTableSource)brush;
        }

        public GlyphKey getStrokeStyle() {
            return (GlyphKey)strokeStyle;
        }

        public void setStrokeStyle(GlyphKey value) {
            strokeStyle = (GlyphKey)value;
        }

        public byte[] getData() {
            // Returns the internal array itself, so changes made by a caller show up in this
            // instance.
            return (byte[])data;
        }

        public Object deepClone() {
            // Null data stays null; otherwise the bytes are copied into a new array of the same
            // length, while brush and stroke style references are shared with the copy.
            byte[] clonedData = null;
            if (data != null) {
                clonedData = new byte[data.length];
                Array2.copy(Array2.asArray(data), Array2.asArray(clonedData), data.length);
            }
            
            return new Properties2(brush, strokeStyle, clonedData);
        }
    }
}
