package com.belvovio.viewer.internal.psd.records;

import com.belvovio.viewer.internal.imaging.formats.psd.BinaryWriter;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceBlock2;

/**
 * Raw bytes.
 */
public final class BytesProperty extends ResourceBlock2 {
    private final byte[] bytes;

    /**
     * Initializes a new instance of the {@link BytesProperty} class.
     *
     * @param data
     *            The binary data assigned to the image resource.
     *
     * @throws ArgumentNullException2
     *              if {@code data} is null
     */
    public BytesProperty(byte[] data) {
        // Rejected here so that getDataSize and writeData can rely on the array.
        if (data == null) {
            throw new ArgumentNullException2("data");
        }

        // The caller's array is kept by reference. Changes made to it before writing are written
        // and counted by getDataSize.
        this.bytes = data;
    }

    @Override
    public int getDataSize() {
        return bytes.length;
    }

    @Override
    protected void writeData(BinaryWriter writer) {
        writer.write(bytes);
    }
}
