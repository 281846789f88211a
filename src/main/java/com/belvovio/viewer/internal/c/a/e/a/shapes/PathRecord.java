/*
 * Parses a pen-like object: an index, offset and length pairs locating an embedded bitmap and its
 * palette, a width, a style, a FillStyle and a counted int array, then the optional bitmap.
 * Rendering bundles all five values into a PenStyle and stores it in the render context under the
 * index; type 95.
 */
package com.belvovio.viewer.internal.c.a.e.a.shapes;

import com.belvovio.viewer.internal.bmp.BmpImage;
import com.belvovio.viewer.internal.bmp.PenStyle;
import com.belvovio.viewer.internal.emf.codec.DataReader;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.font.model.FillStyle;
import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.Record;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

import java.io.IOException;

public final class PathRecord extends Record {

    int objectIndex;
    int lineWidth;
    int strokeStyle;
    FillStyle pathPoints;
    int[] pointIndices;
    BmpImage pathRegion;

    @Override
    public void read(byte[] data, int offset, int length) throws EmfException, IOException {
        // stored offsets count from 8 bytes before the record data
        int dataOffset = offset - 8;
        objectIndex = DataReader.readInt(data, offset);
        offset += 4;
        int regionOffset = DataReader.readInt(data, offset);
        offset += 4;
        int regionLength = DataReader.readInt(data, offset);
        offset += 4;
        int paletteOffset = DataReader.readInt(data, offset);
        offset += 4;
        int paletteLength = DataReader.readInt(data, offset);
        offset += 4;
        lineWidth = DataReader.readInt(data, offset);
        offset += 4;
        strokeStyle = DataReader.readInt(data, offset);
        offset += 4;
        pathPoints = new FillStyle();
        offset += pathPoints.readWide(data, offset);
        int pointCount = DataReader.readInt(data, offset);
        offset += 4;
        // Bounds the count by bytes left in the whole array, four per entry, so a negative or
        // oversized value fails before allocation.
        if (pointCount < 0 || pointCount > (data.length - offset) / 4) {
            throw new IOException("Invalid point count: " + pointCount);
        }
        pointIndices = new int[pointCount];
        for (int i = 0; i < pointCount; i++, offset += 4) {
            pointIndices[i] = DataReader.readInt(data, offset);
        }
        // The bitmap is parsed only when its offset is positive, otherwise pathRegion stays null
        // and PenStyle receives null; e.g. offset 108 and regionOffset 76 read the bitmap at 176.
        if (regionOffset > 0) {
            pathRegion = new BmpImage();
            // Uses absolute positions from dataOffset rather than the running cursor, so the
            // bitmap's location does not depend on how many points were read.
            pathRegion.readDib(data, dataOffset + regionOffset, regionLength, dataOffset + paletteOffset, paletteLength);
        }
    }

    @Override
    public int getRecordType() {
        return 95;
    }

    @Override
    protected void renderContent(EmfRenderContext metaContent, Metafile2 metafile, int recordType) throws EmfException {
        PenStyle pen = new PenStyle(lineWidth, strokeStyle, pathPoints, pointIndices, pathRegion);
        metaContent.setObject(objectIndex, pen);
    }
}
