/*
 * Turns drawing brushes into EMF brush object records, choosing the record type by the brush's
 * runtime class. Solid, hatch and both gradient kinds become a TripleIndexRecord holding an ARGB
 * color and a type index. Textures become a TextRecord holding image bytes rendered by
 * ImageConverter. mapHatchStyle folds hatch style numbers into six EMF values, and PenConverter
 * reuses that mapping for hatched pens.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paths;

import com.belvovio.viewer.internal.pdf.internal.drawing.brushes.BlendedLinearGradientBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes.HatchBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes.PathGradientBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes.SolidBrush;
import com.belvovio.viewer.internal.pdf.internal.drawing.brushes.TextureBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.records.BinaryBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.emf.ImagePath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.objects.TextRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records3.TripleIndexRecord;

/**
 * Represents brush converter to EMF brush objects.
 */
public final class BrushConverter {
    /**
     * Private so that the class, which has only static members, cannot be instantiated.
     */
    private BrushConverter() {
    }

    /**
     * Converts a brush to its EMF brush object.
     */
    public static ImagePath convertBrush(Brush2 brush) {
        // The instanceof tests run in order and the first match wins; a null brush matches none of
        // them and reaches the exception in the final branch.
        if (brush instanceof SolidBrush) {
            int color = ((SolidBrush) brush).getColor().toArgb();
            TripleIndexRecord result = new TripleIndexRecord();
            result.setOffset(color); // color value
            result.setIndex(0); // solid type
            return result;
        } else if (brush instanceof HatchBrush) {
            HatchBrush hatchBrush = (HatchBrush) brush;
            // The record stores the folded EMF style from mapHatchStyle in its length field, not
            // the raw hatch style number.
            int hatchStyle = BrushConverter.mapHatchStyle(hatchBrush.getHatchStyle());
            int color = hatchBrush.getForeColor().toArgb();
            TripleIndexRecord result = new TripleIndexRecord();
            result.setOffset(color); // color value
            result.setIndex(2); // hatch type
            result.setLength(hatchStyle); // hatch style

            return result;
        } else if (brush instanceof TextureBrush) {
            TextureBrush textureBrush = (TextureBrush) brush;
            // The brush bounds are passed as the region, so ImageConverter renders the texture
            // image within those bounds to BMP bytes.
            BinaryBuffer imageContent = ImageConverter.convertImageRegion(textureBrush.getImage(), textureBrush.getBounds());
            TextRecord result = new TextRecord();
            result.setData(imageContent);
            result.setEncoding(0);
            return result;
        } else if (brush instanceof BlendedLinearGradientBrush) {
            // A blended linear gradient is written as a solid record (type 0) using only the first
            // blend color, so the remaining colors are not carried over.
            int color = ((BlendedLinearGradientBrush) brush).getBlend().getColors()[0].toArgb();
            TripleIndexRecord result = new TripleIndexRecord();
            result.setOffset(color); // color value
            result.setIndex(0); // solid type
            return result;
        } else if (brush instanceof PathGradientBrush) {
            // A path gradient is reduced the same way, to a solid record with the first color of
            // its color blend.
            int color = ((PathGradientBrush) brush).getColorBlend().getColors()[0].toArgb();
            TripleIndexRecord result = new TripleIndexRecord();
            result.setOffset(color); // color value
            result.setIndex(0); // solid type
            return result;
        } else {
            throw new ArgumentOutOfRangeException("brush", "Support only SolidBrush, HatchBrush and TextureBrush.");
        }
    }

    /**
     * Maps the hatch style.
     */
    public static int mapHatchStyle(int hatchStyle) {
        // Outputs 0 and 1 each absorb several inputs, 2 to 5 pass through unchanged, and any
        // unlisted value falls to the default 0. For example, 24 returns 1, 39 returns 0 and 6
        // returns 0.
        switch (hatchStyle) {
            // EMF_HS_HORIZONTAL
            case 0:
            case 25:
            case 27:
            case 29:
            case 32:
            case 39:
                return 0;

            // EMF_HS_VERTICAL
            case 1:
            case 24:
            case 26:
            case 28:
            case 33:
                return 1;

            // EMF_HS_FDIAGONAL
            case 2:
                return 2;

            // EMF_HS_BDIAGONAL
            case 3:
                return 3;

            // EMF_HS_CROSS
            case 4:
                return 4;

            // EMF_HS_DIAGCROSS
            case 5:
                return 5;

            default:
                return 0;
        }
    }
}
