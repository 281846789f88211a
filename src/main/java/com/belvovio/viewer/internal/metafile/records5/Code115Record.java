/*
 * IntRecord subtype that only fixes its type code at 115, inheriting everything else.
 */
package com.belvovio.viewer.internal.metafile.records5;

import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.IntRecord;

public final class Code115Record extends IntRecord {
    @Override public int getRecordType() {
        return 115;
    }
}
