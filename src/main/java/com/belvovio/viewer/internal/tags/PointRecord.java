/*
 * Record parser for type 0x1b that passes the origin point, inherited from OffsetRecordParser, to
 * the recorder's setPoint.
 */
package com.belvovio.viewer.internal.tags;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.a.c.records3.OffsetRecordParser;

public final class PointRecord extends OffsetRecordParser
{
    public int getType()
    {
        return 0x1b;
    }
    
    @Override
    protected void parseRecord(EmfGraphicsRecorder graphics, Metafile2 callOut, int z) throws StreamException
    {
        graphics.setPoint(origin.x, origin.y);
    }
}
