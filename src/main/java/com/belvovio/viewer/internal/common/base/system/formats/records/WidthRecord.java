/*
 * Record with type code 0x127 that reads one short from its body and passes it to the renderer's
 * restoreState on play.
 */
package com.belvovio.viewer.internal.common.base.system.formats.records;

import com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.core.lib.shapes3.common.records.RecordBase;
import com.belvovio.viewer.internal.graphics.render.GraphicsRenderer;
import com.belvovio.viewer.internal.common.base.system.formats.metafile.Metafile;

import java.io.IOException;

public final class WidthRecord extends RecordBase
{
    /**
     * Zero until parseBody runs.
     */
    short width;

    @Override
    public void parseBody(byte[] data, int offset, int size) throws ViewerException, IOException
    {
        // Only the two bytes at offset are read, and the rest of the body is ignored.
        this.width = ByteReader.readShort(data, offset);
    }

    @Override
    public int getType()
    {
        return 0x127;
    }

    @Override
    public void play(GraphicsRenderer renderer, Metafile metafile, int ref) throws ViewerException
    {
        // The renderer call comes before the base play runs.
        renderer.restoreState(this.width);
        super.play(renderer, metafile, ref);
    }
}
