/*
 * Reads and writes an object graph as a fixed header followed by records. Writing emits the header
 * and hands the graph to a RecordWriter, then flushes. Reading parses the header, reads the first
 * record type byte, and hands both to an ObjectReader. Both helpers receive this instance, through
 * which they can reach the object cache and id generator it holds.
 */
package com.belvovio.viewer.internal.lib.net.runtime.core.binaryformat;

import com.belvovio.viewer.internal.lib.net.runtime.core.exceptions.ArgumentException;
import com.belvovio.viewer.internal.lib.net.runtime.core.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.lib.net.runtime.core.exceptions.SerializationException;
import com.belvovio.viewer.internal.lib.net.runtime.core.serialization.SerializationContext;
import com.belvovio.viewer.internal.lib.net.runtime.core.serialization.ObjectIdGenerator;
import com.belvovio.viewer.internal.lib.net.runtime.core.serialization.SerializationRoot;
import com.belvovio.viewer.internal.io.BinaryWriter;
import com.belvovio.viewer.internal.lib.net.runtime.core.io.Stream;
import com.belvovio.viewer.internal.lib.net.runtime.core.io.StreamReader;

public final class BinarySerializer {
    private SerializationRoot rootRecord;
    private ObjectIdGenerator idGenerator;
    private SerializationContext objectCache = new SerializationContext();
    private int minorVersion = 3;
    private int majorVersion = 1;
    private int headerFlags = 0;
    private static ObjectIdGenerator sharedIdGenerator;

    static ObjectIdGenerator getSharedIdGenerator() {
        return sharedIdGenerator;
    }

    public BinarySerializer() {
        this.idGenerator = getSharedIdGenerator();
        // Replaces the context created by the field initializer, so the cache actually used is
        // this one.
        this.objectCache = new SerializationContext(255);
    }

    public int getHeaderFlags() {
        return this.headerFlags;
    }

    public SerializationRoot getRootRecord() {
        return this.rootRecord;
    }

    public SerializationContext getObjectCache() {
        return this.objectCache;
    }

    public ObjectIdGenerator getIdGenerator() {
        return this.idGenerator;
    }

    public int getMajorVersion() {
        return this.majorVersion;
    }

    public Object deserialize(Stream stream) {
        return readGraph(stream, null);
    }

    private Object readGraph(Stream stream, Object obj) {
        Object[] headers;
        if (stream == null) {
            throw new ArgumentNullException("serializationStream");
        }
        // Only seekable streams can be checked for zero length here; other streams go straight to
        // reading.
        if (stream.canSeek() && stream.length() == 0) {
            throw new ArgumentException("serializationStream supports seeking, but its length is 0");
        }
        StreamReader reader = new StreamReader(stream);
        // A one-element array serves as an out parameter, so readHeader can report whether the
        // third header field equals 2.
        boolean[] hasHeaders = new boolean[1];
        readHeader(reader, hasHeaders);
        boolean withHeaders = hasHeaders[0];
        byte recordType = (byte) reader.read();
        // Record types 21 and 22 are registered in RecordType as MethodCall and MethodResponse;
        // both are rejected before any ObjectReader is created.
        if (recordType == 21) {
            throw new SerializationException();
        }
        if (recordType == 22) {
            throw new SerializationException();
        }
        ObjectReader objectReader = new ObjectReader(this);
        Object[] result = new Object[1];
        Object[][] headersOut = new Object[1][];
        // Results come back through one-element arrays: result[0] holds the root object and
        // headersOut[0] holds the headers array.
        objectReader.read(recordType, reader, withHeaders, result, headersOut);
        Object root = result[0];
        headers = headersOut[0];
        if (obj != null) {
            throw new SerializationException();
        }
        return root;
    }

    public void serialize(Stream stream, Object obj) {
        writeGraph(stream, obj, null);
    }

    public void writeGraph(Stream stream, Object obj, Object[] headers) {
        if (stream == null) {
            throw new ArgumentNullException("serializationStream");
        }
        BinaryWriter writer = new BinaryWriter(stream);
        // A non-null headers array turns the third header field into 2; otherwise it is -1.
        writeHeader(writer, headers != null);
        new RecordWriter(this).write(writer, obj, headers);
        // Flushing pushes any bytes the writer still holds into the stream before returning.
        writer.flush();
    }

    /**
     * Header layout: one byte 0, which is the value RecordType registers as Header, then four
     * 32-bit integers. readHeader expects exactly this layout.
     */
    private void writeHeader(BinaryWriter writer, boolean withHeaders) {
        writer.writeByte((byte) 0);
        writer.writeInt32(1);
        if (withHeaders) {
            writer.writeInt32(2);
        } else {
            writer.writeInt32(-1);
        }
        writer.writeInt32(1);
        writer.writeInt32(0);
    }

    /**
     * Reads the same byte and four integers that writeHeader writes and keeps only whether the
     * third integer is 2.
     */
    private void readHeader(StreamReader reader, boolean[] hasHeaders) {
        reader.readByte();
        reader.readInt32();
        hasHeaders[0] = reader.readInt32() == 2;
        reader.readInt32();
        reader.readInt32();
    }
}
