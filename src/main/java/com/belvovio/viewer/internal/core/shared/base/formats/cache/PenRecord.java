/*
 * Parses a type 38 record holding a key, a width, a style and a color. When processed, it turns
 * width and style into a Stroke, pairs that with the color in a Pen and stores it on the graphics
 * under the key.
 */
package com.belvovio.viewer.internal.core.shared.base.formats.cache;

import com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader;
import com.belvovio.viewer.internal.drawing.style2.Pen;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import com.belvovio.viewer.internal.metafile3.Metafile2;
import com.belvovio.viewer.internal.c.a.s.c.records5.RecordBase;

import java.awt.Color;
import java.awt.Stroke;
import java.io.IOException;

public final class PenRecord extends RecordBase {

    int key;
    int width;
    int style;
    Color color;

    @Override
    public void parse(byte[] buf, int size, int limit) throws ViewerException, IOException {
        int offset = size;

        key = ByteReader.readInt(buf, offset);
        offset += 4;
        width = ByteReader.readInt(buf, offset);
        offset += 4;
        style = ByteReader.readInt(buf, offset);
        // 4 bytes after the style are skipped.
        offset += 8;
        // With the 4 skipped bytes, the color sits 16 bytes past the start: for size 8 the key is
        // at 8, the width at 12, the style at 16 and the color at 24.
        color = ByteReader.readColor(buf, offset);
        offset += 4;


    }

    @Override
    public int getType() {
        return 38;
    }

    @Override
    public void processBlock(MetafileGraphics slide, Metafile2 metafile, int buttonType) throws ViewerException {
        Stroke stroke = Pen.createStroke(width, style);
        Pen pen = new Pen(stroke, color);
        slide.putObject(key, pen);
    }
}
