/*
 * Wraps a FillSpec brush description as a metafile record: readFrom, getDataSize and writeTo all
 * delegate to the FillSpec short form, and render turns the FillSpec into a brush and adds it to
 * the render context before the base rendering runs. fromStyle builds a record from a paint object
 * and keeps the pattern background in a separate color field. That field is not part of the
 * FillSpec, so it is neither written nor read.
 */
package com.belvovio.viewer.internal.c.a.i.internal.graphicobjects;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.drawing5.FillSpec;
import com.belvovio.viewer.internal.drawing6.Color2;
import com.belvovio.viewer.internal.drawing6.SolidBrush2;
import com.belvovio.viewer.internal.drawing6.TransformablePaint;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.core.graphics.formats.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.c.a.i.internal.primitives.BaseRecord;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.PatternPaint;

import java.awt.Color;
import java.io.IOException;

/**
 * The <b> META_CREATEBRUSHINDIRECT </b> record assigns the next available
 * object-table index to the brush specified by the <b>LogBrush</b> Object
 * passed to this command. After this command is sent, GDI treats the object as
 * a brush.
 */
public final class BrushRecord extends BaseRecord {
    FillSpec logBrush;
    private Color color;

    public BrushRecord() {
        this.color = null;
    }

    public BrushRecord(FillSpec brush) {
        this.color = null;
        this.logBrush = brush;
    }

    /**
     * The argument order differs from the FillSpec constructor, which takes the pattern first and
     * the style last.
     */
    public BrushRecord(int style, Color color, int pattern) {
        this.color = null;
        this.logBrush = new FillSpec(pattern, color, style);
    }

    public static BrushRecord fromStyle(TransformablePaint style) {
        // These defaults remain for any paint that is neither a PatternPaint nor a SolidBrush2:
        // style 0, black, pattern 0.
        int brushStyle = 0;
        Color foreColor = Color.BLACK;
        int pattern = 0;
        if (style instanceof PatternPaint) {
            brushStyle = 2;
            PatternPaint hatchPaint = (PatternPaint) style;
            // Pattern types above 6 fall back to pattern 0, still with style 2; for example, type
            // 3 stays 3 while type 9 becomes 0.
            if (hatchPaint.getType() <= 6)
                pattern = hatchPaint.getType();
            foreColor = Color2.toAwtColor(hatchPaint.getForeground());
        } else if (style instanceof SolidBrush2) {
            foreColor = Color2.toAwtColor(((SolidBrush2) style).getColor());
        }
        BrushRecord brush = new BrushRecord(brushStyle, foreColor, pattern);
        // The background lives only in the color field returned by getColor; records built any
        // other way leave that field null.
        if (style instanceof PatternPaint)
            brush.color = Color2.toAwtColor(((PatternPaint) style).getBackground());
        return brush;
    }

    /**
     * Uses the FillSpec's foreground color, so logBrush must already be set by a constructor or by
     * readFrom.
     */
    public PenRecord toPenRecord() {
        return new PenRecord(this.logBrush.getColor());
    }

    public Color getColor() {
        return this.color;
    }

    @Override
    public void readFrom(byte[] data, int offset, int size) throws FormatException2, IOException {
        // The size argument is ignored; the FillSpec short form decides how many bytes are
        // consumed.
        this.logBrush = new FillSpec();
        this.logBrush.readShortForm(data, offset);
    }

    @Override
    public int getType() {
        return 764;
    }

    @Override
    public int getDataSize() {
        return this.logBrush.shortFormSize();
    }

    @Override
    public int writeTo(byte[] data, int offset) {
        return this.logBrush.writeShortForm(data, offset);
    }

    @Override
    public void render(RenderContext2 context, Metafile2 metafile, int options) throws FormatException2 {
        // Each render call creates a fresh brush from the FillSpec and hands it to the context
        // before the base rendering.
        context.addObject(this.logBrush.createBrush());
        super.render(context, metafile, options);
    }
}
