/*
 * Emits drawing state and paint operations into one PDF content stream, using the document's
 * operator writer and the page's resource table. writePen sets the stroke paint through
 * writeBrush, then maps the pen's integer cap, join and dash settings onto PDF line cap, line join
 * and dash pattern operators. Image, tiled image and form drawing each save graphics state,
 * concatenate a placement matrix, invoke the object by resource name with Do, and restore state so
 * the matrix does not affect later output.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shading2;

import com.belvovio.viewer.internal.foundation.drawing.Brush2;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.drawing.Pen;
import com.belvovio.viewer.internal.foundation.drawing.SolidBrush2;
import com.belvovio.viewer.internal.foundation.rendering.Image2;
import com.belvovio.viewer.internal.c.a.pd.internal.image.FormXObject;
import com.belvovio.viewer.internal.c.a.pd.internal.image.RawImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging2.ColorRange;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging2.RectTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Action;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.ContentStream;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PageResources;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfDocument2;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfPrimitiveWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;

public class GraphicsContentWriter {
    private final PdfDocument2 operators;
    private final ContentStream stream;
    private final PageResources resources;
    //#region dash array constants
    private static final float[] solidDash = new float[0];
    /**
     * Dash patterns are in multiples of the pen width; getDashArray clones one before
     * scaleDashArray changes it, so these shared arrays keep their values.
     */
    private static final float[] dashThreeOne = new float[]{3, 1};
    private static final float[] dashOneOne = new float[]{1, 1};
    private static final float[] dashThreeOneOneOne = new float[]{3, 1, 1, 1};
    private static final float[] dashThreeOneOneOneOneOne = new float[]{3, 1, 1, 1, 1, 1};

    //#endregion

    public GraphicsContentWriter(PdfDocument2 document, PageResources resources,
                                 ContentStream stream) {
        this.operators = document;
        this.resources = resources;
        this.stream = stream;
    }

    //region Public Methods
    public void writePen(Pen pen) {
        // The pen's brush becomes the stroking paint, with no matrix passed for a pattern.
        writeBrush(pen.getBrush(), true, null);

        operators.getOperators().setLineWidth(pen.getWidth(), stream);
        // The cap follows the pen's line join, and it follows the start cap only when the join is
        // neither 1 nor 2.
        int cap = getLineCap(pen);
        operators.getOperators().setLineCap(cap, stream);
        int join = getLineJoin(pen);
        operators.getOperators().setLineJoin(join, stream);

        // End cap 3 maps to join 0 in getLineJoin, and only in that case is the miter limit
        // written.
        if (pen.getEndCap() == 3) {
            operators.getOperators().setMiterLimit(pen.getMiterLimit(), stream);
        }
        // Style 0 is solid, so only the empty dash pattern is written for it.
        if (pen.getDashStyle() != 0) {
            int fillRule = 0;
            // When the cap came out as 0, a second line cap from getFillRule replaces it, giving 1
            // for a pen line cap of 2.
            if (cap == 0) {
                fillRule = getFillRule(pen);
                operators.getOperators().setLineCap(fillRule, stream);
            }
            // The flag is true when either cap chosen above is non-zero, which makes
            // scaleDashArray adjust each entry by one before scaling; the compound offset becomes
            // the dash phase.
            writeDashPattern(getDashArray(pen, cap != 0 || fillRule != 0),
                    pen.getCompoundOffset(), stream);
        } else {
            // A solid pen still writes an empty array with phase 0, so any dash pattern set
            // earlier in the stream is replaced.
            writeDashPattern(solidDash, 0, stream);
        }
    }

    public void writeBrush(Brush2 brush, boolean stroke, Matrix2 matrix) {
        // Type 0 is painted as a plain colour; every other brush type goes through a pattern
        // resource made from the brush and matrix, selected with the Pattern colour space and then
        // SCN for stroking or scn for filling.
        switch (brush.getType()) {
            case 0:
                writeSolidColor((SolidBrush2) brush, stroke);
                break;
            default:
                Pattern2 pattern = resources.getOrCreatePattern(brush, matrix);
                operators.getOperators().setColorSpace(ColorSpace2.getPattern(), stroke, stream);
                stream.writeOperation("/{0} {1}", pattern.getResourceName(), stroke ? "SCN" : "scn");
                break;
        }
    }

    //endregion
    //region Drawing
    private void writeSolidColor(SolidBrush2 brush, boolean stroke) {
        DrColor color = brush.getColor();
        // Without transparency support, translucent colours are flattened onto white
        if (!operators.supportsTransparency() && brush.getColor().getA() < 255) {
            color = DrColor.alphaBlend(color, new DrColor(255, 255, 255, 255));
        }
        operators.getOperators().setColor(color, stroke, stream);
    }

    public void drawImage(byte[] imageData, RectTransform transform,
                          Rectangle2 rect, ColorRange colorRange, boolean flip, Image2 image2) {
        // Saving first lets restoreState undo the placement matrix below so it does not carry over
        // to later drawing.
        operators.getOperators().saveState(stream);

        Matrix2 matrix;
        // PDF draws an image in the unit square, so the matrix scales that square to rect.
        // Flipping uses a negative height with the origin at the bottom edge: rect (10, 20, 100,
        // 50) flipped gives [100 0 0 -50 10 70], mapping unit y 0 to 70 and y 1 to 20.
        if (flip) {
            matrix = new Matrix2(rect.getWidth(), 0, 0, -rect.getHeight(), rect.getX(),
                    rect.getY() + rect.getHeight());
        } else {
            matrix = new Matrix2(rect.getWidth(), 0, 0, rect.getHeight(), rect.getX(), rect.getY());
        }
        operators.getOperators().concatMatrix(matrix, stream);


        RawImage rawImage = resources.getXObject(imageData, transform, colorRange, image2);
        stream.writeOperation("/{0} Do", rawImage.getResourceName());
        operators.getOperators().restoreState(stream);
    }

    public void drawImageTiles(byte[][] imageData, RectTransform transform,
                               Rectangle2 rect, ColorRange colorRange, boolean flip, Image2 image2) {
        operators.getOperators().saveState(stream);

        Matrix2 matrix;
        // Uses the same placement and flip rule as drawImage, but the image comes from a set of
        // tiles.
        if (flip) {
            matrix = new Matrix2(rect.getWidth(), 0, 0, -rect.getHeight(), rect.getX(),
                    rect.getY() + rect.getHeight());
        } else {
            matrix = new Matrix2(rect.getWidth(), 0, 0, rect.getHeight(), rect.getX(), rect.getY());
        }

        operators.getOperators().concatMatrix(matrix, stream);
        RawImage rawImage = resources.getXObjectSet(imageData, transform, colorRange, image2);
        stream.writeOperation("/{0} Do", rawImage.getResourceName());
        operators.getOperators().restoreState(stream);
    }

    public void drawForm(int id, Size2 size, SizeF2 sizeF,
                         Action<Stream> streamFactory, Action<Stream> maskFactory) {
        operators.getOperators().saveState(stream);

        // Forms are always flipped vertically and scaled by sizeF from the origin, with no offset,
        // so placement comes from the matrix already in effect.
        Matrix2 matrix = new Matrix2(sizeF.getWidth(), 0, 0, -sizeF.getHeight(), 0, sizeF.getHeight());
        operators.getOperators().concatMatrix(matrix, stream);

        FormXObject formXObject =
                resources.getStreamXObject(id, size.copy(), streamFactory, maskFactory);
        stream.writeOperation("/{0} Do", formXObject.getResourceName());

        operators.getOperators().restoreState(stream);
    }

    //endregion
    //#region Private methods
    private static int getLineCap(Pen pen) {
        // Join 1 and 2 swap to 2 and 1; any other join falls through to the start cap, which swaps
        // the same way and otherwise gives 0.
        switch (pen.getLineJoin()) {
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                switch (pen.getStartCap()) {
                    case 1:
                        return 2;
                    case 2:
                        return 1;
                    default:
                        return 0;
                }
        }
    }

    private static int getLineJoin(Pen pen) {
        // End cap 1 becomes join 2 and end cap 2 becomes join 1; anything else gives 0.
        switch (pen.getEndCap()) {
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    private static int getFillRule(Pen pen) {
        switch (pen.getLineCap()) {
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    private static float[] getDashArray(Pen pen, boolean lineJoinEvenOdd) {
        float[] dashArray;
        // Style 5 takes the pen's own array, and styles outside 0 to 5 throw.
        switch (pen.getDashStyle()) {
            case 0:
                dashArray = solidDash;
                break;
            case 1:
                dashArray = dashThreeOne;
                break;
            case 2:
                dashArray = dashOneOne;
                break;
            case 3:
                dashArray = dashThreeOneOneOne;
                break;
            case 4:
                dashArray = dashThreeOneOneOneOneOne;
                break;
            case 5:
                dashArray = pen.getDashArray();
                break;
            default:
                throw new InvalidOperationException2("Unknown dash style.");
        }
        // Cloning ensures the scaling never writes into the shared constants or into the pen's own
        // array.
        dashArray = dashArray.clone();
        scaleDashArray(pen, dashArray, lineJoinEvenOdd);
        return dashArray;
    }

    private static void scaleDashArray(Pen pen, float[] dashArray, boolean lineJoinEvenOdd) {
        // The scale is at least 1, so a pen thinner than 1 keeps the base lengths. With the flag
        // off, {3, 1} at width 2.5 becomes {7.5, 2.5} and at width 0.5 stays {3, 1}.
        float scale = MathHelper.max(pen.getWidth(), 1);
        for (int i = 0; i < dashArray.length; i++) {
            // When the flag is set, entries that isEvenIndex selects gain one and the others lose
            // one, before the same scaling.
            if (TextUtils.isEvenIndex(i)) {
                float value = dashArray[i];
                if (lineJoinEvenOdd) {
                    value += 1;
                }
                dashArray[i] = value * scale;
            } else {
                float value = dashArray[i];
                if (lineJoinEvenOdd) {
                    value -= 1;
                }
                dashArray[i] = value * scale;
            }
        }
    }

    private static void writeDashPattern(float[] dashArray, float offset, ContentStream stream) {
        // Writes the dash array, the phase and the d operator, with a space before the phase and
        // around d.
        stream.writeFloats(dashArray);
        stream.writeText(" ");
        stream.writeText(PdfPrimitiveWriter.formatFloat(offset));
        stream.writeText(" d ");
    }

    //#endregion
}
