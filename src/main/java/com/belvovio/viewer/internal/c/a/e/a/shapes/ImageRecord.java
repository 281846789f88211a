/*
 * Parses an object index and a FontRecord, copies the record's remaining bytes, and at render time
 * builds a FontSpec from the context and that FontRecord and registers it as the font at the
 * index; type 82.
 */
package com.belvovio.viewer.internal.c.a.e.a.shapes;

import com.belvovio.viewer.internal.emf.codec.DataReader;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.font.model.FontRecord;
import com.belvovio.viewer.internal.font.model.FontSpec;
import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.Record;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

import java.io.IOException;

public final class ImageRecord extends Record {

    int objectIndex;
    FontRecord imageData;
    byte[] rawBytes;

    @Override
    public void read(byte[] data, int offset, int size) throws EmfException, IOException {
        int start = offset;
        objectIndex = DataReader.readInt(data, offset);
        offset += 4;
        imageData = new FontRecord();
        offset += imageData.readFrom(data, offset);
        // Remaining bytes run from offset to start + size; e.g. start 100, size 120 and 96 bytes
        // consumed leaves 24, while consuming more than size makes the array length negative and
        // throws.
        rawBytes = new byte[start + size - offset];
        System.arraycopy(data, offset, rawBytes, 0, start + size - offset);
    }

    @Override
    public int getRecordType() {
        return 82;
    }

    @Override
    public void renderContent(EmfRenderContext metaContent, Metafile2 metafile, int recordType) throws EmfException {
        FontSpec font = new FontSpec(metaContent, imageData);
        metaContent.setFont(objectIndex, font);
    }
}
