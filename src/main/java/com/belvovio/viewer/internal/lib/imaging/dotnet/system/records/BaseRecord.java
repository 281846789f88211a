package com.belvovio.viewer.internal.lib.imaging.dotnet.system.records;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.MetafileRecord;
import com.belvovio.viewer.internal.lib.imaging.dotnet.system.metafile.MetafileRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.render.GraphicsContext;

import java.io.IOException;

/**
 * Base class for all render records.
 */
public abstract class BaseRecord implements MetafileRecord {
    
    protected BaseRecord() {
    }
    
    public abstract void read(byte[] content, int startIndex, int recordSize)
            throws GraphicsException, IOException;
    
    @Override
    public abstract int getType();
    
    /**
     * Gets length of all data in bytes (without recordSize field and type).
     *
     * @return Length of all data in bytes.
     */
    public abstract int getLength();
    
    @Override
    public int getSize() {
        // Adds the 6 header bytes (size field and type) to the data length. A point record is 6 +
        // 4 = 10 bytes, and a rectangle record is 6 + 8 = 14.
        return 6 + getLength();
    }
    
    /**
     * By default playing a record draws nothing. Records that render must override this.
     */
    @Override
    public void play(GraphicsContext graphicsContext, MetafileRenderer renderer,
                     int previousRecordIndex)
            throws GraphicsException {
        //empty
    }
}
