/*
 * Frames records onto an output stream. A record handler writes the body into a reusable memory
 * buffer, and the resulting WriteContext state decides whether the record is kept. A kept body is
 * padded to a multiple of four, its size is set, and it is written after the subclass's header
 * fields. Subclasses supply the header layout, the size rule and, through getRecordType, the
 * header length that the size check expects.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ImagingException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.diagnostics.Logger2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.RecordHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.writing.RecordBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.writing.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public abstract class RecordWriter<Comment2 extends RecordBase> {
    protected WriteContext status;
    protected OffsetStream stream;
    /**
     * Writes header fields; with the first constructor it wraps the same base stream that bodies
     * are copied to.
     */
    protected BinaryWriter recordWriter;
    private final Stream2 outputStream;
    private final MemoryStream2 buffer;
    private final BinaryWriter bufferWriter;
    public abstract int getRecordType();

    public RecordWriter(OffsetStream stream) {
        this.stream = stream;
        this.outputStream = this.stream.getBaseStream();
        this.recordWriter = new BinaryWriter(this.outputStream);
        this.buffer = new MemoryStream2();
        this.bufferWriter = new BinaryWriter(this.buffer);
        this.status = new WriteContext();
    }

    public RecordWriter(BinaryWriter writer, WriteContext context) {
        this.recordWriter = writer;
        this.outputStream = this.recordWriter.getBaseStream();
        // stream stays null here, so a subclass that seeks through stream needs the first
        // constructor.
        this.stream = null;
        this.buffer = new MemoryStream2();
        this.bufferWriter = new BinaryWriter(this.buffer);
        this.status = context;
    }

    protected abstract void writeFields(BinaryWriter writer, Comment2 record);
    protected abstract void setRecordSize(Comment2 record, int recordSize);

    protected boolean writeRecord(RecordHandler<Comment2> recordHandler, Comment2 record) {
        this.buffer.setLength(0L);
        recordHandler.write(record, this.bufferWriter, this.status);
        boolean result = false;
        // State 2 means the handler declined the record: the state is reset and nothing is
        // written. Any state other than 0, 1 or 2 still writes the record but returns false.
        switch (status.state) {
            case 0:
                result = true;
                break;
            case 1:
                throw new ImagingException("Internal writer error.");
            case 2:
                status.state = 0;
                return false;
        }

        int bufferSize = (int)this.buffer.getPosition();
        int alignedSize = bufferSize;
        // Bodies are padded to 4 bytes: a 13-byte body gives mod 1, an aligned size of 16, and
        // three zero filler bytes.
        int mod = bufferSize % 4;
        if (mod != 0)
            alignedSize += 4 - mod;

        setRecordSize(record, alignedSize);
        // Checks that setRecordSize added exactly the header length to the aligned body size.
        Logger2.assertTrue(record.getSize() - alignedSize == getRecordType());
        writeFields(this.recordWriter, record);
        byte[] bytes = this.buffer.toArray();
        this.outputStream.write(bytes, 0, bufferSize);
        if (mod != 0)
        {
            for (int i = 0; i < 4 - mod; i++) { // Filler
                this.outputStream.writeByte((byte)0);
            }
        }

        return result;
    }
}
