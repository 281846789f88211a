/*
 * Adds extra parameters after the data written by ScaledInsertEntity and reads them back after the
 * base data in the same order. Both methods return true whatever the base call returns.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadInsertObject;

public class InsertObjectReader extends ScaledInsertEntity {
    public InsertObjectReader(CadInsertObject _object, int streamPosition, DrawingHeader _header) {
        super(_object, streamPosition, _header);
    }

    @Override
    protected boolean writeObjectData(BitBuffer bitData) {

        super.writeObjectData(bitData);

        writeExtraParams();
        return true;
    }
    

    @Override
    public boolean readObjectData() {
        super.readObjectData();
        readExtraParams();
        return true;
    }
    
}
