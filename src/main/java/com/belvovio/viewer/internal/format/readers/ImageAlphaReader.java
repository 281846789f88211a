/*
 * Reads a pair record from two objects parsed back to back by ObjectReader, then tags it with the
 * value given at construction; that value is not read from the stream.
 */
package com.belvovio.viewer.internal.format.readers;

import com.belvovio.viewer.internal.c.a.cd.g.drawing.PairRecord;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

class ImageAlphaReader {
    private final int value;

    public ImageAlphaReader(int value) {
        this.value = value;
    }

    public final PairRecord readAlpha(InputStreamReader2 stream) {
        PairRecord result = new PairRecord();

        result.setFirst(ObjectReader.readObject(stream));
        result.setSecond(ObjectReader.readObject(stream));
        result.setTag(this.value);

        return result;
    }
}
