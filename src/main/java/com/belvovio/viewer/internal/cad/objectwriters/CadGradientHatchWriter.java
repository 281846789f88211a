/*
 * Adds gradient data to hatch output by overriding the writeGradientData hook, which
 * CadHatchWriter calls first in writeHatchData. It writes the solid/gradient selector, a fixed 0,
 * the rotation, definition, type, tint and colours type. After these come one record per reserved
 * value entry and a closing empty string.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadHatch;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadReservedForFutureValues;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.lib.vendor.cad.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.cad.format.support.Coalescer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class CadGradientHatchWriter extends CadHatchWriter {
    public CadGradientHatchWriter(BitBuffer bb, CadHatch hatch, DrawingHeader header) {
        super(bb, hatch, header);
    }

    @Override
    protected void writeGradientData() {
        this.writeModularInt(getHatch().getSolidOrGradient());
        // A constant 0 is written here, whatever the hatch holds.
        this.writeModularInt(0);
        this.writeDouble(getHatch().getGradientRotationAngle());
        this.writeDouble(getHatch().getGradientDefinition());
        this.writeModularInt(getHatch().getGradientType());
        this.writeDouble(getHatch().getGradientColorTint());
        this.writeModularInt(getHatch().getGradientColorsType());

        // Each entry writes a double, a raw short, a modular int and a zero byte. Any null
        // attribute is coalesced to zero, so every entry has the same size.
        Iterator iterator = getHatch().getReservedForFutureValueList().iterator();
        try {
            while (iterator.hasNext()) {
                CadReservedForFutureValues entry = (CadReservedForFutureValues) iterator.next();
                this.writeDouble(Coalescer.coalesce(entry.getAttribute463(), 0.0).doubleValue());
                this.writeRawShort(Coalescer.coalesce(entry.getAttribute63(), (short) 0).shortValue());
                this.writeModularInt(Coalescer.coalesce(entry.getAttribute421(), Integer.valueOf(0)).intValue());
                this.writeByte((byte) 0);
            }
        } finally {
            if (TypeHelper.canCastTo(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // The empty string goes through writeString, which this writer routes to writeTextEntry.
        this.writeString(Strings.EMPTY);
    }
}
