/*
 * Pen record holding a set of style bits, a width and a color. It is built either from a Pen or by
 * reading a fixed 10-byte layout. play converts the style and width into a stroke and adds it with
 * the color as a resource on the graphics context. The layout stores the width twice, which is why
 * read skips 2 extra bytes and getLength is a constant 10.
 */
package com.belvovio.viewer.internal.core.graphics.vector.support.objects;

import com.belvovio.viewer.internal.core.graphics.vector.support.bitmap.StrokePen;
import com.belvovio.viewer.internal.core.graphics.vector.support.metafile.Metafile;
import com.belvovio.viewer.internal.c.a.cd.g.render.GraphicsContext;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.util.ByteUtils;
import com.belvovio.viewer.internal.lib.imaging.dotnet.system.records.BaseRecord;
import com.belvovio.viewer.internal.geometry6.ArgbColor;
import com.belvovio.viewer.internal.core.graphics.vector.support.geometry.Pen;

import java.awt.Color;
import java.io.IOException;

public final class PenRecord extends BaseRecord {
    //----------------------------------------------------------------------------------------------------------------
    // Fields.

    short style;
    short width;
    Color color;

    //----------------------------------------------------------------------------------------------------------------
    // Constructors.

    public PenRecord() {
    }

    /**
     * Only the color is set; style and width stay at 0.
     */
    public PenRecord(Color color) {
        this.color = color;
    }

    public PenRecord(Pen pen) {
        color = ArgbColor.toAwtColorOrNull(pen.getColor());

        int style = 0;
        // Join values other than 0 and 1 add no join bit.
        switch (pen.getLineJoin()) {
            case 0:
                style |= 8192;
                break;
            case 1:
                style |= 4096;
                break;
        }
        // End caps other than 0 and 1 add no cap bit.
        switch (pen.getEndCap()) {
            case 0:
                style |= 512;
                break;
            case 1:
                style |= 256;
                break;
        }
        // The dash style is ORed in unchanged: for join 1, cap 0 and dash 2 the result is 4096 |
        // 512 | 2 = 4610.
        style |= pen.getDashStyle();

        this.style = (short) style;
        // The width is cast to short, dropping any fraction or high bits.
        this.width = (short) pen.getWidth();
    }

    //----------------------------------------------------------------------------------------------------------------
    // BaseRecord implementation.

    @Override
    public void read(byte[] data, int pos, int recordSize) throws GraphicsException, IOException {
        style = ByteUtils.readShort(data, pos);
        pos += 2;
        width = ByteUtils.readShort(data, pos);
        // Advances by 4 rather than 2, skipping the duplicate width that writeTo emits.
        pos += 4;
        color = ByteUtils.readColor(data, pos);
    }

    @Override
    public int getType() {
        return 762;
    }

    @Override
    public int getLength() {
        // Counts style, width, the width again and a 4-byte color: 2 + 2 + 2 + 4.
        return 10;
    }

    @Override
    public int writeTo(byte[] data, int pos) {
        ByteUtils.writeShort(data, pos, style);
        pos += 2;
        ByteUtils.writeShort(data, pos, width);
        pos += 2;
        // The width is written a second time; reading skips this copy.
        ByteUtils.writeShort(data, pos, width);
        pos += 2;
        ByteUtils.writeColor(data, pos, color);
        pos += 4;
        return pos;
    }

    @Override
    public void play(GraphicsContext context, Metafile file, int index)
            throws GraphicsException {
        context.addResource(new StrokePen(StrokePen.createStroke(style, width), color));
        super.play(context, file, index);
    }
}
