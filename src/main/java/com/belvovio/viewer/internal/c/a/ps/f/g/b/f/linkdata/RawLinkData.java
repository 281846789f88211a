package com.belvovio.viewer.internal.c.a.ps.f.g.b.f.linkdata;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Guid2;

/**
 * A connected file as unknown data.
 */
public class RawLinkData extends LinkDataSource {
    private byte[] data;

    /**
     * Type code 1 is liFD in LinkDataType.
     */
    public RawLinkData() {
        super(1);
        this.data = new byte[0];
    }

    RawLinkData(int version, Guid2 uniqueId, String name, String fileType, String fileCreator) {
        super(1, version, uniqueId.copy(), name, fileType, fileCreator);
        this.data = new byte[0];
    }

    public static RawLinkData create(int version, Guid2 uniqueId, String name, String fileType, String fileCreator) {
        return new RawLinkData(version, uniqueId, name, fileType, fileCreator);
    }

    /**
     * Gets unknown data, probable content of the linked file.
     *
     * @return The data.
     */
    public final byte[] getData() {
        return data;
    }

    /**
     * Sets unknown data, probable content of the linked file.
     *
     * @param value The data.
     */
    public final void setData(byte[] value) {
        // The array is kept as passed, not copied; null makes the next getDataSize call throw.
        data = value;
    }

    @Override
    public int getDataSize() {
        return getData().length;
    }

    /**
     * Writes data
     */
    @Override
    void writeData(StreamContainer2 output) {
        // The bytes are written with no prefix, since the base write has already put getDataSize
        // in front of them.
        output.write(data);
    }
}
