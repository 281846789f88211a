/*
 * Brush record backed by a FillSpec: read, getLength and writeTo delegate to the compact encoding
 * of the spec, and play adds the fill created from it as a resource on the graphics context.
 * fromPaint builds a brush from a paint object, mapping symbol paints to hatched style 2 and solid
 * brushes to a plain color. The background color it also captures lives only in this object and is
 * never written. toPenRecord derives a pen from the fill color.
 */
package com.belvovio.viewer.internal.core.graphics.vector.support.objects;

import com.belvovio.viewer.internal.c.a.cd.g.drawing5.SymbolPaint;
import com.belvovio.viewer.internal.c.a.cd.g.fontdata.FillSpec;
import com.belvovio.viewer.internal.core.graphics.vector.support.metafile.Metafile;
import com.belvovio.viewer.internal.c.a.cd.g.render.GraphicsContext;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.lib.imaging.dotnet.system.records.BaseRecord;
import com.belvovio.viewer.internal.geometry6.ArgbColor;
import com.belvovio.viewer.internal.core.graphics.vector.support.geometry.SolidBrush;
import com.belvovio.viewer.internal.geometry6.TransformedPaint;

import java.awt.Color;
import java.io.IOException;

public final class BrushRecord extends BaseRecord {
    //----------------------------------------------------------------------------------------------------------------
    // Static factories.

    public static BrushRecord fromPaint(TransformedPaint paint) {
        // These defaults give any other paint type a style-0 black brush with hatch 0.
        int style = 0;
        java.awt.Color color = java.awt.Color.BLACK;
        int hatch = 0;

        if (paint instanceof SymbolPaint) {
            style = 2;
            SymbolPaint imagePaint = (SymbolPaint) paint;
            // Kinds above 6 fall back to hatch 0: kind 4 keeps hatch 4, while kind 9 becomes 0.
            if (imagePaint.getKind() <= 6) {
                hatch = imagePaint.getKind();
            }
            color = ArgbColor.toAwtColorOrNull(imagePaint.getForeground());
        } else if (paint instanceof SolidBrush) {
            SolidBrush solidBrush = (SolidBrush) paint;
            color = ArgbColor.toAwtColorOrNull(solidBrush.getSolidColor());
        }

        BrushRecord brush = new BrushRecord(style, color, hatch);
        if (paint instanceof SymbolPaint) {
            // Set after construction because the three-argument constructor has no background
            // parameter.
            brush.backgroundColor = ArgbColor.toAwtColorOrNull(((SymbolPaint) paint).getBackground());
        }
        return brush;
    }

    //----------------------------------------------------------------------------------------------------------------
    // Fields.

    FillSpec fill;
    /**
     * Only fromPaint sets this field; read, writeTo and play ignore it, so it does not survive a
     * write and read round trip.
     */
    private Color backgroundColor = null;

    //----------------------------------------------------------------------------------------------------------------
    // Constructors.

    public BrushRecord() {
    }

    public BrushRecord(FillSpec fill) {
        this.fill = fill;
    }

    public BrushRecord(int style, Color color, int hatch) {
        // FillSpec takes hatch first and style last, the reverse of this constructor's parameter
        // order.
        fill = new FillSpec(hatch, color, style);
    }

    @SuppressWarnings("ConstantConditions")
    public PenRecord toPenRecord() {
        // Only the color carries over; the pen's style and width stay at their default of zero.
        return new PenRecord(fill.getColor());
    }

    //----------------------------------------------------------------------------------------------------------------
    // BaseRecord implementation.

    @Override
    public void read(byte[] data, int pos, int recordSize) throws GraphicsException, IOException {
        fill = new FillSpec();
        // The spec parses its own compact layout starting at pos; recordSize is not consulted.
        fill.readCompact(data, pos);
    }

    @Override
    public int getType() {
        return 764;
    }

    @Override
    public int getLength() {
        return fill.compactSize();
    }

    @Override
    public int writeTo(byte[] data, int pos) {
        return fill.writeCompact(data, pos);
    }

    @Override
    public void play(GraphicsContext context, Metafile file, int index) throws GraphicsException {
        context.addResource(fill.createFill());
        super.play(context, file, index);
    }

    public java.awt.Color getBackgroundColor() {
        return backgroundColor;
    }
}
