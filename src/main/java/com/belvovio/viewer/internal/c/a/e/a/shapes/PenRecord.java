/*
 * Parses a fixed-layout pen, index, width, style and color, and at render time builds a Stroke
 * from width and style, wraps it with the color in a PenStyle and stores it under the index; type
 * 38.
 */
package com.belvovio.viewer.internal.c.a.e.a.shapes;

import com.belvovio.viewer.internal.bmp.PenStyle;
import com.belvovio.viewer.internal.emf.codec.DataReader;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.Record;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

import java.awt.Color;
import java.awt.Stroke;
import java.io.IOException;

public final class PenRecord extends Record {

    int objectIndex;
    int lineWidth;
    int strokeStyle;
    Color penColor;

    @Override
    public void read(byte[] data, int offset, int length) throws EmfException, IOException {
        objectIndex = DataReader.readInt(data, offset);
        offset += 4;
        lineWidth = DataReader.readInt(data, offset);
        offset += 4;
        strokeStyle = DataReader.readInt(data, offset);
        // skips the 4 bytes that follow the style
        offset += 8;
        // Relative to the start, the fields sit at bytes 0, 4, 8 and 16, so the color is read 16
        // bytes in.
        penColor = DataReader.readColor(data, offset);
        offset += 4;
    }

    @Override
    public int getRecordType() {
        return 38;
    }

    @Override
    public void renderContent(EmfRenderContext metaContent, Metafile2 metafile, int recordType) throws EmfException {
        // The stroke is rebuilt on each render from the stored integers.
        Stroke stroke = PenStyle.createStroke(lineWidth, strokeStyle);
        PenStyle pen = new PenStyle(stroke, penColor);
        metaContent.setObject(objectIndex, pen);
    }
}
