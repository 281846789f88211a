/*
 * Holds pen settings (a flag word, a width-like short and a color), filled either from record
 * bytes or from a Pen, and on playback registers a WmfPen whose stroke is built from the flags and
 * patternIndex. The Pen constructor packs line join, end cap and dash style into the single flag
 * word.
 */
package com.belvovio.viewer.internal.c.a.t.b.records2;

import com.belvovio.viewer.internal.imaging.core.formats.wmf.drawing10.Pen;
import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.imaging.core.formats.wmf.paint.WmfPen;
import com.belvovio.viewer.internal.imaging.vector.metafiles.wmf.records.WmfRecord;
import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;

import java.awt.Color;
import java.io.IOException;

/**
 * 0x02FA
 */
public final class FillPatternRecord extends WmfRecord {
    short fillFlags;
    short patternIndex;
    Color foregroundColor;

    public FillPatternRecord() {
    }

    public FillPatternRecord(Color foregroundColor) {
        this.foregroundColor = foregroundColor;
    }

    public FillPatternRecord(Pen pen) {
        this.foregroundColor = ArgbColor.convertColor(pen.getColor());

        int endCap = 0;

        int flags = 0;

        // Setting line join
        switch (pen.getLineJoin()) {
            case 0:
                // Join 0 sets bit 0x2000 and join 1 sets 0x1000; any other join leaves both bits
                // clear.
                flags |= 0x2000;
                break;
            case 1:
                flags |= 0x1000;
                break;
            default:
                break;
        }

        // Setting end cap
        switch (pen.getEndCap()) {
            // Cap 0 adds 0x0200 and cap 1 adds 0x0100; any other cap adds nothing.
            case 0:
                endCap |= 0x0200;
                break;
            case 1:
                endCap |= 0x0100;
                break;
            default:
                break;
        }

        // Dash style supplies the low bits: join 1, cap 0 and dash style 2 give 0x1000 | 0x0200 |
        // 2 = 0x1202.
        flags = flags | endCap | pen.getDashStyle();

        this.fillFlags = (short) flags;
        // The pen width is cast to short, so widths outside the 16-bit range wrap.
        this.patternIndex = (short) pen.getWidth();
    }

    @Override
    public void read(byte[] record, int position, int recordSize) throws ImageException2, IOException {
        fillFlags = BinaryUtils.readShort(record, position);
        position += 2;
        patternIndex = BinaryUtils.readShort(record, position);
        // This advance is four bytes, not two, so the color is read six bytes past the start,
        // skipping the two bytes that follow patternIndex.
        position += 4;
        foregroundColor = BinaryUtils.readColor(record, position);
    }

    @Override
    public int getRecordCount() {
        return 762;
    }

    @Override
    public void playRecord(GraphicsRenderer renderer, Metafile2 meta, int ref) throws ImageException2 {
        renderer.addObject(new WmfPen(WmfPen.createStroke(fillFlags, this.patternIndex), foregroundColor));
        super.playRecord(renderer, meta, ref);
    }
}
