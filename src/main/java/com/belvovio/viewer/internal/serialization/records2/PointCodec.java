/*
 * Reads a RectRecord as four consecutive 32-bit integers, left, top, right and bottom, 16 bytes in
 * all.
 */
package com.belvovio.viewer.internal.serialization.records2;

import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.RectRecord;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public final class PointCodec {

    public static RectRecord readPoint(InputStreamReader2 reader){
        RectRecord data = new RectRecord();
        data.setLeft(reader.readInt32());
        data.setTop(reader.readInt32());
        data.setRight(reader.readInt32());
        data.setBottom(reader.readInt32());
        return data;
    }
}
