/*
 * UCS loader for a layout that stores the origin and both directions as raw 2D points. read takes
 * the common fields, names the table from them and builds each point from X and Y only. write
 * emits the same three points after the common fields, so both methods must keep that order.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadUcsTableObject;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.g.objects.RawPoint2D;

public class UcsTableOriginLoader extends UcsTableBaseLoader {
    public UcsTableOriginLoader(CadUcsTableObject table, int objectIndex, DrawingHeader drawingHeader) {
        super(table, objectIndex, drawingHeader);
    }

    @Override
    public void read() {
        this.readCommonFields();
        getUcsTable().setName(this.styleName);
        RawPoint2D p = this.readRawPoint2D();
        this.getUcsTable().setOrigin(new Cad3DPoint(p.getX(), p.getY()));
        p = this.readRawPoint2D();
        this.getUcsTable().setDirectionX(new Cad3DPoint(p.getX(), p.getY()));
        p = this.readRawPoint2D();
        this.getUcsTable().setDirectionY(new Cad3DPoint(p.getX(), p.getY()));
    }

    @Override
    public void write(BitBuffer writer) {
        this.writeCommonFields();
        this.builder.writeRawPoint2D(this.getUcsTable().getOrigin());
        this.builder.writeRawPoint2D(this.getUcsTable().getDirectionX());
        this.builder.writeRawPoint2D(this.getUcsTable().getDirectionY());
    }
}
