/*
 * Describes a fill style as a Border holding style, color and hatch, which is parsed from a
 * compact record body, given directly, or derived from a paint by fromSource. Playback adds the
 * object from Border.createPen to the renderer's object table. Records built by fromSource may
 * also carry an accent color, and toFillRecord reuses the Border's color for a FillColorRecord.
 */
package com.belvovio.viewer.internal.imaging.core.graphics.metafile.wmf;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.SolidBrush2;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.imaging.core.graphics.metafile.model.Metafile;
import com.belvovio.viewer.internal.c.a.s.c.path.SymbolPaint;
import com.belvovio.viewer.internal.core.lib.shapes3.common.records.RecordBase;
import com.belvovio.viewer.internal.graphics.render.GraphicsRenderer;
import com.belvovio.viewer.internal.c.a.s.c.border.Border;

import java.awt.Color;
import java.io.IOException;

public final class PatternFillRecord extends RecordBase {
    Border styleData;
    private Color accentColor = null;

    public PatternFillRecord() {
    }

    public PatternFillRecord(Border border) {
        this.styleData = border;
    }

    public PatternFillRecord(int style, Color color, int hatch) {
        // Border takes hatch first and style last, the reverse of this constructor's parameter
        // order.
        this.styleData = new Border(hatch, color, style);
    }

    /**
     * Maps a paint to style, color and hatch. A SymbolPaint gives style 2, its foreground color
     * and its type as the hatch, so type 4 gives hatch 4 while type 9 gives hatch 0. A SolidBrush2
     * gives style 0 and its color, and any other paint keeps style 0, black and hatch 0.
     * accentColor is set only for a SymbolPaint.
     */
    public static PatternFillRecord fromSource(TransformablePaint brush) {
        int style = 0;
        Color color = Color.BLACK;
        int hatch = 0;

        if ((brush instanceof SymbolPaint)) {
            style = 2;
            SymbolPaint hatchBrush = (SymbolPaint)brush;
            // only hatch types up to 6 are kept, others fall back to 0
            if (hatchBrush.getType() <= 6) {
                hatch = hatchBrush.getType();
            }

            color = ArgbColor.toColor(hatchBrush.getForeground());
        } else if ((brush instanceof SolidBrush2)) {
            color = ArgbColor.toColor(((SolidBrush2)brush).getColor());
        }

        PatternFillRecord record = new PatternFillRecord(style, color, hatch);
        if ((brush instanceof SymbolPaint)) {
            record.accentColor = ArgbColor.toColor(((SymbolPaint)brush).getBackground());
        }

        return record;
    }

    public FillColorRecord toFillRecord() {
        return new FillColorRecord(this.styleData.getColor());
    }

    @Override
    public void parseBody(byte[] data, int offset, int length) throws ViewerException, IOException {
        this.styleData = new Border();
        this.styleData.readCompact(data, offset);
    }

    @Override
    public int getType() {
        return 764;
    }

    @Override
    public void play(GraphicsRenderer g, Metafile file, int handleCount) throws ViewerException {
        g.addObject(this.styleData.createPen());
        super.play(g, file, handleCount);
    }

    public Color getAccentColor() {
        return this.accentColor;
    }
}
