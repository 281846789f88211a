/*
 * Represents a resource with a zero-byte payload: getLength is fixed at 0 and the array
 * constructor rejects any non-empty data. readPayload writes the default header followed by the
 * stored data.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.errors.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

public class EmptyResource extends ImageResource {
    public static final int TYPE_CODE = 1853256308;
    public static final int EMPTY_LENGTH = 0;

    /**
     * Creates empty resource
     */
    public EmptyResource() {
        super();
        setData(new byte[EMPTY_LENGTH]);
    }

    /*
     * Creates empty resource with data block
     * @param data Data bytes
     */
    public EmptyResource(byte[] data) {
        super();
        // A null argument is accepted and leaves the data as ImageResource set it; only a non-null
        // array must be exactly zero bytes long, so new byte[1] throws ArgumentException2.
        if (data != null) {
            if (data.length != EMPTY_LENGTH) {
                throw new ArgumentException2("Wrong data length");
            }
            setData(data);
        }
    }

    @Override
    public int getId() {
        return TYPE_CODE;
    }

    @Override
    public int getLength() {
        return EMPTY_LENGTH;
    }

    @Override
    public int getVersion3() {
        return 1;
    }

    @Override
    public void readPayload(OffsetStream stream, int position) {
        writeDefaultHeader(stream);

        stream.write(getData());
    }
}
