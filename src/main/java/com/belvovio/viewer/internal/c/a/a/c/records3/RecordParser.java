/*
 * Root of the record parsers. Subclasses decode their bytes in readData, and parse casts the
 * painter to EmfGraphicsRecorder, switches it to EMF mode and hands it to parseRecord, which does
 * nothing unless overridden.
 */
package com.belvovio.viewer.internal.c.a.a.c.records3;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.VectorGraphicsPainter;
import com.belvovio.viewer.internal.metafile.Metafile2;
import com.belvovio.viewer.internal.metafile.MetafileRecord;

import java.io.IOException;

public abstract class RecordParser implements MetafileRecord {

    public abstract void readData(byte[] recordView, int offset, int size) throws StreamException, IOException;
    public void parse(VectorGraphicsPainter tpg, Metafile2 metafile, int parameterSize) throws StreamException
    {
        // A painter that is not an EmfGraphicsRecorder fails here with ClassCastException before
        // any record work.
        EmfGraphicsRecorder emfGraphicsRecorder = (EmfGraphicsRecorder) tpg;
        emfGraphicsRecorder.switchToEmf();
        parseRecord(emfGraphicsRecorder, metafile, parameterSize);
    }

    protected void parseRecord(EmfGraphicsRecorder em, Metafile2 metafile, int parameterSize) throws
            StreamException
    {
    }
}
