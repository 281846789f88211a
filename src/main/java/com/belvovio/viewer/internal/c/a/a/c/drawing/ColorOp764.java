/*
 * Fill-style record built from raw bytes or from a paint object. play registers the fill made by
 * its ColorStyle with the painter, and toStyle turns the style color into a pen record. The
 * separate color field holds a background color and is set only by of, for shape paints.
 */
package com.belvovio.viewer.internal.c.a.a.c.drawing;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.VectorGraphicsPainter;
import com.belvovio.viewer.internal.metafile.Metafile2;
import com.belvovio.viewer.internal.imaging.render.engine.core.wmf.ColorStyle;
import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.drawing.PaintBase;
import com.belvovio.viewer.internal.drawing.SolidBrush2;
import com.belvovio.viewer.internal.c.a.a.c.records.MetafileRecord;
import com.belvovio.viewer.internal.drawing.paint.ShapePaint;

import java.awt.Color;
import java.io.IOException;

public final class ColorOp764 extends MetafileRecord {
    ColorStyle settings;
    private Color color = null;

    public ColorOp764() {
    }

    public ColorOp764(ColorStyle settings) {
        this.settings = settings;
    }

    /**
     * The arguments reach ColorStyle in reversed order: hatch id, color, fill type.
     */
    public ColorOp764(int fillType, Color color, int hatchId) {
        this.settings = new ColorStyle(hatchId, color, fillType);
    }

    /**
     * Shape paints give fill type 2 with their foreground color, and their shape type as id when
     * it is at most 6, so type 9 falls back to 0. Solid brushes keep fill type 0 with the brush
     * color. Any other paint yields a black fill with type and id 0.
     */
    public static ColorOp764 of(PaintBase paint) {
        int fillType = 0;
        Color foreColor = Color.BLACK;
        int id = 0;
        if (paint instanceof ShapePaint) {
            fillType = 2;
            ShapePaint p = (ShapePaint) paint;
            if (p.getShapeType() <= 6) {
                id = p.getShapeType();
            }
            foreColor = ArgbColor.toAwtColorOrNull(((ShapePaint) paint).getForegroundBrush());
        } else if (paint instanceof SolidBrush2) {
            foreColor = ArgbColor.toAwtColorOrNull(((SolidBrush2) paint).getBrushData());
        }
        ColorOp764 result = new ColorOp764(fillType, foreColor, id);
        if (paint instanceof ShapePaint) {
            result.color = ArgbColor.toAwtColorOrNull(((ShapePaint) paint).getBackgroundBrush());
        }
        return result;

    }

    /**
     * Needs settings, which the no-argument constructor leaves null until read runs.
     */
    public ColorShadeOp762 toStyle() {
        return new ColorShadeOp762(settings.getColor());
    }

    @Override
    public void read(byte[] rawData, int offset, int length) throws StreamException, IOException {
        // Each read builds a new ColorStyle, replacing any settings given to a constructor.
        settings = new ColorStyle();
        settings.readFromBytes(rawData, offset);
    }

    @Override
    public int getType() {
        return 0x02FC;
    }

    @Override
    public void play(VectorGraphicsPainter painter, Metafile2 metafile, int pageNum) throws StreamException {
        painter.addResource(settings.createFill());
        super.play(painter, metafile, pageNum);
    }

    public Color getColor() {
        return this.color;
    }
}
