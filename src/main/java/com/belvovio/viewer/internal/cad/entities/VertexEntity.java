/*
 * Reads and writes a 2D polyline vertex record and hands the finished vertex to its polyline.
 * readData and writesExtraData walk the same order: flags, location, width pair, bulge, a subclass
 * hook, then curve-fit tangent direction. The two empty hooks, applyColor on read and
 * writeVertexId on write, let a subclass insert a field between bulge and tangent; they must be
 * overridden together so both sides agree on the layout.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolylineBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices.Cad2DVertex;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.objects.DoubleRecord;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.cad.format.support.Coalescer;

public class VertexEntity extends CadReferencedEntity {

    private Cad2DVertex vertex;

    protected final Cad2DVertex getVertex() {
        return vertex;
    }

    protected final void setVertex(Cad2DVertex value) {
        vertex = value;
    }

    public VertexEntity(Cad2DVertex entity, int handle, DrawingHeader header) {
        super(entity, handle, header);
        setVertex(entity);
    }

    @Override
    public boolean readData() {
        getVertex().setFlags((short) (readByteCompact() & 0xff));
        DoubleRecord point = readVector3D();
        // Only X and Y of the 3D vector are kept; its Z value is dropped.
        getVertex().getLocationPoint().setX(point.getX());
        getVertex().getLocationPoint().setY(point.getY());

        double startWidth = readDouble();
        // A non-negative start width is followed by its own end width; a negative one is the only
        // width stored.
        if (startWidth >= 0) {
            getVertex().setStartingWidth(startWidth);
            getVertex().setEndingWidth(readDouble());
        } else {
            // A negative value stands for equal starting and ending widths
            getVertex().setStartingWidth(MathOps.abs(startWidth));
            getVertex().setEndingWidth(MathOps.abs(startWidth));
        }

        getVertex().setBugle(readDouble());
        this.applyColor();
        getVertex().setCurveFitTangentDirection(readDouble());
        return true;
    }

    @Override
    protected boolean writesExtraData(BitBuffer writer) {
        // A null flags value is written as 0, and the cast keeps only the low byte.
        output.writeByteCompact((byte) Coalescer.coalesce(getVertex().getFlags(), (short) 0).shortValue());
        output.writePoint3D(getVertex().getLocationPoint());

        double startWidth;
        // One negated width is written when start and end match and are positive, so 2.5 and 2.5
        // go out as -2.5, which readData turns back into 2.5 for both; zero widths take the
        // two-value path.
        if (getVertex().getStartingWidth() > 0 && (getVertex().getStartingWidth() == getVertex().getEndingWidth())) {
            startWidth = getVertex().getStartingWidth();
            startWidth = -startWidth;
            output.writeDouble(startWidth);
        } else {
            startWidth = getVertex().getStartingWidth();
            output.writeDouble(startWidth);
            output.writeDouble(getVertex().getEndingWidth());
        }

        output.writeDouble(getVertex().getBugle());
        this.writeVertexId();
        // A null tangent direction is written as 0.
        output.writeDouble(Coalescer.coalesce(getVertex().getCurveFitTangentDirection(), 0d).doubleValue());
        return true;
    }

    @Override
    public void populatePolyline(CadPolylineBase plineEntity) {
        // Adds the vertex to the polyline's k() collection and then disables this entity.
        plineEntity.k().addItem(getVertex());
        setEnabled(false);
    }

    @Override
    public String readString() {
        return readText();
    }

    @Override
    public void setName4(String value) {
        writeText(value);
    }

    /**
     * Read hook called between bulge and tangent direction; empty here, so nothing is read at that
     * spot.
     */
    protected void applyColor() {
    }

    /**
     * Write partner of applyColor, called at the same point in the layout.
     */
    protected void writeVertexId() {
    }
}
