/*
 * Models one geometry row of a shape: a deleted flag, an index, five adjustable integer values and
 * a collection of coordinate segments. Each instance owns a GeometryNode tied into a parent
 * NamedNode tree, and the coordinate collection is created against that node. The node reports the
 * row as default through isDefaultGeometry and names itself with the row index. hasFill scans the
 * segments for any that carry data, and deepClone copies the object field by field.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.common.util.CloneUtil;
import com.belvovio.viewer.internal.visio.common.util.DeepCloneable;
import com.belvovio.viewer.internal.visio.common.util.MessageFormatter;

import java.util.Iterator;

/**
 * A combination of shape geometry, consisting of one or more geometric entities.
 */
public class Geometry2 implements DeepCloneable, Cloneable  {
    /**
     * Zero is the value isDefaultGeometry expects for an untouched row.
     */
    private int del = 0;

    /**
     * Integer.MIN_VALUE marks an index that was never set; isDefaultGeometry and the node's type
     * name both read it.
     */
    private int ix = Integer.MIN_VALUE;

    private NamedNode node;

    private ThemableIntValue adj1 = new ThemableIntValue(0, Integer.MIN_VALUE);
    private ThemableIntValue adj2 = new ThemableIntValue(0, Integer.MIN_VALUE);
    private ThemableIntValue adj3 = new ThemableIntValue(0, Integer.MIN_VALUE);
    private ThemableIntValue adj4 = new ThemableIntValue(0, Integer.MIN_VALUE);

    /**
     * Built in the constructor from the node, so it is not null once construction finishes.
     */
    private CoordinateCollection coordinates;

    private ThemableIntValue adj5 = new ThemableIntValue(0, Integer.MIN_VALUE);

    public Geometry2() {
        this(null);
    }

    /**
     * The node must exist before initCoordinates runs, because the collection is created with
     * getNode(); swapping the two steps would hand the collection a null node.
     */
    Geometry2(NamedNode parent) {
        this.node = new GeometryNode(this, parent);

        this.initCoordinates();
    }

    NamedNode getNode() {
        return this.node;
    }

    String getTypeName() {
        return "Geom";
    }

    /**
     * True only if every field still holds its initial value and there are no coordinates, so one
     * added segment or a set index makes the row non-default.
     */
    boolean isDefaultGeometry() {
        return this.del == 0 && this.ix == Integer.MIN_VALUE &&
                this.adj1.isDefault() && this.adj2.isDefault() && this.adj3.isDefault() && this.adj4.isDefault() &&
                this.getCoordinates().getCount() == 0 && this.adj5.isDefault();
    }

    /**
     * Gets index of this geometry definition within the shape.
     */
    public int getIX() {
        return this.ix;
    }

    /**
     * Sets index of this geometry definition within the shape.
     */
    public void setIX(int value) {
        this.ix = value;
    }

    /**
     * Value indicating whether the geometric definition is deleted from the shape.
     */
    public int getDel() {
        return this.del;
    }

    /**
     * Value indicating whether the geometric definition is deleted from the shape.
     */
    public void setDel(int value) {
        this.del = value;
    }

    /**
     * A collection of movements between the points that define the shape geometry.
     */
    public CoordinateCollection getCoordinates() {
        return this.coordinates;
    }

    public ThemableIntValue getAdj1() {
        return this.adj1;
    }

    public ThemableIntValue getAdj2() {
        return this.adj2;
    }

    public ThemableIntValue getAdj3() {
        return this.adj3;
    }

    public ThemableIntValue getAdj4() {
        return this.adj4;
    }

    public ThemableIntValue getAdj5() {
        return this.adj5;
    }

    /**
     * Walks the coordinates in order and returns true at the first segment whose own type-specific
     * check succeeds (formula, values, overrides or coordinates). An empty collection gives false,
     * and so does one holding only segment types not tested here.
     */
    boolean hasFill() {
        boolean result = false;

        if (this.getCoordinates().getCount() == 0) {
            result = false;
        } else {
            Iterator<Coordinate> coordEnum = this.getCoordinates().iterator();

            while (coordEnum.hasNext()) {
                Coordinate coord = coordEnum.next();

                if (coord instanceof MoveTo) {
                    MoveTo moveTo = (MoveTo)CloneUtil.cast(coord,MoveTo.class);

                    // A match ends the loop with break, so later segments are not examined.
                    if (moveTo.hasFormula()) {
                        result = true;
                        break;
                    }
                } else if (coord instanceof LineTo) {
                    LineTo lineTo = (LineTo)CloneUtil.cast(coord,LineTo.class);

                    if (lineTo.hasValues()) {
                        result = true;
                        break;
                    }
                } else if (coord instanceof ArcTo) {
                    ArcTo arcTo = (ArcTo)CloneUtil.cast(coord,ArcTo.class);

                    if (arcTo.hasValues()) {
                        result = true;
                        break;
                    }
                } else if (coord instanceof ArcToCoordinate) {
                    ArcToCoordinate arcToCoord = (ArcToCoordinate)CloneUtil.cast(coord,ArcToCoordinate.class);

                    if (arcToCoord.hasValues()) {
                        result = true;
                        break;
                    }
                } else if (coord instanceof Ellipse) {
                    Ellipse ellipse = (Ellipse)CloneUtil.cast(coord,Ellipse.class);

                    if (ellipse.hasOverrides()) {
                        result = true;
                        break;
                    }
                } else if (coord instanceof EllipticalArcTo) {
                    EllipticalArcTo ellipticalArcTo = (EllipticalArcTo)CloneUtil.cast(coord,EllipticalArcTo.class);

                    if (ellipticalArcTo.hasFormula()) {
                        result = true;
                        break;
                    }
                } else if (coord instanceof SplineStart) {
                    SplineStart splineStart = (SplineStart)CloneUtil.cast(coord,SplineStart.class);

                    if (splineStart.hasAnyValue()) {
                        result = true;
                        break;
                    }
                } else if (coord instanceof SplineKnot) {
                    SplineKnot splineKnot = (SplineKnot)CloneUtil.cast(coord,SplineKnot.class);

                    if (splineKnot.hasValidCoordinates()) {
                        result = true;
                        break;
                    }
                } else if (coord instanceof PathPolylineTo) {
                    PathPolylineTo pathPLyline = (PathPolylineTo)CloneUtil.cast(coord,PathPolylineTo.class);

                    if (pathPLyline.hasOverrides()) {
                        result = true;
                        break;
                    }
                } else if (coord instanceof NURBSTo) {
                    NURBSTo nurbs = (NURBSTo)CloneUtil.cast(coord,NURBSTo.class);

                    if (nurbs.hasFormula()) {
                        result = true;
                        break;
                    }
                } else if (coord instanceof RelCubicBezierSegment) {
                    RelCubicBezierSegment relCubicBezier = (RelCubicBezierSegment)CloneUtil.cast(coord,RelCubicBezierSegment.class);

                    if (relCubicBezier.hasFormula()) {
                        result = true;
                        break;
                    }
                } else if (coord instanceof RelQuadBezTo) {
                    RelQuadBezTo relQuadBezier = (RelQuadBezTo)CloneUtil.cast(coord,RelQuadBezTo.class);

                    if (relQuadBezier.hasFormula()) {
                        result = true;
                        break;
                    }
                } else if (coord instanceof RelMoveTo) {
                    RelMoveTo relMoveTo = (RelMoveTo)CloneUtil.cast(coord,RelMoveTo.class);

                    if (relMoveTo.hasFormula()) {
                        result = true;
                        break;
                    }
                } else if (coord instanceof RelLineSegment) {
                    RelLineSegment relLineSegment = (RelLineSegment)CloneUtil.cast(coord,RelLineSegment.class);

                    if (relLineSegment.hasFormula()) {
                        result = true;
                        break;
                    }
                } else if (coord instanceof RelEllipticalArcSegment) {
                    RelEllipticalArcSegment relEllipticalArcSegment = (RelEllipticalArcSegment)CloneUtil.cast(coord,RelEllipticalArcSegment.class);

                    if (relEllipticalArcSegment.hasFormula()) {
                        result = true;
                        break;
                    }
                }
            }
        }

        return result;
    }

    private void initCoordinates() {
        this.coordinates = new CoordinateCollection(this.getNode());
    }

    @Override
    public Object deepClone() throws Exception  {
        // memberwiseClone first makes a shallow copy that shares every reference with this object.
        // FieldDeepCloner then runs on that copy's fields, so the deep pass works on the copy and
        // not on the original.
        Object clone = this.memberwiseClone();
        FieldDeepCloner.deepCloneFields(clone);
        return clone;
    }

    /**
     * Wraps Object.clone and turns its checked CloneNotSupportedException into an
     * IllegalStateException, so callers need not declare it; the class implements Cloneable, which
     * Object.clone requires.
     */
    protected Object memberwiseClone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Tree node for a Geometry2: it passes "Geom" up as its base name and delegates the default
     * test to its owner.
     */
    class GeometryNode extends NamedNode {
        private Geometry2 owner;

        GeometryNode(Geometry2 owner, NamedNode parent)  {
            super(owner.getTypeName(), parent);
            this.owner = owner;
        }

        @Override
        boolean isDefault() {
            return this.owner.isDefaultGeometry();
        }

        @Override
        protected String getTypeName() {
            // Appends the owner's index in brackets, so rows of one shape get distinct names; an
            // index of 3, for example, adds "[3]". The index is read at call time, so a later
            // setIX changes the name.
            return super.getTypeName() + MessageFormatter.format("[{0}]", new Object[] { this.owner.getIX() });
        }

    }
}
