/*
 * Reads the nested records carried in a comment record's data. The first 32-bit value is read, and
 * only when it matches the EMF+ identifier does a RecordReader parse the rest of the same stream
 * into a ResourceCache, whose objects are returned. Any other identifier returns null.
 */
package com.belvovio.viewer.internal.model.tree;

import com.belvovio.viewer.internal.array.io.MemoryStream2;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.cache.ResourceCache;
import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.imaging.engine.shared.drawing.comment.GdiCommentRecord;
import com.belvovio.viewer.internal.emfplus.records2.RecordReader;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;

import java.util.List;

public class RecordListReader {
    public static List<RecordHeader> readRecords(GdiCommentRecord commentRecord) {

        MemoryStream2 metaRecordStream = new MemoryStream2(commentRecord.getData());
        BinaryReader reader = new BinaryReader(metaRecordStream);

        int headerFlags = reader.readInt32();

        if (headerFlags == 0x2B464D45) // "EMF+"
        {
            ResourceCache buffer = new ResourceCache();
            RecordReader recordReader = new RecordReader(buffer, metaRecordStream);

            // The stream already sits past the 4 identifier bytes. The size passed is getDataSize,
            // which MergingNodeList sets to the full joined length with those 4 bytes included.
            recordReader.readRecords(commentRecord.getDataSize());
            return buffer.getObjects();
        }

        return null;
    }
}
