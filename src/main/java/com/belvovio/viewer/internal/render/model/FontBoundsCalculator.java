/*
 * Computes and caches the bounding extent of outline vertices produced by a GeometryFactory, and
 * can rewrite those vertices through a linear transform. getBounds builds the vertex state from
 * the source once, getMetrics runs computeBounds over that state once and caches the rectangle,
 * and getMaxX and getMaxY take their values from that cached rectangle on first read. Each lazy
 * value uses its own lock, with a check before and after locking. The other fields, such as scale,
 * flags, skew, minX, minY, transform and dataInfo, are set and read by callers through plain
 * accessors.
 */
package com.belvovio.viewer.internal.render.model;

import com.belvovio.viewer.internal.c.a.cd.g.geometry5.PathNode;
import com.belvovio.viewer.internal.c.a.cd.support.geometry.Rectangle2;
import com.belvovio.viewer.internal.core.common.graphics.support.paths.ItemListCollection;
import com.belvovio.viewer.internal.core.common.graphics.support.segments.AffineMatrix;
import com.belvovio.viewer.internal.core.common.graphics.support.segments.GeometryFactory;
import com.belvovio.viewer.internal.core.common.graphics.support.segments.MutablePoint;
import com.belvovio.viewer.internal.core.common.graphics.support.segments.Offset;
import com.belvovio.viewer.internal.core.common.graphics.support.segments.Point2D2;
import com.belvovio.viewer.internal.core.common.graphics.support.segments.StateHolder;
import com.belvovio.viewer.internal.core.common.graphics.support.segments.Vector2D;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class FontBoundsCalculator {
    /**
     * Bundles a font file node, its glyph encoding and raw bytes; DEFAULT has null file and data,
     * with NumericGlyphCode.ZERO as its encoding.
     */
    public static class FontDataInfo {
        private byte[] data;
        private PathNode fontFile;
        private GlyphCode encoding;

        public FontDataInfo(PathNode fontFile, GlyphCode encoding, byte[] data) {
            this.data = data;
            this.fontFile = fontFile;
            this.encoding = encoding;
        }

        public final PathNode getFontFile() {
            return fontFile;
        }

        public final GlyphCode getEncoding() {
            return encoding;
        }

        public final byte[] getData() {
            return data;
        }

        public static FontDataInfo DEFAULT = new FontDataInfo(null, NumericGlyphCode.ZERO, null);
    }

    /**
     * Starts as the empty StateHolder from the constructor and is replaced by source.createState()
     * the first time getBounds runs with a source set.
     */
    StateHolder bounds;
    /**
     * -Double.MAX_VALUE marks a value not yet computed; storing that value again through a setter
     * makes the next getter fill it from the metrics.
     */
    private double maxX = -Double.MAX_VALUE;
    private double maxY = -Double.MAX_VALUE;
    private double minX;
    private double minY;
    private int flags;
    /**
     * Volatile so a rectangle published under metricsLock is seen whole by readers that skip the
     * lock.
     */
    private volatile Rectangle2 metrics;
    private Object metricsLock = new Object();
    private Object maxXLock = new Object();
    private Object maxYLock = new Object();
    private ItemListCollection transform;
    private FontDataInfo dataInfo = FontDataInfo.DEFAULT;
    GeometryFactory source;
    private boolean boundsComputed = false;
    private Object boundsLock = new Object();

    public GeometryFactory getSource() {
        return source;
    }

    /**
     * Besides storing the source, it clears only boundsComputed, so the next getBounds rebuilds
     * the state; cached metrics, maxX and maxY are not reset here.
     */
    public void setSource(GeometryFactory value) {
        source = value;
        boundsComputed = false;
    }

    public final FontDataInfo getDataInfo() {
        return dataInfo;
    }

    public final void setDataInfo(FontDataInfo value) {
        dataInfo = value;
    }

    private int scale;

    public final int getScale() {
        return scale;
    }

    public final void setScale(int value) {
        scale = value;
    }

    /**
     * scale starts at 0 and transform and bounds start empty; source stays null until setSource is
     * called.
     */
    public FontBoundsCalculator() {
        this.setScale(0);
        transform = new ItemListCollection();
        bounds = new StateHolder();
    }

    /**
     * With no source it returns the constructor's empty StateHolder. Otherwise the first call
     * builds the state under boundsLock, rechecking the flag inside so two racing threads build it
     * once.
     */
    public StateHolder getBounds() {
        if (getSource() != null && !boundsComputed) {
            synchronized (boundsLock) {
                if (!boundsComputed) {
                    bounds = this.source.createState();
                    boundsComputed = true;
                }
            }
        }

        return bounds;
    }

    /**
     * Filled once from getMetrics().x, which may itself run computeBounds on first use.
     */
    public final double getMaxX() {
        if (this.maxX == -Double.MAX_VALUE) {
            synchronized (maxXLock) {
                if (this.maxX == -Double.MAX_VALUE)
                    this.maxX = getMetrics().x;
            }
        }

        return this.maxX;
    }

    public final void setMaxX(double value) {
        this.maxX = value;
    }

    /**
     * Filled once from getMetrics().height, which computeBounds sets to the largest y.
     */
    public final double getMaxY() {
        if (this.maxY == -Double.MAX_VALUE) {
            synchronized (maxYLock) {
                if (this.maxY == -Double.MAX_VALUE)
                    this.maxY = this.getMetrics().height;
            }
        }

        return this.maxY;
    }

    public final void setMaxY(double value) {
        this.maxY = value;
    }

    public final double getMinX() {
        return this.minX;
    }

    public final void setMinX(double value) {
        this.minX = value;
    }

    public final double getMinY() {
        return this.minY;
    }

    public final void setMinY(double value) {
        this.minY = value;
    }

    private double skew;

    public final void setSkew(double value) {
        this.skew = value;
    }

    public final int getFlags() {
        return this.flags;
    }

    public final void setFlags(int value) {
        this.flags = value;
    }

    /**
     * The new rectangle is filled completely before it is assigned, so no reader sees a partly
     * computed value; setMetrics(null) makes the next call compute it again.
     */
    public final Rectangle2 getMetrics() {
        if (this.metrics == null) {
            synchronized (metricsLock) {
                if (this.metrics == null) {
                    Rectangle2 computed = new Rectangle2();
                    this.computeBounds(computed);
                    this.metrics = computed;
                }
            }
        }

        return this.metrics;
    }

    public final void setMetrics(Rectangle2 value) {
        this.metrics = value;
    }

    public final ItemListCollection getTransform() {
        return this.transform;
    }

    /**
     * Walks every vertex, widens running x and y ranges, then stores them as x = smallest x, width
     * = largest x, y = smallest y, height = largest y, so width and height hold maxima rather than
     * extents. A null rect does nothing. Example: Offsets (2,5) and (-1,3) give x -1, width 2, y
     * 3, height 5.
     */
    public final void computeBounds(Rectangle2 rect) {
        if (rect != null) {
            double x1 = 0.0;
            double x2 = 0.0;
            double yN2 = 0.0;
            double yN1 = 0.0;
            // No vertices yields an all-zero rectangle; vertices present but none of a handled
            // type leave the ranges at their ±Double.MAX_VALUE starting values.
            if (getBounds().getState().size() == 0) {
                x1 = 0.0;
                yN1 = 0.0;
                x2 = yN1;
                yN2 = x2;
            } else {
                yN1 = -Double.MAX_VALUE;
                x2 = -Double.MAX_VALUE;
                x1 = Double.MAX_VALUE;
                yN2 = Double.MAX_VALUE;

                {
                    for (MutablePoint vertex : (Iterable<MutablePoint>) getBounds().getState()) {
                        // Integer.MIN_VALUE marks no point: a vertex that is not an Offset,
                        // Vector2D or AffineMatrix, Point2D2 included, leaves these unchanged and
                        // adds nothing.
                        double px = Integer.MIN_VALUE;
                        double py = Integer.MIN_VALUE;

                        Offset offset;
                        Vector2D vector;
                        AffineMatrix matrix;
                        if ((offset = TypeHelper.as(vertex, Offset.class)) != null) {
                            px = offset.getX();
                            py = offset.getY();
                        } else if ((vector = TypeHelper.as(vertex, Vector2D.class)) != null) {
                            px = vector.getX();
                            py = vector.getY();
                        } else if ((matrix = TypeHelper.as(vertex, AffineMatrix.class)) != null) {
                            {
                                // An AffineMatrix adds X1 and Y1 to the x range and Y2 and X3 to
                                // the y range, then supplies (X2, Y3) as its point below, matching
                                // the (X1,Y2), (Y1,X3), (X2,Y3) pairs that transformBounds treats
                                // as points.
                                double[] tempVar = {x1};
                                double[] tempVar2 = {x2};
                                extendRange(matrix.getX1(), tempVar, tempVar2);
                                x1 = tempVar[0];
                                x2 = tempVar2[0];
                            }

                            {
                                double[] tempVar3 = {x1};
                                double[] tempVar4 = {x2};
                                extendRange(matrix.getY1(), tempVar3, tempVar4);
                                x1 = tempVar3[0];
                                x2 = tempVar4[0];
                            }

                            {
                                double[] tempVar5 = {yN2};
                                double[] tempVar6 = {yN1};
                                extendRange(matrix.getY2(), tempVar5, tempVar6);
                                yN2 = tempVar5[0];
                                yN1 = tempVar6[0];
                            }

                            {
                                double[] tempVar7 = {yN2};
                                double[] tempVar8 = {yN1};
                                extendRange(matrix.getX3(), tempVar7, tempVar8);
                                yN2 = tempVar7[0];
                                yN1 = tempVar8[0];
                            }

                            px = matrix.getX2();
                            py = matrix.getY3();
                        }

                        // Skips the point if either coordinate equals Integer.MIN_VALUE, so a real
                        // coordinate of exactly that value is treated as absent as well.
                        if (px != Integer.MIN_VALUE && py != Integer.MIN_VALUE) {
                            {
                                double[] tempVar9 = {x1};
                                double[] tempVar10 = {x2};
                                extendRange(px, tempVar9, tempVar10);
                                x1 = tempVar9[0];
                                x2 = tempVar10[0];
                            }

                            {
                                double[] tempVar11 = {yN2};
                                double[] tempVar12 = {yN1};
                                extendRange(py, tempVar11, tempVar12);
                                yN2 = tempVar11[0];
                                yN1 = tempVar12[0];
                            }
                        }
                    }
                }
            }

            rect.x = x1;
            rect.width = x2;
            rect.y = yN2;
            rect.height = yN1;
        }
    }

    /**
     * Rewrites each vertex in place through transformPoint: Offset, Vector2D and Point2D2 as one
     * point, AffineMatrix as the three pairs (X1,Y2), (Y1,X3), (X2,Y3); other vertex types are
     * left as they are. Cached metrics, maxX and maxY keep their earlier values until reset
     * through their setters.
     */
    public final void transformBounds(AffineTransform2 transformation) {
        for (MutablePoint vertex : (Iterable<MutablePoint>) getBounds().getState()) {
            double x = 0.0;
            double y = 0.0;
            Offset offset;
            Vector2D vector;
            AffineMatrix matrix;
            Point2D2 point;

            if ((offset = TypeHelper.as(vertex, Offset.class)) != null) {
                {
                    double[] tempVar = {x};
                    double[] tempVar2 = {y};
                    transformPoint(offset.getX(), offset.getY(), transformation, tempVar, tempVar2);
                    x = tempVar[0];
                    y = tempVar2[0];
                }

                offset.setX(x);
                offset.setY(y);
            } else if ((vector = TypeHelper.as(vertex, Vector2D.class)) != null) {
                {
                    double[] tempVar3 = {x};
                    double[] tempVar4 = {y};
                    transformPoint(vector.getX(), vector.getY(), transformation, tempVar3, tempVar4);
                    x = tempVar3[0];
                    y = tempVar4[0];
                }

                vector.setX(x);
                vector.setY(y);
            } else if ((matrix = TypeHelper.as(vertex, AffineMatrix.class)) != null) {
                {
                    double[] tempVar5 = {x};
                    double[] tempVar6 = {y};
                    transformPoint(matrix.getX1(), matrix.getY2(), transformation, tempVar5, tempVar6);
                    x = tempVar5[0];
                    y = tempVar6[0];
                }

                // Each pair is written back before the next is read; the three pairs share no
                // fields, so their order does not change the outcome.
                matrix.setX1(x);
                matrix.setY2(y);
                {
                    double[] tempVar7 = {x};
                    double[] tempVar8 = {y};
                    transformPoint(matrix.getY1(), matrix.getX3(), transformation, tempVar7, tempVar8);
                    x = tempVar7[0];
                    y = tempVar8[0];
                }

                matrix.setY1(x);
                matrix.setX3(y);
                {
                    double[] tempVar9 = {x};
                    double[] tempVar10 = {y};
                    transformPoint(matrix.getX2(), matrix.getY3(), transformation, tempVar9, tempVar10);
                    x = tempVar9[0];
                    y = tempVar10[0];
                }

                matrix.setX2(x);
                matrix.setY3(y);
            } else if ((point = TypeHelper.as(vertex, Point2D2.class)) != null) {
                {
                    double[] tempVar11 = {x};
                    double[] tempVar12 = {y};
                    transformPoint(point.getX(), point.getY(), transformation, tempVar11, tempVar12);
                    x = tempVar11[0];
                    y = tempVar12[0];
                }

                point.setX(x);
                point.setY(y);
            }
        }
    }

    /**
     * Applies only the linear part, x' = x*M11 + y*M21 and y' = x*M12 + y*M22, with no translation
     * term; with M11 = 2, M22 = 3 and M12 = M21 = 0, the point (1,1) becomes (2,3). Results come
     * back through the one-element arrays.
     */
    private static void transformPoint(double x, double y, AffineTransform2 transformation, double[] txn,
                                       double[] tyn) {
        txn[0] = ((x * transformation.getM11()) + (y * transformation.getM21()));
        tyn[0] = ((x * transformation.getM12()) + (y * transformation.getM22()));
    }

    /**
     * Widens min and max to include x, ignoring Integer.MIN_VALUE as no value; for example min 0,
     * max 4 and x 7 leave min 0 and set max to 7.
     */
    private static void extendRange(double x, double[] min, double[] max) {
        if (x != Integer.MIN_VALUE) {
            if (x < min[0]) min[0] = x;
            if (x > max[0]) max[0] = x;
        }
    }

}
