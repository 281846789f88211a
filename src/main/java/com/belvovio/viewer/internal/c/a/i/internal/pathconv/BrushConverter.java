/*
 * Converts a brush object into a metafile drawing resource and picks the record type from the
 * brush's runtime class. Solid, hatch and both gradient brushes become a SegmentRecord. In that
 * record the length field carries an ARGB color and the offset field carries a form code. Texture
 * brushes become an ImageBrushRecord that holds an image encoded by ImageConverter. PenConverter
 * reuses toHatchCode, so pens and brushes fold hatch styles the same way.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pathconv;

import com.belvovio.viewer.internal.drawing3.Translucent;
import com.belvovio.viewer.internal.drawing3.brushes.HatchBrush2;
import com.belvovio.viewer.internal.drawing3.brushes.LinearGradientBrush2;
import com.belvovio.viewer.internal.drawing3.brushes.PathGradientBrush;
import com.belvovio.viewer.internal.drawing3.brushes.SolidBrush2;
import com.belvovio.viewer.internal.drawing3.brushes.TextureBrush;
import com.belvovio.viewer.internal.drawing3.formats.metafile.DrawingResource;
import com.belvovio.viewer.internal.metafile.records6.SegmentRecord;
import com.belvovio.viewer.internal.drawing3.formats.raster.embedded.EmbeddedImage;
import com.belvovio.viewer.internal.drawing3.internal.records.ImageBrushRecord;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentOutOfRangeException;

public final class BrushConverter {
    private BrushConverter() {
    }

    /**
     * Tests the subclasses in a fixed order and returns on the first match. Any other brush type
     * falls through to the exception, and so does null, because instanceof is false for null.
     */
    public static DrawingResource toBrushRecord(Translucent brush) {
        if (brush instanceof SolidBrush2) {
            int solidColor = ((SolidBrush2) brush).getColor().toArgb();
            SegmentRecord record = new SegmentRecord();
            // The ARGB color goes in the length field, and offset 0 marks the solid form. Both
            // gradient branches below produce this same form.
            record.setLength(solidColor);
            record.setOffset(0);
            return record;
        } else if (brush instanceof HatchBrush2) {
            HatchBrush2 hatchBrush = (HatchBrush2) brush;
            int hbStyle = toHatchCode(hatchBrush.getHatchStyle());
            int hbColor = hatchBrush.getForegroundColor().toArgb();
            SegmentRecord record = new SegmentRecord();
            record.setLength(hbColor);
            // Offset 2 marks the hatch form, and the folded hatch code goes in the flags. Only the
            // foreground color is written, so the record carries no background color.
            record.setOffset(2);
            record.setFlags(hbStyle);
            return record;
        } else if (brush instanceof TextureBrush) {
            TextureBrush tb = (TextureBrush) brush;
            // Only the part of the texture image inside the brush's image rectangle is encoded.
            EmbeddedImage img = ImageConverter.encodeImage(tb.getImage(), tb.getImageRectangle());
            ImageBrushRecord record = new ImageBrushRecord();
            record.setImage(img);
            record.setStyle(0);
            return record;
        } else if (brush instanceof LinearGradientBrush2) {
            LinearGradientBrush2 lgBrush = (LinearGradientBrush2) brush;
            // A gradient becomes a solid record that uses only its first interpolation color. An
            // empty color array would throw ArrayIndexOutOfBoundsException here.
            int lgColor = lgBrush.getInterpolationColors().getColors()[0].toArgb();
            SegmentRecord record = new SegmentRecord();
            record.setLength(lgColor);
            record.setOffset(0);
            return record;
        } else if (brush instanceof PathGradientBrush) {
            PathGradientBrush lgBrush = (PathGradientBrush) brush;
            int lgColor = lgBrush.getInterpolationColors().getColors()[0].toArgb();
            SegmentRecord record = new SegmentRecord();
            record.setLength(lgColor);
            record.setOffset(0);
            return record;
        }

        throw new ArgumentOutOfRangeException("brush", "Support only SolidBrush, HatchBrush and TextureBrush.");
    }

    // folds the hatch style onto one of the six basic hatch codes
    public static int toHatchCode(int hatchStyle) {
        int result;
        // Styles 0 to 5 map to themselves. Styles 24, 26, 28 and 33 fold onto 1, and 25, 27, 29,
        // 32 and 39 fold onto 0. Any unlisted value also gives 0, so 7 returns 0 and 26 returns 1.
        switch (hatchStyle) {
            case 0:
            case 25:
            case 27:
            case 29:
            case 32:
            case 39:
                result = 0;
                break;
            case 1:
            case 24:
            case 26:
            case 28:
            case 33:
                result = 1;
                break;
            case 2:
                result = 2;
                break;
            case 3:
                result = 3;
                break;
            case 4:
                result = 4;
                break;
            case 5:
                result = 5;
                break;
            default:
                result = 0;
                break;
        }

        return result;
    }
}
