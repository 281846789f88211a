/*
 * Reads an int then two values, storing them in third, second, first slot order, which is the
 * stream order.
 */
package com.belvovio.viewer.internal.c.a.e.a.emfplus;

import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.c.a.e.a.structures.Triple2;

class SizeReader {

    public static Triple2 readSize(final BinaryReader binaryReader) {
        Triple2 size = new Triple2();
        size.setThird(binaryReader.readInt32());
        size.setSecond(ValueReader.readValue(binaryReader));
        size.setFirst(ValueReader.readValue(binaryReader));
        return size;
    }
}
