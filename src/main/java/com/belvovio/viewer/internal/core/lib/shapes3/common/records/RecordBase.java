/*
 * Common base for metafile records: subclasses decode their body with parseBody and report
 * getType. play does nothing here, so a record draws only if its subclass overrides it. The shown
 * subclasses read from index onward, and none of them reads size.
 */
package com.belvovio.viewer.internal.core.lib.shapes3.common.records;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.graphics.render.GraphicsRenderer;
import com.belvovio.viewer.internal.metafile3.Metafile2;
import com.belvovio.viewer.internal.metafile3.MetafileRecord;

import java.io.IOException;

/**
 * Record base. Declares parsing of the record body; playing the record does nothing by default.
 */
public abstract class RecordBase implements MetafileRecord
{
    protected RecordBase()
    {
    }

    public abstract void parseBody(byte[] data, int index, int size) throws ViewerException, IOException;

    @Override
    public abstract int getType();

    /**
     * {@inheritDoc}
     */
    @Override
    public void play(GraphicsRenderer graphics, Metafile2 metaFile, int recordIdx) throws ViewerException
    {
    }
}
