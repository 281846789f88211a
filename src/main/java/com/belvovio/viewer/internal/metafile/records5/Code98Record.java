/*
 * IntRecord subtype that only fixes its type code at 98.
 */
package com.belvovio.viewer.internal.metafile.records5;

import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.IntRecord;

public final class Code98Record extends IntRecord {
    @Override public int getRecordType() {
        return 98;
    }
}
