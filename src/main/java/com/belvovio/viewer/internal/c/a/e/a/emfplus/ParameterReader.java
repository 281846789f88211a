/*
 * Reads a 32-bit id followed by a path through PathReader, the same layout ClipReader reads but
 * stored in a WrapperRef.
 */
package com.belvovio.viewer.internal.c.a.e.a.emfplus;

import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.c.a.e.a.structures.WrapperRef;

class ParameterReader {

    public static WrapperRef readParameter(final BinaryReader binaryReader) {
        WrapperRef parameter = new WrapperRef();
        parameter.setId(binaryReader.readInt32());
        parameter.setReference(PathReader.readPath(binaryReader));
        return parameter;
    }
}
