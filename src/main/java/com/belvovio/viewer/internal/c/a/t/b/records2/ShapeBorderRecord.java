/*
 * Wraps a FillStyle describing a brush, taken from record bytes, from an existing FillStyle, or
 * from a brush object through fromRecord, and registers the brush that FillStyle creates during
 * playback. createFillRecord turns the same style's color into a FillPatternRecord. A separate
 * borderColor is set only by fromRecord for hatch brushes.
 */
package com.belvovio.viewer.internal.c.a.t.b.records2;

import com.belvovio.viewer.internal.drawing10.TransformablePaint;
import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.drawing11.FillStyle;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.core.formats.wmf.geometry.HatchBrush;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.imaging.vector.metafiles.wmf.records.WmfRecord;
import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;

import java.awt.Color;
import java.io.IOException;

/**
 * 0x02FC
 */
public final class ShapeBorderRecord extends WmfRecord {
    com.belvovio.viewer.internal.drawing11.FillStyle format;

    /**
     * Null unless fromRecord received a HatchBrush; none of the constructors set it to a color.
     */
    private Color borderColor;
    public ShapeBorderRecord() {
        borderColor = null;
    }

	/**
	 * Initialize a new  instance of the ShapeBorderRecord class.
	 *
	 * @param format Fill format.
	 */
    public ShapeBorderRecord(FillStyle format) {
        this.format = format;
    }

    /// <summary>
    /// Initialize a new  instance of the ShapeBorderRecord class.
    /// </summary>
    /// <param name="type">Fill pattern.</param>
    /// <param name="color">Paint color.</param>
    /// <param name="origin">Start origin.</param>
    public ShapeBorderRecord(int type, Color color, int origin) {
        // FillStyle takes origin first and type last, the reverse of this constructor's parameter
        // order.
        format = new FillStyle(origin, color, type);
    }

    /// <summary>
    /// Creates shape border record from record
    /// </summary>
    /// <param name="record">Transformable paint instance.</param>
    /// <returns>Shape border record.</returns>
    public static ShapeBorderRecord fromRecord(TransformablePaint record) {
        // Defaults of type 0, origin 0 and black are used unchanged for brushes that are neither
        // hatch nor solid.
        int type = 0;
        int origin = 0;
        Color borderColor = Color.BLACK;
        if (record instanceof HatchBrush) {
            type = 2;
            HatchBrush hatchBrush = (HatchBrush) record;
            // Hatch styles above 6 keep origin 0, so style 9 ends up with the same origin as style
            // 0.
            if (hatchBrush.getHatchStyle() <= 6) {
                // Adapt hatchStyle
                origin = hatchBrush.getHatchStyle();
            }

            borderColor = ArgbColor.convertColor(hatchBrush.getForeColor());
        } else if (record instanceof com.belvovio.viewer.internal.drawing10.SolidBrush2) {
            borderColor = ArgbColor.convertColor(((com.belvovio.viewer.internal.drawing10.SolidBrush2) record).getBrushData());
        }

        ShapeBorderRecord result = new ShapeBorderRecord(type, borderColor, origin);
        // The hatch brush's brush data, not the fore color already used for the style, becomes the
        // separate borderColor.
        if (record instanceof HatchBrush) {
            result.borderColor = ArgbColor.convertColor(((HatchBrush) record).getBrushData());
        }

        return result;
    }

    /// <summary>
    /// Creates fill record
    /// </summary>
    /// <returns>Fill record.</returns>
    public FillPatternRecord createFillRecord()
    {
        // Requires format to be set by a constructor or by read. Only the color carries over, so
        // the resulting FillPatternRecord has zero flags and a zero patternIndex.
        return new FillPatternRecord(format.getColor());
    }

    @Override
    public void read(byte[] record, int position, int recordSize) throws ImageException2, IOException {
        format = new FillStyle();
        // FillStyle.readCompact decides how many bytes past position it consumes.
        format.readCompact(record, position);
    }

    @Override
    public int getRecordCount() {
        return 764;
    }

    @Override
    public void playRecord(GraphicsRenderer renderInstance, Metafile2 meta, int ref) throws ImageException2 {
        // The brush is created from format at play time, so a format changed after reading is
        // reflected in the brush.
        renderInstance.addObject(this.format.createBrush());
        super.playRecord(renderInstance, meta, ref);
    }

    /**
     * Gets Color of border
     * @return the borderColor
     */
    public Color getBorderColor() {
        return borderColor;
    }

}
