package com.belvovio.viewer.internal.c.a.pd.internal.officeart;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

/**
 * Wraps an inner record that is chosen from the value of the record header.
 */
public abstract class RecordWrapper extends AbstractMlWriter {
    private AbstractMlWriter inner;

    public AbstractMlWriter getInner() {
        return inner;
    }

    public void setInner(AbstractMlWriter inner) {
        this.inner = inner;
    }

    /**
     * Reads the value from a {@link BinaryReader}.
     */
    @Override
    protected void writeText(BinaryReader reader) {
        // readLength leaves the stream at the header start, so the inner record reads the whole
        // record, header included. readPayload runs before that read. The inner record must
        // already be set here, although writeBinary tolerates a null one.
        readPayload(readLength(reader));
        this.getInner().visitText(reader);
    }

    /**
     * Writes the value into a {@link BinaryWriter}.
     */
    @Override
    protected void writeBinary(BinaryWriter writer) {
        if (this.getInner() != null) {
            this.getInner().visitBinary(writer);
        }
    }

    /**
     * Parses the 8-byte header, then seeks back by 8. The stream must be seekable. The value
     * returned to callers is the header's type field.
     */
    private static int readLength(BinaryReader reader) {
        OfficeArtRecordHeader header = new OfficeArtRecordHeader();
        header.visitText(reader);

        // rewind so the inner record reads the header again
        reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() - 8);
        return header.getType();
    }

    /**
     * Called with the value taken from the record header before the inner record is read.
     *
     * @param length The value taken from the record header.
     */
    protected abstract void readPayload(int length);
}
