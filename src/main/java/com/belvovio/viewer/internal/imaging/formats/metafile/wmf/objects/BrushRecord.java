/*
 * Builds a brush description from record bytes, from explicit style values or from a paint object,
 * and on play turns it into a paint that is added to the render context. fromProperty maps solid
 * and hatch paints onto style codes, and createPen reuses the brush colour for a pen.
 */
package com.belvovio.viewer.internal.imaging.formats.metafile.wmf.objects;

import com.belvovio.viewer.internal.mime.imaging.metafile.wmf.base.BaseRecord;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.font.model.FillStyle;
import com.belvovio.viewer.internal.c.a.e.a.paint.HatchBrushProperty;
import com.belvovio.viewer.internal.c.a.e.a.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.e.a.graphics.MatrixPaint;
import com.belvovio.viewer.internal.c.a.e.a.graphics.SolidBrush2;
import com.belvovio.viewer.internal.emf.render.RenderContext2;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

import java.awt.Color;
import java.io.IOException;

/**
 * The META_CREATEBRUSHINDIRECT record defines a logical brush. The brush can then be selected as the current brush for a device context.
 */
public final class BrushRecord extends BaseRecord {
    FillStyle brushObject;
    /**
     * Stays null except for hatch brushes built by fromProperty.
     */
    private Color color = null;

    /**
     * Initializes a new empty instance of BrushRecord
     */
    public BrushRecord() {
    }

    /**
     * Initializes a new instance of BrushRecord
     */
    public BrushRecord(FillStyle brush) {
        this.brushObject = brush;
    }

    /**
     * Initializes a new instance of BrushRecord
     */
    public BrushRecord(int brushStyle, Color color, int hatchStyle) {
        // FillStyle takes its arguments in a different order from this constructor, with hatch
        // style first and brush style last.
        this.brushObject = new FillStyle(hatchStyle, color, brushStyle);
    }

    public static BrushRecord fromProperty(MatrixPaint brush) {
        int style = 0;
        int hatchStyle = 0;
        Color color = java.awt.Color.BLACK;
        if (brush instanceof HatchBrushProperty) {
            style = 2;
            HatchBrushProperty hatchBrush = (HatchBrushProperty) brush;
            // Hatch styles above 6 fall back to 0, so a style of 9 is stored as 0 while 4 stays 4.
            hatchStyle = hatchBrush.getHatchStyle() <= 6 ? hatchBrush.getHatchStyle() : 0;
            color = ArgbColor.toNullableColor(hatchBrush.getForegroundColor());
        } else if (brush instanceof SolidBrush2) {
            color = ArgbColor.toNullableColor(((SolidBrush2) brush).getBrush());

        }
        // A paint that is neither hatch nor solid reaches here with style 0, hatch style 0 and
        // black.
        BrushRecord record = new BrushRecord(style, color, hatchStyle);
        if (brush instanceof HatchBrushProperty) {
            // applicable for hatch brush
            record.color = ArgbColor.toNullableColor(((HatchBrushProperty) brush).getBrush());
        }

        return record;
    }

    /**
     * Needs brushObject set by a constructor or by parse, because the default constructor leaves
     * it null.
     */
    public PenRecord createPen() {
        //uses the brush color for the pen
        return new PenRecord(brushObject.getColor());
    }

    @Override
    public void parse(byte[] buffer, int offsetPos, int length) throws EmfException, IOException {
        brushObject = new FillStyle();
        // Only the start offset is passed on, and the length argument is not used here.
        brushObject.readCompact(buffer, offsetPos);
    }

    @Override
    public int getRecordType() {
        return 764;
    }

    @Override
    public void play(RenderContext2 context, Metafile2 graphics, int logicalUnitsToDeviceUnits) throws EmfException {
        context.addBrush(this.brushObject.toPaint());
        super.play(context, graphics, logicalUnitsToDeviceUnits);
    }

    public Color getColor() {
        return this.color;
    }
}
