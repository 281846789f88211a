package com.belvovio.viewer.internal.cad.dxf.defaults;

import com.belvovio.viewer.internal.codepages.DataStream;
import com.belvovio.viewer.internal.cad.format.support.EntityProperties;

/**
 * A binary reader whose group codes take one byte, so the codes 0 to 254 are read directly.
 */
public class ColorIndexHandler extends BinaryCodeReader {

    public ColorIndexHandler(DataStream stream, EntityProperties properties) {
        super(stream, properties);
    }

    @Override
    protected void readGroupCode() {
        // The unsigned read yields 0 to 255, which is what lets the 255 check below match.
        this.groupCode = this.readUnsignedByte();
        // A byte of 255 means the real group code follows as a wider value
        if (this.groupCode == 255) {
            this.groupCode = this.readShortCode();
        }
    }
}
