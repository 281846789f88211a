/*
 * Decodes and encodes a hatch entity's body in one fixed order: gradient data, elevation and
 * extrusion, pattern name, flags, boundary paths, style and pattern type, pattern lines, an
 * optional pixel size and seed points. isDeferred reads this body into the CadHatch given at
 * construction, and writesExtraData writes it back through builder, with each private read/write
 * pair mirroring the other. Subclasses plug in through four empty hooks: gradient read and write
 * run first, applyColor runs after each spline edge is read, and afterSplineWrite runs after each
 * spline edge is written. populateReferences later turns each boundary path's object count into
 * handles taken from handleRefs.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadBoundaryPathCircularArc;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadBoundaryPathCircularEllipse;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadBoundaryPathLine;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadBoundaryPathSpline;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadEdgeBoundaryPath;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadHatch;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadHatchBoundaryPathContainer;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadHatchPatternData;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadPolylineBoundaryPath;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.hatch.ICadBoundaryPath;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.hatch.ICadBoundaryPathEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.hatch.Point2D;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.bits.AngleConverter;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.internal.lang.TypeUtils;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.c.a.cd.internal.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FuncDelegate;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class HatchCodec extends CadReferencedEntity {
    /**
     * This is the entity passed to the constructor, kept with its CadHatch type so the codec can
     * call hatch accessors without casting.
     */
    private CadHatch hatch;

    protected final CadHatch getHatch() {
        return hatch;
    }

    protected final void setHatch(CadHatch value) {
        hatch = value;
    }

    public HatchCodec(CadHatch entity, int handle, DrawingHeader header) {
        super(entity, handle, header);
        setHatch(entity);
    }

    @Override
    public boolean isDeferred() {
        // Becomes true once any boundary type has bit 0x4 and stays true for the rest of the loop.
        // It decides whether a pixel size follows the pattern section. Example: types 1, 4, 2 set
        // it at the second boundary.
        boolean HatchSperator = false;

        // Gradient data comes before every other field. It reads nothing in this class, so a
        // subclass that overrides it shifts where all the following fields start.
        readGradientData();

        getHatch().setElevation(this.readDouble());
        // The extrusion direction is filled in place on the hatch's existing point object rather
        // than replaced.
        this.readPoint3D(getHatch().getExtrusionDirection());
        getHatch().setPatternName(this.readString());
        // Single bits are stored as 1 or 0 in short fields, and the writer turns any nonzero value
        // back into a set bit.
        getHatch().setSolidFillFlag((short) (this.readBit() ? 1 : 0));
        getHatch().setAssociativeFlag((short) (this.readBit() ? 1 : 0));
        getHatch().setNumberOfBoundaries(this.readBitLong());

        int bType;

        // The boundary count just read drives the loop. Each boundary begins with its type bits,
        // which readBoundaryPath uses to choose between the edge layout and the polyline layout.
        for (int i = 0; i < getHatch().getNumberOfBoundaries(); i++) {
            bType = this.readBitLong();

            if (!HatchSperator) {
                HatchSperator = (bType & 0x4) == 0x4;
            }

            getHatch().getBoundaryPathList().addItem(this.readBoundaryPath(bType));
        }

        getHatch().setHatchStyle(this.readBitShort());
        getHatch().setHatchPatternType(this.readBitShort());

        // The angle, scale, double flag and line definitions are present only when the solid-fill
        // flag is 0. The angle arrives in radians and is held in degrees.
        if (getHatch().getSolidFillFlag() == 0) {
            getHatch().setHatchAngle(AngleConverter.radiansToDegrees(this.readDouble()));
            getHatch().setHatchScaleOrSpacing(this.readDouble());
            getHatch().setHatchPatternDoubleFlag((short) (this.readBit() ? 1 : 0));
            getHatch().setNumberOfPatternDefinitions(this.readBitShort());

            for (int i = 0; i < getHatch().getNumberOfPatternDefinitions(); i++) {
                getHatch().getPatternDefinitionList().addItem(this.readPatternData());
            }
        }

        // The pixel size is present only if some boundary type had bit 0x4, so it depends on every
        // boundary read above.
        if (HatchSperator) {
            getHatch().setPixelSize(this.readDouble());
        }

        // Seed points end the body, and the method returns true in every case once they are read.
        getHatch().setNumberOfSeedPoints(this.readBitLong());
        for (int i = 0; i < getHatch().getNumberOfSeedPoints(); i++) {
            getHatch().getSeedPointList().addItem(this.readSeedPoint());
        }

        return true;
    }

    @Override
    protected boolean writesExtraData(BitBuffer codec) {
        // This is recomputed from the stored path types, so the pixel size is written under the
        // same condition the reader checks.
        boolean HatchSperator = false;

        // Gradient data must go first, matching the read order in isDeferred.
        writeGradientData();

        builder.writeDouble(getHatch().getElevation());
        builder.writePoint3D(getHatch().getExtrusionDirection());
        // The pattern name goes out as text through setName4, mirroring readString on the read
        // side.
        setName4(getHatch().getPatternName());
        builder.writeBit(getHatch().getSolidFillFlag() != 0);
        builder.writeBit(getHatch().getAssociativeFlag() != 0);
        // The stored count is written here while the loop below writes every list entry, so the
        // reader only lines up if the two match.
        builder.writeBitLong(getHatch().getNumberOfBoundaries());

        int bType;

        Iterator boundaryIterator = getHatch().getBoundaryPathList().iterator();
        try {
            while (boundaryIterator.hasNext()) {
                CadHatchBoundaryPathContainer item = (CadHatchBoundaryPathContainer) boundaryIterator.next();
                bType = item.getPathType();

                if (!HatchSperator) {
                    HatchSperator = (bType & 0x4) == 0x4;
                }

                builder.writeBitLong(bType);

                writeBoundaryPath(item);
            }
        } finally {
            // Iterators are disposed only when they implement Disposable, and every loop over a
            // list in this class ends the same way.
            if (TypeUtils.isAssignable(boundaryIterator, Disposable.class)) {
                ((Disposable) boundaryIterator).dispose();
            }
        }

        builder.writeBitShort(getHatch().getHatchStyle());
        builder.writeBitShort(getHatch().getHatchPatternType());

        // The solid-fill condition is the same as in the reader, and degrees are converted back to
        // radians. The definition count comes from the list size cast to short rather than from
        // the stored count.
        if (getHatch().getSolidFillFlag() == 0) {
            builder.writeDouble(AngleConverter.degreesToRadians(getHatch().getHatchAngle()));
            builder.writeDouble(getHatch().getHatchScaleOrSpacing());
            builder.writeBit(getHatch().getHatchPatternDoubleFlag() != 0);
            builder.writeBitShort((short) getHatch().getPatternDefinitionList().size());
            Iterator patternIterator = getHatch().getPatternDefinitionList().iterator();
            try {
                while (patternIterator.hasNext()) {
                    writePatternData((CadHatchPatternData) patternIterator.next());
                }
            } finally {
                if (TypeUtils.isAssignable(patternIterator, Disposable.class)) {
                    ((Disposable) patternIterator).dispose();
                }
            }
        }

        // The pixel size is written under the same 0x4 rule that decides whether isDeferred reads
        // it.
        if (HatchSperator) {
            builder.writeDouble(getHatch().getPixelSize());
        }

        // The stored seed count is written, then every entry of the seed list, so the two must
        // agree.
        builder.writeBitLong(getHatch().getNumberOfSeedPoints());

        Iterator seedIterator = getHatch().getSeedPointList().iterator();
        try {
            while (seedIterator.hasNext()) {
                writeSeedPoint((Cad2DPoint) seedIterator.next());
            }
        } finally {
            if (TypeUtils.isAssignable(seedIterator, Disposable.class)) {
                ((Disposable) seedIterator).dispose();
            }
        }

        return true;
    }

    /**
     * Builds a container holding one path. If bit 0x2 is clear, it reads an edge path: an edge
     * count, then for each edge a type byte (1 line, 2 arc, 3 ellipse, 4 spline) and its data. If
     * bit 0x2 is set, it reads a polyline: bulge and closed bits, a vertex count, then raw x,y per
     * vertex, each followed by a bulge when the bulge bit is set. Both forms end with the boundary
     * object count. Example: type 2 gives a polyline, and type 5 gives an edge path.
     */
    private CadHatchBoundaryPathContainer readBoundaryPath(int bType) {
        CadHatchBoundaryPathContainer result = new CadHatchBoundaryPathContainer();
        result.setPathType(bType);
        result.setBoundaryPaths(new ItemList<ICadBoundaryPath>(1));
        if ((bType & 0x2) != 0x2) {
            int numEdges = this.readBitLong();
            CadEdgeBoundaryPath item = new CadEdgeBoundaryPath();
            item.setNumberOfEdges(numEdges);

            for (int i = 0; i < numEdges; i++) {
                byte typeData = this.readByteCompact();
                // The byte is masked to 0..255 so the comparisons below treat it as unsigned. A
                // type outside 1..4 adds only its type entry and no entity.
                item.getEdgeTypes().addItem((short) (typeData & 0xFF));
                if ((typeData & 0xFF) == 1) {
                    item.getEdgeEntities().addItem(this.readLinePath());
                }

                if ((typeData & 0xFF) == 2) {
                    item.getEdgeEntities().addItem(this.readArcPath());
                }

                if ((typeData & 0xFF) == 3) {
                    item.getEdgeEntities().addItem(this.readEllipsePath());
                }

                if ((typeData & 0xFF) == 4) {
                    item.getEdgeEntities().addItem(this.readSplinePath());
                }
            }

            result.getBoundaryPaths().addItem(item);
        } else {
            CadPolylineBoundaryPath pitem = new CadPolylineBoundaryPath();
            pitem.setBugle(this.readBit());
            pitem.setClosed(this.readBit());
            pitem.setMaxArrayLen(this.readBitLong());

            pitem.setVertices(new ItemList<Point2D>(1));

            // The bulge list is created only when the bulge bit is set, so getBulges holds values
            // only in that case.
            if (pitem.hasBugle()) {
                pitem.setBulges(new ItemList<Double>(1));
            }

            for (int i = 0; i < pitem.getMaxArrayLen(); i++) {
                pitem.getVertices().addItem(new Point2D(this.readRawDouble(), this.readRawDouble()));
                if (pitem.hasBugle()) {
                    pitem.getBulges().addItem(readDouble());
                }
            }

            result.getBoundaryPaths().addItem(pitem);
        }

        // This count is used later by populateReferences to decide how many handles to attach to
        // this path.
        result.setBoundaryObjectCount(this.readBitLong());

        return result;
    }

    /**
     * Mirrors readBoundaryPath, using bit 0x2 of the path type to find the first edge path or
     * polyline path in the container. Edge entities are looked up at the same index as their type,
     * so the types list and entities list must line up. A type outside 1..4 writes only its type
     * byte.
     */
    private void writeBoundaryPath(CadHatchBoundaryPathContainer item) {
        if ((item.getPathType() & 0x2) != 0x2) {
            CadEdgeBoundaryPath eitem = (CadEdgeBoundaryPath) item.getBoundaryPaths().find(new FuncDelegate() {
                public boolean isEdgeBoundary(ICadBoundaryPath x) {
                    return TypeUtils.isInstanceOf(x, CadEdgeBoundaryPath.class);
                }

                @Override
                public boolean invoke(Object param) {
                    return isEdgeBoundary((ICadBoundaryPath) param);
                }
            });

            int numEdges = eitem.getNumberOfEdges();
            builder.writeBitLong(numEdges);

            for (int i = 0; i < numEdges; i++) {
                short typeData = (Short) eitem.getEdgeTypes().get_Item(i);
                // The short is narrowed to a byte, matching the single compact byte read for each
                // edge.
                builder.writeByte((byte) typeData);

                ICadBoundaryPathEntity cepItem = (ICadBoundaryPathEntity) eitem.getEdgeEntities().get_Item(i);

                if (typeData == 1) {
                    this.writeLinePath((CadBoundaryPathLine) cepItem);
                }

                if (typeData == 2) {
                    this.writeArcPath((CadBoundaryPathCircularArc) cepItem);
                }

                if (typeData == 3) {
                    this.writeEllipsePath((CadBoundaryPathCircularEllipse) cepItem);
                }

                if (typeData == 4) {
                    this.writeSplinePath((CadBoundaryPathSpline) cepItem);
                }
            }
        } else {
            CadPolylineBoundaryPath pitem = (CadPolylineBoundaryPath) item.getBoundaryPaths().find(new FuncDelegate() {
                public boolean isPolylineBoundary(ICadBoundaryPath x) {
                    return TypeUtils.isInstanceOf(x, CadPolylineBoundaryPath.class);
                }

                @Override
                public boolean invoke(Object param) {
                    return isPolylineBoundary((ICadBoundaryPath) param);
                }
            });

            builder.writeBit(pitem.hasBugle());
            builder.writeBit(pitem.isClosed());
            builder.writeBitLong(pitem.getMaxArrayLen());

            // The loop is bounded by the stored vertex count, so the vertices list, and the bulges
            // list when bulges are on, needs at least that many entries.
            for (int i = 0; i < pitem.getMaxArrayLen(); i++) {
                Point2D pliItem = ((Point2D) pitem.getVertices().get_Item(i)).Clone();
                builder.writeRawDouble(pliItem.getX());
                builder.writeRawDouble(pliItem.getY());
                if (pitem.hasBugle()) {
                    builder.writeDouble((Double) pitem.getBulges().get_Item(i));
                }
            }
        }

        // The boundary object count closes both layouts, just as it does on read.
        builder.writeBitLong(item.getBoundaryObjectCount());
    }

    /**
     * Reads the start and end points, each as raw x then raw y.
     */
    private CadBoundaryPathLine readLinePath() {
        CadBoundaryPathLine lineObject = new CadBoundaryPathLine();
        lineObject.setFirstPoint(new Point2D(this.readRawDouble(), this.readRawDouble()));
        lineObject.setSecondPoint(new Point2D(this.readRawDouble(), this.readRawDouble()));
        return lineObject;
    }

    private void writeLinePath(CadBoundaryPathLine item) {
        builder.writeRawDouble(item.getFirstPoint().getX());
        builder.writeRawDouble(item.getFirstPoint().getY());
        builder.writeRawDouble(item.getSecondPoint().getX());
        builder.writeRawDouble(item.getSecondPoint().getY());
    }

    private CadBoundaryPathCircularArc readArcPath() {
        CadBoundaryPathCircularArc arcObject = new CadBoundaryPathCircularArc();
        arcObject.setCenterPoint(new Point2D(this.readRawDouble(), this.readRawDouble()));
        // The radius is a bit double while the centre uses raw doubles. The angles arrive in
        // radians and are stored in degrees.
        arcObject.setRadius(this.readDouble());
        arcObject.setStartAngle(AngleConverter.radiansToDegrees(this.readDouble()));
        arcObject.setEndAngle(AngleConverter.radiansToDegrees(this.readDouble()));
        arcObject.setCounterClockwize((short) (this.readBit() ? 1 : 0));
        return arcObject;
    }

    private void writeArcPath(CadBoundaryPathCircularArc arcObject) {
        builder.writeRawDouble(arcObject.getCenterPoint().getX());
        builder.writeRawDouble(arcObject.getCenterPoint().getY());
        builder.writeDouble(arcObject.getRadius());
        builder.writeDouble(AngleConverter.degreesToRadians(arcObject.getStartAngle()));
        builder.writeDouble(AngleConverter.degreesToRadians(arcObject.getEndAngle()));
        builder.writeBit(arcObject.getCounterClockwize() != 0);
    }

    private CadBoundaryPathCircularEllipse readEllipsePath() {
        CadBoundaryPathCircularEllipse ellipseObject = new CadBoundaryPathCircularEllipse();
        ellipseObject.setCenterPoint(new Point2D(this.readRawDouble(), this.readRawDouble()));
        ellipseObject.setMajorEndPoint(new Point2D(this.readRawDouble(), this.readRawDouble()));
        ellipseObject.setAxisRatio(this.readDouble());
        ellipseObject.setStartAngle(AngleConverter.radiansToDegrees(this.readDouble()));
        ellipseObject.setEndAngle(AngleConverter.radiansToDegrees(this.readDouble()));
        ellipseObject.setCounterclockwiseFlag((short) (this.readBit() ? 1 : 0));

        // When the counterclockwise bit is set, both angles are mirrored to 360 minus their value;
        // for example, 90 degrees becomes 270.
        if (ellipseObject.getCounterclockwiseFlag() != 0) {
            ellipseObject.setStartAngle(360 - ellipseObject.getStartAngle());
            ellipseObject.setEndAngle(360 - ellipseObject.getEndAngle());
        }

        return ellipseObject;
    }

    private void writeEllipsePath(CadBoundaryPathCircularEllipse ellipseObject) {
        builder.writeRawDouble(ellipseObject.getCenterPoint().getX());
        builder.writeRawDouble(ellipseObject.getCenterPoint().getY());
        builder.writeRawDouble(ellipseObject.getMajorEndPoint().getX());
        builder.writeRawDouble(ellipseObject.getMajorEndPoint().getY());
        builder.writeDouble(ellipseObject.getAxisRatio());
        double startAngle = ellipseObject.getStartAngle();
        double endAngle = ellipseObject.getEndAngle();
        // Applying 360 minus again restores the value that was read, because the mapping undoes
        // itself: 270 goes back to 90 before the conversion to radians.
        if (ellipseObject.getCounterclockwiseFlag() != 0) {
            startAngle = 360 - startAngle;
            endAngle = 360 - endAngle;
        }

        builder.writeDouble(AngleConverter.degreesToRadians(startAngle));
        builder.writeDouble(AngleConverter.degreesToRadians(endAngle));
        builder.writeBit(ellipseObject.getCounterclockwiseFlag() != 0);
    }

    /**
     * Reads the degree, the rational and periodic bits, then the knot and control point counts,
     * which are truncated to short. Weights exist only when the rational flag is 1, and one
     * follows each control point's raw x,y.
     */
    private CadBoundaryPathSpline readSplinePath() {
        CadBoundaryPathSpline splineObject = new CadBoundaryPathSpline();
        splineObject.setDegree(this.readBitLong());
        splineObject.setRational((short) (this.readBit() ? 1 : 0));
        splineObject.setPeriodirc((short) (this.readBit() ? 1 : 0));
        splineObject.setKnotsNumber((short) this.readBitLong());
        splineObject.setControlPointsNumber((short) this.readBitLong());

        splineObject.setKnots(new ItemList<Double>(1));
        splineObject.setControlPoints(new ItemList<Point2D>(1));
        if (splineObject.getRational() == 1) {
            splineObject.setWeights(new ItemList<Double>(1));
        }

        for (int i = 0; i < splineObject.getKnotsNumber(); i++) {
            splineObject.getKnots().addItem(this.readDouble());
        }

        for (int i = 0; i < splineObject.getControlPointsNumber(); i++) {
            Point2D controlPoint = new Point2D(readRawDouble(), readRawDouble());
            if (splineObject.getRational() == 1) {
                splineObject.getWeights().addItem(this.readDouble());
            }
            splineObject.getControlPoints().addItem(controlPoint.Clone());
        }

        // The hook runs once for each spline edge after its data is read, and it does nothing in
        // this class.
        applyColor();

        return splineObject;
    }

    private void writeSplinePath(CadBoundaryPathSpline splineObject) {
        builder.writeBitLong(splineObject.getDegree());
        builder.writeBit(splineObject.getRational() != 0);
        builder.writeBit(splineObject.getPeriodirc() != 0);
        // The counts are written from the stored values while the loops below walk the lists, so
        // counts and lists must agree for the reader.
        builder.writeBitLong(splineObject.getKnotsNumber());
        builder.writeBitLong(splineObject.getControlPointsNumber());

        Iterator knotIterator = splineObject.getKnots().iterator();
        try {
            while (knotIterator.hasNext()) {
                double knotItem = TypeUtils.unbox(knotIterator.next(), double.class).doubleValue();
                builder.writeDouble(knotItem);
            }
        } finally {
            if (TypeUtils.isAssignable(knotIterator, Disposable.class)) {
                ((Disposable) knotIterator).dispose();
            }
        }

        // A weight is written after each point only for rational splines, matching the read order.
        for (int i = 0; i < splineObject.getControlPoints().size(); i++) {
            Point2D controlPoint = ((Point2D) splineObject.getControlPoints().get_Item(i)).Clone();
            builder.writeRawDouble(controlPoint.getX());
            builder.writeRawDouble(controlPoint.getY());

            if (splineObject.getRational() == 1) {
                builder.writeDouble((Double) splineObject.getWeights().get_Item(i));
            }
        }

        // The hook runs once for each spline edge after its data is written, and it does nothing
        // in this class.
        afterSplineWrite();
    }

    /**
     * Reads one pattern line: the angle in radians, converted to degrees, then the base point and
     * offset as bit doubles written into the existing point objects, then a dash count followed by
     * that many dash lengths.
     */
    private CadHatchPatternData readPatternData() {
        CadHatchPatternData patternData = new CadHatchPatternData();
        patternData.setLineAngle(AngleConverter.radiansToDegrees(this.readDouble()));
        patternData.getLineBasePoint().setX(readDouble());
        patternData.getLineBasePoint().setY(readDouble());
        patternData.getLineOffset().setX(readDouble());
        patternData.getLineOffset().setY(readDouble());
        patternData.setDashLengthCount(this.readBitShort());

        for (int i = 0; i < patternData.getDashLengthCount(); i++) {
            patternData.getDashLengths().addItem(this.readDouble());
        }

        return patternData;
    }

    private void writePatternData(CadHatchPatternData patternData) {
        builder.writeDouble(AngleConverter.degreesToRadians(patternData.getLineAngle()));
        builder.writeDouble(patternData.getLineBasePoint().getX());
        builder.writeDouble(patternData.getLineBasePoint().getY());
        builder.writeDouble(patternData.getLineOffset().getX());
        builder.writeDouble(patternData.getLineOffset().getY());
        // The dash count comes from the list size rather than from the stored count.
        builder.writeBitShort((short) patternData.getDashLengths().size());

        Iterator dashIterator = patternData.getDashLengths().iterator();
        try {
            while (dashIterator.hasNext()) {
                double pdlItem = TypeUtils.unbox(dashIterator.next(), double.class).doubleValue();
                builder.writeDouble(pdlItem);
            }
        } finally {
            if (TypeUtils.isAssignable(dashIterator, Disposable.class)) {
                ((Disposable) dashIterator).dispose();
            }
        }
    }

    /**
     * Only x and y are read, and z keeps whatever value the new Cad3DPoint starts with.
     */
    private Cad3DPoint readSeedPoint() {
        Cad3DPoint seedPointObject = new Cad3DPoint();
        seedPointObject.setX(this.readRawDouble());
        seedPointObject.setY(this.readRawDouble());
        return seedPointObject;
    }

    private void writeSeedPoint(Cad2DPoint item) {
        builder.writeRawDouble(item.getX());
        builder.writeRawDouble(item.getY());
    }

    /**
     * This empty hook is overridden by GradientHatchCodec to read the gradient block.
     */
    protected void readGradientData() {
    }

    /**
     * Called after each spline edge is read.
     */
    protected void applyColor() {
    }

    /**
     * This empty hook is overridden by GradientHatchCodec to write the gradient block.
     */
    protected void writeGradientData() {
    }

    /**
     * Called after each spline edge is written.
     */
    protected void afterSplineWrite() {
    }

    /**
     * Strings in this codec, the pattern and gradient names, are read with readText.
     */
    @Override
    public String readString() {
        return this.readText();
    }

    /**
     * Writes the value through writeText. The write path uses it for the pattern name and the
     * gradient name.
     */
    @Override
    public void setName4(String value) {
        this.writeText(value);
    }

    /**
     * After the superclass runs, walks the boundary paths in order and adds one handle per
     * boundary object, each formed from the offset of the next qualifying entry in handleRefs
     * formatted with "X". One search position is shared by all paths, so entries are used in
     * stream order. If they run out, the method returns and later paths get no handles. Example:
     * counts 2 and 1 take the first three qualifying entries.
     */
    @Override
    public void populateReferences(CadObjectCollection cadObjects) {
        super.populateReferences(cadObjects);

        IndexEntry nextItem = null;
        int nextItemIdx = 0;

        Iterator iterator = getHatch().getBoundaryPathList().iterator();
        try {
            while (iterator.hasNext()) {
                CadHatchBoundaryPathContainer boundaryPath = (CadHatchBoundaryPathContainer) iterator.next();
                for (int i = 0; i < boundaryPath.getBoundaryObjectCount(); i++) {
                    // The one-element array lets findNextReference move the shared position
                    // forward.
                    int[] state = new int[]{nextItemIdx};
                    nextItem = findNextReference(cadObjects, state);
                    nextItemIdx = state[0];
                    if (nextItem == null) {
                        return;
                    }
                    boundaryPath.getBoundaryObjectHandles().addItem(CadHandleFactory.format(nextItem.getOffset(), "X"));
                }
            }
        } finally {
            if (TypeUtils.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    // nextItemIdx[0] carries the search position in and out of the call
    private IndexEntry findNextReference(CadObjectCollection cadObjects, int[] nextItemIdx) {
        // Skips entries until it finds a soft pointer whose offset resolves in cadObjects to a
        // CadReferencedEntity. The index moves past the returned entry so the next call continues
        // after it, and null is returned once handleRefs is exhausted.
        while (nextItemIdx[0] < handleRefs.size()) {
            IndexEntry item = handleRefs.get_Item(nextItemIdx[0]++);

            if (item.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE && TypeUtils.isInstanceOf(cadObjects.getObject(item.getOffset()), CadReferencedEntity.class)) {
                return item;
            }

        }

        return null;
    }
}
