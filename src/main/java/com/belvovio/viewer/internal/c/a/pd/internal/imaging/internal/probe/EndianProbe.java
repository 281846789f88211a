/*
 * Reads directory entries with TiffReader.readIfdEntries from the whole byte array, starting at
 * offset 0, and reports whether the read worked. FormatProbes tries it before every other probe.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.probe;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg5.TiffReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.streams.ByteStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.streams.IfdInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff9.TiffDataType2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

class EndianProbe implements FormatProbe {
    @Override
    public boolean tryLoad(byte[] bytes, boolean bigEndian, ItemList<TiffDataType2>[] items) {
        try {
            // The flag only picks the stream wrapper: IfdInfo when bigEndian is true, ByteStream
            // otherwise, both over the full array. addRange runs only after the read returns, so a
            // read that throws adds nothing to items[0].
            items[0].addRange(ArrayUtils.asList(bigEndian ? TiffReader.readIfdEntries(new IfdInfo(new MemoryStream2(bytes))) : TiffReader.readIfdEntries(new ByteStream(new MemoryStream2(bytes)))));
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
