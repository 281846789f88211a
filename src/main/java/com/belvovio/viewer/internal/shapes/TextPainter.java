/*
 * Draws text as outline paths. applyFill fills the glyph path first with a pen in the background
 * colour and line width, then fills it again with either the solid fill colour or the brush chosen
 * by the last style setter. applyFillStroke instead measures the path through UnitScaler and
 * advances the one-element position arrays by the letter spacing it gets back.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.system.common.drawing.Brush2;
import com.belvovio.viewer.internal.shapes.system.common.drawing.FontSpec;
import com.belvovio.viewer.internal.color.Point2;
import com.belvovio.viewer.internal.color.SolidBrush2;
import com.belvovio.viewer.internal.color.TextStyle;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;

class TextPainter implements PathHandler
{
    protected ArgbColor fillColor;
    protected ArgbColor backgroundColor;
    protected int lineWidth = 2;

    protected Brush2 brush = null;
    /**
     * True selects fillColor and false selects brush, and each setter leaves the other field
     * unchanged. Until a setter runs, fillColor is null while this flag is true.
     */
    protected boolean useSolidFill = true;

    public TextPainter()
    {
    }


    public void setSolidStyle(ArgbColor paletteColor, ArgbColor backgroundColor, int lineWidth)
    {
        this.fillColor = paletteColor;
        this.useSolidFill = true;
        this.backgroundColor = backgroundColor;
        this.lineWidth = lineWidth;
    }

    public void setBrushStyle(Brush2 brush, ArgbColor backgroundColor, int lineWidth)
    {
        this.brush = brush;
        this.useSolidFill = false;

        this.backgroundColor = backgroundColor;
        this.lineWidth = lineWidth;
    }

    @Override
    public boolean applyFill(DrawingCanvas renderer, FontSpec fontSpec, int encoding, int alphaNumeric, String charString, Point2 anchor, TextStyle textStyle)
    {

        PathBuilder path = new PathBuilder();
        path.addString(charString, fontSpec, encoding, alphaNumeric, anchor, textStyle);

        GraphicsState2 pen = new GraphicsState2(backgroundColor, lineWidth);
        pen.setMiterLimit(2);

        // The background pass is drawn before the fill, so the fill lies on top of it.
        renderer.fillPath(pen, path);

        if (useSolidFill)
        {
            renderer.fillPath(new SolidBrush2(fillColor), path);
        }
        else
        {
            renderer.fillPath(brush, path);
        }

        return true;
    }

    @Override
    public boolean applyFillStroke(DrawingCanvas renderer, FontSpec fontSpec, int encoding, int alphaNumeric, String charString, Point2 anchor, TextStyle textStyle, float[] advanceWidthX, float[] advanceWidthY)
    {
        PathBuilder path = new PathBuilder();
        path.addString(charString, fontSpec, encoding, alphaNumeric, anchor, textStyle);

        // The arrays are in-out: index 0 starts at the anchor before the fit check.
        advanceWidthX[0] = anchor.getX();
        advanceWidthY[0] = anchor.getY();

        boolean hit = UnitScaler.computeScaleToFit(renderer, path, advanceWidthX, advanceWidthY);

        if (!hit)
        {
            return false;

        }
        float letterSpacing = 0;
        float extraSpacing = 0;
        float[] letterWidth = new float[1];
        float[] extraWidth = new float[1];
        letterWidth[0] = 0;
        extraWidth[0] = 0;

        // letterSpacing goes in as 0 and the real value comes back through letterWidth[0]. A false
        // result stops the method before the arrays are advanced.
        boolean rslt = UnitScaler.scaleByUnit(renderer, lineWidth, letterSpacing, letterWidth, extraWidth);

        letterSpacing = letterWidth[0];
        extraSpacing = extraWidth[0];

        if (!rslt)
        {
            return false;
        }

        // The same spacing is added to both x and y.
        advanceWidthX[0] += letterSpacing;
        advanceWidthY[0] += letterSpacing;

        return true;
    }
}
