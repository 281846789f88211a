/*
 * A WordRecord subclass that overrides only getRecordCount; reading and playback come unchanged
 * from WordRecord.
 */
package com.belvovio.viewer.internal.metafile.shapes;

import com.belvovio.viewer.internal.imaging.vector.metafiles.wmf.records.WordRecord;

public final class WmfEmptyRecord
        extends WordRecord
{
    @Override
    public int getRecordCount()
    {
        return 298;
    }
}
