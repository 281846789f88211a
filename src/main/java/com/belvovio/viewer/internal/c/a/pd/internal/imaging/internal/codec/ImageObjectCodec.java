/*
 * Reads and writes a PageDescriptor as packed-int flags, a float ratio, a page index and a page
 * count, one unused int32, then a Unicode label preceded by its length.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.PageDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.BinaryIo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.diagnostics.Logger;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;

public final class ImageObjectCodec {
    public static PageDescriptor readImageObject(BinaryReader br) {
        PageDescriptor imageObj = new PageDescriptor();
        imageObj.setFlags(PackedIntCodec.readPackedInt(br));
        imageObj.setRatio(br.readFloat());
        imageObj.setPageIndex(br.readInt32());
        imageObj.setPageCount(br.readInt32());
        // This int32 is consumed and discarded; the writer puts 0 in its place.
        br.readInt32();
        imageObj.setLabel(BinaryIo.readUnicodeString(br.readInt32(), br));
        return imageObj;
    }

    public static void writeImageObject(PageDescriptor imageObj, BinaryWriter bw) {
        PackedIntCodec.writePackedInt(imageObj.getFlags(), bw);
        bw.writeSingle(imageObj.getRatio());
        bw.writeInt32(imageObj.getPageIndex());
        bw.writeInt32(imageObj.getPageCount());
        bw.writeInt32(0);
        byte[] rawName = BinaryIo.encodeUnicode(imageObj.getLabel());
        Logger.check(rawName.length % 2 == 0);
        // The length prefix counts two-byte units, so an encoded label of 6 bytes is written as 3;
        // the reader passes that count back to readUnicodeString.
        bw.writeInt32(rawName.length / 2);
        bw.write(rawName, 0, rawName.length);
    }

    private ImageObjectCodec() {
    }
}
