/*
 * Record parser for type 29 that sets the inherited bounds, as read and without the sign flip
 * RectangleRecord applies, as the recorder's clip rectangle with the argument 4.
 */
package com.belvovio.viewer.internal.core.engine.kernel.lib.emfplus;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.c.a.a.c.records3.RectRecordParser;
import com.belvovio.viewer.internal.metafile.Metafile2;

public final class SetParamRecord extends RectRecordParser
{
    public int getType()
            {
                return 29;
            }

    @Override
    protected void parseRecord(EmfGraphicsRecorder r, Metafile2 metafile, int param)
            throws StreamException {
        r.setClipRect(bounds, 4);
    }
}
