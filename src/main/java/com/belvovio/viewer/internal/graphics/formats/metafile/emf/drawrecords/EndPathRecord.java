/*
 * Declares record type 28 and inherits all other behaviour, including reading and rendering, from
 * SkippableRecord.
 */
package com.belvovio.viewer.internal.graphics.formats.metafile.emf.drawrecords;

import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.SkippableRecord;

public final class EndPathRecord extends SkippableRecord
{
    @Override
    public int getRecordType()
    {
        return 28;
    }
}
