/*
 * A generic record whose type is fixed at construction and whose parse only copies the raw
 * parameter bytes. play draws nothing, so the record keeps its data but has no visible effect.
 */
package com.belvovio.viewer.internal.mime.imaging.metafile.wmf.generic;

import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.render.RenderContext2;
import com.belvovio.viewer.internal.mime.imaging.metafile.wmf.base.BaseRecord;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

import java.io.EOFException;
import java.io.IOException;

public final class ConstantShortRecord extends BaseRecord {
    private short type;
    private byte[] data;

    public ConstantShortRecord(short recordFunction)
    {
        type = recordFunction;
        data = null;
    }

    @Override
    public void parse(byte[] bytes, int offset, int length) throws EmfException, IOException {
        // Rejects a null array, a negative offset or length, and any range that runs past the end.
        // Comparing offset with bytes.length - length avoids the int overflow that offset + length
        // could hit.
        if (bytes == null || offset < 0 || length < 0 || offset > bytes.length - length)
        {
            throw new EOFException("Record data exceeds the available bytes");
        }
        // The copy is kept separate from bytes, and a length of 0 gives an empty array.
        data = new byte[length];
        for (int i = 0; i < length; i++)
        {
            data[i] = bytes[offset+i];
        }
    }

    @Override
    public int getRecordType()
    {
        // The short is widened to int, so a function value with its top bit set comes out
        // negative.
        return type;
    }

    @Override
    public void play(RenderContext2 context, Metafile2 metafile, int recordIx) throws EmfException {
        super.play(context, metafile, recordIx);
    }
}
