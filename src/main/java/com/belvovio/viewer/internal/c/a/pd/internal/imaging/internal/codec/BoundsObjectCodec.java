/*
 * Serializes a StrokeStyle as an int32 index, an int32 count and a float scale, followed by a flag
 * set that FlagSetCodec lays out according to that index. Both directions use the same field
 * order, so a change on one side must be mirrored on the other.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.StrokeStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;

public final class BoundsObjectCodec {
    public static StrokeStyle readBoundsObject(BinaryReader br) {
        StrokeStyle boundsObj = new StrokeStyle();
        boundsObj.setIndex(br.readInt32());
        boundsObj.setCount(br.readInt32());
        boundsObj.setScale(br.readFloat());

        // The index read above selects how the flag set is decoded, so it must already be set
        // before this call.
        boundsObj.setPen(FlagSetCodec.readFlags(boundsObj.getIndex(), br));
        return boundsObj;
    }

    public static void writeBoundsObject(StrokeStyle boundsObj, BinaryWriter bw) {
        bw.writeInt32(boundsObj.getIndex());
        bw.writeInt32(boundsObj.getCount());
        bw.writeSingle(boundsObj.getScale());

        FlagSetCodec.writeFlags(boundsObj.getPen(), boundsObj.getIndex(), bw);
    }

    private BoundsObjectCodec() {
    }
}
