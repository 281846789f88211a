/*
 * Record with no payload: read consumes nothing, getLength returns 0 so BaseRecord's getSize gives
 * just the 6 header bytes, and writeTo returns startIndex unchanged.
 */
package com.belvovio.viewer.internal.lib.imaging.dotnet.system.records;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;

import java.io.IOException;

public abstract class EmptyRecord extends BaseRecord {
    
    @Override
    public void read(byte[] content, int startIndex, int recordSize)
            throws GraphicsException, IOException {
        //empty
    }
    
    @Override
    public int getLength() {
        return 0;
    }
    
    @Override
    public int writeTo(byte[] buffer, int startIndex) {
        return startIndex;
    }
}
