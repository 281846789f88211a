/*
 * Parses an object index followed by a FillStyle whose readWide reports how many bytes it
 * consumed, then at render time turns that style into a paint and registers it in the render
 * context under the index; type 39.
 */
package com.belvovio.viewer.internal.c.a.e.a.shapes;

import com.belvovio.viewer.internal.emf.codec.DataReader;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.font.model.FillStyle;
import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.Record;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

import java.io.IOException;

public final class BrushRecord extends Record {

    int objectIndex;
    FillStyle brush;

    @Override
    public void read(byte[] data, int offset, int length) throws EmfException, IOException {
        objectIndex = DataReader.readInt(data, offset);
        offset += 4;
        brush = new FillStyle();
        offset += brush.readWide(data, offset);
    }

    @Override
    public int getRecordType() {
        return 39;
    }

    @Override
    public void renderContent(EmfRenderContext metaContent, Metafile2 metafile, int recordType) throws EmfException {
        // Conversion happens on every render, not at parse time, so brush holds the parsed style
        // rather than a paint.
        metaContent.setPaint(objectIndex, brush.toPaint());
    }
}
