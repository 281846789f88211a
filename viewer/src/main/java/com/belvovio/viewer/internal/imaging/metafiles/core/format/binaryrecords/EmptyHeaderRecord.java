/*
 * Builds a record with size 0 and a reset position, or copies another record's position, size and
 * end position.
 */
package com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords;

public class EmptyHeaderRecord extends FormatRecord {
    public EmptyHeaderRecord() {
        setSize(0);

        // resetPosition halves getFixedSize, so with the base value of 6 the position becomes 3;
        // end position stays 0.
        resetPosition();
    }

    public EmptyHeaderRecord(FormatRecord record) {
        super(record);

    }

}
