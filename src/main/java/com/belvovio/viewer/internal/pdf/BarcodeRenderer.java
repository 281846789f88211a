/*
 * Draws a barcode from a buffer of relative bar and gap widths, with its text centred below.
 * drawBarcode builds a child canvas translated to the given point and rotated by the negated
 * rotate value of the field. It turns the field width into a width unit with computeBarWidth and
 * lets drawBars put one rectangle per bar into a single path. drawText then places the text in the
 * field's font.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.DrFont;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.drawing.SolidBrush2;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

class BarcodeRenderer {

    /**
     * Used by both drawBars and drawText, so bars and text share one colour.
     */
    private DrColor fillColor = DrColor.BLACK;

    final void drawBarcode(Canvas2 canvas, PointF2 point, SizeF2 size, XfaField field, NumericBuffer values) {
        Canvas2 barcodeCanvas = new Canvas2();
        barcodeCanvas.setMatrix(new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, point.getX(), point.getY()));
        float rotate = TypeHelper.convert(field.getProperty("rotate").getValue(), float.class).floatValue();
        if (!FloatHelper.areEqual(rotate, 0.0F)) {
            barcodeCanvas.getMatrix().rotate(-rotate);
        }
        canvas.appendNode(barcodeCanvas);

        Path2 path = new Path2();
        barcodeCanvas.appendNode(path);

        // Bars take 64% of the height. For a height of 50 the bars are 32 tall and the text band
        // is 18, which gives a font size of 12.06, padding of 5.94 and text at y 44.06.
        float barThinness = 0.64F;
		float barWidth = computeBarWidth(size.getWidth(), values.getCount(), values.getValues().length, values.getNumber());
        float totalWidth = drawBars(path, values, barWidth, size.getHeight() * barThinness, 0.0F, 0.0F);
        float textHeight = size.getHeight() * (1.0F - barThinness);
        float fontSize = textHeight * 0.67F;
        float padding = textHeight * 0.33F;
        int fontStyle = 0;
        String fontFamily = ((FontElement2) field.getChildByName("font")).getTypeface();

        // Leading and trailing asterisks are trimmed so that they are not printed.
        String barcodeText = StringHelper.trim(values.getText(), new char[] { "*".charAt(0) });
        DrFont fontBox = FontResolver.resolveFont(field.getRenderContext().getFontCache(), fontFamily, fontSize, fontStyle, barcodeText);
        drawText(barcodeCanvas, barcodeText, fontBox, 0.0F, size.getHeight() - padding, totalWidth);
    }

    /**
     * The path's y scale of barHeight stretches each unit-high rectangle to a full bar, and the
     * return value is the total width of bars and gaps. For values 1, 1, 3 and a barWidth of 2 it
     * draws bars at 0 and 4, with widths 2 and 6, and returns 10.
     */
    private float drawBars(Path2 path, NumericBuffer values, float barWidth, float barHeight, float x, float y) {

        double barColumnPosition = 0;
        boolean addRect = true;

        path.setMatrix(new Matrix2(1.0F, 0.0F, 0.0F, barHeight, x, y));
        path.setBrush(new SolidBrush2(fillColor));

        // Bars and gaps alternate; only bars get a rectangle
        for (double value : values.getValues()) {
            double actualWidth = value * barWidth;

            if (addRect) {
	            PathFigure2 figure = new PathFigure2();
	            path.appendNode(figure);
	            figure.addRectangle(new Rectangle2((float) barColumnPosition, 0.0F, (float) actualWidth, 1.0F));
	            figure.setClosed(true);
            }

            addRect = !addRect;
            barColumnPosition += actualWidth;
        }

        return (float) barColumnPosition;
    }

    /**
     * Divides the width by an estimated module count, then clamps the result to between 0.191 and
     * 1.25 mm at 2.83465 points per mm. With checksum 0, 39 values and ratio 3.0, max(20, 40) ×
     * 1.6 gives 64 modules, so a width of 128 gives 2.0, inside the range of about 0.54 to 3.54.
     */
    private float computeBarWidth(float width, int checksum, int length, double ratio) {
    	double totalModules = MathHelper.max((checksum > 0 ? checksum + 2 : 2) * 10, length + 1) * (0.7 + 0.3 * ratio);
        double millimeterToPoints = 2.83465;
        return (float) MathHelper.min(MathHelper.max(width / totalModules, 0.191 * millimeterToPoints), 1.25 * millimeterToPoints);
    }

    /**
     * Text 40 wide over a totalWidth of 100 at x 0 starts at 30, and y is raised by the font's
     * bottom offset.
     */
    private void drawText(Canvas2 canvas, String text, DrFont font, float x, float y, float totalWidth) {
        float textWidth = Font3.measureTextWidth(font, text, 0.0F);
        float textX = x + totalWidth / 2.0F - textWidth / 2.0F;
        float textY = y;
        float offsetY = Font3.getBottomOffset(font);
        PointF2 textPosition = new PointF2(textX, textY - offsetY);
        GlyphsNode textGlyphs = new GlyphsNode(font, fillColor, fillColor, textPosition.toPointF(), text, new SizeF2(textWidth, font.getHeight()), 0.0F);
        canvas.appendNode(textGlyphs);
    }
}
