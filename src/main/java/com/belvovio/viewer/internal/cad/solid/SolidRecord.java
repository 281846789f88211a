package com.belvovio.viewer.internal.cad.solid;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.cad.dwg.reader.BitStreamReader;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents SOLID record.
 */
public class SolidRecord {
    // Gets or sets the record type.
    public byte kind;

    // Gets or sets the index.
    public int index;

    // Gets or sets the weight.
    public short weight;

    // Gets or sets the start index.
    public int startIndex;

    // Gets or sets the number of vertex points.
    public int pointCount;

    // Gets or sets the vertex points.
    public Cad3DPoint[] points;

    // Gets or sets a value indicating whether this record has bounds.
    public boolean hasBounds;

    // Gets or sets the minimum point.
    public Cad3DPoint minPoint;

    // Gets or sets the maximum point.
    public Cad3DPoint maxPoint;

    // Gets or sets the center.
    public Cad3DPoint center;

    // Gets or sets the normal.
    public Cad3DPoint normal;

    // Gets or sets the radius.
    public double radius;

    // Indicates whether the curve is closed.
    public boolean isClosed;

    // Indicates whether the curve is periodic.
    public boolean isPeriodic;

    // Gets or sets a value indicating whether the curve is rational.
    public boolean isRational;

    public SolidRecord(BitStreamReader reader) {
        readFrom(reader);
    }

    private void readFrom(BitStreamReader reader) {
        this.kind = reader.readByteCompact();
        this.index = reader.readBitLong();
        this.weight = reader.readBitShort();
        this.startIndex = reader.readBitLong();
        this.pointCount = reader.readBitLong();
        List<Cad3DPoint> list = new ArrayList<Cad3DPoint>();
        for (int i = 0; i < this.pointCount; i++) {
            Cad3DPoint point = new Cad3DPoint();
            reader.readPoint3D(point);
            list.add(point);
        }
        this.points = list.toArray(new Cad3DPoint[list.size()]);

        this.hasBounds = reader.readBit();
        if (this.hasBounds) {
            this.minPoint = new Cad3DPoint();
            reader.readPoint3D(this.minPoint);
            this.maxPoint = new Cad3DPoint();
            reader.readPoint3D(this.maxPoint);
            this.center = new Cad3DPoint();
            reader.readPoint3D(this.center);
            this.normal = new Cad3DPoint();
            reader.readPoint3D(this.normal);
            this.radius = reader.readDouble();
            this.isClosed = reader.readBit();
            this.isPeriodic = reader.readBit();
            this.isRational = reader.readBit();
        }
    }
}
