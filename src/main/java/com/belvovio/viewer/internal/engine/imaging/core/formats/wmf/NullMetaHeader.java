package com.belvovio.viewer.internal.engine.imaging.core.formats.wmf;

import com.belvovio.viewer.internal.core.lib.shapes3.common.records.NoDataRecord;

/**
 Metafile header whose file type is always 0.
 */
public final class NullMetaHeader extends NoDataRecord
{
    @Override
    public int getFileType()
    {
        return 0;
    }
}
