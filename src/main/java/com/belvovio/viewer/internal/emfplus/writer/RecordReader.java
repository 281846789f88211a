/*
 * Reads EMF records from the base of an OffsetStream, either all at once into a document with
 * parseRecords or one at a time through startParsing, nextRecord and isFinished, with reset
 * allowing a new run. Both paths take the record count as the header's getByteCount() minus one
 * and stop at a record whose size reaches past the stream end. After each record they seek to its
 * start plus its declared size, so a handler that reads more or less than the record does not
 * shift the next one. Handler exceptions are rethrown only when throwOnError is set; otherwise
 * they are swallowed and flagged only for container handlers.
 */
package com.belvovio.viewer.internal.emfplus.writer;

import com.belvovio.viewer.internal.core.graphics.imaging.Binding;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.emf.DisposableIterator;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.emf.Metafile;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.emf.RecordCollection;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.emf.model.objects.HeaderInfo;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.emf.model.records.Box;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.emf.model.records.HeaderRecord;
import com.belvovio.viewer.internal.c.a.i.internal.records3.ContainerBoxHandler;
import com.belvovio.viewer.internal.c.a.i.internal.records3.HeaderRecordHandler;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.reading.ReadContext;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.recordio.RecordHandler;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.recordio.RecordHandlerRegistry;
import com.belvovio.viewer.internal.core.graphics.imaging.runtime.exceptions.InvalidStateException;

public class RecordReader extends BasicAllocator {

    private final BinaryReader reader;
    private final OffsetStream source;
    private final boolean throwOnError;
    /**
     * -1 means no run has started; startParsing refuses to start while recordCount is above -1.
     */
    private int recordCount = -1;
    private int recordIndex = -1;
    private ReadContext collector = null;
    private boolean hadError;

    public RecordReader(OffsetStream stream) {
        this(stream, false);
    }

    public RecordReader(OffsetStream stream, boolean throwOnError) {
        super(stream.getBaseStream());
        reader = new BinaryReader(baseStream);
        source = stream;
        this.throwOnError = throwOnError;
    }

    /**
     * Reads a header at the current position. The document gets it as header and first record only
     * when it is EMF; otherwise the document is returned without a header, and parseRecords does
     * nothing for it.
     */
    @Override
    public Metafile createDocument() {
        DisposableIterator doc = new DisposableIterator();
        doc.setSource(source);
        Box box = RecordHandler.readRecordHeader(reader);
        HeaderRecord anchor = HeaderRecordHandler.readHeader(box, reader);
        if (anchor != null && anchor.getHeaderInfo().isEmf()) {
            doc.getRecords().addItem(anchor);
            doc.setHeader(anchor);
        }
        return doc;
    }

    /**
     * The stream argument is not read; the check consumes header bytes from this reader's own
     * stream.
     */
    @Override
    public boolean isParsable(Binding stream) {
        Box header = RecordHandler.readRecordHeader(reader);
        if (header.getType() == 1) {
            HeaderRecord record = HeaderRecordHandler.tryReadHeader(header, reader);
            return record != null && record.getHeaderInfo().isEmf();
        }
        return false;
    }

    public void parseRecords(DisposableIterator doc) {
        ReadContext collector = new ReadContext();
        HeaderRecord anchor = doc.getHeader();
        if (anchor == null || !anchor.getHeaderInfo().isEmf()) {
            return;
        }
        RecordCollection list = doc.getRecords();
        int left = anchor.getHeaderInfo().getByteCount() - 1;

        synchronized (doc.getDataStreamContainer().getSyncRoot()) {
            Box[] box = new Box[]{null};
            for (int i = 0; i < left; i++) {
                long start = baseStream.getPosition();
                Box record = RecordHandler.readRecordHeader(reader);
                // Example: start 100, size 40 and stream length 132 give 132 >= 132, so parsing
                // stops; with length 133, reading goes on.
                if (record.getSize() - 8 + start >= baseStream.getLength()) {
                    break;
                }

                RecordHandler handler = RecordHandlerRegistry.getHandler(record.getType());
                try {
                    box[0] = record;
                    // The handler may replace the record through box[0], and the replacement's
                    // size decides where the next record starts.
                    boolean read = handler.read(box, reader, collector);
                    record = box[0];
                    if (read) {
                        list.addItem(record);
                    }
                } catch (RuntimeException ex) {
                    if (throwOnError) {
                        throw ex;
                    } else if (handler instanceof ContainerBoxHandler) {
                        doc.setHasErrors(true);
                    }
                }
                // This also runs after a failure, using the header's size if the handler threw
                // before box[0] was read back.
                baseStream.setPosition(start + record.getSize());
            }
        }
    }

    public void startParsing(HeaderRecord anchor) {
        if (recordCount > -1) {
            throw new InvalidStateException("Double run parsing.");
        }

        // A null or non-EMF header leaves recordCount at -1, equal to recordIndex, so isFinished
        // is true at once.
        if (anchor == null) {
            return;
        }

        HeaderInfo info = anchor.getHeaderInfo();
        if (info.isEmf()) {
            collector = new ReadContext();
            recordCount = info.getByteCount() - 1;
            recordIndex = 0;
        }
    }

    public Box nextRecord() {
        if (recordIndex < recordCount) {
            Box record = null;
            long start = baseStream.getPosition();
            Box r = RecordHandler.readRecordHeader(reader);
            RecordHandler handler = RecordHandlerRegistry.getHandler(r.getType());

            // Truncation ends the run by moving recordIndex to recordCount, and null is returned.
            if (r.getSize() - 8 + start >= baseStream.getLength()) {
                recordIndex = recordCount;
                return null;
            }

            try {
                Box[] temp = new Box[]{r};
                boolean read = handler.read(temp, reader, collector);
                r = temp[0];
                if (read) {
                    record = r;
                }
            } catch (RuntimeException ex) {
                if (throwOnError) {
                    throw ex;
                } else if (handler instanceof ContainerBoxHandler) {
                    hadError = true;
                }
            }
            baseStream.setPosition(start + r.getSize());
            recordIndex++;

            // Null here means the record failed or was not kept, not that the run is over.
            return record;
        }
        return null;
    }

    /**
     * hadError is not cleared, so errors from an earlier run still show in hasError.
     */
    public void reset() {
        recordCount = -1;
        recordIndex = -1;
        collector = null;
    }

    public boolean isFinished() {
        return recordIndex == recordCount;
    }

    public boolean hasError() {
        return hadError;
    }
}
