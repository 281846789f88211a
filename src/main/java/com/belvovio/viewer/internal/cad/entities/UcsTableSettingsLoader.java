/*
 * UCS loader that adds three fields after the points: elevation as a double, then orthographic
 * view type and orthographic type as bit shorts. applySettings reads them and applyValues writes
 * them, and both must keep the same order.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadUcsTableObject;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class UcsTableSettingsLoader extends UcsTableBaseLoader {
    public UcsTableSettingsLoader(CadUcsTableObject table, int objectIndex, DrawingHeader drawingHeader) {
        super(table, objectIndex, drawingHeader);
    }

    @Override
    protected void applySettings() {
        this.getUcsTable().setElevation(this.readDouble());
        this.getUcsTable().setOrthographicViewType(this.readBitShort());
        this.getUcsTable().setOrthographicType(this.readBitShort());
    }

    @Override
    protected void applyValues() {
        this.builder.writeDouble(this.getUcsTable().getElevation());
        this.builder.writeBitShort(this.getUcsTable().getOrthographicViewType());
        this.builder.writeBitShort(this.getUcsTable().getOrthographicType());
    }
}
