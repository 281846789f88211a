package com.belvovio.viewer.internal.c.a.pd.internal.swf;

import com.belvovio.viewer.internal.foundation.drawing.Brush2;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.HatchBrush2;
import com.belvovio.viewer.internal.foundation.drawing.LinearGradientBrush2;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.drawing.RenderedContent;
import com.belvovio.viewer.internal.foundation.drawing.SolidBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging2.BrushPatternCache;

/**
 * Writes fill style records into the tag currently being built. The brush type code chooses the
 * record.
 */
public class FillStyleWriter extends TagWriterBase {
    /**
     * Initializes a new instance of the {@code FillStyleWriter} class.
     *
     * @param document The document.
     */
    public FillStyleWriter(SwfDocument document) {
        super(document);
    }

    /**
     * Writes a fill style.
     *
     * @param brush The graphics brush.
     */
    public void writeFillStyle(Brush2 brush) {
        // Each brush type code must match the brush's class, or the cast throws. Unknown types
        // fall back to a solid fill in DrColor.EMPTY.
        getWriter().writeByte(1); // fill count
        switch (brush.getBrushType()) {
            case 0:
                writeSolidFill((SolidBrush2)brush);
                break;
            case 1:
                writeBitmapFillFromImage((HatchBrush2)brush);
                break;
            case 2:
                writeBitmapFill((RenderedContent)brush);
                break;
            case 3:
                writeLinearGradientFill((LinearGradientBrush2)brush);
                break;
            default:
                writeSolidFill(new SolidBrush2(DrColor.EMPTY));
                break;
        }
    }

    /**
     * Writes the fill style body.
     *
     * @param brush The graphics brush.
     */
    public void writeFillStyleBody(Brush2 brush) {
        // Same mapping as writeFillStyle but without the count byte, for callers that write the
        // count themselves. Keep both switches in step.
        switch (brush.getBrushType()) {
            case 0:
                writeSolidFill((SolidBrush2)brush);
                break;
            case 1:
                writeBitmapFillFromImage((HatchBrush2)brush);
                break;
            case 2:
                writeBitmapFill((RenderedContent)brush);
                break;
            case 3:
                writeLinearGradientFill((LinearGradientBrush2)brush);
                break;
            default:
                writeSolidFill(new SolidBrush2(DrColor.EMPTY));
                break;
        }
    }

    /**
     * Writes the solid fill.
     *
     * @param brush The graphics solid brush.
     */
    private void writeSolidFill(SolidBrush2 brush) {
        getWriter().writeByte(FillStyleType.FILL_SOLID);
        getWriter().writeRgba(brush.getColor());
    }

    /**
     * Writes the linear gradient fill.
     *
     * @param brush The graphics linear gradient brush.
     */
    private void writeLinearGradientFill(LinearGradientBrush2 brush) {
        // A SWF gradient is defined on a square 32768 units wide. Scaling by width / 32768
        // stretches it to the brush rectangle, so a width of 327.68 gives 0.01.
        final int multDimension = 32768;

        getWriter().writeByte(FillStyleType.FILL_LINEAR_GRADIENT);
        // Translation and scaling are applied to the result of copy(), not to the brush's
        // transform itself. A brush without a transform gets a new Matrix2.
        final Matrix2 matrix = brush.getTransform() != null ? brush.getTransform().copy() : new Matrix2();
        // Moves the gradient centre to the rectangle centre before scaling.
        matrix.translate(brush.getRectangle().getX() + brush.getRectangle().getWidth() / 2f,
                brush.getRectangle().getY() + brush.getRectangle().getHeight() / 2f, 0);
        matrix.scale(brush.getRectangle().getWidth() / multDimension, brush.getRectangle().getHeight() / multDimension, 0);
        getWriter().writeMatrix(matrix);

        new ColorWriter(getDocument()).writeGradient(brush);
    }

    /**
     * Writes the bitmap fill.
     *
     * @param brush The graphics texture brush.
     */
    private void writeBitmapFill(RenderedContent brush) {
        writeBitmapFillData(brush.getImageData(), brush.getTransform(), brush.getWrapMode());
    }

    /**
     * Writes a bitmap fill from an image.
     *
     * @param brush The graphics hatch brush.
     */
    private void writeBitmapFillFromImage(HatchBrush2 brush) {
        // Hatch brushes are rendered to a pattern image. They get no matrix and wrap mode 0, which
        // gives a repeating bitmap fill.
        writeBitmapFillData(BrushPatternCache.getPattern(brush), null, 0);
    }

    /**
     * Writes data associated with a bitmap fill.
     *
     * @param bitmapData  The bitmap data bytes.
     * @param matrix      The transform matrix2.
     * @param wrapMode    The wrap mode; 4 selects a clipped bitmap fill.
     */
    private void writeBitmapFillData(byte bitmapData[], final Matrix2 matrix, int wrapMode) {
        // Without a matrix, a new Matrix2 is written.
        final Matrix2 transform = matrix != null ? matrix : new Matrix2();

        // get image ID
        final short imageId = getDocument().getImageId(bitmapData);

        // write values
        int fillType = (byte) (wrapMode == 4 ? FillStyleType.FILL_CLIPPED_BITMAP : FillStyleType.FILL_REPEATING_BITMAP) & 0xff;
        // Wrap mode 4 selects a clipped fill (0x41); any other mode gives a repeating one (0x40).
        // Both values fit in a byte, so the cast and mask leave them unchanged.
        getWriter().writeByte(fillType);

        // The fill refers to the image through the id from getImageId rather than containing its
        // bytes.
        getWriter().writeShort(imageId);
        getWriter().writeMatrix(transform);
    }

    /**
     * Writes a no fill.
     */
    public void writeNoFill() {
        getWriter().writeByte(0);
    }
}
