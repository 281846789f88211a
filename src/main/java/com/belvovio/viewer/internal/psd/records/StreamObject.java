package com.belvovio.viewer.internal.psd.records;

import com.belvovio.viewer.internal.imaging.formats.psd.BinaryWriter;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.cd.g.pathrecords.PathContainerRecord;
import com.belvovio.viewer.internal.c.a.cd.g.pathrecords.Record;
import com.belvovio.viewer.internal.c.a.cd.g.pathrecords.RecordContainer;

/**
 * Stream object.
 */
public final class StreamObject extends ResourceBlock2 implements RecordContainer {
    private final PathContainerRecord stream;

    /**
     * Initializes a new instance of the {@link StreamObject} class.
     *
     * @param data
     *            The data.
     */
    public StreamObject(byte[] data) {
        setResourceId((short) 1025);
        // The container record expects an 8-byte header in front of the data.
        byte[] data2 = new byte[data.length + 8];
        // The first 8 bytes stay zero and the caller's data follows them. A null array throws
        // here.
        System.arraycopy(data, 0, data2, 8, data.length);
        stream = new PathContainerRecord(data2);
    }

    @Override
    public int getDataSize() {
        // Excludes the 8-byte prefix, which writeData also skips. Only the data after the prefix
        // is sized and written.
        return stream.getSize() - 8;
    }

    @Override
    public final Record[] getRecords() {
        return stream.getRecords();
    }

    @Override
    protected void writeData(BinaryWriter writer) {
        byte[] data = stream.toBytes();
        // Skips the same 8 bytes that getDataSize leaves out.
        writer.write(data, 8, data.length - 8);
    }
}
