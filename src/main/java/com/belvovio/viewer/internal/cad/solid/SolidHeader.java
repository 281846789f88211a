package com.belvovio.viewer.internal.cad.solid;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.cad.dwg.reader.BitStreamReader;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents SOLID record header.
 */
public class SolidHeader {
    // Gets or sets the type.
    public int type;

    // Gets or sets the origin.
    public Cad3DPoint origin;

    // Get or sets the x-axis.
    public Cad3DPoint axisX;

    // Get or sets the y-axis.
    public Cad3DPoint axisY;

    // Gets or sets whether there is record history.
    public boolean hasHistory;

    // Gets or sets the record count.
    public int recordCount;

    // Gets or sets the individual records.
    public SolidRecord[] records;

    public SolidHeader(BitStreamReader reader) {
        readFrom(reader);
    }

    private void readFrom(BitStreamReader reader) {
        this.type = reader.readBitLong();
        this.origin = new Cad3DPoint();
        reader.readPoint3D(this.origin);
        this.axisX = new Cad3DPoint();
        reader.readPoint3D(this.axisX);
        this.axisY = new Cad3DPoint();
        reader.readPoint3D(this.axisY);
        this.hasHistory = reader.readBit();
        this.recordCount = reader.readBitLong();
        List<SolidRecord> list = new ArrayList<SolidRecord>();
        for (int i = 0; i < this.recordCount; i++) {
            list.add(new SolidRecord(reader));
        }
        this.records = list.toArray(new SolidRecord[list.size()]);
    }
}
