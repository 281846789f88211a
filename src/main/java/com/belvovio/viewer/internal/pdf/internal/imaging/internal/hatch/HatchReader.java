/*
 * Parses one hatch boundary path from a CodeReader stream of TypedValues, each classified by its
 * getLength() value. readBoundaryPaths is the entry point: it stores the path type, then uses bit
 * 2 of that type to choose between readSeedPoints and readEdges. Each helper adds one BoundaryPath
 * to a freshly created paths list and returns the first value it did not use. readBoundaryPaths
 * then takes an optional 97 count and any run of 330 handle strings. The entry method and both
 * helpers share the paths list and the 97 count holder, which readEdges can also set.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.hatch;

import com.belvovio.viewer.internal.pdf.internal.collections.ItemList;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.IntegerValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.ArcEdge;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DwgSpline;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.EllipseEdge;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.LineEntity;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.Point3D2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.CodeReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.TypedValue;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.points.PointEntry;

/**
 * Reads hatch (boundary paths + object handles) and edge types.
 */
public class HatchReader implements HatchSource {
    /**
     * Null until readBoundaryPaths or setPaths runs. Each readBoundaryPaths call replaces it with
     * a new list, so after a call it holds only the one path that call read.
     */
    private ItemList<BoundaryPath> boundaryObjects;
    /**
     * Holder created for tag 97. It is set from a trailing 97 value in readBoundaryPaths, or by
     * readEdges when that value sits inside a spline edge.
     */
    private IntegerValue paths;
    private IntegerValue pathTypeHolder;
    /**
     * Not cleared by readBoundaryPaths, so handles from successive calls on the same reader
     * accumulate.
     */
    private ItemList<String> objectHandles;
    /**
     * readEdges passes the edge count straight to its EdgeList, so this holder changes only
     * through setEdgeCount.
     */
    private IntegerValue edgeCountHolder;
    private ItemList<DataValue> boundaryObjectsList;

    /**
     * The casts rely on DataValueFactory returning an IntegerValue for tags 92, 93 and 97; any
     * other type would throw ClassCastException here.
     */
    public HatchReader() {
        this.pathTypeHolder = (IntegerValue) DataValueFactory.createForTag(92);
        this.boundaryObjectsList = new ItemList<DataValue>();
        this.edgeCountHolder = (IntegerValue) DataValueFactory.createForTag(93);
        this.paths = (IntegerValue) DataValueFactory.createForTag(97);
        this.objectHandles = new ItemList<String>();
    }

    public final ItemList<DataValue> getBoundaryObjectsList() {
        return this.boundaryObjectsList;
    }

    public final void setBoundaryObjects(ItemList<DataValue> value) {
        this.boundaryObjectsList = value;
    }

    @Override
    public final ItemList<BoundaryPath> getPaths() {
        return this.boundaryObjects;
    }

    @Override
    public final void setPaths(ItemList<BoundaryPath> value) {
        this.boundaryObjects = value;
    }

    @Override
    public final int getPathCount() {
        return paths.getValue();
    }

    @Override
    public final void setPathCount(int value) {
        this.paths.setValueObject(value);
    }

    @Override
    public final ItemList<String> getObjectHandles() {
        return this.objectHandles;
    }

    @Override
    public final void setObjectHandles(ItemList<String> value) {
        this.objectHandles = value;
    }

    public final int getEdgeCount() {
        return this.edgeCountHolder.getValue();
    }

    public final void setEdgeCount(int value) {
        this.edgeCountHolder.setValueObject(value);
    }

    @Override
    public final int getPathType() {
        return this.pathTypeHolder.getValue();
    }

    @Override
    public final void setPathType(int value) {
        this.pathTypeHolder.setValueObject(value);
    }

    public final TypedValue readBoundaryPaths(CodeReader reader, TypedValue typedValue) {
        TypedValue lastRead;
        // The incoming value is the path type itself. It is stored before branching so that
        // getPathType reflects the path just read.
        this.pathTypeHolder.setValueObject(typedValue.getInt32());
        int pathType = this.pathTypeHolder.getValue();
        this.setPaths(new ItemList<BoundaryPath>());
        // Bit 2 selects the seed-point layout: type 7 (binary 111) goes to readSeedPoints, type 1
        // to readEdges. In the seed-point branch the type value is skipped because readSeedPoints
        // reads its own first value.
        if ((pathType & 2) == 2) {
            lastRead = this.readSeedPoints(reader);
        } else {
            // The value after the type is taken as the edge count without checking its code.
            typedValue = reader.read();
            lastRead = this.readEdges(typedValue.getInt32(), reader);
        }

        // The 97 count is optional. If readEdges already consumed it inside a spline, the value
        // here is something else and the holder keeps what readEdges set.
        if (lastRead.getLength() == 97) {
            this.paths.setValueObject(lastRead.getInt32());
            lastRead = reader.read();
        }

        // Every consecutive 330 value is a handle string; the loop stops at the first other code,
        // which is returned unconsumed to the caller.
        while (lastRead.getLength() == 330) {
            this.objectHandles.addItem(lastRead.getStringValue());
            lastRead = reader.read();
        }

        return lastRead;
    }

    /**
     * Builds one EdgeList of edgesCount edges. Each pass must start at a 72 value giving the edge
     * type, and every case adds exactly one element, so the loop runs edgesCount times. A zero or
     * negative count still reads one value and adds an empty list. Fields inside an edge are
     * optional but must come in the fixed order checked: a value whose code does not match is left
     * in place, and if it is not the next 72 the following pass throws.
     */
    private TypedValue readEdges(int edgesCount, CodeReader reader) {
        EdgeList edgeList = new EdgeList();
        edgeList.setEdgeCount(edgesCount);
        ShortValue edgeType = null;
        TypedValue typedValue = reader.read();

        while (edgeList.getElements().size() < edgesCount) {
            // Catches a stream left misaligned by out-of-order or unknown fields inside the
            // previous edge.
            if (typedValue.getLength() != 72) {
                throw new com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.Exception("Code of value isn't 72, we can't get boundary type.");
            }

            short val = typedValue.getInt16();
            edgeType = new ShortValue(72);
            edgeType.setValueObject(val);
            edgeList.getBoundaryTypes().addItem(edgeType);
            typedValue = reader.read();
            switch (val) {
                case 1:
                    // Missing coordinates keep LineEntity's defaults; for example 10, 20, 11
                    // followed by 72 leaves the end Y unset.
                    LineEntity line = new LineEntity();

                    if (typedValue.getLength() == 10) {
                        line.getStartPoint().setX(typedValue.getDouble());
                        typedValue = reader.read();
                    }

                    if (typedValue.getLength() == 20) {
                        line.getStartPoint().setY(typedValue.getDouble());
                        typedValue = reader.read();
                    }

                    if (typedValue.getLength() == 11) {
                        line.getEndPoint().setX(typedValue.getDouble());
                        typedValue = reader.read();
                    }

                    if (typedValue.getLength() == 21) {
                        line.getEndPoint().setY(typedValue.getDouble());
                        typedValue = reader.read();
                    }

                    edgeList.getElements().addItem(line);
                    break;
                case 2:
                    ArcEdge arcEdge = new ArcEdge();

                    if (typedValue.getLength() == 10) {
                        arcEdge.getCenter().setX(typedValue.getDouble());
                        typedValue = reader.read();
                    }

                    if (typedValue.getLength() == 20) {
                        arcEdge.getCenter().setY(typedValue.getDouble());
                        typedValue = reader.read();
                    }

                    if (typedValue.getLength() == 40) {
                        arcEdge.setRadius(typedValue.getDouble());
                        typedValue = reader.read();
                    }

                    if (typedValue.getLength() == 50) {
                        arcEdge.setStartAngle(typedValue.getDouble());
                        typedValue = reader.read();
                    }

                    if (typedValue.getLength() == 51) {
                        arcEdge.setEndAngle(typedValue.getDouble());
                        typedValue = reader.read();
                    }

                    if (typedValue.getLength() == 73) {
                        arcEdge.setClockwiseFlag(typedValue.getInt16());
                        typedValue = reader.read();
                    }

                    edgeList.getElements().addItem(arcEdge);
                    break;
                case 3:
                    EllipseEdge ellipseEdge = new EllipseEdge();

                    if (typedValue.getLength() == 10) {
                        ellipseEdge.getCenter().setX(typedValue.getDouble());
                        typedValue = reader.read();
                    }

                    if (typedValue.getLength() == 20) {
                        ellipseEdge.getCenter().setY(typedValue.getDouble());
                        typedValue = reader.read();
                    }

                    if (typedValue.getLength() == 11) {
                        ellipseEdge.getMajorAxisEnd().setX(typedValue.getDouble());
                        typedValue = reader.read();
                    }

                    if (typedValue.getLength() == 21) {
                        ellipseEdge.getMajorAxisEnd().setY(typedValue.getDouble());
                        typedValue = reader.read();
                    }

                    if (typedValue.getLength() == 40) {
                        ellipseEdge.setRatio(typedValue.getDouble());
                        typedValue = reader.read();
                    }

                    if (typedValue.getLength() == 50) {
                        ellipseEdge.setStartParam(typedValue.getDouble());
                        typedValue = reader.read();
                    }

                    if (typedValue.getLength() == 51) {
                        ellipseEdge.setEndParam(typedValue.getDouble());
                        typedValue = reader.read();
                    }

                    // A nonzero 73 mirrors both parameters about 360, so start 30 and end 90
                    // become 330 and 270. This relies on 50 and 51 having been read first, which
                    // the fixed order ensures. The same value is also handed to the sweep info.
                    if (typedValue.getLength() == 73) {
                        short IsCounterclockwise = typedValue.getInt16();
                        ellipseEdge.getSweepInfo().readFrom(typedValue);
                        if (IsCounterclockwise != 0) {
                            ellipseEdge.setStartParam(360.0 - ellipseEdge.getStartParam());
                            ellipseEdge.setEndParam(360.0 - ellipseEdge.getEndParam());
                        }

                        typedValue = reader.read();
                    }

                    edgeList.getElements().addItem(ellipseEdge);
                    break;
                case 4:
                    DwgSpline spline = new DwgSpline();

                    // Header fields are optional and checked in the order 94, 73, 74, 95, 96; the
                    // knot and control point counts they set drive the loops below.
                    if (typedValue.getLength() == 94) {
                        spline.setDegree(typedValue.getInt32());
                        typedValue = reader.read();
                    }

                    if (typedValue.getLength() == 73) {
                        spline.setClosedFlag(typedValue.getInt16());
                        typedValue = reader.read();
                    }

                    if (typedValue.getLength() == 74) {
                        spline.setPeriodicFlag(typedValue.getInt16());
                        typedValue = reader.read();
                    }

                    if (typedValue.getLength() == 95) {
                        spline.setKnotCount(typedValue.getInt16());
                        typedValue = reader.read();
                    }

                    if (typedValue.getLength() == 96) {
                        spline.setControlPointCount(typedValue.getInt16());
                        typedValue = reader.read();
                    }

                    int i;
                    // Exactly knot-count values are consumed. One whose code is not 40 is read and
                    // dropped, so the knot list can end up shorter than the count.
                    for (i = 0; i < spline.getKnotCount(); ++i) {
                        if (typedValue.getLength() == 40) {
                            spline.getKnots().addValue(typedValue.getDouble());
                        }

                        typedValue = reader.read();
                    }

                    // This loop is bounded by getControlPointCount(). A value
                    // matching none of 10, 20 or 42 is not consumed, yet an empty point is still
                    // added, so the loop always ends once the size reaches the control point count.
                    while (typedValue.getLength() != 72 && typedValue.getLength() != 97 && spline.getControlPoints().size() < spline.getControlPointCount()) {
                        Point3D2 controlPoint = new Point3D2();
                        if (typedValue.getLength() == 10) {
                            controlPoint.setX(typedValue.getDouble());
                            typedValue = reader.read();
                        }

                        if (typedValue.getLength() == 20) {
                            controlPoint.setY(typedValue.getDouble());
                            typedValue = reader.read();
                        }

                        spline.getControlPoints().addItem(controlPoint);
                        if (typedValue.getLength() == 42) {
                            spline.getWeights().addValue(typedValue.getDouble());
                            typedValue = reader.read();
                        }
                    }

                    // A 72 here means the next edge starts, so the spline ends without fit data.
                    if (typedValue.getLength() == 72) {
                        edgeList.getElements().addItem(spline);
                    } else {
                        if (typedValue.getLength() == 97) {
                            // A 97 after the control points is ambiguous. If it is positive and
                            // followed by an 11, it counts fit points. If it is positive and
                            // followed by anything else, it is the boundary path's own count and
                            // goes to the paths holder, which is why readBoundaryPaths may not see
                            // a 97 afterwards. The cast to short keeps only the low 16 bits.
                            int numberOfFitData = typedValue.getInt32();
                            typedValue = reader.read();
                            if (numberOfFitData > 0) {
                                if (typedValue.getLength() == 11) {
                                    spline.setFitPointCount((short) numberOfFitData);
                                } else {
                                    paths.setValue(numberOfFitData);
                                }
                            } else {
                                spline.setFitPointCount((short) numberOfFitData);
                            }
                        }

                        // Each fit point consumes an 11 and a 21 when present. A missing
                        // coordinate stays at Point3D2's default and the point is still added, so
                        // the list reaches the fit count.
                        for (i = 0; i < spline.getFitPointCount(); ++i) {
                            Point3D2 fitPoint = new Point3D2();
                            if (typedValue.getLength() == 11) {
                                fitPoint.setX(typedValue.getDouble());
                                typedValue = reader.read();
                            }

                            if (typedValue.getLength() == 21) {
                                fitPoint.setY(typedValue.getDouble());
                                typedValue = reader.read();
                            }

                            spline.getFitPoints().addItem(fitPoint);
                        }

                        // Tangents are read only when fit points exist, each optional and in the
                        // order 12, 22, 13, 23.
                        if (spline.getFitPointCount() == 0) {
                            edgeList.getElements().addItem(spline);
                        } else {
                            if (typedValue.getLength() == 12) {
                                spline.getStartTangent().setX(typedValue.getDouble());
                                typedValue = reader.read();
                            }

                            if (typedValue.getLength() == 22) {
                                spline.getStartTangent().setY(typedValue.getDouble());
                                typedValue = reader.read();
                            }

                            if (typedValue.getLength() == 13) {
                                spline.getEndTangent().setX(typedValue.getDouble());
                                typedValue = reader.read();
                            }

                            if (typedValue.getLength() == 23) {
                                spline.getEndTangent().setY(typedValue.getDouble());
                                typedValue = reader.read();
                            }

                            edgeList.getElements().addItem(spline);
                        }
                    }
                    break;
                default:
                    throw new ArgumentOutOfRangeException();
            }
        }

        // The value returned is the first one the last edge did not use, typically the 97 or 330
        // that readBoundaryPaths looks for next.
        this.getPaths().addItem(edgeList);
        return typedValue;
    }

    /**
     * Reads a seed-point path as a run of 72, 73 and 93 values in any order, stopping at the first
     * other code, which is returned unconsumed. The local pointCount is only a loop flag: it
     * becomes zero on that first other code and is unrelated to the point count in flags.
     */
    private TypedValue readSeedPoints(CodeReader reader) {
        int pointCount = 1;
        BoundaryFlags flags = new BoundaryFlags();
        PointEntry pointEntry = null;
        TypedValue typedValue = reader.read();

        while (pointCount != 0) {
            switch (typedValue.getLength()) {
                case 72:
                    // Flags are only ever set to true, so a later zero 72 does not clear an
                    // earlier nonzero one.
                    if (typedValue.getInt16() != 0) {
                        flags.setSolidFill(true);
                    }

                    typedValue = reader.read();
                    break;
                case 73:
                    if (typedValue.getInt16() != 0) {
                        flags.setAssociative(true);
                    }

                    typedValue = reader.read();
                    break;
                case 93:
                    // Each 93 overwrites the point count but appends its points, so after two 93
                    // runs the elements outnumber the stored count.
                    flags.setPointCount(typedValue.getInt32());

                    for (int count = 0; count < flags.getPointCount(); ++count) {
                        double pointX = 0.0D;
                        double pointY = 0.0D;
                        double bulge = 0.0D;
                        // Reads here are unconditional: each point takes exactly two values, or
                        // three with solid fill, and a value with the wrong code is consumed while
                        // its coordinate stays 0.0. For example, 72=1 then 93=2 expects 10, 20,
                        // 42, 10, 20, 42.
                        typedValue = reader.read();
                        if (typedValue.getLength() == 10) {
                            pointX = typedValue.getDouble();
                        }

                        typedValue = reader.read();
                        if (typedValue.getLength() == 20) {
                            pointY = typedValue.getDouble();
                        }

                        pointEntry = new PointEntry();
                        pointEntry.getPoint().setX(pointX);
                        pointEntry.getPoint().setY(pointY);
                        // The bulge slot depends on solidFill as set so far, so a nonzero 72 that
                        // comes after the 93 does not make these points read a bulge.
                        if (flags.isSolidFill()) {
                            typedValue = reader.read();
                            if (typedValue.getLength() == 42) {
                                bulge = typedValue.getDouble();
                            }

                            pointEntry.getWeight().setValueObject(bulge);
                        }

                        flags.getElements().addItem(pointEntry);
                    }

                    // The inner loop leaves its last consumed value in typedValue (or the 93
                    // itself for a zero count), so one more read is needed to reach the next code.
                    typedValue = reader.read();
                    break;
                default:
                    pointCount = 0;
            }
        }

        this.getPaths().addItem(flags);
        return typedValue;
    }
}
