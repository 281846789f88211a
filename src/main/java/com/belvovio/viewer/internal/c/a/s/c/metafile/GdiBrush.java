/*
 * Holds one brush read from a metafile record and turns it into a drawable shape. Four readers
 * fill in style, colours and pattern data from 16-bit or 32-bit record layouts, and DeviceContext
 * may later set the hatch colour. createShape then builds the shape that matches the style.
 * getCurrentX reports type code 1, which DeviceContext.selectObject treats as a brush, and
 * getCurrentY reports the handle.
 */
package com.belvovio.viewer.internal.c.a.s.c.metafile;

import com.belvovio.viewer.internal.c.a.s.c.bitmap.BitmapData2;
import com.belvovio.viewer.internal.c.a.s.c.color.Color2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.BrushHolder;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.GradientBrush;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.ImageResource;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.StrokeBase;

/**
 * The GDI brush.
 */
public class GdiBrush implements RecordSink {
    private int handle;
    private int style = 0;
    private Color2 color = Color2.White;
    private Color2 hatchColor = Color2.Transparent;
    private int hatchStyle = 0;
    private StrokeBase shape;
    private byte[] dibPattern;
    private int dibUsage;

    /**
     * 16-bit layout: style, colour and hatch style, with no handle.
     */
    public final void readStyle(RecordReader r) {
        style = r.readInt16();
        color = r.readRgbValue();
        hatchStyle = r.readInt16();
    }

    /**
     * 32-bit layout, starting with the handle.
     */
    public final void readStyleRecord(PrimitiveReader r) {
        handle = r.readInt32();
        style = (int) r.readUInt32();
        color = r.readRgb();
        hatchStyle = r.readInt32();
    }

    /**
     * Marks the brush as a pattern (style 0x00F0) and requests as many bytes as the whole stream's
     * length.
     */
    public final void readDibPattern(RecordReader r) {
        style = 0x00F0;
        dibUsage = 0;
        dibPattern = r.readBytes((int) r.getBaseStream().getLength());
    }

    public final void readPatternRecord(PrimitiveReader r) {
        // Offsets in this record count from 8 bytes before the current position; the DIB offset
        // read below is relative to that point.
        int begin = (int) r.getBaseStream().getPosition() - 8;
        handle = r.readInt32();
        style = 0x00F0;
        dibUsage = 0;

        r.readInt32();
        int dibStart = r.readInt32();
        int imageWidth = r.readInt32();
        r.readInt32();
        int imageHeight = r.readInt32();

        // Jumps to begin plus dibStart before reading pixels, so the skipped ints above must keep
        // their order to reach the right fields.
        r.getBaseStream().setPosition(
                begin + dibStart
        );
        dibPattern = BitmapData2.readPixels(r, imageWidth, imageHeight);
    }

    public final void readDibPatternRest(RecordReader r) {
        style = 0x00F0;
        dibUsage = 0;
        // Reads the pixel data that remains from the current position to the end of the stream.
        dibPattern = BitmapData2.readPixels(r, (int) (r.getBaseStream().getLength() - r.getBaseStream().getPosition()));
    }

    @Override
    public final int getCurrentX() {
        return 1;
    }

    @Override
    public final int getCurrentY() {
        return handle;
    }

    @Override
    public final void setCurrentIndex(int currentIndex) {
        handle = currentIndex;
    }

    public final void setStyle(int value) {
        style = value;
    }

    public final int getStyle() {
        return style;
    }

    public final void setColor(Color2 color) {
        this.color = color;
    }

    public final void setHatchColor(Color2 value) {
        this.hatchColor = value;
    }

    /**
     * Style 0 is a solid colour, style 2 a hatch of colour over hatchColor, and 0x00F0 a pattern
     * image transformed by world. Style 1 returns null without touching shape. Any other style
     * returns the shape left by the last call, or null if none was built.
     */
    public final StrokeBase createShape(Matrix2 world) {
        switch (style) {
            case 0:
                shape = new BrushHolder(color);
                break;
            case 1:
                return null;
            case 2:
                shape = new GradientBrush(hatchStyle, color, hatchColor);
                break;
            case 0x00F0:
                ImageResource image = new ImageResource(dibPattern, dibUsage);
                image.applyTransform(world);
                shape = image;
                break;
        }
        return shape;
    }
}
