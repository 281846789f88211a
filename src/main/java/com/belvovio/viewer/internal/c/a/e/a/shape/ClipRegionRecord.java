/*
 * Record type holder whose parsing and playback come entirely from ShortValueRecord.
 */
package com.belvovio.viewer.internal.c.a.e.a.shape;

import com.belvovio.viewer.internal.mime.imaging.metafile.wmf.base.ShortValueRecord;

public final class ClipRegionRecord extends ShortValueRecord {
    public ClipRegionRecord() {
    }

    @Override
    public int getRecordType() {
        return 298;
    }
}
