/*
 * Models a resource whose payload is always empty. Both constructors leave at most a zero-length
 * data array, the reported length is fixed at 0, and saving writes only the resource header
 * followed by that empty array.
 */
package com.belvovio.viewer.internal.psd.resources;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.codecs.imaging.ps.errors.image.PsdImageException;

public class EmptyResource extends DataResource {
    public EmptyResource() {
        setData(new byte[0]);
    }

    public EmptyResource(byte[] data) {
        if (data == null)
            return;

        if (data.length == 0) {
            setData(data);
        } else {
            // A non-empty payload is rejected, which keeps the fixed length of 0 consistent with
            // what save writes.
            throw new PsdImageException("Wrong data length");
        }
    }


    @Override
    public int getKey() {
        return 1853256308;
    }

    @Override
    public int getLength() {
        return 0;
    }

    @Override
    public int getPsdVersion() {
        return 1;
    }

    @Override
    public void save(StreamContainer2 s, int version) {
        saveResourceHeader(s);
        s.write(getData());
    }
}
