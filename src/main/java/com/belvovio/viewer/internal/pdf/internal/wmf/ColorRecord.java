/*
 * Brush-creation record wrapping a LogBrush. The brush can be read from metafile bytes or built
 * from the graphics layer's brushes, and render puts the brush built from the LogBrush into the
 * device's object table. fromDrawingObject also keeps a pattern brush's background colour, which
 * getFillColor returns.
 */
package com.belvovio.viewer.internal.pdf.internal.wmf;

import java.awt.Color;
import java.io.IOException;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.PatternBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SolidBrush2;

public final class ColorRecord extends WmfRecord {
    LogBrush brush;

    ColorRecord() {
    }

    public ColorRecord(LogBrush brush) {
        this.brush = brush;
    }

    /**
     * Set only by fromDrawingObject for pattern brushes; null otherwise.
     */
    private Color fillColor = null;

    public ColorRecord(int hatchStyle, Color foreColor, int backMode) {
        brush = new LogBrush(backMode, foreColor, hatchStyle);
    }

    /**
     * A pattern brush maps to hatch style 2 with its foreground colour, and its style is copied
     * when it is 6 or less, otherwise 0. A solid brush keeps hatch style 0 and takes its colour.
     * Anything else, including null, gives black with both values 0.
     */
    public static ColorRecord fromDrawingObject(Brush2 gdiObject) {
        int hatchStyle = 0;
        Color foreColor = Color.BLACK;
        int backMode = 0;
        if (gdiObject instanceof PatternBrush) {
            hatchStyle = 2;
            PatternBrush hatchBrush = (PatternBrush) gdiObject;
            if (hatchBrush.getStyle() <= 6) {
                backMode = hatchBrush.getStyle();
            }
            foreColor = Color2.toAwtColor(hatchBrush.getForeground());
        } else if (gdiObject instanceof SolidBrush2) {
            foreColor = Color2.toAwtColor(((SolidBrush2) gdiObject).getBrush());
        }
        ColorRecord record = new ColorRecord(hatchStyle, foreColor, backMode);
        if (gdiObject instanceof PatternBrush) {
            record.fillColor = Color2.toAwtColor(((PatternBrush) gdiObject).getBackground());
        }
        return record;
    }

    public PenRecord createPenRecord() {
        // The pen gets only the brush colour; its style and width stay 0.
        return new PenRecord(brush.color);
    }

    @Override
    public void read(byte[] buf, int off, int size) throws MetafileException, IOException {
        brush = new LogBrush();
        brush.read(buf, off);
    }

    @Override
    public int getTypeId() {
        return 764;
    }

    @Override
    public int getSize() {
        return brush.getSize();
    }

    @Override
    public int write(byte[] buf, int off) {
        return brush.write(buf, off);
    }

    @Override
    public void render(PolygonRecord dev, Image2 bmp, int index) throws MetafileException {
        dev.addObject(brush.createBrush());
        super.render(dev, bmp, index);
    }

    public Color getFillColor() {
        return fillColor;
    }
}
