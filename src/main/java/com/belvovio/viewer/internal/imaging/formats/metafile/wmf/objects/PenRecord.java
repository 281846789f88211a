package com.belvovio.viewer.internal.imaging.formats.metafile.wmf.objects;

import com.belvovio.viewer.internal.bmp.PenStyle;
import com.belvovio.viewer.internal.mime.imaging.metafile.wmf.base.BaseRecord;
import com.belvovio.viewer.internal.c.a.e.a.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.e.a.graphics.Pen;
import com.belvovio.viewer.internal.emf.codec.DataReader;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.render.RenderContext2;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

import java.awt.Color;
import java.io.IOException;

/**
 * The META_CREATEPENINDIRECT record defines a logical, cosmetic pen that has the specified style, width, and color. The pen can subsequently be selected as the current pen for a device context.
 */
public final class PenRecord extends BaseRecord {
    short penStyle;
    short penWidth;
    Color color;

    /**
     * Initializes a new empty instance of PenRecord
     */
    public PenRecord() {
    }

    /**
     * Initializes a new instance of PenRecord
     */
    public PenRecord(Color color) {
        this.color = color;
    }

    /**
     * Initializes a new instance of PenRecord
     */
    public PenRecord(Pen pen) {
        this.color = ArgbColor.toNullableColor(pen.getBrushTransform());
        int penStyle = pen.getDashStyle();

        switch (pen.getLineJoin()) {
            case 0:
                penStyle = penStyle | 8192;
                break;
            case 1:
                penStyle = penStyle | 4096;
                break;
        }
        switch (pen.getEndCap()) {
            case 0:
                penStyle = penStyle | 512;
                break;
            case 1:
                penStyle = penStyle | 256;
                break;
        }

        // Both are narrowed to 16 bits, the size that parse reads them at.
        this.penStyle = (short) penStyle;
        this.penWidth = (short) pen.getWidth();
    }

    @Override
    public void parse(byte[] buffer, int offsetPos, int length) throws EmfException, IOException {
        // The fields are style, width, a reserved short, then the color, so the width alone
        // advances the offset by four bytes.
        penStyle = DataReader.readShort(buffer, offsetPos);
        offsetPos += 2;
        // short width
        penWidth = DataReader.readShort(buffer, offsetPos);
        offsetPos += 4; // short reserved
        this.color = DataReader.readColor(buffer, offsetPos);
    }

    @Override
    public int getRecordType() {
        return 762;
    }

    @Override
    public void play(RenderContext2 context, Metafile2 graphics, int logicalUnitsToDeviceUnits) throws EmfException {
        // A stroke is built from style and width and paired with the color. With the Color
        // constructor, style and width stay 0.
        context.addPen(new PenStyle(PenStyle.createStroke(this.penStyle, this.penWidth), this.color));
        super.play(context, graphics, logicalUnitsToDeviceUnits);
    }
}
