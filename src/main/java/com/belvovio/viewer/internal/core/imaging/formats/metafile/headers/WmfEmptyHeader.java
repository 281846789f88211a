/*
 * A header type that changes nothing in EmptyRecord except making getRecordCount return zero.
 */
package com.belvovio.viewer.internal.core.imaging.formats.metafile.headers;

import com.belvovio.viewer.internal.imaging.vector.metafiles.wmf.records.EmptyRecord;

public final class WmfEmptyHeader
        extends EmptyRecord
{
    @Override
    public int getRecordCount()
    {
        return 0;
    }
}
