/*
 * Wraps pen data as a record that can be replayed. Parsing, size and write-back are all delegated
 * to PenData, and replay turns that data into a pen object on the renderer. fromTemplate builds a
 * record from a brush. A hatch brush's background color is kept separately in color, which stays
 * null for records built any other way.
 */
package com.belvovio.viewer.internal.c.a.n.internal.segment;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.PaintBase;
import com.belvovio.viewer.internal.imaging.common.metafiles.internal.drawing.SolidBrush;
import com.belvovio.viewer.internal.imaging.common.metafiles.internal.drawing2d.HatchBrush;
import java.awt.Color;
import java.io.IOException;

public final class PenRecord extends WindowRecordBase {
    private Color color;
    PenData penData;

    PenRecord() {
        this.color = null;
    }

    public PenRecord(PenData penData) {
        this.color = null;
        this.penData = penData;
    }

    public PenRecord(int style, Color color, int width) {
        this.color = null;
        this.penData = new PenData(width, color, style);
    }

    /**
     * Starts from style 0 and black. A hatch brush switches to style 2 with its foreground color,
     * a solid brush keeps style 0 with its own color, and any other paint keeps the defaults.
     */
    public static PenRecord fromTemplate(PaintBase paintBase) {
        int style = 0;
        Color color = Color.BLACK;
        int hatch = 0;
        if (paintBase instanceof HatchBrush) {
            style = 2;
            HatchBrush hatchBrush = (HatchBrush) paintBase;
            // Hatch styles above 6 leave the value at 0; for example, style 9 yields 0.
            if (hatchBrush.getHatchStyle() <= 6) {
                hatch = hatchBrush.getHatchStyle();
            }
            color = ArgbColor.toAwtColor(hatchBrush.getForegroundColor());
        } else if (paintBase instanceof SolidBrush) {
            color = ArgbColor.toAwtColor(((SolidBrush) paintBase).getColor());
        }
        // The hatch value is passed as the third constructor argument, which that constructor
        // stores as the PenData width.
        PenRecord record = new PenRecord(style, color, hatch);
        // Set after construction because every constructor clears color. Only hatch brushes get a
        // background color.
        if (paintBase instanceof HatchBrush) {
            record.color = ArgbColor.toAwtColor(((HatchBrush) paintBase).getBackgroundColor());
        }
        return record;
    }

    /**
     * Requires penData to be set, either by a constructor that takes it or by readFrom.
     */
    public PenStyleInfo getPenStyle() {
        return new PenStyleInfo(this.penData.style);
    }

    @Override
    public void readFrom(byte[] data, int i, int i2) throws CodecException, IOException {
        // A fresh PenData is made on each read, so a reused record keeps no fields from an earlier
        // read.
        this.penData = new PenData();
        this.penData.read(data, i);
    }

    @Override
    public int getType() {
        return 764;
    }

    @Override
    public int getSize() {
        return this.penData.getSize();
    }

    @Override
    public int writeTo(byte[] data, int i) {
        return this.penData.writeTo(data, i);
    }

    @Override
    public void play(MetafileRenderer metafileRenderer, RenderContext2 renderContext2, int i) throws CodecException {
        metafileRenderer.createPenObject(this.penData.toPen());
        super.play(metafileRenderer, renderContext2, i);
    }

    public Color getColor() {
        return this.color;
    }
}
