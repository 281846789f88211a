/*
 * Adds no fields; it only carries the position, size and end position copied from another
 * FormatRecord.
 */
package com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords;

public class BareRecord extends FormatRecord {
    public BareRecord(FormatRecord entry) {
        super(entry);
    }
}
