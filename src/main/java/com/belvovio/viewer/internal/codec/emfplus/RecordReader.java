/*
 * Splits a block of the stream into records: for each one it reads the header, hands the body to
 * the handler HandlerRegistry picks, keeps the record if the handler succeeds, then realigns the
 * stream using the record's declared size. Kept records are appended both to the context's entries
 * and to the returned array, in stream order.
 */
package com.belvovio.viewer.internal.codec.emfplus;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.core.libs.system.drawing.errors.RenderException;
import com.belvovio.viewer.internal.c.a.s.c.records3.RecordBase;
import com.belvovio.viewer.internal.c.a.s.c.records3.FrameRecord;
import com.belvovio.viewer.internal.core.engine.shared.formats.rendercontext.RenderContextTables;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class RecordReader {
    private final RenderContextTables context;
    private final AsyncStream stream;

    public RecordReader(RenderContextTables context, AsyncStream stream) {
        this.context = context;
        this.stream = stream;
    }

    public final RecordBase[] readRecords(int blockSize) {
        // 12 is the header size readHeader consumes; a smaller block yields null, not an empty
        // array.
        if (blockSize < 12) {
            return null;
        }
        int n = blockSize;
        int metaRecNo = 0;
        int count = 0;
        RecordBase prevRecord = null;
        ItemList<RecordBase> records = new ItemList<RecordBase>();
        // The do-while reads at least one record once the block is 12 bytes or more.
        do {
            RecordBase record = new RecordBase(this.context);
            long startStreamPosition = stream.getPosition();
            RecordHandler.readHeader(record, stream);
            RecordHandler filter = HandlerRegistry.getHandler(record.getHeader());
            RecordBase[] recordHolder = new RecordBase[]{record};
            // A failed read still goes through the size check below, so the stream stays aligned
            // for the next record.
            boolean success = filter.readRecord(recordHolder, stream);
            // the handler may replace the record with a more specific one
            record = recordHolder[0];
            if (success) {
                boolean duplicate = false;
                // a frame record with the same child as the previous one is skipped
                if ((prevRecord instanceof FrameRecord) && (record instanceof FrameRecord)) {
                    duplicate = ((FrameRecord) prevRecord).getChild() == ((FrameRecord) record).getChild();
                }
                if (!duplicate) {
                    this.context.getEntries().addItem(record);
                    records.addItem(record);
                    // Only kept records become prevRecord, so a run of frames sharing one child is
                    // each compared with the first frame of the run.
                    prevRecord = record;
                }
            }
            // Bytes consumed include the 12-byte header, so getCount is the whole record size: a
            // count of 20 with 16 bytes consumed leaves 4 bytes to skip.
            count = (int) (stream.getPosition() - startStreamPosition);
            int leftBytes = record.getCount() - count;
            if (leftBytes > 0) {
                stream.seek(leftBytes, 1);
                // Only leftovers above 4 bytes are logged; 1 to 4 bytes are skipped silently.
                Diagnostics.logIf(
                        leftBytes > 4,
                        StringUtil.format(
                                StringUtil.concat(
                                        ObjectUtils.getTypeHandle(this).getName(),
                                        " Too much left bytes. LeftBytes = {0}, Emf+ type = {1}, StreamPosition = {2}, RecordIndex = {3}"),
                                 leftBytes, record.getHeader(), stream.getPosition(), metaRecNo));
            } else if (leftBytes < 0) {
                throw new RenderException("Readed more bytes than the record size.");
            }
            metaRecNo++;
            // n shrinks by the declared size, not by bytes consumed: blockSize 40 with record
            // sizes 28 and 12 gives n of 12 and then 0, stopping after two records.
            n -= record.getCount();
        }
        while (n >= 12);

        return (RecordBase[]) records.toArray(new RecordBase[0]);
    }
}
