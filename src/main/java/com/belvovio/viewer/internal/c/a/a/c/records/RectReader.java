/*
 * Reads six floats into an affine matrix; Java evaluates the arguments left to right, so they
 * follow the order in the stream.
 */
package com.belvovio.viewer.internal.c.a.a.c.records;

import com.belvovio.viewer.internal.buffers.AffineMatrix;
import com.belvovio.viewer.internal.io.StreamReader2;

public class RectReader {
    public static AffineMatrix read(StreamReader2 reader) {
        return new AffineMatrix(reader.readFloat(), reader.readFloat(), reader.readFloat(), reader.readFloat(),
                reader.readFloat(), reader.readFloat());
    }
}
