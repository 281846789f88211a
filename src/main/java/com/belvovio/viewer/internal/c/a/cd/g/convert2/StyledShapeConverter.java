/*
 * Converts a shape drawable whose context is a GlyphsElement into a positioned text element. It
 * reads fill, font size, font name, style bits, text and origin from the glyphs and resolves a
 * font face through TextConverter.resolveStyle. It then measures the text with that face and
 * builds the element with the glyph element's transform and clip. A drawable or context of the
 * wrong type yields an empty CanvasGroup.
 */
package com.belvovio.viewer.internal.c.a.cd.g.convert2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.DwfWhipDrawable;
import com.belvovio.viewer.internal.c.a.cd.g.bounds.DwfImageRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.drawing2.TextConverter;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.TextElement3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Brush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.TextMeasure;
import com.belvovio.viewer.internal.cad.graphics.drawables.ShapeDrawable;
import com.belvovio.viewer.internal.drawing.elements.GlyphsElement;
import com.belvovio.viewer.internal.c.a.cd.g.drawing3.DrawableStyler;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.font.truetype.FontFace;

/**
 * Provides functionality to process converted styled shape with text from whip objects into internal ones.
 */
public class StyledShapeConverter extends DrawableStyler {

    @Override
    public Element2 convert(DwfWhipDrawable drawable, DwfImageRenderer renderer) {
        ShapeDrawable shapeDrawable = TypeHelper.cast(drawable, ShapeDrawable.class);
        if (shapeDrawable == null) {
            return new CanvasGroup();
        }

        GlyphsElement textElement = TypeHelper.cast(shapeDrawable.getContext(), GlyphsElement.class);
        if (textElement == null) {
            return new CanvasGroup();
        }

        // A null fill leaves a null brush, and the 0.5-wide pen built from it also has a null
        // brush.
        Brush2 strokeStyle = null;
        if (textElement.getFill() != null) {
            strokeStyle = textElement.getFill();
        }

        // A NaN font size falls back to 0, which is then used for both the metrics and the
        // measured size.
        float fontSize = 0.0f;
        if (!FloatUtils.isNaN(textElement.getFontSize())) {
            fontSize = textElement.getFontSize();
        }

        // Passed only as the fallback-name argument of resolveStyle.
        String fontName = "Arial";

        int styleSimulations = textElement.getStyleSimulations();
        String fontNameArg = textElement.getFontName();
        String textArg = textElement.getUnicodeText();
        // useFastFont is true here, so a face from the renderer is kept only if Image2 reports
        // that it supports this text; otherwise a face is loaded by name.
        FontFace fontStyle = TextConverter.resolveStyle(renderer, textArg, fontNameArg, fontName, styleSimulations, true);
        TextMeasure metrics = new TextMeasure(fontSize, styleSimulations, fontStyle);
        Vector3 point = new Vector3(0.0, 0.0);
        // If either origin coordinate is NaN, both fall back to zero; for example, an origin of
        // (5, NaN) is placed at (0, 0).
        if (!DoubleUtils.isNaN(textElement.getOriginX()) && !DoubleUtils.isNaN(textElement.getOriginY())) {
            point = new Vector3(textElement.getOriginX(), textElement.getOriginY());
        }

        FloatDimension measurementsArg = metrics.measureText(textArg).copy();
        TextElement3 xText2 = new TextElement3(metrics, strokeStyle, new Pen(strokeStyle, 0.5f), point, textArg, measurementsArg.copy(), 0.0f);
        xText2.setMatrix(textElement.getRenderTransform());
        xText2.setEffect(textElement.getClip());

        return xText2;
    }
}
