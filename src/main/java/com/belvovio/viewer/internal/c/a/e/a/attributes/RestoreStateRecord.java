/*
 * Reads a state index and, when rendered, hands it to the render context's restoreState, pairing
 * with the type 40 record that calls saveState; reports type 37.
 */
package com.belvovio.viewer.internal.c.a.e.a.attributes;

import com.belvovio.viewer.internal.emf.codec.DataReader;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.Record;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

import java.io.IOException;

public final class RestoreStateRecord extends Record {

    int stateIndex;

    @Override
    public void read(byte[] data, int offset, int length) throws EmfException, IOException {
        // The index is stored as read; its sign and range are left to restoreState to interpret.
        stateIndex = DataReader.readInt(data, offset);
    }

    @Override
    public int getRecordType() {
        return 37;
    }

    @Override
    protected void renderContent(EmfRenderContext metaContent, Metafile2 metafile, int recordType) throws EmfException {
        metaContent.restoreState(stateIndex);
    }
}
