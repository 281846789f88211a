/*
 * Base for region-like records that parse an index, a width and offset and length pairs for a
 * bitmap and its palette, then decode the bitmap; rendering wraps its image in a TexturePaintStyle
 * stored under the index. ClipRegionRecord and MaskRegionRecord differ only in the type they
 * report.
 */
package com.belvovio.viewer.internal.c.a.e.a.shapes;

import com.belvovio.viewer.internal.bmp.BmpImage;
import com.belvovio.viewer.internal.bmp.TexturePaintStyle;
import com.belvovio.viewer.internal.emf.codec.DataReader;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.Record;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

import java.io.IOException;

public abstract class RegionRecord extends Record {

    int objectIndex;
    int lineWidth;
    BmpImage region;

    @Override
    public void read(byte[] data, int offset, int length) throws EmfException, IOException {
        // stored offsets count from 8 bytes before the record data
        int dataOffset = offset - 8;
        objectIndex = DataReader.readInt(data, offset);
        offset += 4;
        lineWidth = DataReader.readInt(data, offset);
        offset += 4;
        int regionOffset = DataReader.readInt(data, offset);
        offset += 4;
        int regionLength = DataReader.readInt(data, offset);
        offset += 4;
        int paletteOffset = DataReader.readInt(data, offset);
        offset += 4;
        int paletteLength = DataReader.readInt(data, offset);
        offset += 4;
        region = new BmpImage();
        // Unlike PathRecord, the bitmap is read with no check on regionOffset; positions are
        // dataOffset plus the stored values, e.g. offset 58 and paletteOffset 40 give 90.
        region.readDib(data, dataOffset + regionOffset, regionLength, dataOffset + paletteOffset, paletteLength);
    }

    @Override
    public void renderContent(EmfRenderContext metaContent, Metafile2 metafile, int recordType) throws EmfException {
        // getImage is called on every render; the width read earlier takes no part in the paint.
        TexturePaintStyle paint = new TexturePaintStyle(region.getImage());
        metaContent.setPaintStyle(objectIndex, paint);
    }
}
