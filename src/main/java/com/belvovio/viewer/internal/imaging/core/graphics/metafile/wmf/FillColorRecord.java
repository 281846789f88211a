/*
 * Holds a pen description as style bits, a width and a color, either parsed from a record body or
 * built from a drawing pen. On playback it adds a stroke-based Pen to the renderer's object table.
 * The pen constructor and parseBody fill the same three fields, so play behaves the same for both.
 */
package com.belvovio.viewer.internal.imaging.core.graphics.metafile.wmf;

import com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.imaging.core.graphics.metafile.gdi.Pen;
import com.belvovio.viewer.internal.imaging.core.graphics.metafile.model.Metafile;
import com.belvovio.viewer.internal.core.lib.shapes3.common.records.RecordBase;
import com.belvovio.viewer.internal.graphics.render.GraphicsRenderer;

import java.awt.Color;
import java.io.IOException;

public final class FillColorRecord extends RecordBase {
    short styleFlags;
    short sizeValue;
    Color color;

    public FillColorRecord() {
    }

    public FillColorRecord(Color color) {
        this.color = color;
    }

    public FillColorRecord(com.belvovio.viewer.internal.imaging.core.graphics.metafile.drawing.Pen pen) {
        this.color = ArgbColor.toColor(pen.getColor());

        // endCap1 takes bits chosen from the line join: join 0 gives 8192, join 1 gives 4096, and
        // any other join leaves 0.
        int endCap1 = 0;
        switch (pen.getLineJoin()) {
            case 0:
                endCap1 = 8192;
                break;
            case 1:
                endCap1 = 4096;
        }

        int endCap0 = 0;
        switch (pen.getEndCap()) {
            case 0:
                endCap0 = 512;
                break;
            case 1:
                endCap0 = 256;
        }

        // Example: join 0, end cap 1 and dash style 2 give 8192 | 256 | 2 = 8450; the width is
        // truncated, so 3.7 becomes 3.
        this.styleFlags = (short)(endCap1 | endCap0 | pen.getDashStyle());
        this.sizeValue = (short)(int)pen.getWidth();
    }

    @Override
    public void parseBody(byte[] data, int offset, int length) throws ViewerException, IOException {
        this.styleFlags = ByteReader.readShort(data, offset);
        offset += 2;
        this.sizeValue = ByteReader.readShort(data, offset);
        // the size is followed by an unused second word
        offset += 4;
        // The color is read 6 bytes past the body start.
        this.color = ByteReader.readColor(data, offset);
    }

    @Override
    public int getType() {
        return 762;
    }

    @Override
    public void play(GraphicsRenderer g, Metafile file, int handleCount) throws ViewerException {
        g.addObject(new Pen(Pen.createStroke(this.styleFlags, this.sizeValue), this.color));
        super.play(g, file, handleCount);
    }
}
