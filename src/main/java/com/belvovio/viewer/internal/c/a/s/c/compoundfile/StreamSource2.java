/*
 * Supplies a header, sectors by index and a MiniFatTable to the directory and table readers above.
 */
package com.belvovio.viewer.internal.c.a.s.c.compoundfile;

public interface StreamSource2 {
    CompoundFileHeader getHeader();

    CompoundFileSector getSector(int index);

    MiniFatTable getMiniFat();
}
