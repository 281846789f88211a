/*
 * Record parser for type 26 that, when parsed, sends the x and y of the origin point held by its
 * OffsetRecordParser base to the recorder's setOrigin.
 */
package com.belvovio.viewer.internal.core.engine.kernel.lib.emfplus;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.c.a.a.c.records3.OffsetRecordParser;
import com.belvovio.viewer.internal.metafile.Metafile2;

public final class PointRecord extends OffsetRecordParser
{
    public int getType()
            {
                return 26;
            }

    @Override
    protected void parseRecord(EmfGraphicsRecorder r, Metafile2 metafile, int param)
            throws StreamException {
        r.setOrigin(origin.x, origin.y);
    }
}
