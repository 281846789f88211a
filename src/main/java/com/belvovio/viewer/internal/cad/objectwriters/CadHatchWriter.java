/*
 * Serializes a hatch entity's body and its handle references. writeHatchData writes gradient data,
 * elevation, extrusion, pattern name, flags and each boundary path, then the style and pattern
 * type. The pattern lines follow only for non-solid fills, then an optional pixel size and the
 * seed points. writeBoundaryPath chooses the edge or polyline layout from the path type bits and
 * dispatches each edge to a per-shape writer. writeReferences adds soft pointer entries for
 * boundary objects to the base writer's handleReferences list. writeGradientData and
 * writeSplineEnd are empty hooks for subclasses.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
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
import com.belvovio.viewer.internal.lib.vendor.cad.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.bits.AngleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.lib.vendor.cad.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FuncDelegate;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

/**
 * Angles are stored in degrees on the hatch objects and always converted to radians when written.
 */
public class CadHatchWriter extends EntityWriterBase {
    private CadHatch hatch;

    protected final CadHatch getHatch() {
        return hatch;
    }

    protected final void setHatch(CadHatch value) {
        hatch = value;
    }

    public CadHatchWriter(BitBuffer bb, CadHatch hatch, DrawingHeader header) {
        // The constant 78 goes to the base writer with the entity, and the hatch is kept for the
        // typed getters used by the write methods.
        super(bb, hatch, 78, header);
        setHatch(hatch);
    }

    @Override
    protected boolean writeHatchData() {
        writeGradientData();
        writeDouble(getHatch().getElevation());
        writeRawPoint3D(getHatch().getExtrusionDirection());
        writeString(getHatch().getPatternName());
        // Integer flags become single bits: any nonzero value writes true.
        writeBitBoolean(getHatch().getSolidFillFlag() != 0);
        writeBitBoolean(getHatch().getAssociativeFlag() != 0);
        // The stored boundary count is written, but the loop writes every path in the list, so the
        // two must agree.
        writeModularInt(getHatch().getNumberOfBoundaries());
        boolean hasPixelSize = false;
        Iterator iterator = getHatch().getBoundaryPathList().iterator();
        try {
            while (iterator.hasNext()) {
                CadHatchBoundaryPathContainer boundary = (CadHatchBoundaryPathContainer) iterator.next();
                int pathType = boundary.getPathType();
                // Once any path has bit 4 set, the flag stays true. For path types 1, 5, 2, type 5
                // sets it (5 & 4 = 4).
                if (!hasPixelSize)
                    hasPixelSize = (pathType & 4) == 4;

                writeModularInt(pathType);
                writeBoundaryPath(boundary);
            }
        } finally {
            if (TypeHelper.canCastTo(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        writeRawShort(getHatch().getHatchStyle());
        writeRawShort(getHatch().getHatchPatternType());

        // Solid fills skip the whole pattern block: angle, scale, double flag and pattern lines.
        if (getHatch().getSolidFillFlag() == 0) {
            // For example, 45 degrees is written as about 0.785 radians.
            writeDouble(AngleConverter.degreesToRadians(getHatch().getHatchAngle()));
            writeDouble(getHatch().getHatchScaleOrSpacing());
            writeBitBoolean(getHatch().getHatchPatternDoubleFlag() != 0);
            // Number of pattern definition lines
            writeRawShort((short) getHatch().getPatternDefinitionList().size());
            Iterator patternIterator = getHatch().getPatternDefinitionList().iterator();
            try {
                while (patternIterator.hasNext()) {
                    writePatternLine((CadHatchPatternData) patternIterator.next());
                }
            } finally {
                if (TypeHelper.canCastTo(patternIterator, Disposable.class)) {
                    ((Disposable) patternIterator).dispose();
                }
            }
        }
        // Pixel size is written only when a boundary path has bit 4 set
        if (hasPixelSize)
            writeDouble(getHatch().getPixelSize());
        // Seed points
        writeModularInt(getHatch().getNumberOfSeedPoints());
        Iterator seedIterator = getHatch().getSeedPointList().iterator();
        try {
            while (seedIterator.hasNext()) {
                writePoint2D2((Cad2DPoint) seedIterator.next());
            }
        } finally {
            if (TypeHelper.canCastTo(seedIterator, Disposable.class)) {
                ((Disposable) seedIterator).dispose();
            }
        }
        return true;
    }

    @Override
    public void writeReferences(final HandleEntityCollection entities) {
        // The base references go first, so the search below also sees entries the base writer
        // added.
        super.writeReferences(entities);

        Iterator iterator = getHatch().getBoundaryPathList().iterator();
        try {
            while (iterator.hasNext()) {
                Iterator handleIterator = ((CadHatchBoundaryPathContainer) iterator.next()).getBoundaryObjectHandles().iterator();
                try {
                    while (handleIterator.hasNext()) {
                        String item = (String) handleIterator.next();
                        final long handle = HandleConverter.parseHandle(item, 0x10);

                        // An existing soft pointer with the same handle stops a duplicate. Two
                        // boundaries that both name "1A" add one entry for handle 26.
                        IndexEntry referenceHandle = (IndexEntry) handleReferences.find(new FuncDelegate<IndexEntry>() {
                            @Override
                            public boolean invoke(IndexEntry t) {
                                return t.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE && t.getOffset() == handle;
                            }
                        });

                        if (referenceHandle == null) {
                            IndexEntry entry = new IndexEntry();
                            entry.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
                            entry.setCount(countHandleBytes(handle));
                            entry.setOffset(handle);

                            handleReferences.addItem(entry);
                        }
                    }
                } finally {
                    if (TypeHelper.canCastTo(handleIterator, Disposable.class)) {
                        ((Disposable) handleIterator).dispose();
                    }
                }
            }
        } finally {
            if (TypeHelper.canCastTo(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    protected void writeGradientData() {
    }

    protected void writeSplineEnd() {
    }

    @Override
    public void writeString(String value) {
        // Every string in the hatch layout goes through writeTextEntry, including the pattern name
        // and a subclass's gradient string.
        writeTextEntry(value);
    }

    @SuppressWarnings("unchecked")
    private void writeBoundaryPath(CadHatchBoundaryPathContainer boundary) {
        // Bit 2 selects the layout. Type 1 (bit clear) uses the edge list, and type 2 or 7 (bit
        // set) uses the polyline form. find takes the first path of the matching class from the
        // container.
        if ((boundary.getPathType() & 2) != 2) {
            CadEdgeBoundaryPath edgePath = (CadEdgeBoundaryPath) boundary.getPaths().find(new FuncDelegate() {
                public boolean isEdgePath(ICadBoundaryPath t) {
                    return TypeHelper.isInstance(t, CadEdgeBoundaryPath.class);
                }

                @Override
                public boolean invoke(Object o) {
                    return isEdgePath((ICadBoundaryPath) o);
                }
            });
            int edgeCount = edgePath.getNumberOfEdges();
            this.writeModularInt(edgeCount);
            for (int i = 0; i < edgeCount; i++) {
                // Edge types and entities are read by the same index, so both lists must line up
                // for the first edgeCount items.
                short edgeType = (Short) edgePath.getEdgeTypes().get_Item(i);
                // Edge type: 1 = line, 2 = circular arc, 3 = elliptic arc, 4 = spline
                this.writeByte((byte) edgeType);
                ICadBoundaryPathEntity edge = (ICadBoundaryPathEntity) edgePath.getEntities().get_Item(i);
                // An edge type outside 1 to 4 writes only its type byte.
                switch (edgeType) {
                    case 1:
                        writeLineEdge((CadBoundaryPathLine) edge);
                        break;
                    case 2:
                        writeArcEdge((CadBoundaryPathCircularArc) edge);
                        break;
                    case 3:
                        writeEllipseEdge((CadBoundaryPathCircularEllipse) edge);
                        break;
                    case 4:
                        writeSplineEdge((CadBoundaryPathSpline) edge);
                        break;
                }
            }
        } else {
            CadPolylineBoundaryPath polyline = (CadPolylineBoundaryPath) boundary.getPaths().find(new FuncDelegate() {
                public boolean isPolylinePath(ICadBoundaryPath t) {
                    return TypeHelper.isInstance(t, CadPolylineBoundaryPath.class);
                }

                @Override
                public boolean invoke(Object o) {
                    return isPolylinePath((ICadBoundaryPath) o);
                }
            });
            // Polyline data
            final boolean bulge = polyline.hasBugle();
            this.writeBitBoolean(bulge);
            this.writeBitBoolean(polyline.isClosed());
            this.writeModularInt(polyline.getMaxArrayLen());
            // getMaxArrayLen sets both the written count and the loop bound, so the vertex and
            // bulge lists need that many items.
            for (int i = 0; i < polyline.getMaxArrayLen(); i++) {
                Point2D vertex = ((Point2D) polyline.getVertices().get_Item(i)).Clone();
                this.writeRawDouble(vertex.getX());
                this.writeRawDouble(vertex.getY());
                if (bulge)
                    this.writeDouble((Double) polyline.getBulges().get_Item(i));
            }
        }

        // Only the count of boundary objects is written here. Their handles are added by
        // writeReferences.
        this.writeModularInt(boundary.getBoundaryObjectCount());
    }

    private void writeLineEdge(CadBoundaryPathLine edge) {
        this.writeRawDouble(edge.getFirstPoint().getX());
        this.writeRawDouble(edge.getFirstPoint().getY());
        this.writeRawDouble(edge.getSecondPoint().getX());
        this.writeRawDouble(edge.getSecondPoint().getY());
    }

    /**
     * Centre as raw doubles, then radius and both angles in radians, then the direction as one
     * bit.
     */
    private void writeArcEdge(CadBoundaryPathCircularArc edge) {
        this.writeRawDouble(edge.getCenterPoint().getX());
        this.writeRawDouble(edge.getCenterPoint().getY());
        this.writeDouble(edge.getRadius());
        this.writeDouble(AngleConverter.degreesToRadians(edge.getStartAngle()));
        this.writeDouble(AngleConverter.degreesToRadians(edge.getEndAngle()));
        this.writeBitBoolean(edge.getCounterClockwize() != 0);
    }

    private void writeEllipseEdge(CadBoundaryPathCircularEllipse edge) {
        this.writeRawDouble(edge.getCenterPoint().getX());
        this.writeRawDouble(edge.getCenterPoint().getY());
        this.writeRawDouble(edge.getMajorEndPoint().getX());
        this.writeRawDouble(edge.getMajorEndPoint().getY());
        this.writeDouble(edge.getAxisRatio());
        // Counterclockwise ellipse angles are mirrored, so 30 becomes 330. Only the written values
        // are mirrored; the edge keeps its own angles.
        double startAngle = edge.getStartAngle();
        double endAngle = edge.getEndAngle();
        if (edge.getCounterclockwiseFlag() != 0) {
            startAngle = 360d - startAngle;
            endAngle = 360d - endAngle;
        }
        this.writeDouble(AngleConverter.degreesToRadians(startAngle));
        this.writeDouble(AngleConverter.degreesToRadians(endAngle));
        this.writeBitBoolean(edge.getCounterclockwiseFlag() != 0);
    }

    /**
     * The knot count is written from the stored value, then every knot in the list. The control
     * point count is also stored, while the loop runs over the actual list.
     */
    private void writeSplineEdge(CadBoundaryPathSpline edge) {
        this.writeModularInt(edge.getDegree());
        this.writeBitBoolean(edge.getRational() != 0);
        this.writeBitBoolean(edge.getPeriodirc() != 0);
        this.writeModularInt(edge.getKnotsNumber());
        this.writeModularInt(edge.getControlPointsNumber());
        Iterator iterator = edge.getKnots().iterator();
        try {
            while (iterator.hasNext()) {
                this.writeDouble(TypeHelper.castTo(iterator.next(), double.class).doubleValue());
            }
        } finally {
            if (TypeHelper.canCastTo(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        for (int i = 0; i < edge.getControlPoints().size(); i++) {
            Point2D point2D = ((Point2D) edge.getControlPoints().get_Item(i)).Clone();
            this.writeRawDouble(point2D.getX());
            this.writeRawDouble(point2D.getY());
            // Weights are written for rational splines only
            if (edge.getRational() == 1) this.writeDouble((Double) edge.getWeights().get_Item(i));
        }
        // Subclasses can append data after the last control point. Here the hook writes nothing.
        writeSplineEnd();
    }

    /**
     * Writes the angle in radians, base point, offset, then the dash count as a raw short followed
     * by each dash length.
     */
    private void writePatternLine(CadHatchPatternData patternData) {
        this.writeDouble(AngleConverter.degreesToRadians(patternData.getLineAngle()));
        this.writeDouble(patternData.getLineBasePoint().getX());
        this.writeDouble(patternData.getLineBasePoint().getY());
        this.writeDouble(patternData.getLineOffset().getX());
        this.writeDouble(patternData.getLineOffset().getY());
        this.writeRawShort((short) patternData.getDashLengths().size());
        Iterator iterator = patternData.getDashLengths().iterator();
        try {
            while (iterator.hasNext()) {
                this.writeDouble(TypeHelper.castTo(iterator.next(), double.class).doubleValue());
            }
        } finally {
            if (TypeHelper.canCastTo(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Seed points are written as two raw doubles with no z value.
     */
    private void writePoint2D2(Cad2DPoint point) {
        this.writeRawDouble(point.getX());
        this.writeRawDouble(point.getY());
    }
}
