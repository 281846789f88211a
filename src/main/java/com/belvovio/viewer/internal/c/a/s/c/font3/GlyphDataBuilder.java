/*
 * Composite glyph element that merges the outlines of its component glyphs into one point set.
 * Each entry in glyphs pairs a component element with an affine matrix. buildFactory builds each
 * component, transforms its points and concatenates points, flags and contour end points into one
 * Accumulator, which it caches in factory. copy yields a plain Element3 with the same path sinks
 * and geometry but no glyph list.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

public class GlyphDataBuilder extends Element3 {
    /**
     * Indicates whether glyph is built.
     */
    private volatile boolean built = false;

    /**
     * Guards the one-time merge together with the volatile built flag. Once built is true,
     * buildFactory returns the cached factory without locking.
     */
    private Object lock = new Object();

    /**
     * Initializes a new instance of the {@link GlyphDataBuilder} class.
     */
    public GlyphDataBuilder() {
        super();
        glyphs = new ItemCollection();
    }

    /**
     * Creates a copy of this element as a plain {@link Element3}.
     */
    public final Element3 copy() {
        Element3 geom = new Element3();
        // Path sinks are added by reference, so the copy shares them with this element.
        for (PathSink ps : this.getContextHolder().getContext()) {
            geom.getContextHolder().getContext().add(ps);
        }

        geom.setLeft(getLeft());
        geom.setTop(getTop());
        geom.setWidth(getWidth());
        geom.setHeight(getHeight());

        geom.setDepth(getDepth());
        geom.setAngle(getAngle());
        return geom;
    }

    /**
     * Gets list of glyphs with transformation matrices for each.
     */
    private ItemCollection glyphs;

    public final ItemCollection getGlyphs() {
        return glyphs;
    }

    @Override
    public ObjectFactory buildFactory() {
        if (!built) {
            synchronized (lock) {
                if (!built) {

                    ObjectFactory result = Accumulator.create();

                    // The first pass only counts points and contours so the merged arrays can be
                    // sized once. For example, components with 10 and 6 points and 2 and 1
                    // contours give 16 points and 3 end points.
                    int pointNum = 0;
                    int contourNum = 0;
                    for (FontTablePair tuple : this.getGlyphs()) {
                        // Each component's buildFactory is called here and again in the merge loop
                        // below.
                        Accumulator glyphData = (Accumulator) tuple.getLeft().buildFactory();

                        pointNum += glyphData.pointCount;
                        contourNum += glyphData.endPointCount;
                    }

                    // Create merged glyph data instance. Allocate space for all points and contours.
                    Accumulator data = ((Accumulator) result);
                    data.xs = new double[pointNum];
                    data.ys = new double[pointNum];
                    data.flags = new byte[pointNum];
                    data.onCurve = new boolean[pointNum];
                    data.closed = new boolean[pointNum];
                    data.endPoints = new int[contourNum];

                    // Merge glyph data instances by transforming points
                    for (FontTablePair tuple : this.getGlyphs()) {
                        AffineMatrix transformation = tuple.getRight();
                        Accumulator glypg = (Accumulator) tuple.getLeft().buildFactory();

                        for (int i = 0; i < glypg.pointCount; i++) {
                            double nx = 0., ny = 0;
                            double res_nx[] = new double[]{nx};
                            double res_ny[] = new double[]{ny};

                            transformation.transformPoint(glypg.xs[i], glypg.ys[i], res_nx, res_ny);
                            nx = res_nx[0];
                            ny = res_ny[0];

                            // data.pointCount holds the number of points already merged, so a
                            // later component's point 0 lands after all earlier points.
                            data.xs[i + data.pointCount] = nx;
                            data.ys[i + data.pointCount] = ny;
                            data.flags[i + data.pointCount] = glypg.flags[i];
                            data.onCurve[i + data.pointCount] = glypg.onCurve[i];
                            data.closed[i + data.pointCount] = glypg.closed[i];

                        }

                        for (int i = 0; i < glypg.endPoints.length; i++) {
                            // Contour end indices are shifted by the points merged so far and kept
                            // to 16 bits. For example, end point 5 of a component that follows 10
                            // points becomes 15.
                            data.endPoints[i + data.endPointCount] = (data.pointCount + (glypg.endPoints[i] & 0xFFFF)) & 0xFFFF;
                        }

                        // The counters advance only after both copy loops, because they serve as
                        // the write offsets above.
                        data.pointCount += glypg.pointCount;
                        data.endPointCount += glypg.endPointCount;
                    }

                    // factory is assigned before the volatile built flag is set, so a thread that
                    // reads built as true also sees the merged data.
                    this.factory = result;
                    built = true;
                }
            }
        }
        return this.factory;
    }

    @Override
    public void setFactory(ObjectFactory factory) {
        // This does not set built, so a later buildFactory call on an unbuilt instance replaces
        // the value with a merged result.
        this.factory = factory;
    }
}
