/*
 * Reads a wrapper record as one int for its kind, followed directly by a path parsed by
 * PathReader, including that path's padding.
 */
package com.belvovio.viewer.internal.format.readers;

import com.belvovio.viewer.internal.c.a.cd.g.drawing.WrapperRecord;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

class CompressedPathReader {
    public static WrapperRecord readCompressedPath(InputStreamReader2 stream) {
        WrapperRecord result = new WrapperRecord();

        result.setKind(stream.readInt());
        result.setContent(PathReader.readPath(stream));

        return result;
    }
}
