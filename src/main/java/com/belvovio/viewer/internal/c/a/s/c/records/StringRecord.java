package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.vendor.core.format.impl.io.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

/**
 * Container record with type code 12052 whose body is a PasswordVerifier built from a string.
 * Reading, writing and sizing delegate to that object. It also carries an offset through the
 * FlyThroughFill accessors.
 */
public class StringRecord extends EscherContainer implements FlyThroughFill {
    private PasswordVerifier text;
    private long offset;

    public final PasswordVerifier getTextValue() {
        return this.text;
    }

    @Override
    public final long getOffset() {
        return this.offset;
    }

    @Override
    public final void setOffset(long value) {
        this.offset = value;
    }

    /**
     * Leaves the text for readBody to fill.
     */
    StringRecord() {
        this.getHeader().setCode(12052);
    }

    public StringRecord(String value) {
        this.getHeader().setCode(12052);
        // Instance 0 and version 0xF are set only when the record is built from a string.
        this.getHeader().setInstance((short) 0);
        this.getHeader().setVersion((byte) 0xf);
        this.text = new PasswordVerifier(value);
    }

    public static StringRecord parse(AsyncStream stream) {
        // Reads one record from the stream, passing null as the second argument, and casts it. The
        // stream must therefore start with a record of this type.
        return (StringRecord) RecordFactory.readRecord(new BinaryReader(stream), null);
    }

    @Override
    protected void readBody(BinaryReader reader) {
        this.text = PasswordVerifier.read(reader.getBaseStream());
    }

    @Override
    public void writeBody(RecordWriter writer) {
        this.text.write(writer);
    }

    @Override
    public int getDataSize() {
        return this.text.getRecordSize();
    }
}
