/*
 * Record whose 2-byte payload is a single short, read from and written at startIndex. In this
 * class getType returns 0, and getSize comes to 8 through BaseRecord.
 */
package com.belvovio.viewer.internal.lib.imaging.dotnet.system.records;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.util.ByteUtils;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;

import java.io.IOException;

public abstract class ShortValueRecord extends BaseRecord {
    
    protected short value;
    
    protected ShortValueRecord() {
    }
    
    /**
     * Only the low 16 bits are kept; for example, 70000 is stored as 4464.
     */
    protected ShortValueRecord(int value) {
        this.value = (short) value;
    }
    
    @Override
    public void read(byte[] content, int startIndex, int recordSize)
            throws GraphicsException, IOException {
        value = ByteUtils.readShort(content, startIndex);
    }
    
    @Override
    public int getType() {
        return 0;
    }
    
    @Override
    public int getLength() {
        return 2;
    }
    
    @Override
    public int writeTo(byte[] buffer, int startIndex) {
        ByteUtils.writeShort(buffer, startIndex, value);
        // Returns the index just past the two bytes written, so callers can chain writes.
        return startIndex + 2;
    }
    
    public short getValue() {
        return value;
    }
}
