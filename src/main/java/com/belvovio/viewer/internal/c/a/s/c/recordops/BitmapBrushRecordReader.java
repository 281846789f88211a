/*
 * Decodes a PolyRegionRecord into records[0]. It reads bounds through PointRecordReader, then two
 * 32-bit values, then two further reads driven by those values. The order is fixed because each
 * read starts where the previous one stopped, and the later reads need the values read before
 * them.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.wmf.reader2.PointRecordReader;
import com.belvovio.viewer.internal.lib.shared.graphics.metafiles.primitives.Rect2;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.PolyRegionRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.lib.shared.graphics.metafiles.util.AdaptiveResampler;
import com.belvovio.viewer.internal.lib.shared.graphics.metafiles.util.BasicAllocator;

public class BitmapBrushRecordReader {
    public static boolean read(DocumentObject[] records, AsyncStream stream) {
        BinaryReader binaryDataReader = new BinaryReader(stream);

        PolyRegionRecord polyRegionRecord = new PolyRegionRecord(records[0]);
        polyRegionRecord.setBounds((Rect2) new PointRecordReader().readRecord(binaryDataReader));
        polyRegionRecord.setRegionDataSize(binaryDataReader.readUInt32());
        polyRegionRecord.setBrushHandle(binaryDataReader.readUInt32());
        // The value stored as the region data size is the size argument for
        // BasicAllocator.allocate. The value stored as the brush handle is then passed to
        // AdaptiveResampler.read, so both must be read before either array.
        polyRegionRecord.setPoints(BasicAllocator.allocate(polyRegionRecord.getRegionDataSize(), binaryDataReader));
        polyRegionRecord.setPolygons(AdaptiveResampler.read(polyRegionRecord.getBrushHandle(), binaryDataReader));
        records[0] = polyRegionRecord;
        return true;
    }
}
