/*
 * FourIntRecordBase subtype that only fixes its type code at 32.
 */
package com.belvovio.viewer.internal.metafile.records5;

public final class Code32Record extends FourIntRecordBase {

    @Override public int getRecordType() {
        return 32;
    }
}
