package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.imaging.formats.layered.StreamWriter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposables;

/// <summary>
/// Sourced binary data information, for raw data sources.
/// </summary>
public class BinaryItem extends LinkDataSource {
    /**
     * Starts empty so that getBodySize returns 0 before any data is set.
     */
    private byte[] data = new byte[0];

    public BinaryItem() {
        super(1);
    }

    public BinaryItem(int type, final Disposables identity, final String creatorAppName, final String creationDate, final String modifiedDate) {
        super(1, type, identity.getBuffer(), creatorAppName, creationDate, modifiedDate);
    }

    /// <summary>
    /// Gets or sets the binary data.
    /// </summary>
    public final byte[] getData() {
        return data;
    }

    /// <summary>
    /// Gets or sets the binary data.
    /// </summary>
    public final void setData(byte[] value) {
        // The array is stored as given. A null value makes getBodySize throw NullPointerException.
        data = value;
    }

    @Override
    int getBodySize() {
        // Must equal the number of bytes writeTypeData emits, which is the whole data array.
        return getData().length;
    }

    @Override
    void writeTypeData(StreamWriter w) {
        w.write(data);
    }
}
