/*
 * Reads a PathPoint as two consecutive 32-bit integers, X then Y, 8 bytes in all.
 */
package com.belvovio.viewer.internal.serialization.records2;

import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.PathPoint;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public final class SizeCodec {

    public static PathPoint readSize(InputStreamReader2 stream){
        PathPoint data = new PathPoint();
        data.setX(stream.readInt32());
        data.setY(stream.readInt32());
        return data;
    }

}
