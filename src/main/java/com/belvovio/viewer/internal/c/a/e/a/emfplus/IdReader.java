/*
 * Reads one 32-bit marker into a new ControlInfo; several readers call it first for the leading id
 * of their records.
 */
package com.belvovio.viewer.internal.c.a.e.a.emfplus;

import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.c.a.e.a.structures.ControlInfo;

class IdReader {

    public static ControlInfo readId(final BinaryReader binaryReader) {
        ControlInfo id = new ControlInfo();
        id.setMarker(binaryReader.readInt32());
        return id;
    }

}
