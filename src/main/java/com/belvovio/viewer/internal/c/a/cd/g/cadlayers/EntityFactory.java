/*
 * Turns records read through EntityDataReader into CAD entities and folds follow-up records into
 * earlier ones through state kept in CadLayerSettings. The create methods read a fixed sequence of
 * values and fill a new entity. The process methods link an entity that is already built to the
 * settings: they remember the last line and trace so chained records can take their start points
 * from them, and they open and close a polyline's item list so vertices are collected into it. The
 * apply methods read a value into the settings, which changes how later coordinates are decoded or
 * which vertex later bulge and width records modify.
 */
package com.belvovio.viewer.internal.c.a.cd.g.cadlayers;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DFace;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadArc;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadCircle;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLine;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSeqend;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSolid;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadTrace;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolyline;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices.Cad2DVertex;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

// Creates CAD entities from binary entity data and links them through the shared layer settings.
public class EntityFactory {
    /**
     * Reads four coordinates in the order x1, y1, x2, y2, each scaled or read as a full double
     * depending on the frozen flag; z is not set here.
     */
    public final CadEntityBase createLine2D(EntityDataReader inputWrapper) {
        double x1 = inputWrapper.readCoordinate();
        double y1 = inputWrapper.readCoordinate();
        double x2 = inputWrapper.readCoordinate();
        double y2 = inputWrapper.readCoordinate();

        CadLine cadLine2D = CadLine.b();
        cadLine2D.getFirstPoint().setX(x1);
        cadLine2D.getFirstPoint().setY(y1);
        cadLine2D.getSecondPoint().setX(x2);
        cadLine2D.getSecondPoint().setY(y2);
        return cadLine2D;
    }

    /**
     * Reads six coordinates, the start point and then the end point, each as x, y, z.
     */
    public final CadEntityBase createLine3D(EntityDataReader inputWrapper) {
        double x1 = inputWrapper.readCoordinate();
        double y1 = inputWrapper.readCoordinate();
        double z1 = inputWrapper.readCoordinate();
        double x2 = inputWrapper.readCoordinate();
        double y2 = inputWrapper.readCoordinate();
        double z2 = inputWrapper.readCoordinate();

        CadLine cadLine3D = CadLine.b();
        cadLine3D.getFirstPoint().setX(x1);
        cadLine3D.getFirstPoint().setY(y1);
        cadLine3D.getFirstPoint().setZ(z1);
        cadLine3D.getSecondPoint().setX(x2);
        cadLine3D.getSecondPoint().setY(y2);
        cadLine3D.getSecondPoint().setZ(z2);
        return cadLine3D;
    }

    /**
     * Consumes exactly two coordinates from the stream.
     */
    public final CadEntityBase createPoint(EntityDataReader inputWrapper) {
        double x1 = inputWrapper.readCoordinate();
        double y1 = inputWrapper.readCoordinate();
        CadPoint cadPoint = new CadPoint();
        cadPoint.getPointLocation().setX(x1);
        cadPoint.getPointLocation().setY(y1);
        return cadPoint;
    }

    public final CadEntityBase createCircle(EntityDataReader inputWrapper) {
        double x1 = inputWrapper.readCoordinate();
        double y1 = inputWrapper.readCoordinate();
        // The third coordinate is the radius, so in non-frozen mode it is scaled like the center:
        // a short 40 with scale 0.5 gives radius 20.
        double r = inputWrapper.readCoordinate();

        CadCircle cadCircle = CadCircle.c();
        cadCircle.getCenterPoint().setX(x1);
        cadCircle.getCenterPoint().setY(y1);
        cadCircle.setRadius(r);
        return cadCircle;
    }

    public final CadEntityBase createArc(EntityDataReader inputWrapper) {
        double x = inputWrapper.readCoordinate();
        double y = inputWrapper.readCoordinate();
        double l = inputWrapper.readCoordinate();
        // The center and radius go through readCoordinate, but both angles go through readAngle,
        // so in non-frozen mode the angles are integers divided by 1,000,000 rather than scaled.
        double startAngle = inputWrapper.readAngle();
        double endAngle = inputWrapper.readAngle();

        CadArc cadArc = CadArc.b();
        cadArc.getCenterPoint().setX(x);
        cadArc.getCenterPoint().setY(y);
        cadArc.setRadius(l);
        cadArc.setStartAngle(startAngle);
        cadArc.setEndAngle(endAngle);
        return cadArc;
    }

    /**
     * Eight coordinates fill the four corners in order as x/y pairs.
     */
    public final CadEntityBase createTrace(EntityDataReader inputWrapper) {
        double x1 = inputWrapper.readCoordinate();
        double y1 = inputWrapper.readCoordinate();
        double x2 = inputWrapper.readCoordinate();
        double y2 = inputWrapper.readCoordinate();
        double x3 = inputWrapper.readCoordinate();
        double y3 = inputWrapper.readCoordinate();
        double x4 = inputWrapper.readCoordinate();
        double y4 = inputWrapper.readCoordinate();
        CadTrace cadTrace = new CadTrace();
        cadTrace.getFirstPoint().setX(x1);
        cadTrace.getFirstPoint().setY(y1);
        cadTrace.getSecondPoint().setX(x2);
        cadTrace.getSecondPoint().setY(y2);
        cadTrace.getThirdPoint().setX(x3);
        cadTrace.getThirdPoint().setY(y3);
        cadTrace.getFourthPoint().setX(x4);
        cadTrace.getFourthPoint().setY(y4);
        return cadTrace;
    }

    /**
     * Same layout as createTrace, but the corners go to a CadSolid.
     */
    public final CadEntityBase createSolid(EntityDataReader inputWrapper) {
        double x1 = inputWrapper.readCoordinate();
        double y1 = inputWrapper.readCoordinate();
        double x2 = inputWrapper.readCoordinate();
        double y2 = inputWrapper.readCoordinate();
        double x3 = inputWrapper.readCoordinate();
        double y3 = inputWrapper.readCoordinate();
        double x4 = inputWrapper.readCoordinate();
        double y4 = inputWrapper.readCoordinate();
        CadSolid cadSolid = new CadSolid();
        cadSolid.getFirstCorner().setX(x1);
        cadSolid.getFirstCorner().setY(y1);
        cadSolid.getSecondCorner().setX(x2);
        cadSolid.getSecondCorner().setY(y2);
        cadSolid.getThirdCorner().setX(x3);
        cadSolid.getThirdCorner().setY(y3);
        cadSolid.getFourthCorner().setX(x4);
        cadSolid.getFourthCorner().setY(y4);
        return cadSolid;
    }

    /**
     * Reads nothing from the stream; the marker only has an effect once processSeqend closes the
     * open polyline list.
     */
    public final CadEntityBase createSeqend(EntityDataReader inputWrapper) {
        return new CadSeqend();
    }

    public final CadEntityBase createPolyline(EntityDataReader inputWrapper) {
        short flag = inputWrapper.readShort();
        CadPolyline polyline = new CadPolyline();
        // Any nonzero stored flag becomes 1, e.g. 4 or -1 both give 1; zero leaves the polyline's
        // flag as constructed.
        if (flag != 0) {
            polyline.setFlag((short)1);
        }
        return polyline;
    }

    /**
     * Only the 2D location is read; processVertex sets the widths, and applyWidths and applyBulge
     * may change them afterwards.
     */
    public final CadEntityBase createVertex(EntityDataReader inputWrapper) {
        double x1 = inputWrapper.readCoordinate();
        double y1 = inputWrapper.readCoordinate();
        Cad2DVertex vertex = new Cad2DVertex();
        vertex.getLocationPoint().setX(x1);
        vertex.getLocationPoint().setY(y1);
        return vertex;
    }

    /**
     * Twelve coordinates fill the four corners, each as x, y, z.
     */
    public final CadEntityBase create3DFace(EntityDataReader inputWrapper) {
        double x1 = inputWrapper.readCoordinate();
        double y1 = inputWrapper.readCoordinate();
        double z1 = inputWrapper.readCoordinate();
        double x2 = inputWrapper.readCoordinate();
        double y2 = inputWrapper.readCoordinate();
        double z2 = inputWrapper.readCoordinate();
        double x3 = inputWrapper.readCoordinate();
        double y3 = inputWrapper.readCoordinate();
        double z3 = inputWrapper.readCoordinate();
        double x4 = inputWrapper.readCoordinate();
        double y4 = inputWrapper.readCoordinate();
        double z4 = inputWrapper.readCoordinate();
        Cad3DFace cad3DFace = new Cad3DFace();
        cad3DFace.getFirstCorner().setX(x1);
        cad3DFace.getFirstCorner().setY(y1);
        cad3DFace.getFirstCorner().setZ(z1);
        cad3DFace.getSecondCorner().setX(x2);
        cad3DFace.getSecondCorner().setY(y2);
        cad3DFace.getSecondCorner().setZ(z2);
        cad3DFace.getThirdCorner().setX(x3);
        cad3DFace.getThirdCorner().setY(y3);
        cad3DFace.getThirdCorner().setZ(z3);
        cad3DFace.getFourthCorner().setX(x4);
        cad3DFace.getFourthCorner().setY(y4);
        cad3DFace.getFourthCorner().setZ(z4);
        return cad3DFace;
    }

    /**
     * Only the end point is read; processLineChained fills the start point from the previous
     * line's end point.
     */
    public final CadEntityBase createLineSecondPoint(EntityDataReader inputWrapper) {
        double x = inputWrapper.readCoordinate();
        double y = inputWrapper.readCoordinate();
        CadLine cadLine = CadLine.b();
        cadLine.getSecondPoint().setX(x);
        cadLine.getSecondPoint().setY(y);
        return cadLine;
    }

    /**
     * Only the third and fourth corners come from the stream; processTraceChained copies the first
     * two corners from the previous trace.
     */
    public final CadEntityBase createTraceLatterPoints(EntityDataReader inputWrapper) {
        double x3 = inputWrapper.readCoordinate();
        double y3 = inputWrapper.readCoordinate();
        double x4 = inputWrapper.readCoordinate();
        double y4 = inputWrapper.readCoordinate();
        CadTrace cadTrace = new CadTrace();
        cadTrace.getThirdPoint().setX(x3);
        cadTrace.getThirdPoint().setY(y3);
        cadTrace.getFourthPoint().setX(x4);
        cadTrace.getFourthPoint().setY(y4);
        return cadTrace;
    }

    /**
     * Reads only the 3D end point; processLine3DChained supplies the start point from the line
     * stored as end line.
     */
    public final CadEntityBase createLine3DSecondPoint(EntityDataReader inputWrapper) {
        double x = inputWrapper.readCoordinate();
        double y = inputWrapper.readCoordinate();
        double z = inputWrapper.readCoordinate();
        CadLine cadLine = CadLine.b();
        cadLine.getSecondPoint().setX(x);
        cadLine.getSecondPoint().setY(y);
        cadLine.getSecondPoint().setZ(z);
        return cadLine;
    }

    /**
     * Stores the line as the anchor for later processLineChained calls and returns it unchanged;
     * if the cast yields null, the settings are left as they were.
     */
    public final CadEntityBase processLine(CadEntityBase currentLayer, CadLayerSettings state) {
        CadLine cadLine = TypeHelper.cast(currentLayer, CadLine.class);
        if (cadLine != null) {
            state.setStartLine(cadLine);
        }
        return cadLine;
    }

    /**
     * Records the trace so that processTraceChained can continue from its third and fourth
     * corners.
     */
    public final CadEntityBase processTrace(CadEntityBase currentLayer, CadLayerSettings state) {
        CadTrace cadTrace = TypeHelper.cast(currentLayer, CadTrace.class);
        if (cadTrace != null) {
            state.setTrace(cadTrace);
        }
        return cadTrace;
    }

    /**
     * Appends the seqend to the open polyline list and then clears that list, so later vertices
     * are no longer added to this polyline. The method always returns null, so the seqend is not
     * handed back as a separate entity.
     */
    public final CadEntityBase processSeqend(CadEntityBase currentLayer, CadLayerSettings state) {
        CadSeqend cadSeqend = TypeHelper.cast(currentLayer, CadSeqend.class);
        if (cadSeqend != null && state.getEntities() != null)
        {
            state.getEntities().addItem(cadSeqend);
            state.setEntities(null);
        }
        return null;
    }

    public final CadEntityBase processPolyline(CadEntityBase currentLayer, CadLayerSettings state) {
        CadPolyline polyline = TypeHelper.cast(currentLayer, CadPolyline.class);
        if (polyline != null) {
            // Creates the item list if the polyline has none, then makes it the open list, so
            // vertices and the seqend processed afterwards go into it.
            if (polyline.k() == null)
            {
                polyline.e(new ItemList<CadEntityBase>());
            }
            state.setEntities(polyline.k());
        }
        return polyline;
    }

    public final CadEntityBase processVertex(CadEntityBase currentLayer, CadLayerSettings state) {
        Cad2DVertex cad2DVertex = TypeHelper.cast(currentLayer, Cad2DVertex.class);
        // Vertices are kept only while a polyline list is open. Both widths start at the settings'
        // elevation, which applyWidths sets to the last end width it read: after an end width of
        // 0.5, a new vertex gets 0.5 and 0.5. The method returns null because the vertex is held
        // inside the polyline instead.
        if (cad2DVertex != null && state.getEntities() != null)
        {
            cad2DVertex.setStartingWidth(state.getElevation());
            cad2DVertex.setEndingWidth(state.getElevation());
            state.getEntities().addItem(cad2DVertex);
        }
        return null;
    }

    /**
     * Stores the line as end line, the anchor that processLine3DChained reads, which is separate
     * from the start line used for 2D chaining.
     */
    public final CadEntityBase processLineAlternate(CadEntityBase currentLayer, CadLayerSettings state) {
        CadLine cadLine = TypeHelper.cast(currentLayer, CadLine.class);
        if (cadLine != null) {
            state.setEndLine(cadLine);
        }
        return cadLine;
    }

    public final CadEntityBase processLineChained(CadEntityBase currentLayer, CadLayerSettings state) {
        CadLine cadLine = TypeHelper.cast(currentLayer, CadLine.class);
        // Copies x and y of the anchor's second point into this line's first point, then makes
        // this line the new anchor. An anchor ending at (3,4) followed by a record ending at (5,6)
        // gives the line (3,4)-(5,6). Without an anchor, the first point stays as created.
        if (cadLine != null && state.getStartLine() != null) {
            cadLine.getFirstPoint().setX(state.getStartLine().getSecondPoint().getX());
            cadLine.getFirstPoint().setY(state.getStartLine().getSecondPoint().getY());
            state.setStartLine(cadLine);
        }
        return cadLine;
    }

    public final CadEntityBase processTraceChained(CadEntityBase currentLayer, CadLayerSettings state) {
        CadTrace cadTrace = TypeHelper.cast(currentLayer, CadTrace.class);
        // The new trace's first and second corners take the previous trace's third and fourth
        // corners, then the new trace becomes the anchor, so consecutive traces share an edge.
        if (cadTrace != null && state.getTrace() != null) {
            cadTrace.getFirstPoint().setX(state.getTrace().getThirdPoint().getX());
            cadTrace.getFirstPoint().setY(state.getTrace().getThirdPoint().getY());
            cadTrace.getSecondPoint().setX(state.getTrace().getFourthPoint().getX());
            cadTrace.getSecondPoint().setY(state.getTrace().getFourthPoint().getY());
            state.setTrace(cadTrace);
        }
        return cadTrace;
    }

    public final CadEntityBase processLine3DChained(CadEntityBase currentLayer, CadLayerSettings state) {
        CadLine cadLine = TypeHelper.cast(currentLayer, CadLine.class);
        // Same chaining as processLineChained, but in 3D and against the end-line anchor.
        if (cadLine != null && state.getEndLine() != null) {
            cadLine.getFirstPoint().setX(state.getEndLine().getSecondPoint().getX());
            cadLine.getFirstPoint().setY(state.getEndLine().getSecondPoint().getY());
            cadLine.getFirstPoint().setZ(state.getEndLine().getSecondPoint().getZ());
            state.setEndLine(cadLine);
        }
        return cadLine;
    }

    public final void applyElevation(EntityDataReader inputWrapper, CadLayerSettings layerSettings) {
        // Reads a raw 8-byte double whatever the frozen flag is, and stores it as the scale that
        // later non-frozen readCoordinate calls multiply by.
        layerSettings.setScale(inputWrapper.readDouble());
    }

    public final void applyText(EntityDataReader inputWrapper, CadLayerSettings layerSettings) {
        // Reads a zero-terminated string and stores it as the layer name.
        layerSettings.setLayerName(inputWrapper.readString());
    }

    public final void applyPoint(EntityDataReader inputWrapper, CadLayerSettings layerSettings) {
        double x2d = inputWrapper.readCoordinate();
        double y2d = inputWrapper.readCoordinate();
        // Replaces the settings' point with a new point built from two coordinates.
        layerSettings.setPoint(new Cad2DPoint());
        layerSettings.getPoint().setX(x2d);
        layerSettings.getPoint().setY(y2d);
    }

    public final void applyBulge(EntityDataReader inputWrapper, CadLayerSettings layerSettings) {
        // The bulge is always read, which keeps the stream aligned, but it is applied only when
        // the last item of the open list is a Cad2DVertex; otherwise it is dropped.
        double bulge = inputWrapper.readBulge();
        if (layerSettings.getEntities() != null && layerSettings.getEntities().size() > 0) {
            Cad2DVertex vertexEntity = TypeHelper.cast(layerSettings.getEntities().get_Item(layerSettings.getEntities().size() - 1), Cad2DVertex.class);
            if (vertexEntity != null) vertexEntity.setBugle(bulge);
        }
    }

    public final void applyWidths(EntityDataReader inputWrapper, CadLayerSettings layerSettings) {
        // Both widths are read even when no list is open; they go only to a Cad2DVertex that is
        // the last item of the open list.
        double startWidth = inputWrapper.readCoordinate();
        double endWidth = inputWrapper.readCoordinate();
        if (layerSettings.getEntities() != null && layerSettings.getEntities().size() > 0) {
            Cad2DVertex vertexEntity = TypeHelper.cast(layerSettings.getEntities().get_Item(layerSettings.getEntities().size() - 1), Cad2DVertex.class);
            if (vertexEntity != null) {
                vertexEntity.setStartingWidth(startWidth);
                vertexEntity.setEndingWidth(endWidth);
            }
        }

        // The end width is kept in the settings' elevation, which processVertex uses for both
        // widths of each later vertex.
        layerSettings.setElevation(endWidth);
    }

    public final void applyClosedFlag(EntityDataReader inputWrapper, CadLayerSettings layerSettings) {
        short flag = inputWrapper.readShort();
        // A nonzero short sets the frozen flag, which switches later coordinate, bulge and angle
        // reads to 8-byte doubles; zero switches them back to the short and int forms.
        if (flag != 0) {
            layerSettings.setFrozen(true);
        } else {
            layerSettings.setFrozen(false);
        }
    }

    public final void applyFlags(EntityDataReader inputWrapper, CadLayerSettings layerSettings) {
        // The raw short is stored as the color index without any range check.
        layerSettings.setColorIndex(inputWrapper.readShort());
    }
}
