/*
 * Record with type code 34 that reads a single int from the start of its payload and, when
 * rendered, passes it to the context as the text alignment.
 */
package com.belvovio.viewer.internal.metafile.records5;

import java.io.IOException;

import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.Record;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.codec.DataReader;
import com.belvovio.viewer.internal.wmf.view.Metafile2;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;

public final class Code34Record extends Record {
    /**
     * Keeps Java's default of 0 until read runs, so rendering before reading passes 0 to
     * setTextAlignment.
     */
    int value;


    @Override public void read(byte[] data, int offset, int dx) throws EmfException, IOException {
        // Only one int is taken, at offset itself; nothing past it is read.
        value = DataReader.readInt(data, offset);
    }



    @Override public int getRecordType() {
        return 34;
    }
    @Override protected void renderContent(EmfRenderContext ctx, Metafile2 metafile, int dx) throws EmfException {
        ctx.setTextAlignment(value);
    }
}
