/*
 * Pen record holding a style word, a width and a color, taken from raw bytes or from a Pen; play
 * turns them into a StrokedPen resource for the painter.
 */
package com.belvovio.viewer.internal.c.a.a.c.drawing;

import com.belvovio.viewer.internal.c.a.a.c.bitmap.StrokedPen;
import com.belvovio.viewer.internal.codec.ByteReader;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.VectorGraphicsPainter;
import com.belvovio.viewer.internal.metafile.Metafile2;
import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.c.a.a.c.paint.Pen;
import com.belvovio.viewer.internal.c.a.a.c.records.MetafileRecord;

import java.awt.Color;
import java.io.IOException;

public final class ColorShadeOp762 extends MetafileRecord {
    short style;
    short width;
    Color color;

    public ColorShadeOp762() {
    }

    public ColorShadeOp762(Color color) {
        this.color = color;
    }

    public ColorShadeOp762(Pen p) {
        this.color = ArgbColor.toAwtColorOrNull(p.getBrushTransform());
        int bitMask = 0;
        // Join codes 0 and 1 map to single bits, and any other code sets no join bit; the cap
        // switch below follows the same pattern with its own bits.
        switch (p.getLineJoin()) {
            case 0:
                bitMask = 8192;
                break;
            case 1:
                bitMask = 4096;
                break;
        }
        int capMask = 0;
        switch (p.getEndCap()) {
            case 0:
                capMask = 512;
                break;
            case 1:
                capMask = 256;
                break;
        }
        // join and cap flags share the style word with the dash style
        int joinAndCap = bitMask | capMask;
        // With join 1, cap 0 and dash style 2, the word is 4096 | 512 | 2 = 4610; the short cast
        // keeps only the low 16 bits.
        this.style = (short) (joinAndCap | p.getDashStyle());
        this.width = (short) p.getWidth();
    }

    @Override
    public void read(byte[] rawData, int offset, int length) throws StreamException, IOException {
        // Style is read at offset, width at offset plus 2, and the color from offset plus 6.
        int pos = offset;
        style = ByteReader.readShort(rawData, pos);
        pos += 2;
        width = ByteReader.readShort(rawData, pos);
        // the two bytes following the width are skipped
        pos += 4;
        color = ByteReader.readColor(rawData, pos);
    }

    @Override
    public int getType() {
        return 0x02fa;
    }

    @Override
    public void play(VectorGraphicsPainter painter, Metafile2 metafile, int pageNum) throws StreamException {
        painter.addResource(new StrokedPen(StrokedPen.createStroke(style, width), color));
        super.play(painter, metafile, pageNum);
    }

}
