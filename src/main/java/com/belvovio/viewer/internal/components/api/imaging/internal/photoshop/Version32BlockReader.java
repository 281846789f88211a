/*
 * Matches blocks by signature and a type value, and hands reading to EmbeddedResourceFactory set
 * up with 32. The type value in canRead and the constructor argument are what distinguish this
 * reader from the 16 variant.
 */
package com.belvovio.viewer.internal.components.api.imaging.internal.photoshop;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.components.api.imaging.internal.layers.PsdBlockReader;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;

public class Version32BlockReader extends EmbeddedResourceFactory implements PsdBlockReader {

    public Version32BlockReader() {
        // This class passes 32 to the factory; everything else in the reading path is inherited.
        super(32);
    }

    @Override
    public boolean canRead(OffsetStream stream, int parentEndPosition) {
        boolean result = false;
        byte[] data = new byte[8];
        // block signature and type id
        if (stream.read(data) == 8) {
            int sign = ByteConverter2.readInt(data, 0);
            int type = ByteConverter2.readInt(data, 4);
            result = sign == 943868237 && 1282552626 == type;
        }
        return result;
    }

    @Override
    public PsdBlock read(OffsetStream stream, int parentEndPosition) {
        return super.read(stream, parentEndPosition);
    }
}
