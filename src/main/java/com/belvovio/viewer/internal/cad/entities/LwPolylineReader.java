/*
 * Reads and writes a lightweight polyline body controlled by a short of bit flags. readEntityData
 * maps flag bits 512 and 256 to polyline flag bits 1 and 128. It then reads optional width,
 * elevation, thickness and extrusion, then the point count and the bulge, vertex-id and width
 * counts, and last those arrays. writesExtraData rebuilds the flags from the polyline's values and
 * writes the same fields in the same order. Subclasses add vertex data and extra counts through
 * empty hooks.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLwPolyline;
import com.belvovio.viewer.internal.cad.dwg.header.s;
import com.belvovio.viewer.internal.cad.dxf.defaults.x;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.R;

import java.util.Iterator;

class LwPolylineReader extends CadReferencedEntity {
    private CadLwPolyline polyline;

    protected final CadLwPolyline getPolyline() {
        return polyline;
    }

    protected final void setPolyline(CadLwPolyline value) {
        polyline = value;
    }

    public LwPolylineReader(CadLwPolyline poly, int handler, s header) {
        super(poly, handler, header);

        setPolyline(poly);
    }

    @Override
    public boolean readEntityData() {
        short numBits = readBitShort();
        // Example: numBits 516 (512 + 4) sets polyline flag bit 1 and reads a constant width.
        if ((numBits & 512) == 512) {
            getPolyline().setFlag((short) (getPolyline().getFlag() | 1));
        }
        if ((numBits & 256) == 256) {
            getPolyline().setFlag((short) (getPolyline().getFlag() | 128));
        }

        // The read order is width, elevation, thickness, extrusion, not the order of the bits, and
        // writesExtraData must keep this same order.
        if ((numBits & 4) == 4) {
            getPolyline().setConstantWidth(readDouble());
        }
        if ((numBits & 8) == 8) {
            getPolyline().setElevation(readDouble());
        }
        if ((numBits & 2) == 2) {
            getPolyline().setThickness(readDouble());
        }

        // extrusion vector
        if ((numBits & 1) == 1) {
            readPoint3D(getPolyline().getExtrusionDirection());
        }

        // Each count stays 0 when its flag bit is clear, so the matching loop below does not run.
        int startWidthCount = 0;
        int bugleCount = 0;
        int vertexIdCount = 0;

        getPolyline().setPointCount(readBitLong());
        if ((numBits & 16) == 16) {
            bugleCount = readBitLong();
        }

        // The base class returns 0, so vertex ids are read only when a subclass overrides
        // readExtraCount. The count sits between the bulge count and the width count.
        vertexIdCount = readExtraCount(numBits);

        if ((numBits & 32) == 32) {
            startWidthCount = readBitLong();
        }

        readVertices();
        readBeforeWidths();

        // every bit double and bit long takes at least two bits
        long minBits = 2L * Math.max(0, bugleCount)
                + 2L * Math.max(0, vertexIdCount)
                + 4L * Math.max(0, startWidthCount);
        // Stops before reading any arrays if the remaining bits cannot hold them. Example: 3
        // bulges, 0 ids and 2 widths need 6 + 0 + 8 = 14 bits. Negative counts are treated as 0,
        // and the long arithmetic keeps large counts from overflowing.
        if (!fitsInStream(minBits)) {
            return false;
        }

        // bulges
        for (int i = 0; i < bugleCount; i++) {
            getPolyline().g().addItem(readDouble());
        }

        // vertex ids
        for (int i = 0; i < vertexIdCount; i++) {
            getPolyline().h().addItem(readBitLong());
        }

        // start and end widths
        for (int i = 0; i < startWidthCount; i++) {
            // Each width entry reads two doubles: the first goes to s(), the second to f().
            getPolyline().s().addItem(readDouble());
            getPolyline().f().addItem(readDouble());
        }

        return true;
    }

    @Override
    protected boolean writesExtraData(x stream) {
        short numBits = 0;
        if ((getPolyline().getFlag() & 1) == 1) {
            numBits |= 512;
        }
        if ((getPolyline().getFlag() & 128) == 128) {
            numBits |= 256;
        }

        // A zero value leaves its bit clear and is not written, so a reader keeps that field at
        // its default.
        if (getPolyline().getConstantWidth() != 0) {
            numBits |= 4;
        }
        if (getPolyline().getElevation() != 0) {
            numBits |= 8;
        }
        if (getPolyline().getThickness() != 0) {
            numBits |= 2;
        }

        // Any non-zero extrusion component sets bit 1.
        if (getPolyline().getExtrusionDirection().getX() != 0 ||
                getPolyline().getExtrusionDirection().getY() != 0 ||
                getPolyline().getExtrusionDirection().getZ() != 0) {
            numBits |= 1;
        }

        int bugleCount = getPolyline().g().size();
        if (bugleCount != 0) {
            numBits |= 16;
        }

        // Width entries are counted from s(), and f() is indexed over the same range below, so f()
        // needs at least as many items as s().
        int startWidthCount = getPolyline().s().size();
        if (startWidthCount != 0) {
            numBits |= 32;
        }

        // Write the numbits in the stream
        writer.aZ(numBits);
        if ((numBits & 4) == 4) {
            writer.bW(getPolyline().getConstantWidth());
        }
        if ((numBits & 8) == 8) {
            writer.bW(getPolyline().getElevation());
        }
        if ((numBits & 2) == 2) {
            // Thickness
            writer.bW(getPolyline().getThickness());
        }
        // extrusion vector
        if ((numBits & 1) == 1) {
            writer.u(getPolyline().getExtrusionDirection());
        }

        // The point count is always written, just as readEntityData always reads it.
        writer.d(getPolyline().getPointCount());

        if ((numBits & 16) == 16) {
            writer.d(bugleCount);
        }

        // Fixed at 0 here, so any vertex-id output is left to the writeExtraData hook.
        int vertexIdCount = 0;
        writeExtraData(numBits, vertexIdCount);

        if ((numBits & 32) == 32) {
            writer.d(startWidthCount);
        }

        writeBeforeVertices();
        writeBeforeWidths();

        Iterator iterator = getPolyline().g().iterator();
        try {
            while (iterator.hasNext()) {
                // Each item is converted to a double before it is written.
                double bulge = com.belvovio.viewer.internal.c.a.cd.g.dh.c.d(iterator.next(), double.class)
                        .doubleValue();
                writer.bW(bulge);
            }
        } finally {
            // release the iterator when it holds resources
            if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(iterator, R.class)) {
                ((R) iterator).dispose();
            }
        }

        for (int i = 0; i < vertexIdCount; i++) {
        }

        // Write the Vertex width values
        for (int i = 0; i < startWidthCount; i++) {
            writer.bW((Double) getPolyline().s().get_Item(i));
            writer.bW((Double) getPolyline().f().get_Item(i));
        }

        return true;
    }

    @Override
    public String readString() {
        // Strings for this entity go through readText, and setName4 writes them through writeText.
        return readText();
    }

    @Override
    public void setName4(String value) {
        writeText(value);
    }

    protected int readExtraCount(short value) {
        return 0;
    }

    private boolean fitsInStream(long minBits) {
        // True when minBits is at most getStream().bYQ() minus the current bit position.
        return minBits <= getStream().bYQ() - getBitPosition();
    }

    protected void readVertices() {
    }

    protected void readBeforeWidths() {
    }

    protected void writeExtraData(short numBits, int vertexIdCount) {
    }

    protected void writeBeforeVertices() {
    }

    protected void writeBeforeWidths() {
    }
}
