/*
 * Static helpers that draw shape text and compute shape geometry, keeping no state beyond a few
 * static strings. drawRotatedText sets style flags and alignment, turns the canvas about the
 * bounds centre and hands off to drawScaledText and drawTextBlock. drawTextBlock draws either a
 * plain string with shadow and underline, or a glyph path filled and stroked with brushes from the
 * createFill family, which applyFilter changes when the state is dirty. The bounds methods read
 * adjustment values as parts of 100000 of the size and grow the rectangle to reach outlying
 * points. Marker sizes feed getLineCirclePoints, whose points getBoundingRect boxes. buildCurves
 * joins Bezier pieces split by subdivideCurve into six paths.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.render.shapes.graphics.drawing.collections.ListUtils;
import com.belvovio.viewer.internal.color.Bitmap2;
import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.Font2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.SolidBrush2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.color.TextStyle;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;
import com.belvovio.viewer.internal.render.core.shapes.system.dotnet.UnitConverter;
import com.belvovio.viewer.internal.color.PointF2;
import java.util.ArrayList;
import com.belvovio.viewer.internal.pdf.content.GradientPaintFont;
import com.belvovio.viewer.internal.pdf.content.PatternPaint;
import com.belvovio.viewer.internal.pdf.content.TilingBrush;
import com.belvovio.viewer.internal.core.office.shapes.rendering.common.TypeCaster;
import com.belvovio.viewer.internal.drawing2.SizeF2;
import com.belvovio.viewer.internal.drawing2.GradientStops;
import com.belvovio.viewer.internal.drawing2.LinearGradientBrush2;
import com.belvovio.viewer.internal.core.office.shapes.rendering.common.drawing.drawing2d.PathGradientBrush2;
import com.belvovio.viewer.internal.shapes.rendering.core.geometry.PointF;
import com.belvovio.viewer.internal.shapes.rendering.core.geometry.RectangleF;
import com.belvovio.viewer.internal.shapes.rendering.core.geometry.drawing2d.GraphicsPath;
import com.belvovio.viewer.internal.shapes.rendering.core.geometry.drawing2d.Matrix;
import com.belvovio.viewer.internal.shapes.support.paths.PathUtils;
import com.belvovio.viewer.internal.util.BitmapDecoder;
import com.belvovio.viewer.internal.pdf.content.TransitionShape;
import com.belvovio.viewer.internal.drawing.model.shapes.render.graphics.Casts;
import com.belvovio.viewer.internal.drawing2.PathPoint;

// Text size measurement, extent helpers, Bezier curve math, line intersection
// and the construction of the outline paths for a shape.
// Geometry helpers for shape elements: bounds, anchored spans, marker sizes and rotation transforms.
/*
 * Computes shape-specific geometry: bounds for different preset shapes
 * and line/circle intersection math.
 */
// Bounds and outline helpers of the shape geometry code: builds the outline rectangles of
// callout-like shapes and computes the bounds that also cover their adjustment points.
/*
 * Drawing text on shapes: rotated and scaled text, text blocks with fill and stroke,
 * shadow and underline effects, and a few small alignment and rounding helpers.
 */
final class ShapeGeometry4 {
    /**
     * Static and non-final, so any code in the package can reassign it. The same text is also held
     * by MAXWIDTH, and the second text by endLineKey, endLineMarker and ENDLINE, so the value can
     * be read through any of these names.
     */
    static String maxWidthKey  = "MAXWIDTH";
    static String endLineKey = "ENDLINE";

    /**
     * Draws text inside bounds at a rotation given in degrees, choosing a branch by the absolute
     * angle. At 0 the text is drawn in place, or as rich text when it is long and editable. At 90
     * and 180 the canvas is rotated about the bounds centre. Any other angle first measures the
     * text against the bounds diagonal. Each rotated branch saves and restores the canvas state,
     * so its transforms never reach later drawing on the same canvas.
     */
    private static void drawRotatedText(DrawingCanvas canvas, ShapeElement shape, RectangleF2 bounds, String text, int rotation, Font2 font, ArgbColor color, int alignH, int alignV) throws Exception {

        // A new style is built from the generic default, and every flag and alignment change below
        // applies to this instance only.
        TextStyle textstyle = new TextStyle(TextStyle.getGenericDefault());
        // When both alignments equal 2, bits 0x2000 and 4 are cleared. Otherwise, for an editable
        // shape whose alignments are both 0, bit 0x4000 is cleared instead. The else makes the two
        // cases exclusive, so at most one of them runs.
        if (shape.element.getVerticalAlign() == 2 && shape.element.getHorizontalAlign() == 2)
        {
            textstyle.setFormatFlags(textstyle.getFormatFlags() & ~0x2000 & ~4);
        }
        else if (shape.element.getVerticalAlign() == 0 && shape.element.getHorizontalAlign() == 0 && shape.isEditable())
        {
            textstyle.setFormatFlags(textstyle.getFormatFlags() & ~0x4000);
        }

        // Without word wrap, bit 0x1000 is added on top of whatever the alignment cases left in
        // the flags.
        if(!shape.wordWrap)
            textstyle.setFormatFlags(textstyle.getFormatFlags() | 0x1000);
        // Animated shapes whose text name is longer than one character use alignment 0 on both
        // axes. Every other shape maps its own codes through toAlignment; for example, alignH 8
        // becomes 2 and alignV 1 stays 1.
        if (shape.isAnimated() && shape.getTextName().length() > 1)
        {
            textstyle.setAlignment(0);
            textstyle.setLineAlignment(0);
        }
        else
        {
            textstyle.setAlignment(toAlignment(alignH));
            textstyle.setLineAlignment(toAlignment(alignV));
        }

        // This runs after the alignment step, so an animated shape always ends here with bit
        // 0x2000 cleared, whatever the branches above did.
        if (shape.isAnimated())
        {
            textstyle.setFormatFlags(textstyle.getFormatFlags() & ~0x2000);
        }

        //draw inner text
        RectangleF2 scaledBounds = RectangleF2.getEmpty();

        // Both factors stay 1 unless the sub type check below matches, and they are only applied
        // in the rotated branches; case 0 never scales.
        float scaleX = 1f;
        float scaleY = 1f;

        int subType = shape.element.getGeometry().getPreset().getSubType();
        // these sub types are drawn at their measured text size and stretched into the bounds
        boolean flag2 =
            subType == 170 || subType == 171 ||
                subType == 169 || subType == 168;
        if (flag2)
        {
            // Example: bounds 200 x 50 and measured text 100 x 25 give scaleX = 2 and scaleY = 2.
            // scaledBounds keeps the bounds origin but takes the measured 100 x 25 size, so after
            // the canvas scale it covers the original bounds. A measured size of zero makes the
            // factors infinite.
            TextSize textsize = MathUtil.measureText(canvas, shape.isEditable(), shape.getTextName(), font);
            scaledBounds = new RectangleF2(bounds.getX(), bounds.getY(),textsize.getWidth(), textsize.getHeight());
            scaleX = bounds.getWidth() / textsize.getWidth();
            scaleY = bounds.getHeight() / textsize.getHeight();
        }

        // Negative angles share the case of their absolute value, but the canvas is still rotated
        // by -rotation, so -90 and 90 turn in opposite directions within the same branch.
        switch (Math.abs(rotation))
        {
        case 0:
            // Editable text longer than 20 characters goes through drawRichText. The shape's data
            // list is cleared, holds a single TextFormat for the call, and is cleared again
            // afterwards, so no entry outlives this draw. Shorter or non-editable text is drawn
            // directly into the unscaled bounds.
            if (shape.isEditable() && text.length() > 20)
            {
                TextFormat textformat = new TextFormat(text, font, color, shape.getTextRuns(),2,shape.getStyleA());
                textformat.richText =shape.subElement;
                shape.getDataList().clear();
                ListUtils.add(shape.getDataList(), textformat);
                drawRichText(canvas, shape, bounds);
                shape.getDataList().clear();
            }
            else
            {
                drawScaledText(canvas, shape.subElement, text, font, new SolidBrush2(color), bounds, textstyle);
            }
            break;

        // The order is scale (when flag2), then translate to the centre, then rotate. The
        // translation is therefore expressed in scaled units through scaledBounds, and changing
        // the order would move the text away from the bounds centre.
        case 90:
            GraphicsState graphicsstate = canvas.save();
            if (flag2)
            {
                canvas.scaleTransform(scaleX, scaleY);
                bounds = scaledBounds;
            }
            canvas.translateTransform(bounds.getLeft() + bounds.getWidth() / 2.0F, bounds.getTop() + bounds.getHeight() / 2.0F);
            canvas.rotateTransform((float) -rotation);
            // Width and height swap because after a quarter turn the box's height runs along the
            // old x axis. For bounds 100 x 40 the drawn rectangle is (-20, -50, 40, 100), centred
            // on the rotated origin.
            RectangleF2 rectangle2drawnText = new RectangleF2(-bounds.getHeight() / 2.0F, -bounds.getWidth() / 2.0F, bounds.getHeight(), bounds.getWidth() );

            drawScaledText(canvas,shape.subElement, text, font, new SolidBrush2(color),  rectangle2drawnText, textstyle);
            canvas.restore(graphicsstate);
            break;

        case 180:
            GraphicsState graphicsstate2 = canvas.save();
            if (flag2)
            {
                canvas.scaleTransform(scaleX, scaleY);
                bounds = scaledBounds;
            }
            canvas.translateTransform(bounds.getLeft() + bounds.getWidth() / 2.0F, bounds.getTop() + bounds.getHeight() / 2.0F);
            canvas.rotateTransform((float) -rotation);
            // A half turn keeps the box orientation, so the rectangle keeps the bounds' own width
            // and height and is only centred on the origin.
            RectangleF2 flippedText = new RectangleF2(-bounds.getWidth() / 2.0F, -bounds.getHeight() / 2.0F, bounds.getWidth(), bounds.getHeight() );

            drawScaledText(canvas,shape.subElement, text, font, new SolidBrush2(color),  flippedText, textstyle);
            canvas.restore(graphicsstate2);
            break;

        default:
            GraphicsState graphicsstate1 = canvas.save();
            if (flag2)
            {
                canvas.scaleTransform(scaleX, scaleY);
                bounds = scaledBounds;
            }
            // For other angles the text is laid out in a box as wide as the bounds diagonal; for
            // example, 30 x 40 bounds give a limit of 50.
            double diag = Math.sqrt(Math.pow(bounds.getWidth(), 2D) + Math.pow(bounds.getHeight(), 2D));
            // This replaces every flag chosen above with the single value 4096 (0x1000). The
            // alignment settings made earlier are kept, because they are not format flags.
            textstyle.setFormatFlags(4096);
            // The diagonal is truncated to int to serve as the width limit, and the measured size,
            // not the bounds, sizes the drawing rectangle below.
            TextSize size = canvas.measureStringInWidth(text, font, (int) diag, textstyle);
            canvas.translateTransform(bounds.getLeft() + bounds.getWidth() / 2.0F, bounds.getTop() + bounds.getHeight() / 2.0F);
            canvas.rotateTransform((float) -rotation);
            RectangleF2 rotatedText = new RectangleF2( -size.getWidth() / 2.0F, -size.getHeight() / 2.0F, size.getWidth(), size.getHeight());
            drawScaledText(canvas,shape.subElement, text, font, new SolidBrush2(color),  rotatedText, textstyle);
            canvas.restore(graphicsstate1);
        }


    }

    /**
     * Shrinks the font when the holder's shape both wraps and is locked, and the LineLayout5
     * returned by TextDrawer.drawString holds more than one line. The size is divided by the scale
     * from AttributeBase.getScale. In every other case the font passes through unchanged.
     * drawTextBlock is always called with no hint, so underlining comes from the character format.
     */
    static void drawScaledText(DrawingCanvas evethings, ShapeHolder richtext, String text, Font2 font, Brush2 brush,
                               RectangleF2 bounds, TextStyle textstyle) throws Exception
    {
        if(richtext != null && richtext.getShape() !=null && richtext.getShape().wordWrap && richtext.getShape().isLocked()) {
            LineLayout5 styledlines = TextDrawer.drawString(evethings, text, font, bounds, textstyle);
            if( styledlines != null && styledlines.lines != null && styledlines.lines.size() > 1)
            {
                float scale = AttributeBase.getScale(richtext.getShape().element.getTextScale(), richtext.getShape().isLocked());
                // Example: a 24-unit font with a scale of 1.5 becomes a 16-unit font with the same
                // family, style and unit.
                font = new Font2(font.getFontFamily(), font.getSize()/scale, font.getStyle(), font.getUnit());
            }
        }
        drawTextBlock(evethings, richtext, text, font, null, brush, bounds, textstyle);
    }

    /**
     * Paints text in one of two ways chosen by isPlainText. The first is a string drawn with the
     * given brush, with an optional shadow and underline. The second is a glyph path filled from
     * the holder's fill state and outlined from its stroke state. A null richText always takes the
     * string branch and gets neither shadow nor underline. A non-null hint decides underlining in
     * place of the character format's underline value.
     */
    static void drawTextBlock(DrawingCanvas canvas, ShapeHolder richText, String text, Font2 font, ScaleHint hint, Brush2 m_brush, RectangleF2 bounds, TextStyle textstyle) throws Exception
    {
        //draw inner text
        if (isPlainText(richText))
        {
            boolean bUnderlined = false;
            if (richText != null)
            {
                // A dirty fill state sends the brush through applyFilterFlag with false before
                // anything is drawn, so the underline and the text share the filtered brush. The
                // shadow uses its own effect colour.
                if (richText.getFillState().dirty)
                    m_brush = applyFilterFlag(m_brush, false);

                // With no hint, only an underline value of exactly 1 counts as underlined.
                bUnderlined = (hint != null)?hint.isUnderlined():(richText.getShape().element.getCharacterFormat().getUnderline() == 1);

                //shadow
                TypedValue fillStyle_shadow = richText.getShape().element.getShadow();
                TypedValue lineStyle_shadow = richText.getLineShadow();
                // filled is true when the holder's line shadow has a non-zero kind, and lined when
                // the element's shadow does.
                boolean filled = lineStyle_shadow != null && lineStyle_shadow.getKind() != 0;
                boolean lined = fillStyle_shadow != null && fillStyle_shadow.getKind() != 0;

                {
                    // When both shadows are set and the shadow option is enabled, no shadow is
                    // drawn. Otherwise an enabled option with an element shadow draws that shadow
                    // with b true; failing that, a line shadow is drawn with b false. Shadows come
                    // before the text, so the glyphs land on top.
                    boolean isShadow = richText.getShape().getShadowOptions().isEnabled();
                    if( !filled || !lined || !isShadow)
                    {
                        if (isShadow && lined) {
                            drawShadowEffect(canvas, text, font, bounds, textstyle, fillStyle_shadow, true);
                        } else if (filled) {
                            drawShadowEffect(canvas, text, font, bounds, textstyle, lineStyle_shadow, false);
                        }
                    }
                    // The underline is drawn before drawString, so the glyphs paint over the two
                    // lines.
                    if(bUnderlined)
                        drawUnderline(canvas, text, font, m_brush, bounds, textstyle);
                }
            }
            // The string is drawn last, over any shadow and underline, into the same bounds and
            // style that those effects used.
            canvas.drawString(text, font, m_brush, bounds, textstyle);
        }
        else
        {
            // Whitespace-only text returns early, so no empty glyph path is filled or stroked.
            if(text.trim().length() == 0)
                return;

            PathBuilder path = new PathBuilder();
            // The font size is scaled by the reported dpi over 72 when glyphs are added. For
            // example, a 12-unit font at a reported dpi of 96 adds glyphs 16 units tall.
            path.addString(text, font.getFontFamily(), font.getStyle(), font.getSize() * UnitConverter.getDpi() / 72.0F, bounds, textstyle);

            // The fill area defaults to the shape bounds. Animated shapes use the text bounds
            // instead or, when bit 0x4000 is set in the style, the tight bounds of the glyph path
            // measured with an identity matrix.
            RectangleF2 boundsFill = richText.getShape().getBounds();
            if (richText != null && richText.getShape().isAnimated()) {
                 boundsFill = bounds;
                    if ((textstyle.getFormatFlags() & 0x4000) == 0x4000)
                    {
                        boundsFill = path.getBounds(new Matrix2());
                    }
                }

            // A fill state that is not ready fills the glyphs with a brush built for the fill-area
            // rectangle, so a gradient spans that rectangle as a whole rather than restarting in
            // each glyph.
            ShapeRenderState renderState = richText.getFillState();
            if (!renderState.isReady()) {
                PathBuilder path2 = new PathBuilder();
                path2.addRectangle(boundsFill);
                canvas.fillPath(createFillFor(renderState, path2), path);
            }

            RenderState2 renderState2 = richText.getStrokeState();
            // The start and end marker types, the values getLineEndSize reads as types, are set to
            // 0 while createStroke builds the pen for the glyph outline, so that pen is built with
            // no markers. Both values are then put back, and the stroke state is left as it was
            // found for later users.
            if (!renderState2.isVisible()) {
                int marginBottom = renderState2.getMarginBottom();
                int marginRight = renderState2.getPaddingRight();
                renderState2.setMarginBottom(0);
                renderState2.setPaddingRight(0);
                PathBuilder path3 = new PathBuilder();
                path3.addRectangle(richText.getShape().getBounds());
                canvas.drawPath(createStroke(renderState2, path3), path);
                renderState2.setMarginBottom(marginBottom);
                renderState2.setPaddingRight(marginRight);
            }
        }
    }

    /**
     * Draws a blurred, offset copy of the text for a shadow of kind 2. A null shadow, kind 1 or
     * any other kind draws nothing. The text is rendered in the effect colour onto a white
     * offscreen canvas, the near-white pixels are made transparent, and the bitmap is blurred and
     * drawn shifted by the shadow offset.
     */
    static void drawShadowEffect(DrawingCanvas canvas, String text, Font2 font, RectangleF2 bounds, TextStyle textstyle, TypedValue shadow, boolean b) throws Exception {
        TextEffect effect;
        if(shadow == null)
            return  ;

        switch(shadow.getKind())
        {
            case 2:
                effect = shadow.asTypeTwo();
                switch(effect.getType())
                {
                    default:
                    {
                        float blurX = 0, blurY = 0;
                        int blurSize = 0;
                        // b selects the offset rule. With b true the full distance is used and the
                        // blur radius is divided by 3, and nothing is drawn unless the effect
                        // scale is exactly 1. With b false the distance is halved, the blur radius
                        // is divided by 5, and the scale is read but has no effect.
                        if(b) {
                            double d = UnitConverter.getDpi() * effect.getDistance() / 72.0;
                            double radians = Math.PI * effect.getAngle() / 180.0;
                            // This break leaves the inner switch, skipping the whole drawing block
                            // for a scaled effect.
                            if(effect.getScale() != 1.0D)
                                break;
                            // Each offset is distance times the cosine or sine of the angle plus
                            // 0.5, kept as a float without rounding. Example at a reported dpi of
                            // 72 with distance 4 and angle 0: blurX is 4.5 and blurY is 0.5.
                            blurX = (((Double) (d * Math.cos(radians) + 0.5D)).floatValue());
                            blurY = (((Double) (d * Math.sin(radians) + 0.5D)).floatValue());
                            // The blur size is rounded by adding 0.5 before the int cast. A radius
                            // of 6 at a reported dpi of 72 gives 2.5, cast to 2, here, and 1.7,
                            // cast to 1, in the other branch.
                            blurSize = (int) (UnitConverter.getDpi() * effect.getBlurRadius() / 72.0 / 3.0 + 0.5D);
                        }
                        else
                        {
                            double d = UnitConverter.getDpi() * effect.getDistance() / 72.0 / 2.0;
                            double radians = Math.PI * effect.getAngle() / 180.0;
                            effect.getScale();
                            blurX = (((Double) (d * Math.cos(radians) + 0.5D)).floatValue());
                            blurY = (((Double) (d * Math.sin(radians) + 0.5D)).floatValue());
                            blurSize = (int) (UnitConverter.getDpi() * effect.getBlurRadius() / 72.0 / 5.0 + 0.5D);
                        }

                        Brush2 black = new SolidBrush2(effect.getColor().toArgbColor());

                        float width = 0, height = 0;
                        // Infinite bounds cannot size a bitmap, so the text is measured and twice
                        // its size is used instead; finite bounds give the bitmap their own size.
                        // Both values are truncated to int below, so a dimension under 1 skips all
                        // drawing.
                        if(bounds.getWidth() != Float.POSITIVE_INFINITY && bounds.getHeight() != Float.POSITIVE_INFINITY) {
                            width = bounds.getWidth();
                            height = bounds.getHeight();
                        }
                        else
                        {
                            TextSize size = canvas.measureString(text, font);
                            width = size.getWidth()*2;
                            height = size.getHeight()*2;
                        }

                        int shadow_width = (int)width;
                        int shadow_height = (int)height;
                        if(shadow_width != 0 && shadow_height != 0)
                        {

                            // A separate canvas at the main canvas's resolution holds the shadow,
                            // so its pixels can be edited one by one before compositing.
                            DrawingCanvas shadowCanvas = CanvasFactory.create(2, shadow_width, shadow_height, StartNode.getPng(), canvas.getResolution(), null, null, new FontSubstituter());
                            ArgbColor mask = ArgbColor.white();
                            // The whole canvas is first filled with the mask colour from
                            // ArgbColor.white(), which is what the pixel loop below compares each
                            // pixel against.
                            shadowCanvas.fillRectangle(new SolidBrush2( mask ),0 , 0, shadow_width, shadow_height);

                            // The text is drawn at the bitmap origin with the same style and size,
                            // so its layout matches the later placement at the bounds origin.
                            shadowCanvas.drawString(text, font, black, new RectangleF2(0, 0 , shadow_width, shadow_height), textstyle);

                            // make the background transparent, blur the shadow and draw it
                            Bitmap2 shadowBitmap = shadowCanvas.getBitmap();
                            for (int i = 0; i < shadowBitmap.getWidth(); i++) {
                                for (int j = 0; j < shadowBitmap.getHeight(); j++) {
                                    ArgbColor pixel = shadowBitmap.getPixel(i, j);
                                    // A pixel becomes transparent when every channel is less than
                                    // 15 below the mask's value. With a mask of 255 in each
                                    // channel, (255, 250, 248, 245) is cleared, while text pixels
                                    // differ by more and stay. A channel above the mask gives a
                                    // negative difference, which also passes the test.
                                    int tolerance = 15;
                                    if ( (mask.getA() & 0xff) - (pixel.getA() & 0xff) < tolerance
                                            && (mask.getR() & 0xff) - (pixel.getR() & 0xff) < tolerance
                                            && (mask.getG() & 0xff) - (pixel.getG() & 0xff) < tolerance
                                            && (mask.getB() & 0xff) - (pixel.getB() & 0xff) < tolerance)
                                    {
                                        shadowBitmap.setPixel(i, j, ArgbColor.transparent());
                                    }
                                }
                            }

                            // The blur returns the bitmap that is composited and then disposed,
                            // and the variable is rebound to it.
                            GaussianBlur blur = new GaussianBlur(shadowBitmap);
                            shadowBitmap = blur.apply(blurSize);

                            // The destination starts at the bounds origin plus the offset, and
                            // source and destination both shrink by the offset, so the copy is one
                            // to one. Example: a 100 x 20 bitmap with offset (4.5, 0.5) copies (0,
                            // 0, 95.5, 19.5) to (x + 4.5, y + 0.5, 95.5, 19.5), ending 100 across
                            // from the bounds origin.
                            canvas.drawImage(shadowBitmap, new RectangleF2(bounds.getX() + blurX, bounds.getY() + blurY,
                                    shadowBitmap.getWidth()  - blurX, shadowBitmap.getHeight() - blurY),
                                    new RectangleF2(0, 0, shadowBitmap.getWidth() - blurX, shadowBitmap.getHeight() - blurY),
                                    2);
                            shadowBitmap.dispose();
                        }
                    }
                    break;
                }
                break;
            case 1:
            default:
                break;
        }
    }

    /**
     * Draws two parallel lines under the measured text, each height / 20 thick and two thicknesses
     * apart. Example: text 80 x 20 in bounds (10, 10, 200, 50) with both alignments 1 starts at x
     * = 10 + 60 = 70 and y = 10 + 11 + 15 = 36 and ends at x = 150. The weight is 1, so the second
     * line lies at y = 38.
     */
    static void drawUnderline(DrawingCanvas canvas, String text, Font2 font, Brush2 m_brush, RectangleF2 bounds, TextStyle textstyle) throws Exception {
        // The text is measured with false as the editable argument, whatever the shape, so the
        // line length follows that measure.
        TextSize size = MathUtil.measureText(canvas, false, text, font);
        float weight = size.getHeight() / 20f;
        float startX = bounds.getX();
        float startY = bounds.getY() + size.getHeight() * 0.55f;

        // A null style leaves the lines at the bounds' left edge and 0.55 of the text height below
        // its top. Alignment 1 centres them, 2 pushes them to the far side, and any other value
        // keeps the start edge.
        if(textstyle != null) {
            if ( textstyle.getAlignment() == 1)
                startX += (bounds.getWidth() - size.getWidth()) / 2;
            else if ( textstyle.getAlignment() == 2)
                startX += bounds.getWidth() - size.getWidth();

            if (textstyle.getLineAlignment() == 1)
                startY += (bounds.getHeight() - size.getHeight()) / 2;
            else if (textstyle.getLineAlignment() == 2)
                startY += bounds.getHeight() - size.getHeight();
        }

        float endX = startX + size.getWidth();

        // Both lines use the text brush and end at the measured text width, not the bounds width.
        canvas.drawLine(new GraphicsState2( m_brush, weight), startX, startY, endX, startY);
        canvas.drawLine(new GraphicsState2( m_brush, weight), startX, startY + weight * 2, endX , startY + weight * 2);
    }

    /**
     * Returns false, which sends drawTextBlock to the path branch, in two cases. One is a fill
     * state that is not ready and whose version is not 2; the other is a stroke state that is not
     * visible. Because && binds tighter than ||, the version test qualifies only the fill
     * condition. A null holder is always plain.
     */
    static boolean isPlainText(ShapeHolder richText) {
        if (richText != null) {
            if (!richText.getFillState().isReady() && richText.getFillState().version != 2 || !richText.getStrokeState().isVisible())
                return false;
        }
        return true;
    }

    /**
     * Maps an alignment code to a style alignment value. 1 stays 1, 7 and 9 become 0, and 0 and 8
     * become 2. Every other code, 2 included, also becomes 0.
     */
    public static int toAlignment(int type)
    {
        if(type == 1)
            return 1;
        if(type == 7 || type == 9)
            return 0;
        if(type == 0 || type == 8)
            return 2;
        return 0;
    }

    /**
     * Rounds towards positive infinity before the cast: 2.1 gives 3 and -2.1 gives -2. Values
     * beyond the int range saturate at Integer.MAX_VALUE or MIN_VALUE, and NaN gives 0, by Java's
     * narrowing rules.
     */
    static int ceilToInt(double value)
    {
        return (int) Math.ceil(value);
    }

    /**
     * Rounds towards negative infinity: -2.1 gives -3 and 2.9 gives 2. The cast saturates in the
     * same way as in ceilToInt.
     */
    static int floorToInt(double value)
    {
        return (int) Math.floor(value);
    }

    /**
     * A quarter of the font size in the font's own unit; a size of 12 gives 3.
     */
    static float getQuarterHeight(Font2 font)
    {
        float qHeight = font.getSize() / 4f;
        return qHeight;
    }

    /**
     * Bounding box of an element drawn along one diagonal of its bounds, together with its end
     * markers. zOrder acts as a direction code from 1 to 4 that picks the diagonal and which end
     * is the start. The two corner points come first; when the sizing state is not visible, two
     * points across each marker follow, plus side points for types 3 and 4. The points are rotated
     * about the bounds centre where allowed, then boxed by getBoundingRect.
     */
    static RectangleF2 computeConnectorPoints(ShapeElement element) {
        RenderState2 sizing = element.getSizing();
        ArrayList points = new ArrayList<>();

        // Codes 1 and 4 take the top-left and bottom-right corners, and every other code takes
        // bottom-left and top-right.
        if ((element.zOrder == 1) || (element.zOrder == 4))
        {
            com.belvovio.viewer.internal.render.core.shapes.system.dotnet.collections.ListUtils.add(points, new PointF2(element.getLeftPos(), element.getTopPos()));
            com.belvovio.viewer.internal.render.core.shapes.system.dotnet.collections.ListUtils.add(points, new PointF2(element.getBounds().getRight(), element.getBounds().getBottom()));
        }
        else
        {
            com.belvovio.viewer.internal.render.core.shapes.system.dotnet.collections.ListUtils.add(points, new PointF2(element.getLeftPos(), element.getBounds().getBottom()));
            com.belvovio.viewer.internal.render.core.shapes.system.dotnet.collections.ListUtils.add(points, new PointF2(element.getBounds().getRight(), element.getTopPos()));
        }
        PointF2[] startPoints = new PointF2[2];

        // With a visible sizing state, only the two corner points reach the box.
        if (!sizing.isVisible())
        {
            int direction = element.zOrder;
            float lineScale = sizing.getScale();
            float width = 0.0f;
            float height = 0.0f;

            // A start type of 0 leaves width and height at 0. Types 1 to 4 with a line scale below
            // 2 use twice the computed size, and every other case multiplies it by the line scale.
            // Example: a 4 x 3 result at scale 1 becomes 8 x 6, and at scale 3 it becomes 12 x 9.
            if (sizing.getMarginBottom() != 0)
            {
                TextSize size = computeMarkerDimensions(sizing.getMarginBottom(), sizing.getPaddingLeft(), sizing.getPaddingTop(), sizing);
                if ((lineScale < 2.0f) && ((sizing.getMarginBottom() == 4) || (sizing.getMarginBottom() == 3) || (sizing.getMarginBottom() == 1) || (sizing.getMarginBottom() == 2)))
                {
                    width = size.getWidth() * 2.0f;
                    height = size.getHeight() * 2.0f;
                }
                else
                {
                    width = size.getWidth() * (lineScale);
                    height = size.getHeight() * (lineScale);
                }
            }
            Math.sqrt(Math.pow(element.getWidth(), 2.0) + Math.pow(element.getHeight(), 2.0));
            // vecX and vecY stay 0, so the start point is simply a corner: the left one for codes
            // 1 and 2 and the right otherwise, the top one for codes 1 and 4 and the bottom
            // otherwise.
            double vecX = 0.0;
            double vecY = 0.0;
            double startX;
            double startY;
            if ((element.zOrder == 1) || (element.zOrder == 2))
            {
                startX = (element.getLeftPos() + vecX);
            }
            else
            {
                startX = ((element.getBounds().getRight()) - vecX);
            }
            if ((element.zOrder == 1) || (element.zOrder == 4))
            {
                startY = ((element.getTopPos()) + vecY);
            }
            else
            {
                startY = ((element.getBounds().getBottom()) - vecY);
            }
            double x1;
            double y1;
            double x2;
            double y2;
            // x1, y1 is the start of the line and x2, y2 its end. Codes outside 1 to 4 fall back
            // to the code-1 diagonal from top-left to bottom-right.
            switch (element.zOrder) {
                case 1:
                    x1 = element.getBounds().getX();
                    y1 = element.getBounds().getY();
                    x2 = element.getBounds().getRight();
                    y2 = element.getBounds().getBottom();
                    break;
                case 2:
                    x1 = element.getBounds().getX();
                    y1 = element.getBounds().getBottom();
                    x2 = element.getBounds().getRight();
                    y2 = element.getBounds().getY();
                    break;
                case 3:
                    x1 = element.getBounds().getRight();
                    y1 = element.getBounds().getBottom();
                    x2 = element.getBounds().getX();
                    y2 = element.getBounds().getY();
                    break;
                case 4:
                    x1 = element.getBounds().getRight();
                    y1 = element.getBounds().getY();
                    x2 = element.getBounds().getX();
                    y2 = element.getBounds().getBottom();
                    break;
                default:
                    x1 = element.getBounds().getX();
                    y1 = element.getBounds().getY();
                    x2 = element.getBounds().getRight();
                    y2 = element.getBounds().getBottom();
                    break;
            }
            // Leader types replace the diagonal with a horizontal segment from the top-left
            // position, height units long, with the marker centred at its start.
            if (isLeaderType(element))
            {
                x1 = (element.getLeftPos());
                y1 = (element.getTopPos());
                startX = (element.getLeftPos());
                startY = (element.getTopPos());
                x2 = (element.getLeftPos()) + height;
                y2 = (element.getTopPos());
            }

            double markerWidth = width;
            // With no start marker, the pair comes from a circle whose diameter is the line scale
            // at x1, y1, in mode 0, so the points lie on the perpendicular through that point.
            // Otherwise the marker width is the diameter and height is passed as the mode. The
            // points then lie across the line one radius along it from the start point, towards
            // x2, y2.
            if (sizing.getMarginBottom() == 0)
            {
                startPoints = 
                    getLineCirclePoints
                    (x1, y1, 
                     x1, y1, lineScale, 
                     x2, y2, 0.0);
            }
            else
            {
                startPoints = 
                    getLineCirclePoints
                    (x1, y1, 
                     startX, 
                     startY, markerWidth, 
                     x2, y2, height);
            }
            com.belvovio.viewer.internal.render.core.shapes.system.dotnet.collections.ListUtils.addRange(points, (startPoints));
            // Types 3 and 4 add two more points, half the marker width to the left and right of
            // the start point, at its height.
            if (((sizing.getMarginBottom() == 3) || (sizing.getMarginBottom() == 4)))
            {
                com.belvovio.viewer.internal.render.core.shapes.system.dotnet.collections.ListUtils.add(points, new PointF2((float) ((startX - (markerWidth / 2.0))), (float) (startY)));
                com.belvovio.viewer.internal.render.core.shapes.system.dotnet.collections.ListUtils.add(points, new PointF2((float) ((startX + (markerWidth / 2.0))), (float) (startY)));
            }
            // Both sizes are reset before the end marker, so an end type of 0 leaves them at 0
            // instead of inheriting the start values.
            width = 0.0f;
            height = 0.0f;

            // The end marker follows the same sizing rule, using the end type with its own width
            // and length indices.
            if (sizing.getPaddingRight() != 0)
            {
                TextSize size = computeMarkerDimensions(sizing.getPaddingRight(), sizing.getPaddingBottom(), sizing.getIndentLevel(), sizing);
                if ((lineScale < 2.0f) && ((sizing.getPaddingRight() == 4) || (sizing.getPaddingRight() == 3) || (sizing.getPaddingRight() == 1) || (sizing.getPaddingRight() == 2)))
                {
                    width = size.getWidth() * 2.0f;
                    height = size.getHeight() * 2.0f;
                }
                else
                {
                    width = size.getWidth() * (lineScale);
                    height = size.getHeight() * (lineScale);
                }
            }
            Math.sqrt(Math.pow(element.getWidth(), 2.0) + Math.pow(element.getHeight(), 2.0));
            vecX = 0.0;
            vecY = 0.0;
            // The corners are mirrored for the end: codes 3 and 4 start from the left and codes 3
            // and 2 from the top. The end marker therefore sits at the opposite end of the same
            // diagonal.
            if ((element.zOrder == 3) || (element.zOrder == 4))
            {
                startX = (element.getLeftPos() + vecX);
            }
            else
            {
                startX = ((element.getBounds().getRight()) - vecX);
            }
            if ((element.zOrder == 3) || (element.zOrder == 2))
            {
                startY = (element.getTopPos() + vecY);
            }
            else
            {
                startY = ((element.getBounds().getBottom()) - vecY);
            }
            // Each segment is reversed relative to the start case, so getLineCirclePoints measures
            // from the end corner back along the line.
            switch (element.zOrder) {
                case 1:
                    x1 = element.getBounds().getRight();
                    y1 = element.getBounds().getBottom();
                    x2 = element.getLeftPos();
                    y2 = element.getTopPos();
                    break;
                case 2:
                    x1 = element.getBounds().getRight();
                    y1 = element.getTopPos();
                    x2 = element.getLeftPos();
                    y2 = element.getBounds().getBottom();
                    break;
                case 3:
                    x1 = element.getLeftPos();
                    y1 = element.getTopPos();
                    x2 = element.getBounds().getRight();
                    y2 = element.getBounds().getBottom();
                    break;
                case 4:
                    x1 = element.getLeftPos();
                    y1 = element.getBounds().getBottom();
                    x2 = element.getBounds().getRight();
                    y2 = element.getTopPos();
                    break;
                default:
                    x1 = element.getLeftPos();
                    y1 = element.getTopPos();
                    x2 = element.getBounds().getRight();
                    y2 = element.getBounds().getBottom();
                    break;
            }
            // For leader types the end segment depends on the first adjustment value, read through
            // UnitConverter.toInt64. Between 99800 and 100200 inclusive, it runs vertically down
            // the right edge; otherwise it runs horizontally along the bottom to the right corner.
            // In both cases the marker sits height units back from that corner. A null adjustment
            // list keeps the value 0, which gives the horizontal case.
            if (isLeaderType(element))
            {
                long referenceId = 0L;
                if (null != element.getDataLinks())
                {
                    referenceId = UnitConverter.toInt64(element.getDataLinks().els.get(0));
                }
                if ((99800L <= referenceId) && (referenceId <= 100200L))
                {
                    x1 = (element.getBounds().getRight());
                    y1 = (element.getTopPos());
                    startX = (element.getBounds().getRight());
                    startY = ((element.getBounds().getBottom()) - height);
                    x2 = (element.getBounds().getRight());
                    y2 = (element.getBounds().getBottom());
                }
                else 
                {
                    x1 = (element.getLeftPos());
                    y1 = (element.getBounds().getBottom());
                    startX = ((element.getBounds().getRight()) - height);
                    startY = (element.getBounds().getBottom());
                    x2 = (element.getBounds().getRight());
                    y2 = (element.getBounds().getBottom());
                }
            }

            markerWidth = width;
            // Types 3 and 4 pass a mode of 0, so their pair lies on the perpendicular through the
            // marker point itself rather than one radius along the line.
            if (((sizing.getPaddingRight() == 3) || (sizing.getPaddingRight() == 4)))
            {
                height = 0.0f;
            }
            // This call runs for every end type, and for type 0 the call below replaces its
            // result, so only the last assignment reaches the point list.
            startPoints = 
                getLineCirclePoints
                (x1, y1, 
                 startX, 
                 startY, markerWidth, 
                 x2, y2, height);

            if (sizing.getPaddingRight() == 0)
            {
                startPoints = 
                    getLineCirclePoints
                    (x1, y1, 
                     x1, y1, 
                     lineScale, x2, y2, 0.0);
            }
            com.belvovio.viewer.internal.render.core.shapes.system.dotnet.collections.ListUtils.addRange(points, (startPoints));
            if (((sizing.getPaddingRight() == 3) || (sizing.getPaddingRight() == 4)))
            {
                com.belvovio.viewer.internal.render.core.shapes.system.dotnet.collections.ListUtils.add(points, new PointF2((float) ((startX - (markerWidth / 2.0))), (float) (startY)));
                com.belvovio.viewer.internal.render.core.shapes.system.dotnet.collections.ListUtils.add(points, new PointF2((float) ((startX + (markerWidth / 2.0))), (float) (startY)));
            }
        }

        // Null entries are removed from the list and the remaining points are copied into an array
        // before any rotation.
        PointF2[] pointArray = toPointArray(points);
        // Rotation applies only when skipRotation is false and the angle is non-zero, and never to
        // leader types. The pivot is the bounds centre; for example, bounds (10, 20, 100, 50) give
        // (60, 45).
        if (((element.skipRotation == false) && (element.getRotation() != 0)))
        {
            if (!(isLeaderType(element)))
            {
                Matrix2 matrix = new Matrix2();
                PointF2 center = new PointF2(element.getBounds().getX() + element.getBounds().getWidth() / 2.0f,
                                             element.getBounds().getY() + element.getBounds().getHeight() / 2.0f);
                matrix.rotateAt(element.getRotation(), center);
                matrix.transformPoints(pointArray);
            }
        }
        return getBoundingRect(pointArray);
    }

    /**
     * Works like computeConnectorPoints, but on a rectangle supplied by the caller, with marker
     * sizes taken from getLineEndSize rather than scaled table sizes. Types 2 and 5 pull the
     * marker point inward along the diagonal by the marker length. Types 3 and 4 at the start, and
     * 3, 4 and 1 at the end, add points beyond the corners.
     */
    static RectangleF2 computeConnectorPointsFromPoint(ShapeElement element, RectangleF2 textBounds) {
        RenderState2 sizing = element.getSizing();
        ArrayList points = new ArrayList<>();

        if ((element.zOrder == 1) || (element.zOrder == 4))
        {
            com.belvovio.viewer.internal.render.core.shapes.system.dotnet.collections.ListUtils.add(points, new PointF2((textBounds.getX()), (textBounds.getY())));
            com.belvovio.viewer.internal.render.core.shapes.system.dotnet.collections.ListUtils.add(points, new PointF2((textBounds.getRight()), (textBounds.getBottom())));
        }
        else
        {
            com.belvovio.viewer.internal.render.core.shapes.system.dotnet.collections.ListUtils.add(points, new PointF2((textBounds.getX()), (textBounds.getBottom())));
            com.belvovio.viewer.internal.render.core.shapes.system.dotnet.collections.ListUtils.add(points, new PointF2((textBounds.getRight()), (textBounds.getY())));
        }
        PointF2[] startPoints = new PointF2[2];

        if (!sizing.isVisible())
        {
            float lineScale = sizing.getScale();
            // width and height are the start marker's width and length, read from getLineEndSize
            // with atStart true.
            TextSize size = getLineEndSize(sizing, true);
            float width = size.getWidth();
            float height = size.getHeight();
            // length is the rectangle's diagonal, used to split a distance along the diagonal into
            // its x and y parts.
            double length = Math.sqrt(Math.pow(textBounds.getWidth(), 2.0) + Math.pow(textBounds.getHeight(), 2.0));
            double vecX = 0;
            double vecY = 0;
            // Types 2 and 5 move the marker point along the diagonal by the marker length. For a
            // 30 x 40 rectangle (diagonal 50) and a length of 10, vecX = 6 and vecY = 8. A 0 x 0
            // rectangle gives 0 / 0, that is NaN, here.
            switch (sizing.getMarginBottom())
            {
                case 2:
                case 5:
                    vecX = (textBounds.getWidth() * height) / length;
                    vecY = (textBounds.getHeight() * height) / length;
                    break;
                default:
                    break;
            }

            double startX = 0;
            double startY = 0;
            if ((element.zOrder == 1) || (element.zOrder == 2))
            {
                startX = (textBounds.getX() + vecX);
            }
            else
            {
                startX = ((textBounds.getRight()) - vecX);
            }
            if ((element.zOrder == 1) || (element.zOrder == 4))
            {
                startY = (textBounds.getY() + vecY);
            }
            else
            {
                startY = ((textBounds.getBottom()) - vecY);
            }
            double x1 = 0;
            double y1 = 0;
            double x2 = 0;
            double y2 = 0;

            switch (element.zOrder) {
                case 1:
                    x1 = textBounds.getX();
                    y1 = textBounds.getY();
                    x2 = textBounds.getRight();
                    y2 = textBounds.getBottom();
                    break;
                case 2:
                    x1 = textBounds.getX();
                    y1 = textBounds.getBottom();
                    x2 = textBounds.getRight();
                    y2 = textBounds.getY();
                    break;
                case 3:
                    x1 = textBounds.getRight();
                    y1 = textBounds.getBottom();
                    x2 = textBounds.getX();
                    y2 = textBounds.getY();
                    break;
                case 4:
                    x1 = textBounds.getRight();
                    y1 = textBounds.getY();
                    x2 = textBounds.getX();
                    y2 = textBounds.getBottom();
                    break;
                default:
                    x1 = textBounds.getX();
                    y1 = textBounds.getY();
                    x2 = textBounds.getRight();
                    y2 = textBounds.getBottom();
                    break;
            }
            // Leader types use the rectangle's top edge, with the marker point height units in
            // from the left.
            if (isLeaderType(element))
            {
                x1 = textBounds.getX();
                y1 = textBounds.getY();
                startX = (textBounds.getX() + height);
                startY = (textBounds.getY());
                x2 = (textBounds.getRight());
                y2 = (textBounds.getY());
            }
            // A start type of 0 uses the line scale as the diameter at x1, y1 in mode 0. Any other
            // type uses the marker width at the shifted point, with the length as the mode.
            if (sizing.getMarginBottom() == 0)
            {
                startPoints = 
                    getLineCirclePoints
                    (x1, y1, x1, y1, 
                     lineScale, x2, y2, 0.0);
            }
            else
            {
                startPoints = 
                    getLineCirclePoints
                    (x1, y1, 
                     startX, 
                     startY, width, 
                     x2, y2, height);
            }

            com.belvovio.viewer.internal.render.core.shapes.system.dotnet.collections.ListUtils.addRange(points, (startPoints));
            // Types 3 and 4 add one point outside the start corner, half the marker length out
            // along the diagonal. For a 30 x 40 rectangle and a length of 10 with code 1, it lies
            // 3 left of and 4 above the top-left corner.
            if (sizing.getMarginBottom() == 3)
            {
                double markerRadius = height / 2.0f;
                double pointOffsetX = (textBounds.getWidth() * markerRadius) / length;
                double pointOffsetY = (textBounds.getHeight() * markerRadius) / length;

                double pointX = 0d;
                double pointY = 0d;
                if ((element.zOrder == 1) || (element.zOrder == 2))
                {
                    pointX = ((textBounds.getX()) - pointOffsetX);
                }
                else
                {
                    pointX = (textBounds.getRight() + pointOffsetX);
                }
                if ((element.zOrder == 1) || (element.zOrder == 4))
                {
                    pointY = ((textBounds.getY()) - pointOffsetY);
                }
                else
                {
                    pointY = (textBounds.getBottom() + pointOffsetY);
                }
                com.belvovio.viewer.internal.render.core.shapes.system.dotnet.collections.ListUtils.add(points, new PointF2((float) (pointX), (float) (pointY)));
            }
            else
            {
                if (sizing.getMarginBottom() == 4)
                {
                    double markerRadius = height / 2.0f;
                    double pointOffsetX = (textBounds.getWidth() * markerRadius) / length;
                    double pointOffsetY = (textBounds.getHeight() * markerRadius) / length;

                    double pointX = 0d;
                    double pointY = 0d;
                    if ((element.zOrder == 1) || (element.zOrder == 2))
                    {
                        pointX = ((textBounds.getX()) - pointOffsetX);
                    }
                    else
                    {
                        pointX = (textBounds.getRight() + pointOffsetX);
                    }
                    if ((element.zOrder == 1) || (element.zOrder == 4))
                    {
                        pointY = ((textBounds.getY()) - pointOffsetY);
                    }
                    else
                    {
                        pointY = (textBounds.getBottom() + pointOffsetY);
                    }
                    com.belvovio.viewer.internal.render.core.shapes.system.dotnet.collections.ListUtils.add(points, new PointF2((float) (pointX), (float) (pointY)));
                }
            }

            // The end marker repeats the procedure with getLineEndSize called with atStart false
            // and the corners mirrored, as in computeConnectorPoints.
            size = getLineEndSize(sizing, false);
            width = size.getWidth();
            height = size.getHeight();
            length = Math.sqrt(Math.pow((textBounds.getWidth()), 2.0) + Math.pow((textBounds.getHeight()), 2.0));
            vecX = 0;
            vecY = 0;
            // End types 2 and 5 shorten from the end corner in the same way, by the end marker's
            // length along the diagonal.
            switch (sizing.getPaddingRight())
            {
                case 2:
                case 5:
                    vecX = (textBounds.getWidth() * height) / length;
                    vecY = (textBounds.getHeight() * height) / length;
                    break;
                default:
                    break;
            }

            startX = 0;
            startY = 0;
            if ((element.zOrder == 3) || (element.zOrder == 4))
            {
                startX = (textBounds.getX() + vecX);
            }
            else
            {
                startX = ((textBounds.getRight()) - vecX);
            }
            if ((element.zOrder == 3) || (element.zOrder == 2))
            {
                startY = (textBounds.getY() + vecY);
            }
            else
            {
                startY = ((textBounds.getBottom()) - vecY);
            }
            x1 = 0;
            y1 = 0;
            x2 = 0;
            y2 = 0;

            switch (element.zOrder) {
                case 1:
                    x1 = textBounds.getRight();
                    y1 = textBounds.getBottom();
                    x2 = textBounds.getX();
                    y2 = textBounds.getY();
                    break;
                case 2:
                    x1 = textBounds.getRight();
                    y1 = textBounds.getY();
                    x2 = textBounds.getX();
                    y2 = textBounds.getBottom();
                    break;
                case 3:
                    x1 = textBounds.getX();
                    y1 = textBounds.getY();
                    x2 = textBounds.getRight();
                    y2 = textBounds.getBottom();
                    break;
                case 4:
                    x1 = textBounds.getX();
                    y1 = textBounds.getBottom();
                    x2 = textBounds.getRight();
                    y2 = textBounds.getY();
                    break;
                default:
                    x1 = textBounds.getX();
                    y1 = textBounds.getY();
                    x2 = textBounds.getRight();
                    y2 = textBounds.getBottom();
                    break;
            }
            // The leader-type end segment follows the same rule as in computeConnectorPoints, with
            // its coordinates taken from the supplied rectangle.
            if (isLeaderType(element))
            {
                long referenceId = 0L;
                if (null != element.getDataLinks())
                {
                    referenceId = UnitConverter.toInt64(element.getDataLinks().els.get(0));
                }
                if ((99800L <= referenceId) && (referenceId <= 100200L))
                {
                    x1 = (textBounds.getRight());
                    y1 = (textBounds.getY());
                    startX = (textBounds.getRight());
                    startY = (textBounds.getBottom() - height);
                    x2 = (textBounds.getRight());
                    y2 = (textBounds.getBottom());

                }
                else
                {
                    x1 = (textBounds.getX());
                    y1 = (textBounds.getBottom());
                    startX = (textBounds.getRight() - height);
                    startY = (textBounds.getBottom());
                    x2 = (textBounds.getRight());
                    y2 = (textBounds.getBottom());
                }
            }
            // This result is always overwritten by one of the two calls below; only theirs is
            // added to the list.
            startPoints = 
                getLineCirclePoints
                (x1, y1, startX, startY, 
                 width, 
                 x2, y2, height);
            if (sizing.getPaddingRight() == 0)
            {
                startPoints = 
                    getLineCirclePoints
                    (x1, y1, x1, y1, 
                     lineScale, x2, y2, 0.0);
            }
            else
            {
                startPoints = 
                    getLineCirclePoints
                    (x1, y1, startX, startY, 
                     width, 
                     x2, y2, height);
            }
            com.belvovio.viewer.internal.render.core.shapes.system.dotnet.collections.ListUtils.addRange(points, (startPoints));
            // End types 3, 4 and 1 each add the outward point past the end corner, with the x side
            // chosen by codes 3 and 4 and the y side by codes 3 and 2. Types 4 and 1 also add four
            // points around x1, y1.
            if (sizing.getPaddingRight() == 3)
            {
                double markerRadius = height / 2.0f;
                double pointOffsetX = (textBounds.getWidth() * markerRadius) / length;
                double pointOffsetY = (textBounds.getHeight() * markerRadius) / length;

                double pointX = 0d;
                double pointY = 0d;
                if ((element.zOrder == 3) || (element.zOrder == 4))
                {
                    pointX = ((textBounds.getX()) - pointOffsetX);
                }
                else
                {
                    pointX = (textBounds.getRight() + pointOffsetX);
                }
                if ((element.zOrder == 3) || (element.zOrder == 2))
                {
                    pointY = ((textBounds.getY()) - pointOffsetY);
                }
                else
                {
                    pointY = (textBounds.getBottom() + pointOffsetY);
                }
                com.belvovio.viewer.internal.render.core.shapes.system.dotnet.collections.ListUtils.add(points, new PointF2((float) (pointX), (float) (pointY)));
            }
            else if (sizing.getPaddingRight() == 4)
                {
                    double markerRadius = height / 2.0f;
                    double pointOffsetX = (textBounds.getWidth() * markerRadius) / length;
                    double pointOffsetY = (textBounds.getHeight() * markerRadius) / length;

                    double pointX = 0d;
                    double pointY = 0d;
                    if ((element.zOrder == 3) || (element.zOrder == 4))
                    {
                        pointX = ((textBounds.getX()) - pointOffsetX);
                    }
                    else
                    {
                        pointX = (textBounds.getRight() + pointOffsetX);
                    }
                    if ((element.zOrder == 3) || (element.zOrder == 2))
                    {
                        pointY = ((textBounds.getY()) - pointOffsetY);
                    }
                    else
                    {
                        pointY = (textBounds.getBottom() + pointOffsetY);
                    }
                    com.belvovio.viewer.internal.render.core.shapes.system.dotnet.collections.ListUtils.add(points, new PointF2((float) (pointX), (float) (pointY)));

                    // The four points lie half the length to the left and right and half the width
                    // above and below x1, y1. For a start at (100, 50) with width 6 and length 10,
                    // they are (95, 50), (105, 50), (100, 47) and (100, 53).
                    com.belvovio.viewer.internal.render.core.shapes.system.dotnet.collections.ListUtils.add(points, new PointF2((float) (x1 - (height / 2.0f)), (float) (y1)));
                    com.belvovio.viewer.internal.render.core.shapes.system.dotnet.collections.ListUtils.add(points, new PointF2((float) (x1 + (height / 2.0f)), (float) (y1)));
                    com.belvovio.viewer.internal.render.core.shapes.system.dotnet.collections.ListUtils.add(points, new PointF2((float) x1, (float) (y1 - (width / 2.0f))));
                    com.belvovio.viewer.internal.render.core.shapes.system.dotnet.collections.ListUtils.add(points, new PointF2((float) x1, (float) (y1 + (width / 2.0f))));
                }
                else if (sizing.getPaddingRight() == 1)
                    {
                        double markerRadius = height / 2.0f;
                        double pointOffsetX = (textBounds.getWidth() * markerRadius) / length;
                        double pointOffsetY = (textBounds.getHeight() * markerRadius) / length;

                        double pointX = 0d;
                        double pointY = 0d;
                        if ((element.zOrder == 3) || (element.zOrder == 4))
                        {
                            pointX = ((textBounds.getX()) - pointOffsetX);
                        }
                        else
                        {
                            pointX = (textBounds.getRight() + pointOffsetX);
                        }
                        if ((element.zOrder == 3) || (element.zOrder == 2))
                        {
                            pointY = ((textBounds.getY()) - pointOffsetY);
                        }
                        else
                        {
                            pointY = (textBounds.getBottom() + pointOffsetY);
                        }
                        com.belvovio.viewer.internal.render.core.shapes.system.dotnet.collections.ListUtils.add(points, new PointF2((float) (pointX), (float) (pointY)));

                        com.belvovio.viewer.internal.render.core.shapes.system.dotnet.collections.ListUtils.add(points, new PointF2((float) (x1 - (height / 2.0f)), (float) (y1)));
                        com.belvovio.viewer.internal.render.core.shapes.system.dotnet.collections.ListUtils.add(points, new PointF2((float) (x1 + (height / 2.0f)), (float) (y1)));
                        com.belvovio.viewer.internal.render.core.shapes.system.dotnet.collections.ListUtils.add(points, new PointF2((float) x1, (float) (y1 - (width / 2.0f))));
                        com.belvovio.viewer.internal.render.core.shapes.system.dotnet.collections.ListUtils.add(points, new PointF2((float) x1, (float) (y1 + (width / 2.0f))));
                    }
        }

        // Every non-null collected point feeds the box, and getBoundingRect rounds its size up to
        // whole units.
        RectangleF2 actualBounds = getBoundingRect(toPointArray(points));
        // Shift the resulting bounds by two units on both axes
        actualBounds.setX(actualBounds.getX() + 2.0f);
        actualBounds.setY(actualBounds.getY() + 2.0f);
        return actualBounds;
    }

    /**
     * Returns the width and length of one line-end marker as a SizeF2, reading the start or end
     * triple of type, width index and length index from the style. When the type is 0 or the scale
     * is above 1, the sizes grow linearly with the scale. Otherwise fixed values come from
     * fillMarkerSizes.
     */
    static SizeF2 getLineEndSize(RenderState2 style, boolean atStart)
    {
        int endType;
        int widthIndex;
        int lengthIndex;
        if (atStart)
        {
            endType = style.getMarginBottom();
            widthIndex = style.getPaddingLeft();
            lengthIndex = style.getPaddingTop();
        }
        else
        {
            endType = style.getPaddingRight();
            widthIndex = style.getPaddingBottom();
            lengthIndex = style.getIndentLevel();
        }
        float scale = style.getScale();
        float width = 0;
        float length = 0;
        // Example at scale 2 with length index 1 and width index 0: the length is 8 and the width
        // 5. Type 5 adds 2 * scale to each, giving 12 and 9. Index values other than 0, 1 and 2
        // leave the matching size at 0.
        if ((endType == 0) || !(scale <= 1f))
        {
            switch (lengthIndex)
            {
                case 0:
                    length = 3 * scale;
                    break;
                case 1:
                    length = 4 * scale;
                    break;
                case 2:
                    length = 6 * scale;
                    break;
            }
            switch (widthIndex)
            {
                case 0:
                    width = 2.5f * scale;
                    break;
                case 1:
                    width = 4 * scale;
                    break;
                case 2:
                    width = 6 * scale;
                    break;
            }
            if (endType == 5)
            {
                width += 2 * scale;
                length += 2 * scale;
            }
        }
        else
        {
            // One-element arrays act as out-parameters for fillMarkerSizes, which writes only
            // their first slot.
            float[] widthOut = {0};
            float[] lengthOut = {0};
            fillMarkerSizes(endType, widthIndex, lengthIndex, style, widthOut, lengthOut);
            width = widthOut[0];
            length = lengthOut[0];
        }
        return new SizeF2(width, length);
    }

    /**
     * Bounds of the callout path built from the element's adjustment values, after its points are
     * rotated by the element rotation about the rounded centre. The result is then grown by half
     * the sizing offset on each side. For a quarter-turned locked element the centre's coordinates
     * are swapped: x comes from the vertical centre and y from the horizontal one.
     */
    static RectangleF2 getTextBounds(ShapeElement element, boolean rotateText)
    {
        RectangleF2 bounds = element.getBounds();
        PathBuilder path = CalloutShape6.buildCalloutPath(element.getDataLinks(), bounds);
        Matrix2 matrix = new Matrix2();
        float centerX;
        float centerY;
        if (element.isRotatedQuarter())
        {
            if (element.isLocked())
            {
                centerX = bounds.getY() + bounds.getHeight() / 2;
                centerY = bounds.getX() + bounds.getWidth() / 2;
            }
            else
            {
                centerX = bounds.getX() + bounds.getWidth() / 2;
                centerY = bounds.getY() + bounds.getHeight() / 2;
            }
        }
        else
        {
            centerX = bounds.getX() + bounds.getWidth() / 2;
            centerY = bounds.getY() + bounds.getHeight() / 2;
        }
        // The pivot goes through FloatMath.round before the rotation is set up.
        matrix.rotateAt(element.getRotation(), new PointF2(
                FloatMath.round(centerX),
                FloatMath.round(centerY)));
        // The rotation acts on the array returned by getPoints, and the rotated points are rebuilt
        // into a new path with the original point types, so curve segments keep their kind when
        // the bounds are measured.
        PointF2[] points = path.getPoints();
        matrix.transformPoints(points);
        bounds = new PathBuilder(points, path.getPointTypes()).getBounds(new Matrix2());
        // inflate adds half the offset on every side, so each size grows by the full offset.
        bounds.inflate(element.getSizing().getOffset() / 2.0f,
                element.getSizing().getOffset() / 2.0f);
        return bounds;
    }

    /**
     * Returns the element rectangle, grown where needed to reach a point set by two adjustment
     * values. The point lies, along each axis, half the size plus the adjustment fraction of the
     * full size from the starting edge. When that reach fits inside on both axes, the rectangle is
     * returned unchanged. Otherwise the grown rectangle goes to TextRenderer.rotateRect together
     * with the rotation.
     */
    static RectangleF2 getEffectBounds(ShapeElement element, boolean rotate)
    {
        RectangleF2 bounds;
        if ((rotate) && (element.isRotatedQuarter()))
        {
            // With rotate set on a quarter-turned element, a rectangle with width and height
            // swapped is passed through TextRenderer.rotateRect with -90 degrees.
            RectangleF2 swapped = new RectangleF2(element.getLeftPos(), element.getTopPos(), element.getHeight(), element.getWidth());
            bounds = TextRenderer.rotateRect(swapped, -90f, swapped);
        }
        else
        {
            bounds = new RectangleF2(
                    element.getLeftPos(),
                    element.getTopPos(),
                    element.getWidth(),
                    element.getHeight());
        }
        float adjustX;
        float adjustY;
        if (element.getDataLinks() != null && element.getDataLinks().els.size() > 1)
        {
            // Entries 0 and 1 go through the common UnitConverter.convert and are treated below as
            // parts of 100000 of the width and height.
            adjustX = com.belvovio.viewer.internal.core.office.shapes.rendering.common.UnitConverter.convert(element.getDataLinks().els.get(0));
            adjustY = com.belvovio.viewer.internal.core.office.shapes.rendering.common.UnitConverter.convert(element.getDataLinks().els.get(1));
        }
        else
        {
            // defaults used when the shape carries fewer than two adjustment values
            adjustX = -20473f;
            adjustY = 61957f;
        }

        // The reach is half the size plus a fraction of the full size. With the defaults and a 100
        // x 100 rectangle, reachX = 50 + 20.473 = 70.473 fits, but reachY = 50 + 61.957 = 111.957
        // exceeds 100, so the rectangle must grow.
        float reachX = (float)((bounds.getWidth() / 2.0f) + (bounds.getWidth() * Math.abs(adjustX / 100000f)));
        float reachY = (float)((bounds.getHeight() / 2.0f) + (bounds.getHeight() * Math.abs(adjustY / 100000f)));
        if (!(reachX <= bounds.getWidth() && reachY <= bounds.getHeight()))
        {
            float offsetX = 0.0f;
            float offsetY = 0.0f;
            float growX = 0.0f;
            float growY = 0.0f;
            // diagonalAngle is the diagonal's angle from the vertical in degrees, 45 for a square.
            // The signs of the adjustments give the quadrant, and angle is measured from 0 to 360.
            float diagonalAngle = (float) (Math.atan(bounds.getWidth() / bounds.getHeight()) * 180.0 / Math.PI);
            float spareAngle = 0.0f;
            PointF2[] cornerPoints = new PointF2[7];
            float angle;
            if (adjustX > 0.0 && adjustY > 0.0)
            {
                // Positive adjustX and positive adjustY stay in 0 to 90, and a non-positive
                // adjustX with a positive adjustY maps to 90 to 180. A negative adjustX with a
                // non-positive adjustY maps to 180 to 270. All remaining cases, including both
                // values zero, map to 270 to 360.
                angle = (float) (Math.atan(reachY / reachX) * 180.0 / Math.PI);
            }
            else if (adjustX <= 0.0 && adjustY > 0.0)
            {
                angle = 180.0f - (float) (Math.atan(reachY / reachX) * 180.0 / Math.PI);
            }
            else if (adjustX < 0.0 && adjustY <= 0.0)
            {
                angle = 180.0f + (float) (Math.atan(reachY / reachX) * 180.0 / Math.PI);
            }
            else
            {
                angle = 360.0f - (float) (Math.atan(reachY / reachX) * 180.0 / Math.PI);
            }

            // For the defaults above, angle = 180 - atan(111.957 / 70.473), about 122.2, which
            // falls in the band from 45 to 135. There growY = 11.957, growX stays 0 because reachX
            // fits, and the result is (x, y, 100, 111.957).
            if (angle >= (90.0f - diagonalAngle) && angle <= (90.0f + diagonalAngle))
            {
                growY = reachY - bounds.getHeight();
                if (reachX > bounds.getWidth())
                {
                    growX = reachX - bounds.getWidth();
                }
                if (angle > 90.0f && angle <= (90.0f + diagonalAngle))
                {
                    offsetX = -growX;
                }
            }
            else if (angle >= (90.0f + diagonalAngle) && angle <= (180.0f + (90.0f - diagonalAngle)))
            {
                // Around 180 the width changes by reachX - width and the left edge moves by the
                // same amount, keeping the right edge in place. The top moves up only past 180.
                growX = reachX - bounds.getWidth();
                offsetX = -growX;
                if (reachY > bounds.getHeight())
                {
                    growY = reachY - bounds.getHeight();
                }

                if (angle > 180.0f && angle <= (180.0f + (90.0f - diagonalAngle)))
                {
                    offsetY = -growY;
                }
            } else if (angle >= (180.0f + (90.0f - diagonalAngle))
                    && angle <= (270.0f + diagonalAngle))
                    {
                // Around 270 the height changes by reachY - height and the top moves up by that
                // amount, keeping the bottom edge. The left moves only from the start of this band
                // up to exactly 270.
                growY = reachY - bounds.getHeight();
                offsetY = -growY;

                if (reachX > bounds.getWidth())
                    growX = reachX - bounds.getWidth();

                if (angle >= (180.0f + (90.0f - diagonalAngle))
                        && angle <= 270.0f)
                    offsetX = -growX;

            }
            else if (angle >= (270.0f + diagonalAngle) && angle <= 360.0f)
            {
                // Between 270 + diagonalAngle and 360 the width grows to the right, and the top
                // moves up by any height growth.
                growX = reachX - bounds.getWidth();

                if (reachY > bounds.getHeight())
                    growY = reachY - bounds.getHeight();

                offsetY = -growY;

            }
            else if (angle >= 0.0f && angle <= (90.0f - diagonalAngle))
            {
                // Between 0 and 90 - diagonalAngle both growths extend right and down without
                // moving the corner.
                growX = reachX - bounds.getWidth();

                if (reachY > bounds.getHeight())
                    growY = reachY - bounds.getHeight();

            }

            RectangleF2 expanded = new RectangleF2(
                    bounds.getX() + offsetX, bounds.getY() + offsetY,
                    bounds.getWidth() + growX,
                    bounds.getHeight() + growY);


            // rotateRect receives the unexpanded rectangle, the element rotation and the expanded
            // one. Only this path applies the rotation, because the early return below skips it.
            return TextRenderer.rotateRect(bounds, element.getRotation(), expanded);
        }

        return bounds;
    }

    /**
     * Size of the box that holds rect turned by angle degrees, with the angle converted by
     * AngleMath.toRadians, and anchored at rect's own top-left corner. Because cos(90 - a) equals
     * sin a, the width is |w cos a| + |h sin a| and the height is |w sin a| + |h cos a|. Example:
     * 100 x 50 gives 50 x 100 at 90 degrees and about 111.6 x 93.3 at 30.
     */
    static RectangleF2 getRotatedBounds(int angle, RectangleF2 rect)
    {
        RectangleF2 result = new RectangleF2();
        float left = 0;
        float top = 0;
        float width = 0;
        float height = 0;
        double radians = AngleMath.toRadians(angle);
        double complementRadians = AngleMath.toRadians(90 - angle);
        float widthSin = (float) (rect.getWidth() * Math.sin(radians));
        float widthCos = (float) (rect.getWidth() * Math.cos(radians));
        float heightCos = (float) (rect.getHeight() * Math.cos(complementRadians));
        float heightSin = (float) (rect.getHeight() * Math.sin(complementRadians));
        float shiftX = 0;
        float shiftY = 0;
        width = Math.abs(widthCos) + Math.abs(heightCos);
        height = Math.abs(widthSin) + Math.abs(heightSin);
        result = new RectangleF2(
                rect.getX(),
                rect.getY(),
                width,
                height);
        return result;
    }

    /**
     * The same rotated-size formula applied to the element's width, height and rotation, placed at
     * its left and top. The box is then inflated by the sizing offset on every side. A non-zero
     * thickness or mirror flag adds 4 to the smaller of width and height, or to the height when
     * they are equal.
     */
    static RectangleF2 getOuterBounds(ShapeElement element)
    {
        RectangleF2 result = new RectangleF2();
        float width = 0;
        float height = 0;
        float left = 0;
        float top = 0;
        double radians = AngleMath.toRadians(element.getRotation());
        double complementRadians = AngleMath.toRadians(90 - element.getRotation());
        float widthSin = (float) (element.getWidth() * Math.sin(radians));
        float widthCos = (float) (element.getWidth() * Math.cos(radians));
        float heightCos = (float) (element.getHeight() * Math.cos(complementRadians));
        float heightSin = (float) (element.getHeight() * Math.sin(complementRadians));
        float shiftX = 0;
        float shiftY = 0;
        width = Math.abs(widthCos) + Math.abs(heightCos);
        height = Math.abs(widthSin) + Math.abs(heightSin);
        float x = element.getLeftPos();
        float y = element.getTopPos();
        if (element.getSizing().getMirrorFlag() != 0)
        {
            if (element.isRotatedQuarter())
            {
                // A non-zero mirror flag shifts y for quarter-turned elements, and x otherwise, by
                // 4 times the cosine of the rotation: 4 at 0 degrees and about 0 at 90.
                y += (float) (4 * Math.cos(radians));
            }
            else
            {
                x += (float) (4 * Math.cos(radians));
            }
        }
        result = new RectangleF2(x, y, width, height);
        // inflate adds the offset on every side, so each size grows by twice the offset.
        result.inflate(element.getSizing().getOffset(),
                element.getSizing().getOffset());
        if ((element.getSizing().getThickness() != 0) || (element.getSizing().getMirrorFlag() != 0))
        {
            if (result.getWidth() < result.getHeight())
            {
                result.setWidth(result.getWidth() + 4f);
            }
            else
            {
                result.setHeight(result.getHeight() + 4f);
            }
        }
        return result;
    }

    private static ArgbColor getAdjustedColor(ShapeRenderState state, float factor, float offset)
    {
        return adjustColor(state.getKey(), factor, offset);
    }

    /**
     * Adds offset, truncated to int, to each colour channel, clamps the result to 0 to 255, then
     * multiplies by factor and truncates, keeping alpha. Example: red 200 with offset 30 and
     * factor 0.5 gives 115, and offset 100 clamps to 255 and gives 127. The clamp comes before the
     * multiply, so a factor above 1 can give values above 255.
     */
    static ArgbColor adjustColor(ArgbColor value, float factor, float offset)
    {
        return ArgbColor.fromRgba(
                value.getA() & 255,
                (int) (Math.max(0f, Math.min((value.getR() & 255) + (int) offset, 255f)) * factor),
                (int) (Math.max(0f, Math.min((value.getG() & 255) + (int) offset, 255f)) * factor),
                (int) (Math.max(0f, Math.min((value.getB() & 255) + (int) offset, 255f)) * factor)
        );
    }

    /**
     * Each colour is adjusted with adjustColor and written back into the array returned by
     * getColors. A new stops object then receives those colours and the blend's positions.
     */
    static GradientStops adjustFillColors(GradientStops blend, float factor, float offset)
    {
        ArgbColor[] colors = blend.getColors();
        for (int index = 0; index < (colors.length); ++index)
        {
            colors[index] = adjustColor(colors[index], factor, offset);
        }

        GradientStops adjusted = new GradientStops();
        adjusted.setColors(colors);
        adjusted.setPositions(blend.getPositions());
        return adjusted;
    }

    /**
     * Builds the fill brush for a render state. A ready state gets a solid brush of
     * ArgbColor.empty(). A state with a cache asks the cache for a brush over bounds, to which
     * factor and offset do not apply. Otherwise a solid brush uses the key colour adjusted by
     * factor and offset. Dirty states then pass through applyFilterFlag with the inverse of
     * locked, so an unlocked state is filtered with true.
     */
    static com.belvovio.viewer.internal.core.office.shapes.rendering.common.drawing.Brush2 createFill(ShapeRenderState state, RectangleF2 bounds, float factor, float offset)
            throws Exception
            {
        if (state.isReady())
        {
            return new SolidBrush2(ArgbColor.empty());
        }
        else
        {
            com.belvovio.viewer.internal.core.office.shapes.rendering.common.drawing.Brush2 brush = null;
            if (state.hasCache())
            {
                brush = state.getCache().createBrush(bounds);
            }
            else
            {
                brush = new SolidBrush2(getAdjustedColor(state, factor, offset));
            }
            if (state.dirty)
            {
                brush = applyFilterFlag(brush, !state.locked);
            }
            return brush;
        }
    }

    /**
     * Same steps as the four-argument createFill, but the solid brush uses the state's key colour
     * unchanged.
     */
    static com.belvovio.viewer.internal.core.office.shapes.rendering.common.drawing.Brush2 createFill(ShapeRenderState state, RectangleF2 bounds)
            throws Exception
            {
        if (state.isReady())
        {
            return new SolidBrush2(ArgbColor.empty());
        }
        else
        {
            com.belvovio.viewer.internal.core.office.shapes.rendering.common.drawing.Brush2 brush = null;
            if (state.hasCache())
            {
                brush = state.getCache().createBrush(bounds);
            }
            else
            {
                brush = new SolidBrush2(state.getKey());
            }
            if (state.dirty)
            {
                brush = applyFilterFlag(brush, !state.locked);
            }
            return brush;
        }
    }

    static com.belvovio.viewer.internal.core.office.shapes.rendering.common.drawing.Brush2 createFillFor(ShapeRenderState state, PathBuilder path)
            throws Exception
            {
        return createFillFor(state, path, false);
    }

    /**
     * Path variant: the cache builds its brush from the path with flag and a scale of 1, and the
     * two-argument overload passes flag false. Ready and dirty states are handled as in
     * createFill.
     */
    static com.belvovio.viewer.internal.core.office.shapes.rendering.common.drawing.Brush2 createFillFor(ShapeRenderState state, PathBuilder path, boolean flag)
            throws Exception
            {
        if (state.isReady())
        {
            return new SolidBrush2(ArgbColor.empty());
        }
        else
        {
            com.belvovio.viewer.internal.core.office.shapes.rendering.common.drawing.Brush2 brush = null;
            if (state.hasCache())
            {
                brush = state.getCache().createBrush(path, null, flag, 1.f);
            }
            else
            {
                brush = new SolidBrush2(state.getKey());
            }

            if (state.dirty)
            {
                brush = applyFilterFlag(brush, !state.locked);
            }

            return brush;
        }
    }

    /**
     * Uses a factor of 0.8039216 and an offset of 0, which scales each channel to about 80%; a
     * channel of 255 becomes 205. When createFillWithAdjust returns null, a fixed solid colour is
     * used instead.
     */
    static com.belvovio.viewer.internal.core.office.shapes.rendering.common.drawing.Brush2 createDefaultFill(ShapeRenderState state, PathBuilder path)
            throws Exception
            {
        com.belvovio.viewer.internal.core.office.shapes.rendering.common.drawing.Brush2 brush = createFillWithAdjust(state, path, 0.8039216f, 0.0f);
        if (brush == null)
        {
            brush = new SolidBrush2(ArgbColor.fromRgba(255, 184, 192, 199));
        }
        return brush;
    }

    /**
     * With a cache in mode 0, the path brush comes from createFillFor and its stop colours are
     * adjusted. Fill kind 0 expects a LinearGradientBrush2 and any other kind a PatternPaint; when
     * TypeCaster.cast yields null, null is returned. A cache in any other mode returns null.
     * Without a cache, the rectangle variant of createFill applies factor and offset over the
     * path's bounds.
     */
    static com.belvovio.viewer.internal.core.office.shapes.rendering.common.drawing.Brush2 createFillWithAdjust(ShapeRenderState state, PathBuilder path, float factor, float offset)
            throws Exception
            {
        com.belvovio.viewer.internal.core.office.shapes.rendering.common.drawing.Brush2 brush = null;
        if (state.hasCache())
        {
            if ((state.getCache().getMode() == 0))
            {
                brush = createFillFor(state, path);
                if ((state.getCache().getFillType().getKind() == 0))
                {
                    LinearGradientBrush2 gradient = TypeCaster.cast(brush, LinearGradientBrush2.class);
                    if (gradient != null)
                    {
                        gradient.setColorBlend(adjustFillColors(gradient.getColorBlend(), factor, offset));
                    }
                    brush = gradient;
                }
                else
                {
                    PatternPaint pattern = TypeCaster.cast(brush, PatternPaint.class);
                    if (pattern != null)
                    {
                        pattern.setPathState(adjustFillColors(pattern.getPathState(), factor, offset));
                        PatternPaint adjustedPattern = pattern;
                    }
                    brush = pattern;
                }
            }
        }
        else
        {
            brush = createFill(state, path.getBounds(new Matrix2()), factor, offset);
        }
        return brush;
    }

    /**
     * Runs each colour held by the brush through the transform. SolidBrush2, LinearGradientBrush2,
     * PathGradientBrush2 and PatternPaint brushes are changed in place and returned as the same
     * object. A TilingBrush is replaced by a new brush over a bitmap transformed pixel by pixel,
     * and a GradientPaintFont is rebuilt. Null and other brush types come back unchanged.
     */
    static com.belvovio.viewer.internal.core.office.shapes.rendering.common.drawing.Brush2 applyFilter(com.belvovio.viewer.internal.core.office.shapes.rendering.common.drawing.Brush2 brush, ColorTransform transform)
    {
        if (brush == null)
        {
            return null;
        }
        if ((brush instanceof SolidBrush2))
        {
            SolidBrush2 solid = (SolidBrush2) brush;
            solid.setColor(transform.transformColor(solid.getColor()));
        }
        else if ((brush instanceof LinearGradientBrush2))
        {
            // Linear gradients transform their own colours and, when one is present, the colours
            // of their blend, which is then set back on the brush.
            LinearGradientBrush2 gradient = (LinearGradientBrush2) brush;
            gradient.setColors(transform.transformColors(gradient.getColors()));
            GradientStops blend = gradient.getColorBlend();
            if (blend != null)
            {
                blend.setColors(transform.transformColors(blend.getColors()));
                gradient.setColorBlend(blend);
            }
        }
        else if ((brush instanceof PathGradientBrush2))
        {
            // Path gradients transform the centre colour, the surround colours and any blend.
            PathGradientBrush2 pathGradient = (PathGradientBrush2) brush;
            pathGradient.setCenterColor(transform.transformColor(pathGradient.getCenterColor()));
            pathGradient.setSurroundColors(transform.transformColors(pathGradient.getSurroundColors()));
            GradientStops blend = pathGradient.getColorBlend();
            if (blend != null)
            {
                blend.setColors(transform.transformColors(blend.getColors()));
                pathGradient.setColorBlend(blend);
            }
        }
        else if ((brush instanceof PatternPaint))
        {
            PatternPaint pattern = (PatternPaint) brush;
            pattern.setOrigin(transform.transformColor(pattern.getOrigin()));
            pattern.setPoints(transform.transformColors(pattern.getPoints()));
            GradientStops blend = pattern.getPathState();
            if (blend != null)
            {
                blend.setColors(transform.transformColors(blend.getColors()));
                pattern.setPathState(blend);
            }
        }
        else if ((brush instanceof TilingBrush))
        {
            // The pixel loop visits every pixel of the new Bitmap2, so its cost grows with the
            // surface area.
            TilingBrush tiling = (TilingBrush) brush;
            Bitmap2 bitmap = new Bitmap2(tiling.getSurface());
            for (int x = 0; x < (bitmap.getWidth()); ++x)
            {
                for (int y = 0; y < (bitmap.getHeight()); ++y)
                {
                    bitmap.setPixel(x, y, transform.transformColor(bitmap.getPixel(x, y)));
                }

            }

            return new TilingBrush(bitmap,
                    tiling.getBounds());
        }
        else
        {
            if (brush instanceof GradientPaintFont)
            {
                GradientPaintFont gradientFont = (GradientPaintFont) brush;
                // The gradient font brush is replaced rather than changed; its gradient mode is
                // kept and both end colours are transformed.
                brush = new GradientPaintFont(gradientFont.getGradientMode(),
                        transform.transformColor(gradientFont.getStartColor()),
                        transform.transformColor(gradientFont.getEndColor()));
            }
        }

        return brush;
    }

    /**
     * A ShapeGeometry4 instance is created only to call createStyle(flag), so each call builds a
     * new instance and a new transform.
     */
    static com.belvovio.viewer.internal.core.office.shapes.rendering.common.drawing.Brush2 applyFilterFlag(com.belvovio.viewer.internal.core.office.shapes.rendering.common.drawing.Brush2 brush, boolean flag)
    {
        return applyFilter(brush, new ShapeGeometry4().createStyle(flag));
    }

    static String endLineMarker = "ENDLINE";

    /**
     * Returns a one-element list holding the bounds of four points: the shape's local top-left and
     * bottom-right corners and two adjustment points. Entries 0 and 1 give the first point's y and
     * x, and entries 2 and 3 give the second point's. The points are mirrored and rotated about
     * the local centre, and the polygon's bounds are then moved to the shape's left and top.
     */
    static ArrayList getQuadrilateralPath(ShapeElement shape)
    {
        float startY;
        float startX;
        float endY;
        float endX;
        // A present list needs at least four entries, and each value over 100000 becomes a
        // fraction of the height or width.
        if (shape.getDataLinks() != null)
        {
            startY = com.belvovio.viewer.internal.shapes.rendering.core.UnitConverter.parseValue(shape.getDataLinks().els.get(0)) / 100000.0F * shape.getHeight();
            startX = com.belvovio.viewer.internal.shapes.rendering.core.UnitConverter.parseValue(shape.getDataLinks().els.get(1)) / 100000.0F * shape.getWidth();
            endY = com.belvovio.viewer.internal.shapes.rendering.core.UnitConverter.parseValue(shape.getDataLinks().els.get(2)) / 100000.0F * shape.getHeight();
            endX = com.belvovio.viewer.internal.shapes.rendering.core.UnitConverter.parseValue(shape.getDataLinks().els.get(3)) / 100000.0F * shape.getWidth();
        }
        else
        {
            // For a 120 x 80 shape the defaults give points near (-10, 15) and (-46, 90), so the
            // unrotated polygon spans x from -46 to 120 and y from 0 to 90.
            startY = 0.1875F * shape.getHeight();
            startX = -0.08333F * shape.getWidth();
            endY = 1.125F * shape.getHeight();
            endX = -0.38333F * shape.getWidth();
        }
        PointF origin = new PointF(0.0F, 0.0F);
        PointF center = new PointF(shape.getWidth() / 2.0F, shape.getHeight() / 2.0F);
        PointF[] points = new PointF[4];
        points[0] = origin;
        points[1] = new PointF(origin.getX() + shape.getWidth(), origin.getY() + shape.getHeight());
        points[2] = new PointF(startX, startY);
        points[3] = new PointF(endX, endY);
        // mirror around the shape's center for flipped shapes, then rotate
        Matrix matrix = new Matrix(shape.isFlipHorizontal() ? -1.0F : 1.0F, 0.0F, 0.0F,
                shape.isFlipVertical() ? -1.0F : 1.0F, shape.isFlipHorizontal() ? center.getX() * 2.0F : 0.0F,
                shape.isFlipVertical() ? center.getY() * 2.0F : 0.0F);
        // A single flip reverses the sign of the rotation, while two flips keep it. The local
        // centre is used both for the flip and as the pivot.
        matrix.rotateAt(shape.isFlipHorizontal() ^ shape.isFlipVertical() ? (float) -shape.getRotation()
                : shape.getRotation(), center);
        matrix.transformPoints(points);
        GraphicsPath path = new GraphicsPath();
        path.addPolygon(points);
        RectangleF bounds = path.getBounds(new Matrix());
        // origin is (0, 0), so subtracting it changes nothing, and the bounds are simply moved by
        // the shape's position.
        bounds.setX(bounds.getX() + shape.getLeftPos() - origin.getX());
        bounds.setY(bounds.getY() + shape.getTopPos() - origin.getY());
        ArrayList list = new ArrayList<>();
        com.belvovio.viewer.internal.shapes.rendering.core.collections.ListUtils.add(list, bounds);
        return list;
    }

    /**
     * Like getQuadrilateralPath, but with five points in page coordinates: a tip from entries 4
     * and 5, two points from entries 0 to 3, and the shape's two diagonal corners. The flip uses
     * the page centre, and the pivot is that centre rounded by MathUtil.round. The bounds of the
     * joined lines grow by half the sizing width on each side.
     */
    static ArrayList getPentagonPath(ShapeElement shape)
    {
        float tipX;
        float tipY;
        float firstX;
        float firstY;
        float secondX;
        float secondY;
        if (shape.getDataLinks() != null)
        {
            tipX = com.belvovio.viewer.internal.shapes.rendering.core.UnitConverter.parseValue(shape.getDataLinks().els.get(5)) / 100000.0F * shape.getWidth();
            tipY = com.belvovio.viewer.internal.shapes.rendering.core.UnitConverter.parseValue(shape.getDataLinks().els.get(4)) / 100000.0F * shape.getHeight();
            firstX = com.belvovio.viewer.internal.shapes.rendering.core.UnitConverter.parseValue(shape.getDataLinks().els.get(1)) / 100000.0F * shape.getWidth();
            firstY = com.belvovio.viewer.internal.shapes.rendering.core.UnitConverter.parseValue(shape.getDataLinks().els.get(0)) / 100000.0F * shape.getHeight();
            secondX = com.belvovio.viewer.internal.shapes.rendering.core.UnitConverter.parseValue(shape.getDataLinks().els.get(3)) / 100000.0F * shape.getWidth();
            secondY = com.belvovio.viewer.internal.shapes.rendering.core.UnitConverter.parseValue(shape.getDataLinks().els.get(2)) / 100000.0F * shape.getHeight();
        }
        else
        {
            tipX = -0.46667F * shape.getWidth();
            tipY = 1.125F * shape.getHeight();
            firstX = -0.08333F * shape.getWidth();
            firstY = 0.1875F * shape.getHeight();
            secondX = -0.16667F * shape.getWidth();
            secondY = 0.1875F * shape.getHeight();
        }
        float centerX = shape.getLeftPos() + shape.getWidth() / 2.0F;
        float centerY = shape.getTopPos() + shape.getHeight() / 2.0F;
        boolean flipHorizontal = shape.isFlipHorizontal();
        boolean flipVertical = shape.isFlipVertical();
        // mirror around the shape's center for flipped shapes, then rotate
        Matrix matrix = new Matrix(flipHorizontal ? -1.0F
                : 1.0F, 0.0F, 0.0F, flipVertical ? -1.0F : 1.0F, flipHorizontal ? centerX * 2.0F : 0.0F,
                flipVertical ? centerY * 2.0F : 0.0F);
        matrix.rotateAt(flipHorizontal ^ flipVertical ? (float) -shape.getRotation() : shape.getRotation(),
                new PointF(MathUtil.round(centerX), MathUtil.round(centerY)));
        PointF[] points = new PointF[5];
        // Every point is offset by the shape's left and top before the transform, because the
        // matrix works in page coordinates.
        points[0] = new PointF(shape.getLeftPos() + tipX, shape.getTopPos() + tipY);
        points[1] = new PointF(shape.getLeftPos() + firstX, shape.getTopPos() + firstY);
        points[2] = new PointF(shape.getLeftPos() + secondX, shape.getTopPos() + secondY);
        points[3] = new PointF(shape.getLeftPos(), shape.getTopPos());
        points[4] = new PointF(shape.getLeftPos() + shape.getWidth(), shape.getTopPos() + shape.getHeight());
        matrix.transformPoints(points);
        GraphicsPath path = new GraphicsPath();
        path.addLines(points);
        RectangleF bounds = PathUtils.getBounds(path);
        bounds.inflate(shape.getSizing().getWidth() / 2.0F, shape.getSizing().getWidth() / 2.0F);
        ArrayList list = new ArrayList<>();
        com.belvovio.viewer.internal.shapes.rendering.core.collections.ListUtils.add(list, bounds);
        return list;
    }

    /**
     * Grows the shape rectangle by how far four adjustment points reach beyond it on each axis,
     * while keeping the shape's left and top. Odd entries hold x and even entries y, for entries 0
     * to 7. Example with the defaults on a 120 x 80 shape: x values near -10, -20, -20 and -10 add
     * 20 to the width, and y values up to 90.37 add 10.37 to the height.
     */
    static RectangleF getFittedBounds(ShapeElement shape)
    {
        float x1;
        float y1;
        float x2;
        float y2;
        float x3;
        float y3;
        float x4;
        float y4;
        if (shape.getDataLinks() != null)
        {
            x1 = com.belvovio.viewer.internal.shapes.rendering.core.UnitConverter.parseValue(shape.getDataLinks().els.get(1)) / 100000.0F * shape.getWidth();
            y1 = com.belvovio.viewer.internal.shapes.rendering.core.UnitConverter.parseValue(shape.getDataLinks().els.get(0)) / 100000.0F * shape.getHeight();
            x2 = com.belvovio.viewer.internal.shapes.rendering.core.UnitConverter.parseValue(shape.getDataLinks().els.get(3)) / 100000.0F * shape.getWidth();
            y2 = com.belvovio.viewer.internal.shapes.rendering.core.UnitConverter.parseValue(shape.getDataLinks().els.get(2)) / 100000.0F * shape.getHeight();
            x3 = com.belvovio.viewer.internal.shapes.rendering.core.UnitConverter.parseValue(shape.getDataLinks().els.get(5)) / 100000.0F * shape.getWidth();
            y3 = com.belvovio.viewer.internal.shapes.rendering.core.UnitConverter.parseValue(shape.getDataLinks().els.get(4)) / 100000.0F * shape.getHeight();
            x4 = com.belvovio.viewer.internal.shapes.rendering.core.UnitConverter.parseValue(shape.getDataLinks().els.get(7)) / 100000.0F * shape.getWidth();
            y4 = com.belvovio.viewer.internal.shapes.rendering.core.UnitConverter.parseValue(shape.getDataLinks().els.get(6)) / 100000.0F * shape.getHeight();
        }
        else
        {
            x1 = -0.08333F * shape.getWidth();
            y1 = 0.1875F * shape.getHeight();
            x2 = -0.16667F * shape.getWidth();
            y2 = 0.1875F * shape.getHeight();
            x3 = -0.16667F * shape.getWidth();
            y3 = 1.0F * shape.getHeight();
            x4 = -0.08333F * shape.getWidth();
            y4 = 1.12963F * shape.getHeight();
        }
        float extraWidth = 0.0F;
        // The nested conditionals take the minimum and maximum of the four values, first across
        // the first three and then against the fourth.
        float minX3 = x3 > (x1 > x2 ? x2 : x1) ? x1 > x2 ? x2 : x1 : x3;
        float minX = x4 > minX3 ? minX3 : x4;
        float maxX3 = x3 < (x1 < x2 ? x2 : x1) ? x1 < x2 ? x2 : x1 : x3;
        float maxX = x4 < maxX3 ? maxX3 : x4;
        // Reach past either side only adds width; the rectangle keeps the shape's left position.
        if (minX < 0.0F)
        {
            extraWidth += -minX;
        }
        if (maxX > shape.getWidth())
        {
            extraWidth += maxX - shape.getWidth();
        }
        float extraHeight = 0.0F;
        float minY3 = y3 > (y1 > y2 ? y2 : y1) ? y1 > y2 ? y2 : y1 : y3;
        float minY = y4 > minY3 ? minY3 : y4;
        float maxY3 = y3 < (y1 < y2 ? y2 : y1) ? y1 < y2 ? y2 : y1 : y3;
        float maxY = y4 < maxY3 ? maxY3 : y4;
        if (minY < 0.0F)
        {
            extraHeight += -minY;
        }
        if (maxY > shape.getHeight())
        {
            extraHeight += maxY - shape.getHeight();
        }
        // The final rectangle also grows by half the sizing width on every side.
        RectangleF bounds = new RectangleF(shape.getLeftPos(), shape.getTopPos(),
                shape.getWidth() + extraWidth, shape.getHeight() + extraHeight);
        bounds.inflate(shape.getSizing().getWidth() / 2.0F, shape.getSizing().getWidth() / 2.0F);
        return bounds;
    }

    /**
     * Same reach computation as getFittedBounds, but when a point lies left of or above the shape,
     * x or y moves to that point. When nothing lies on that side, x or y keeps the value from new
     * RectangleF().
     */
    static RectangleF getFittedBoundsAdjusted(ShapeElement shape)
    {
        RectangleF bounds = new RectangleF();
        float x1;
        float y1;
        float x2;
        float y2;
        float x3;
        float y3;
        float x4;
        float y4;
        if (shape.getDataLinks() != null)
        {
            x1 = com.belvovio.viewer.internal.shapes.rendering.core.UnitConverter.parseValue(shape.getDataLinks().els.get(1)) / 100000.0F * shape.getWidth();
            y1 = com.belvovio.viewer.internal.shapes.rendering.core.UnitConverter.parseValue(shape.getDataLinks().els.get(0)) / 100000.0F * shape.getHeight();
            x2 = com.belvovio.viewer.internal.shapes.rendering.core.UnitConverter.parseValue(shape.getDataLinks().els.get(3)) / 100000.0F * shape.getWidth();
            y2 = com.belvovio.viewer.internal.shapes.rendering.core.UnitConverter.parseValue(shape.getDataLinks().els.get(2)) / 100000.0F * shape.getHeight();
            x3 = com.belvovio.viewer.internal.shapes.rendering.core.UnitConverter.parseValue(shape.getDataLinks().els.get(5)) / 100000.0F * shape.getWidth();
            y3 = com.belvovio.viewer.internal.shapes.rendering.core.UnitConverter.parseValue(shape.getDataLinks().els.get(4)) / 100000.0F * shape.getHeight();
            x4 = com.belvovio.viewer.internal.shapes.rendering.core.UnitConverter.parseValue(shape.getDataLinks().els.get(7)) / 100000.0F * shape.getWidth();
            y4 = com.belvovio.viewer.internal.shapes.rendering.core.UnitConverter.parseValue(shape.getDataLinks().els.get(6)) / 100000.0F * shape.getHeight();
        }
        else
        {
            x1 = -0.08333F * shape.getWidth();
            y1 = 0.1875F * shape.getHeight();
            x2 = -0.16667F * shape.getWidth();
            y2 = 0.1875F * shape.getHeight();
            x3 = -0.16667F * shape.getWidth();
            y3 = 1.0F * shape.getHeight();
            x4 = -0.08333F * shape.getWidth();
            y4 = 1.12963F * shape.getHeight();
        }
        float extraWidth = 0.0F;
        float minX3 = x3 > (x1 > x2 ? x2 : x1) ? x1 > x2 ? x2 : x1 : x3;
        float minX = x4 > minX3 ? minX3 : x4;
        float maxX3 = x3 < (x1 < x2 ? x2 : x1) ? x1 < x2 ? x2 : x1 : x3;
        float maxX = x4 < maxX3 ? maxX3 : x4;
        if (minX < 0.0F)
        {
            extraWidth += -minX;
            // x moves to the leftmost point, so the added width starts there instead of extending
            // to the right.
            bounds.setX(minX + shape.getLeftPos());
        }
        if (maxX > shape.getWidth())
        {
            extraWidth += maxX - shape.getWidth();
        }
        bounds.setWidth(shape.getWidth() + extraWidth);
        float extraHeight = 0.0F;
        float minY3 = y3 > (y1 > y2 ? y2 : y1) ? y1 > y2 ? y2 : y1 : y3;
        float minY = y4 > minY3 ? minY3 : y4;
        float maxY3 = y3 < (y1 < y2 ? y2 : y1) ? y1 < y2 ? y2 : y1 : y3;
        float maxY = y4 < maxY3 ? maxY3 : y4;
        if (minY < 0.0F)
        {
            extraHeight += -minY;
            bounds.setY(minY + shape.getTopPos());
        }
        if (maxY > shape.getHeight())
        {
            extraHeight += maxY - shape.getHeight();
        }
        bounds.setHeight(shape.getHeight() + extraHeight);
        bounds.inflate(shape.getSizing().getWidth() / 2.0F, shape.getSizing().getWidth() / 2.0F);
        return bounds;
    }

    /**
     * Two-point version using entries 0 to 3: width and height grow by how far the points reach
     * past 0 and past the shape size, and left and top stay fixed. Defaults on a 120 x 80 shape: x
     * values near -10 and -46 add 46 to the width, and y values 15 and 90 add 10 to the height.
     */
    static RectangleF getClippedBounds(ShapeElement shape)
    {
        float x1;
        float x2;
        float y1;
        float y2;
        if (shape.getDataLinks() != null)
        {
            x1 = com.belvovio.viewer.internal.shapes.rendering.core.UnitConverter.parseValue(shape.getDataLinks().els.get(1)) / 100000.0F * shape.getWidth();
            x2 = com.belvovio.viewer.internal.shapes.rendering.core.UnitConverter.parseValue(shape.getDataLinks().els.get(3)) / 100000.0F * shape.getWidth();
            y1 = com.belvovio.viewer.internal.shapes.rendering.core.UnitConverter.parseValue(shape.getDataLinks().els.get(0)) / 100000.0F * shape.getHeight();
            y2 = com.belvovio.viewer.internal.shapes.rendering.core.UnitConverter.parseValue(shape.getDataLinks().els.get(2)) / 100000.0F * shape.getHeight();
        }
        else
        {
            x1 = -0.08333F * shape.getWidth();
            x2 = -0.38333F * shape.getWidth();
            y1 = 0.1875F * shape.getHeight();
            y2 = 1.125F * shape.getHeight();
        }
        float extraWidth = 0.0F;
        float minX = x1 > x2 ? x2 : x1;
        float maxX = x1 < x2 ? x2 : x1;
        if (minX < 0.0F)
        {
            extraWidth += -minX;
        }
        if (maxX > shape.getWidth())
        {
            extraWidth += maxX - shape.getWidth();
        }
        float extraHeight = 0.0F;
        float minY = y1 > y2 ? y2 : y1;
        float maxY = y1 < y2 ? y2 : y1;
        if (minY < 0.0F)
        {
            extraHeight += -minY;
        }
        if (maxY > shape.getHeight())
        {
            extraHeight += maxY - shape.getHeight();
        }
        RectangleF bounds = new RectangleF(shape.getLeftPos(), shape.getTopPos(),
                shape.getWidth() + extraWidth, shape.getHeight() + extraHeight);
        bounds.inflate(shape.getSizing().getWidth() / 2.0F, shape.getSizing().getWidth() / 2.0F);
        return bounds;
    }

    /**
     * Three-point version using the tip from entries 4 and 5 and two points from entries 0 to 3,
     * with the same growth rule. Defaults on a 120 x 80 shape: x values near -56, -10 and -20 add
     * 56 to the width, and y values 90, 15 and 15 add 10 to the height.
     */
    static RectangleF getOverflowBounds(ShapeElement shape)
    {
        float tipX;
        float tipY;
        float firstX;
        float firstY;
        float secondX;
        float secondY;
        if (shape.getDataLinks() != null)
        {
            tipX = com.belvovio.viewer.internal.shapes.rendering.core.UnitConverter.parseValue(shape.getDataLinks().els.get(5)) / 100000.0F * shape.getWidth();
            tipY = com.belvovio.viewer.internal.shapes.rendering.core.UnitConverter.parseValue(shape.getDataLinks().els.get(4)) / 100000.0F * shape.getHeight();
            firstX = com.belvovio.viewer.internal.shapes.rendering.core.UnitConverter.parseValue(shape.getDataLinks().els.get(1)) / 100000.0F * shape.getWidth();
            firstY = com.belvovio.viewer.internal.shapes.rendering.core.UnitConverter.parseValue(shape.getDataLinks().els.get(0)) / 100000.0F * shape.getHeight();
            secondX = com.belvovio.viewer.internal.shapes.rendering.core.UnitConverter.parseValue(shape.getDataLinks().els.get(3)) / 100000.0F * shape.getWidth();
            secondY = com.belvovio.viewer.internal.shapes.rendering.core.UnitConverter.parseValue(shape.getDataLinks().els.get(2)) / 100000.0F * shape.getHeight();
        }
        else
        {
            tipX = -0.46667F * shape.getWidth();
            tipY = 1.125F * shape.getHeight();
            firstX = -0.08333F * shape.getWidth();
            firstY = 0.1875F * shape.getHeight();
            secondX = -0.16667F * shape.getWidth();
            secondY = 0.1875F * shape.getHeight();
        }
        float extraWidth = 0.0F;
        float minX = secondX > (tipX > firstX ? firstX : tipX) ? tipX > firstX ? firstX : tipX : secondX;
        float maxX = secondX < (tipX < firstX ? firstX : tipX) ? tipX < firstX ? firstX : tipX : secondX;
        if (minX < 0.0F)
        {
            extraWidth += -minX;
        }
        if (maxX > shape.getWidth())
        {
            extraWidth += maxX - shape.getWidth();
        }
        float extraHeight = 0.0F;
        float minY = secondY > (tipY > firstY ? firstY : tipY) ? tipY > firstY ? firstY : tipY : secondY;
        float maxY = secondY < (tipY < firstY ? firstY : tipY) ? tipY < firstY ? firstY : tipY : secondY;
        if (minY < 0.0F)
        {
            extraHeight += -minY;
        }
        if (maxY > shape.getHeight())
        {
            extraHeight += maxY - shape.getHeight();
        }
        RectangleF bounds = new RectangleF(shape.getLeftPos(), shape.getTopPos(),
                shape.getWidth() + extraWidth, shape.getHeight() + extraHeight);
        bounds.inflate(shape.getSizing().getWidth() / 2.0F, shape.getSizing().getWidth() / 2.0F);
        return bounds;
    }

    /**
     * Same three points as getOverflowBounds, but when a point lies outside on the left or top,
     * the rectangle also moves to it; otherwise x and y keep the values from new RectangleF2().
     * Entries are read only when the list holds more than five of them.
     */
    static RectangleF2 getRotatedBounds(ShapeElement shape)
    {
        PointF2 vertex0 = new PointF2();
        PointF2 vertex3 = new PointF2();
        PointF2 cp = new PointF2();
        RectangleF2 result = new RectangleF2();
        // adjust values are given in 1/100000 of the shape size
        if (shape.getDataLinks() != null && shape.getDataLinks().els.size() > 5)
        {
            vertex0.setX(com.belvovio.viewer.internal.core.drawing.shapes.model.common.UnitConverter.toFloat(shape.getDataLinks().els.get(5)) / 100000.0f * shape.getWidth());
            vertex0.setY(com.belvovio.viewer.internal.core.drawing.shapes.model.common.UnitConverter.toFloat(shape.getDataLinks().els.get(4)) / 100000.0f * shape.getHeight());
            vertex3.setX(com.belvovio.viewer.internal.core.drawing.shapes.model.common.UnitConverter.toFloat(shape.getDataLinks().els.get(1)) / 100000.0f * shape.getWidth());
            vertex3.setY(com.belvovio.viewer.internal.core.drawing.shapes.model.common.UnitConverter.toFloat(shape.getDataLinks().els.get(0)) / 100000.0f * shape.getHeight());
            cp.setX(com.belvovio.viewer.internal.core.drawing.shapes.model.common.UnitConverter.toFloat(shape.getDataLinks().els.get(3)) / 100000.0f * shape.getWidth());
            cp.setY(com.belvovio.viewer.internal.core.drawing.shapes.model.common.UnitConverter.toFloat(shape.getDataLinks().els.get(2)) / 100000.0f * shape.getHeight());
        }
        else
        {
            vertex0.setX(-0.46667f * shape.getWidth());
            vertex0.setY(1.125f * shape.getHeight());
            vertex3.setX(-0.08333f * shape.getWidth());
            vertex3.setY(0.1875f * shape.getHeight());
            cp.setX(-0.16667f * shape.getWidth());
            cp.setY(0.1875f * shape.getHeight());
        }
        float offset = 0.0F;
        // bl and br are the smallest and largest x of the three points, and the same variables are
        // reused for y below.
        float bl = cp.getX() > (vertex0.getX() > vertex3.getX() ? vertex3.getX() : vertex0.getX()) ? (vertex0.getX() > vertex3.getX() ? vertex3.getX() : vertex0.getX()) : cp.getX();
        float br = cp.getX() < (vertex0.getX() < vertex3.getX() ? vertex3.getX() : vertex0.getX()) ? (vertex0.getX() < vertex3.getX() ? vertex3.getX() : vertex0.getX()) : cp.getX();
        if (bl < 0.0f)
        {
            offset -= bl;
            result.setX(shape.getLeftPos() + bl);
        }
        if (br > shape.getWidth())
        {
            offset += br - shape.getWidth();
        }
        // offset first gains the reach past the left edge and then any reach past the right, and
        // both are added to the width.
        result.setWidth(shape.getWidth() + offset);

        offset = 0.0F;
        bl = cp.getY() > (vertex0.getY() > vertex3.getY() ? vertex3.getY() : vertex0.getY()) ? (vertex0.getY() > vertex3.getY() ? vertex3.getY() : vertex0.getY()) : cp.getY();
        br = cp.getY() < (vertex0.getY() < vertex3.getY() ? vertex3.getY() : vertex0.getY()) ? (vertex0.getY() < vertex3.getY() ? vertex3.getY() : vertex0.getY()) : cp.getY();
        if (bl < 0.0f)
        {
            offset -= bl;
            result.setY(shape.getTopPos() + bl);
        }
        if (br > shape.getHeight())
        {
            offset += br - shape.getHeight();
        }
        result.setHeight(shape.getHeight() + offset);
        result.inflate(shape.getSizing().getWidth() / 2.0f, shape.getSizing().getWidth() / 2.0f);
        return result;
    }

    /**
     * Four-point growth like getFittedBounds, keeping the shape's left and top, with a default set
     * in which the first two points coincide. Defaults on a 120 x 80 shape add about 20 to the
     * width and 10.37 to the height.
     */
    static RectangleF2 getAdjustedBounds(ShapeElement shape)
    {
        float x0;
        float y0;
        float x1;
        float y1;
        float x2;
        float y2;
        float x3;
        float y3;
        if (shape.getDataLinks() != null)
        {
            x0 = com.belvovio.viewer.internal.core.drawing.shapes.model.common.UnitConverter.toFloat(shape.getDataLinks().els.get(1)) / 100000.0f * shape.getWidth();
            y0 = com.belvovio.viewer.internal.core.drawing.shapes.model.common.UnitConverter.toFloat(shape.getDataLinks().els.get(0)) / 100000.0f * shape.getHeight();
            x1 = com.belvovio.viewer.internal.core.drawing.shapes.model.common.UnitConverter.toFloat(shape.getDataLinks().els.get(3)) / 100000.0f * shape.getWidth();
            y1 = com.belvovio.viewer.internal.core.drawing.shapes.model.common.UnitConverter.toFloat(shape.getDataLinks().els.get(2)) / 100000.0f * shape.getHeight();
            x2 = com.belvovio.viewer.internal.core.drawing.shapes.model.common.UnitConverter.toFloat(shape.getDataLinks().els.get(5)) / 100000.0f * shape.getWidth();
            y2 = com.belvovio.viewer.internal.core.drawing.shapes.model.common.UnitConverter.toFloat(shape.getDataLinks().els.get(4)) / 100000.0f * shape.getHeight();
            x3 = com.belvovio.viewer.internal.core.drawing.shapes.model.common.UnitConverter.toFloat(shape.getDataLinks().els.get(7)) / 100000.0f * shape.getWidth();
            y3 = com.belvovio.viewer.internal.core.drawing.shapes.model.common.UnitConverter.toFloat(shape.getDataLinks().els.get(6)) / 100000.0f * shape.getHeight();
        }
        else
        {
            x0 = -0.08333f * shape.getWidth();
            y0 = 0.1875f * shape.getHeight();
            x1 = -0.08333f * shape.getWidth();
            y1 = 0.1875f * shape.getHeight();
            x2 = -0.16667f * shape.getWidth();
            y2 = 1.0f * shape.getHeight();
            x3 = -0.08918f * shape.getWidth();
            y3 = 1.12963f * shape.getHeight();
        }

        float offsetX = 0.0F;

        float outerLeftXInner;
        // outerLeftX is the smallest and outerRightX the largest of the four x values.
        outerLeftXInner = x2 > (x0 > x1 ? x1 : x0) ? (x0 > x1 ? x1 : x0) : x2;
        float outerLeftX = x3 > outerLeftXInner ? outerLeftXInner : x3;

        float outerRightXInner;
        outerRightXInner = x2 < (x0 < x1 ? x1 : x0) ? (x0 < x1 ? x1 : x0) : x2;
        float outerRightX = x3 < outerRightXInner ? outerRightXInner : x3;

        if (outerLeftX < 0.0f)
        {
            offsetX -= outerLeftX;
        }
        if (outerRightX > shape.getWidth())
        {
            offsetX += outerRightX - shape.getWidth();
        }

        float offsetY = 0.0F;
        float outerTopYInner;
        outerTopYInner = y2 > (y0 > y1 ? y1 : y0) ? (y0 > y1 ? y1 : y0) : y2;
        float outerTopY = y3 > outerTopYInner ? outerTopYInner : y3;

        float outerBottomYInner;
        outerBottomYInner = y2 < (y0 < y1 ? y1 : y0) ? (y0 < y1 ? y1 : y0) : y2;
        float outerBottomY = y3 < outerBottomYInner ? outerBottomYInner : y3;

        if (outerTopY < 0.0f)
        {
            offsetY -= outerTopY;
        }
        if (outerBottomY > shape.getHeight())
        {
            offsetY += outerBottomY - shape.getHeight();
        }

        RectangleF2 result = new RectangleF2(shape.getLeftPos(), shape.getTopPos(),
            shape.getWidth() + offsetX, shape.getHeight() + offsetY);
        result.inflate(shape.getSizing().getWidth() / 2.0f, shape.getSizing().getWidth() / 2.0f);
        return result;
    }

    /**
     * Four-point growth with the defaults of getAdjustedBounds, where x and y also move to any
     * point left of or above the shape; otherwise they keep the values from new RectangleF2().
     */
    static RectangleF2 getClippedBounds2(ShapeElement shape)
    {
        RectangleF2 result = new RectangleF2();
        float x0;
        float y0;
        float x1;
        float y1;
        float x2;
        float y2;
        float x3;
        float y3;
        if (shape.getDataLinks() != null)
        {
            x0 = com.belvovio.viewer.internal.core.drawing.shapes.model.common.UnitConverter.toFloat(shape.getDataLinks().els.get(1)) / 100000.0f * shape.getWidth();
            y0 = com.belvovio.viewer.internal.core.drawing.shapes.model.common.UnitConverter.toFloat(shape.getDataLinks().els.get(0)) / 100000.0f * shape.getHeight();
            x1 = com.belvovio.viewer.internal.core.drawing.shapes.model.common.UnitConverter.toFloat(shape.getDataLinks().els.get(3)) / 100000.0f * shape.getWidth();
            y1 = com.belvovio.viewer.internal.core.drawing.shapes.model.common.UnitConverter.toFloat(shape.getDataLinks().els.get(2)) / 100000.0f * shape.getHeight();
            x2 = com.belvovio.viewer.internal.core.drawing.shapes.model.common.UnitConverter.toFloat(shape.getDataLinks().els.get(5)) / 100000.0f * shape.getWidth();
            y2 = com.belvovio.viewer.internal.core.drawing.shapes.model.common.UnitConverter.toFloat(shape.getDataLinks().els.get(4)) / 100000.0f * shape.getHeight();
            x3 = com.belvovio.viewer.internal.core.drawing.shapes.model.common.UnitConverter.toFloat(shape.getDataLinks().els.get(7)) / 100000.0f * shape.getWidth();
            y3 = com.belvovio.viewer.internal.core.drawing.shapes.model.common.UnitConverter.toFloat(shape.getDataLinks().els.get(6)) / 100000.0f * shape.getHeight();
        }
        else
        {
            x0 = -0.08333f * shape.getWidth();
            y0 = 0.1875f * shape.getHeight();
            x1 = -0.08333f * shape.getWidth();
            y1 = 0.1875f * shape.getHeight();
            x2 = -0.16667f * shape.getWidth();
            y2 = 1.0f * shape.getHeight();
            x3 = -0.08918f * shape.getWidth();
            y3 = 1.12963f * shape.getHeight();
        }

        float offset = 0.0F;

        float outerLeftXInner;
        outerLeftXInner = x2 > (x0 > x1 ? x1 : x0) ? (x0 > x1 ? x1 : x0) : x2;
        float outerLeftX = x3 > outerLeftXInner ? outerLeftXInner : x3;

        float outerRightXInner;
        outerRightXInner = x2 < (x0 < x1 ? x1 : x0) ? (x0 < x1 ? x1 : x0) : x2;
        float outerRightX = x3 < outerRightXInner ? outerRightXInner : x3;

        if (outerLeftX < 0.0f)
        {
            offset -= outerLeftX;
            result.setX(shape.getLeftPos() + outerLeftX);
        }
        if (outerRightX > shape.getWidth())
        {
            offset += outerRightX - shape.getWidth();
        }
        result.setWidth(shape.getWidth() + offset);

        offset = 0.0F;
        float outerTopYInner;
        outerTopYInner = y2 > (y0 > y1 ? y1 : y0) ? (y0 > y1 ? y1 : y0) : y2;
        float outerTopY = y3 > outerTopYInner ? outerTopYInner : y3;

        float outerBottomYInner;
        outerBottomYInner = y2 < (y0 < y1 ? y1 : y0) ? (y0 < y1 ? y1 : y0) : y2;
        float outerBottomY = y3 < outerBottomYInner ? outerBottomYInner : y3;

        if (outerTopY < 0.0f)
        {
            offset -= outerTopY;
            result.setY(shape.getTopPos() + outerTopY);
        }
        if (outerBottomY > shape.getHeight())
        {
            offset += outerBottomY - shape.getHeight();
        }
        result.setHeight(shape.getHeight() + offset);
        result.inflate(shape.getSizing().getWidth() / 2.0f, shape.getSizing().getWidth() / 2.0f);
        return result;
    }

    /**
     * Grows the rectangle for one point given by entries 0 and 1 as fractions of the width and
     * height. On each axis, an offset beyond half the size adds its excess plus 1/36 of the size.
     * Example with the defaults on a 120 x 80 shape: dx is about -25, within 60, so the width
     * stays; dy is 50, 10 past 40, so the height grows by 10 + 80/36, about 12.22.
     */
    static RectangleF2 getExpandedBounds(ShapeElement shape)
    {
        float width = shape.getWidth();
        float height = shape.getHeight();
        float dx;
        float dy;
        if (shape.getDataLinks() != null)
        {
            dx = com.belvovio.viewer.internal.core.drawing.shapes.model.common.UnitConverter.toFloat(shape.getDataLinks().els.get(0)) / 100000.0f * width;
            dy = com.belvovio.viewer.internal.core.drawing.shapes.model.common.UnitConverter.toFloat(shape.getDataLinks().els.get(1)) / 100000.0f * height;
        }
        else
        {
            dx = -0.20833f * width;
            dy = 0.625f * height;
        }
        float dxAbs;
        if (Math.abs(dx) > width / 2.0f)
        {
            dxAbs = Math.abs(dx) - width / 2.0f + width / 36.0f;
        }
        else
        {
            dxAbs = 0.0F;
        }
        float dyAbs;
        if (Math.abs(dy) > height / 2.0f)
        {
            dyAbs = Math.abs(dy) - height / 2.0f + height / 36.0f;
        }
        else
        {
            dyAbs = 0.0F;
        }
        float effectiveLeft;
        // A negative offset places the point left of or above the shape, so the rectangle starts
        // earlier by the same excess that it grows by.
        if (0.0f > dx)
        {
            effectiveLeft = shape.getLeftPos() - dxAbs;
        }
        else
        {
            effectiveLeft = shape.getLeftPos();
        }
        float effectiveTop;
        if (0.0f > dy)
        {
            effectiveTop = shape.getTopPos() - dyAbs;
        }
        else
        {
            effectiveTop = shape.getTopPos();
        }
        RectangleF2 result = new RectangleF2(effectiveLeft, effectiveTop,
            shape.getWidth() + dxAbs, shape.getHeight() + dyAbs);
        result.inflate(shape.getSizing().getWidth() / 2.0f, shape.getSizing().getWidth() / 2.0f);
        return result;
    }

    /**
     * Returns two points set across the line through (x1, y1) and (lineX, lineY), each r / 2 from
     * a reference point. Near-horizontal lines, with a y difference below 1, give points above and
     * below (cx, cy). Near-vertical lines give points left and right of it. Both of these cases
     * ignore mode.
     */
    private static PointF2[] getLineCirclePoints(double x1, double y1, double cx, double cy, double r, double lineX, double lineY, double mode)
    {
        // Example: cx = 10, cy = 5 and r = 8 on a horizontal line give (10, 1) and (10, 9).
        if (Math.abs(lineY - y1) < 1.0)
        {
            return new PointF2[]{
                new PointF2((float) cx, (float) (cy - r / 2.0)),
                new PointF2((float) cx, (float) (cy + r / 2.0))
            };
        }
        if (Math.abs(lineX - x1) < 1.0)
        {
            return new PointF2[]{
                new PointF2((float) (cx - r / 2.0), (float) cy),
                new PointF2((float) (cx + r / 2.0), (float) cy)
            };
        }
        // m and k are the line's slope and intercept, and n = -1 / m is the slope of the
        // perpendicular, with c its intercept through (cx, cy). Example: a line through (0, 0) and
        // (10, 10) with centre (0, 0) and r about 2.83 gives (-1, 1) and (1, -1) in mode 0.
        double m = (lineY - y1) / (lineX - x1);
        double k = y1 - m * x1;
        double n = -1.0 / m;
        double c = cy - n * cx;
        double gx1;
        double gy1;
        double gx2;
        double gy2;
        if (mode == 0)
        {
            double[] coords = intersectLineCircle(n, c, cx, cy, r / 2.0);
            gx1 = coords[0];
            gy1 = coords[1];
            gx2 = coords[2];
            gy2 = coords[3];
        }
        else
        {
            // For any non-zero mode, the reference moves first to where the line meets a circle of
            // radius r / 2 about (cx, cy), and the perpendicular is then taken through that point.
            double[] coords = intersectLineCircle(m, k, cx, cy, r / 2.0);
            double x2a = coords[0];
            double y2a = coords[1];
            double x2b = coords[2];
            double y2b = coords[3];
            // The x and y of the point on the line are chosen separately by isBetween, each from
            // whichever intersection lies within the segment's range on that axis.
            double refX = isBetween(x2a, x1, lineX) ? x2a : x2b;
            double refY = isBetween(y2a, y1, lineY) ? y2a : y2b;
            double c2 = refY - n * refX;
            double[] coords2 = intersectLineCircle(n, c2, refX, refY, r / 2.0);
            gx1 = coords2[0];
            gy1 = coords2[1];
            gx2 = coords2[2];
            gy2 = coords2[3];
        }
        return new PointF2[]{
            new PointF2((float) gx1, (float) gy1),
            new PointF2((float) gx2, (float) gy2)
        };
    }

    /**
     * True when a lies in the closed range between b and c in either order; isBetween(5, 10, 0) is
     * true, and the ends count as inside.
     */
    static boolean isBetween(double a, double b, double c)
    {
        double min = Math.min(b, c);
        double max = Math.max(b, c);
        return (a < min || a > max) ? false : true;
    }

    // Intersections of the line y = m * x + c with the circle of radius r centred at (x, y).
    static double[] intersectLineCircle(double m, double c, double x, double y, double r)
    {
        // Putting y = m x + c into the circle equation gives p X² + q X + k = 0, and the first
        // root returned has the smaller x. When the line misses the circle the discriminant is
        // negative, Math.sqrt returns NaN, and all four values become NaN.
        double p = 1.0 + m * m;
        double q = 2.0 * m * c - 2.0 * x - 2.0 * y * m;
        double k = x * x + y * y + c * c - r * r - 2.0 * y * c;
        double cx1 = (-q - Math.sqrt(q * q - 4.0 * p * k)) / (2.0 * p);
        double cy1 = m * cx1 + c;
        double cx2 = (-q + Math.sqrt(q * q - 4.0 * p * k)) / (2.0 * p);
        double cy2 = m * cx2 + c;
        return new double[]{cx1, cy1, cx2, cy2};
    }

    /**
     * Box of the points with its corner at the minimum x and y, and the size rounded up after 1e-5
     * is subtracted. For example, 10.000001 gives 10 and 10.2 gives 11. A size of 0 becomes 1, and
     * an empty array gives (0, 0, 1, 1).
     */
    static RectangleF2 getBoundingRect(PointF2[] pts)
    {
        float minX = 0.0F;
        float maxX = 0.0F;
        float minY = 0.0F;
        float maxY = 0.0F;
        if (pts.length > 0)
        {
            minX = pts[0].getX();
            maxX = pts[0].getX();
            minY = pts[0].getY();
            maxY = pts[0].getY();
        }
        for (int i = 1; i < pts.length; i++)
        {
            PointF2 pt = pts[i];
            if (pt.getX() < minX)
            {
                minX = pt.getX();
            }
            if (pt.getX() > maxX)
            {
                maxX = pt.getX();
            }
            if (pt.getY() < minY)
            {
                minY = pt.getY();
            }
            if (pt.getY() > maxY)
            {
                maxY = pt.getY();
            }
        }
        float x = minX;
        float y = minY;
        float w = (float) Math.ceil(maxX - minX - 1.0E-5d);
        if (w == 0.0f)
        {
            w = 1.0f;
        }
        float h = (float) Math.ceil(maxY - minY - 1.0E-5d);
        if (h == 0.0f)
        {
            h = 1.0f;
        }
        return new RectangleF2(x, y, w, h);
    }

    /**
     * Removes null entries from the list in place, stepping the index back after each removal so
     * that consecutive nulls are all caught, then copies the rest into a PointF2 array. Any
     * non-null entry that is not a PointF2 fails the cast.
     */
    static PointF2[] toPointArray(ArrayList points)
    {
        int i;
        for (i = 0; i < points.size(); i++)
        {
            if (points.get(i) == null)
            {
                points.remove(i);
                i--;
            }
        }
        PointF2[] pList = new PointF2[points.size()];
        for (i = 0; i < points.size(); i++)
        {
            pList[i] = (PointF2) points.get(i);
        }
        return pList;
    }

    /**
     * Builds a rectangle at the shape's left and top with its bounds' size, asks
     * PathRenderer.tessellate for paths, and returns BitmapDecoder.getBounds of the first path; at
     * least one path must come back.
     */
    static RectangleF2 getLayoutRect(ShapeElement shape)
    {
        float x = shape.getLeftPos();
        float y = shape.getTopPos();
        float width = shape.getBounds().getWidth();
        float height = shape.getBounds().getHeight();
        RectangleF2 boundRect = new RectangleF2(x, y, width, height);
        Object state = null;
        PathBuilder[] paths = PathRenderer.tessellate(shape, boundRect);
        int length = paths.length;
        return BitmapDecoder.getBounds(paths[0]);
    }

    /**
     * Same pattern with PresetShapeRenderer7.buildPath, except that a zero bounds width is first
     * replaced by measureExtent along the x axis.
     */
    static RectangleF2 getLayoutRectAutoHeight(ShapeElement shape)
    {
        float x = shape.getLeftPos();
        float y = shape.getTopPos();
        float width = shape.getBounds().getWidth();
        float height = shape.getBounds().getHeight();
        if (width == 0.0f)
        {
            width = (float) measureExtent(shape.element, true);
        }
        RectangleF2 boundRect = new RectangleF2(x, y, width, height);
        Object state = null;
        PathBuilder[] paths = PresetShapeRenderer7.buildPath(shape, boundRect);
        int length = paths.length;
        return BitmapDecoder.getBounds(paths[0]);
    }

    /**
     * Same pattern again, with paths from ShapeRenderer2.buildGeometry.
     */
    static RectangleF2 getLayoutRectAlt(ShapeElement shape)
    {
        float x = shape.getLeftPos();
        float y = shape.getTopPos();
        float width = shape.getBounds().getWidth();
        float height = shape.getBounds().getHeight();
        RectangleF2 boundRect = new RectangleF2(x, y, width, height);
        Object state = null;
        PathBuilder[] paths = ShapeRenderer2.buildGeometry(shape, boundRect);
        int length = paths.length;
        return BitmapDecoder.getBounds(paths[0]);
    }

    static String MAXWIDTH = "MAXWIDTH";

    static String ENDLINE  = "ENDLINE";

    /**
     * For sub types 37, 38 and 39, the first path's bounds come from the matching builder. Other
     * sub types, and builders that return no paths, fall back to the shape bounds. The box is
     * inflated by half the sizing width and merged with the connector box from
     * computeConnectorPoints by passing all eight corners to getBoundingRect.
     */
    static RectangleF2 getPresetShapeBounds(final ShapeElement shape)
    {
        PathBuilder[] paths = null;
        final RectangleF2 rectangleF2 = new RectangleF2(shape.getBounds().getX(), shape.getBounds().getY(),
                shape.getBounds().getWidth(), shape.getBounds().getHeight());
        switch (shape.getSubType())
        {
        case 37:
            paths = ArrowShapeLayout.buildPaths(shape, rectangleF2);
            break;
        case 38:
            paths = PresetShape3.buildGeometry(shape, rectangleF2);
            break;
        case 39:
            paths = PieSliceRenderer.buildSliceGeometry(shape, rectangleF2);
            break;
        }
        RectangleF2 rectangleF3;
        if (paths != null && paths.length > 0)
        {
            rectangleF3 = BitmapDecoder.getBounds(paths[0]);
        }
        else
        {
            rectangleF3 = new RectangleF2(shape.getBounds().getX(), shape.getBounds().getY(),
                    shape.getBounds().getWidth(), shape.getBounds().getHeight());
        }
        rectangleF3.inflate(shape.getSizing().getWidth() / 2.0f, shape.getSizing().getWidth() / 2.0f);
        final RectangleF2 rectangleF4 = computeConnectorPoints(shape);
        return getBoundingRect(new PointF2[] { new PointF2(rectangleF3.getLeft(), rectangleF3.getTop()),
                new PointF2(rectangleF3.getRight(), rectangleF3.getTop()),
                new PointF2(rectangleF3.getLeft(), rectangleF3.getBottom()),
                new PointF2(rectangleF3.getRight(), rectangleF3.getBottom()),
                new PointF2(rectangleF4.getLeft(), rectangleF4.getTop()),
                new PointF2(rectangleF4.getRight(), rectangleF4.getTop()),
                new PointF2(rectangleF4.getLeft(), rectangleF4.getBottom()),
                new PointF2(rectangleF4.getRight(), rectangleF4.getBottom()) });
    }

    /**
     * True only for sub types 34, 37, 38, 39 and 40.
     */
    private static boolean isPresetShapeType(final ShapeElement shape)
    {
        switch (shape.getSubType())
        {
        case 34:
        case 37:
        case 38:
        case 39:
        case 40:
            return true;
        default:
            return false;
        }
    }

    /**
     * Like getPresetShapeBounds, but the path always comes from ArcPresetShape.buildPathSegments
     * at the shape's left and top. computeConnectorPointsFromPoint then works on the inflated path
     * box, so the marker points are placed relative to that box.
     */
    static RectangleF2 getArcShapeBounds(final ShapeElement shape)
    {
        final RectangleF2 rectangleF2 = new RectangleF2(shape.getLeftPos(), shape.getTopPos(),
                shape.getBounds().getWidth(), shape.getBounds().getHeight());
        final PathBuilder[] paths = ArcPresetShape.buildPathSegments(shape, rectangleF2);
        RectangleF2 rectangleF3 = BitmapDecoder.getBounds(paths[0]);
        rectangleF3.inflate(shape.getSizing().getWidth() / 2.0f, shape.getSizing().getWidth() / 2.0f);
        final RectangleF2 rectangleF4 = computeConnectorPointsFromPoint(shape, rectangleF3);
        return getBoundingRect(new PointF2[] { new PointF2(rectangleF3.getLeft(), rectangleF3.getTop()),
                new PointF2(rectangleF3.getRight(), rectangleF3.getTop()),
                new PointF2(rectangleF3.getLeft(), rectangleF3.getBottom()),
                new PointF2(rectangleF3.getRight(), rectangleF3.getBottom()),
                new PointF2(rectangleF4.getLeft(), rectangleF4.getTop()),
                new PointF2(rectangleF4.getRight(), rectangleF4.getTop()),
                new PointF2(rectangleF4.getLeft(), rectangleF4.getBottom()),
                new PointF2(rectangleF4.getRight(), rectangleF4.getBottom()) });
    }

    /**
     * Measures the anchored span between the from and to columns and rows, stores those spans on
     * the shape as its anchor width and height, and returns a rectangle at the bounds origin.
     * Columns count as forward only when toColumn is past fromColumn; rows count as forward when
     * toRow is at or past fromRow.
     */
    static RectangleF2 getSpanBounds(final ShapeElement shape, final boolean applyOffset)
    {
        final int fromColumn = shape.getFromColumn();
        final int fromRow = shape.getFromRow();
        final int toColumn = shape.getToColumn();
        final int toRow = shape.getToRow();
        // Measure the anchored span in each direction and add a 5-unit margin.
        float spanWidth;
        float rectWidth;
        // A forward span adds the shape's own size plus 5, while a reversed span takes the larger
        // of span and size, plus 5. For example, a span of 60 with a 100-wide shape gives 165
        // forward and 105 reversed.
        if (fromColumn + 1 <= toColumn)
        {
            spanWidth = shape.getHorizontalDistance(fromColumn + 1, 0, toColumn, shape.getToColumnOffset());
            rectWidth = spanWidth + shape.getBounds().getWidth() + 5.0f;
        }
        else
        {
            spanWidth = shape.getHorizontalDistance(toColumn, shape.getToColumnOffset(), fromColumn + 1, 0);
            rectWidth = spanWidth + 5.0f;
            if (shape.getBounds().getWidth() > spanWidth)
            {
                rectWidth = shape.getBounds().getWidth() + 5.0f;
            }
        }
        float spanHeight;
        float rectHeight;
        if (fromRow <= toRow)
        {
            spanHeight = shape.getVerticalDistance(fromRow, 0, toRow, shape.getToRowOffset());
            rectHeight = spanHeight + shape.getBounds().getHeight() + 5.0f;
        }
        else
        {
            spanHeight = shape.getVerticalDistance(toRow, shape.getToRowOffset(), fromRow, 0);
            rectHeight = spanHeight + 5.0f;
            if (shape.getBounds().getHeight() > spanHeight)
            {
                rectHeight = shape.getBounds().getHeight() + 5.0f;
            }
        }
        // The anchor sizes on the shape are set on every call, whatever applyOffset is.
        shape.setAnchorWidth(spanWidth);
        shape.setAnchorHeight(spanHeight);
        final RectangleF2 rectangleF2 = new RectangleF2(shape.getBounds().getX(), shape.getBounds().getY(),
                rectWidth, rectHeight);
        // With applyOffset, the rectangle moves left by the shape's x offset only when columns run
        // forward, and up by its y offset only when rows run forward; when both run backwards it
        // does not move.
        if (applyOffset)
        {
            float offsetX;
            float offsetY;
            if (shape.getFromRow() > shape.getToRow() && shape.getFromColumn() + 1 <= shape.getToColumn())
            {
                offsetX = -shape.getOffsetX();
                offsetY = 0.0f;
            }
            else if (shape.getFromColumn() + 1 > shape.getToColumn() && shape.getFromRow() <= shape.getToRow())
            {
                offsetX = 0.0f;
                offsetY = -shape.getOffsetY();
            }
            else if (shape.getFromColumn() + 1 > shape.getToColumn() && shape.getFromRow() > shape.getToRow())
            {
                offsetY = (offsetX = 0.0f);
            }
            else
            {
                offsetX = -shape.getOffsetX();
                offsetY = -shape.getOffsetY();
            }
            rectangleF2.setX(rectangleF2.getX() + offsetX);
            rectangleF2.setY(rectangleF2.getY() + offsetY);
        }
        return rectangleF2;
    }

    /**
     * Writes a fixed marker width and length into the first slot of widths and lengths, chosen by
     * the scale band (at most 1, or above 1), the index and the marker type. Indices 0 and 1 have
     * their own tables, and every other index uses the third. Example: scale 1, type 3, width
     * index 1 and length index 2 give a width of 13 and a length of 18.
     */
    private static void fillMarkerSizes(final int markerType, final int widthIndex, final int lengthIndex,
            final RenderState2 state, final float[] widths, final float[] lengths)
            {
        if (state.getScale() <= 1.0f)
        {
            if (widthIndex == 0)
            {
                switch (markerType)
                {
                case 1:
                case 2:
                case 3:
                case 4:
                    widths[0] = 4.5f;
                    break;
                default:
                    widths[0] = 6.5f;
                    break;
                }
            }
            else if (widthIndex == 1)
            {
                switch (markerType)
                {
                case 1:
                case 2:
                    widths[0] = 7.0f;
                    break;
                case 3:
                case 4:
                    widths[0] = 13.0f;
                    break;
                default:
                    widths[0] = 9.0f;
                    break;
                }
            }
            else
            {
                switch (markerType)
                {
                case 1:
                case 3:
                    widths[0] = 12.5f;
                    break;
                case 2:
                case 4:
                    widths[0] = 23.0f;
                    break;
                default:
                    widths[0] = 12.5f;
                    break;
                }
            }
            if (lengthIndex == 0)
            {
                switch (markerType)
                {
                case 1:
                case 2:
                    lengths[0] = 4.5f;
                    break;
                case 3:
                case 4:
                    lengths[0] = 6.5f;
                    break;
                default:
                    lengths[0] = 6.0f;
                    break;
                }
            }
            else if (lengthIndex == 1)
            {
                switch (markerType)
                {
                case 1:
                case 2:
                    lengths[0] = 7.0f;
                    break;
                case 3:
                case 4:
                    lengths[0] = 10.0f;
                    break;
                default:
                    lengths[0] = 8.5f;
                    break;
                }
            }
            else
            {
                switch (markerType)
                {
                case 1:
                case 2:
                case 5:
                    lengths[0] = 12.5f;
                    break;
                case 3:
                case 4:
                    lengths[0] = 18.0f;
                    break;
                default:
                    lengths[0] = 12.5f;
                    break;
                }
            }
        }
        else
        {
            // Above scale 1, types 1 to 4 share one value per index and every other type shares
            // another: 4 and 10 for index 0, 8 and 14 for index 1, and 16 and 20 beyond that, for
            // width and length alike.
            if (widthIndex == 0)
            {
                switch (markerType)
                {
                case 1:
                case 2:
                case 3:
                case 4:
                    widths[0] = 4.0f;
                    break;
                default:
                    widths[0] = 10.0f;
                    break;
                }
            }
            else if (widthIndex == 1)
            {
                switch (markerType)
                {
                case 1:
                case 2:
                case 3:
                case 4:
                    widths[0] = 8.0f;
                    break;
                default:
                    widths[0] = 14.0f;
                    break;
                }
            }
            else
            {
                switch (markerType)
                {
                case 1:
                case 2:
                case 3:
                case 4:
                    widths[0] = 16.0f;
                    break;
                default:
                    widths[0] = 20.0f;
                    break;
                }
            }
            if (lengthIndex == 0)
            {
                switch (markerType)
                {
                case 1:
                case 2:
                case 3:
                case 4:
                    lengths[0] = 4.0f;
                    break;
                default:
                    lengths[0] = 10.0f;
                    break;
                }
            }
            else if (lengthIndex == 1)
            {
                switch (markerType)
                {
                case 1:
                case 2:
                case 3:
                case 4:
                    lengths[0] = 8.0f;
                    break;
                default:
                    lengths[0] = 14.0f;
                    break;
                }
            }
            else
            {
                switch (markerType)
                {
                case 1:
                case 2:
                case 3:
                case 4:
                    lengths[0] = 16.0f;
                    break;
                default:
                    lengths[0] = 20.0f;
                    break;
                }
            }
        }
    }

    /**
     * For sub types 13, 66, 67 and 68, the outline path is built unrotated, its points are turned
     * by createRotationMatrix, and TextRenderer.getBounds boxes them. Other sub types use the
     * unrotated bounds. The result grows by half the sizing width on every side.
     */
    static RectangleF2 getRotatedShapeBounds(final ShapeElement shape)
    {
        // This copy is taken before the zero-size fix-up below, so it keeps the original bounds
        // size, while only the shape's own width and height change.
        final RectangleF2 rectangleF2 = new RectangleF2(shape.getBounds().getX(), shape.getBounds().getY(),
                shape.getBounds().getWidth(), shape.getBounds().getHeight());
        // Zero-sized shapes get their size from the element, never less than a tiny positive value.
        if (shape.getBounds().getWidth() == 0.0f)
        {
            // The shape itself is changed here, and createRotationMatrix later reads these updated
            // sizes.
            shape.setWidth(MathUtil.toFloat(shape.element.getWidth()));
            if (shape.getWidth() == 0.0f)
            {
                shape.setWidth(0.001f);
            }
        }
        if (shape.getBounds().getHeight() == 0.0f)
        {
            shape.setHeight(MathUtil.toFloat(shape.element.getHeight()));
            if (shape.getHeight() == 0.0f)
            {
                shape.setHeight(0.001f);
            }
        }
        PathBuilder path = null;
        switch (shape.getSubType())
        {
        case 13:
            path = FlowChartShape.buildPath(shape, rectangleF2, false);
            break;
        case 66:
            path = CalloutShape4.buildOutline(shape, rectangleF2, false);
            break;
        case 67:
            path = PresetShapeGeometry3.createPresetPath(shape, rectangleF2, false);
            break;
        case 68:
            path = PresetShapeRenderer2.buildPaths(shape, rectangleF2, false)[0];
            break;
        }
        RectangleF2 rectangleF3;
        if (path != null)
        {
            // The rotation acts on the array returned by getPoints, and that array alone is boxed.
            final PointF2[] points = path.getPoints();
            final Matrix2 matrix = createRotationMatrix(shape);
            matrix.transformPoints(points);
            rectangleF3 = TextRenderer.getBounds(points);
        }
        else
        {
            rectangleF3 = rectangleF2;
        }
        rectangleF3.inflate(shape.getSizing().getWidth() / 2.0f, shape.getSizing().getWidth() / 2.0f);
        return rectangleF3;
    }

    // Rotation about the centre of the shape's rectangle.
    static Matrix2 createRotationMatrix(final ShapeElement shape)
    {
        final Matrix2 matrix2 = new Matrix2();
        final RectangleF2 rectangleF2 = new RectangleF2(shape.getLeftPos(), shape.getTopPos(), shape.getWidth(),
                shape.getHeight());
        final PointF2 center = new PointF2(rectangleF2.getX() + rectangleF2.getWidth() / 2.0f,
                rectangleF2.getY() + rectangleF2.getHeight() / 2.0f);
        // Translate to the centre, rotate, then translate back, with each centre coordinate passed
        // through MathUtil.normalize. The centre comes from the shape's left, top, width and
        // height, not from getBounds.
        matrix2.translate(MathUtil.normalize(center.getX()), MathUtil.normalize(center.getY()));
        matrix2.rotate(shape.getRotation());
        matrix2.translate(-MathUtil.normalize(center.getX()), -MathUtil.normalize(center.getY()));
        return matrix2;
    }

    /**
     * Returns a marker width and length from tables chosen by the scale band: at most 1, below 2,
     * or 2 and above. In the first two bands an unknown marker type leaves a size at 0. Example:
     * scale 1, type 5, width index 2 and length index 1 give 12 x 10.
     */
    static TextSize getMarkerSize(final int markerType, final int widthIndex, final int lengthIndex,
            final RenderState2 state)
            {
        float width = 0.0f;
        float length = 0.0f;
        boolean scaled = false;
        if (state.getScale() <= 1.0f)
        {
            if (widthIndex == 0)
            {
                switch (markerType)
                {
                case 1:
                    width = 2.5f;
                    break;
                case 2:
                    width = 4.0f;
                    break;
                case 3:
                    width = 4.0f;
                    break;
                case 4:
                    width = 4.0f;
                    break;
                case 5:
                    width = 6.0f;
                    break;
                }
            }
            else if (widthIndex == 1)
            {
                switch (markerType)
                {
                case 1:
                    width = 4.0f;
                    break;
                case 2:
                    width = 4.0f;
                    break;
                case 3:
                    width = 4.0f;
                    break;
                case 4:
                    width = 4.0f;
                    break;
                case 5:
                    width = 8.0f;
                    break;
                }
            }
            else
            {
                switch (markerType)
                {
                case 1:
                    width = 4.0f;
                    break;
                case 2:
                    width = 4.0f;
                    break;
                case 3:
                    width = 10.0f;
                    break;
                case 4:
                    width = 10.0f;
                    break;
                case 5:
                    width = 12.0f;
                    break;
                }
            }
            if (lengthIndex == 0)
            {
                switch (markerType)
                {
                case 1:
                    length = 3.0f;
                    break;
                case 2:
                    length = 4.0f;
                    break;
                case 3:
                    length = 4.0f;
                    break;
                case 4:
                    length = 4.0f;
                    break;
                case 5:
                    length = 6.0f;
                    break;
                }
            }
            else if (lengthIndex == 1)
            {
                switch (markerType)
                {
                case 1:
                    length = 4.0f;
                    break;
                case 2:
                    length = 4.0f;
                    break;
                case 3:
                    length = 4.0f;
                    break;
                case 4:
                    length = 4.0f;
                    break;
                case 5:
                    length = 10.0f;
                    break;
                }
            }
            else
            {
                switch (markerType)
                {
                case 1:
                    length = 6.0f;
                    break;
                case 2:
                    length = 6.0f;
                    break;
                case 3:
                    length = 10.0f;
                    break;
                case 4:
                    length = 10.0f;
                    break;
                case 5:
                    length = 12.0f;
                    break;
                }
            }
        }
        else if (state.getScale() < 2.0f)
        {
            if (widthIndex == 0)
            {
                switch (markerType)
                {
                case 1:
                    width = 2.5f;
                    break;
                case 2:
                    width = 4.0f;
                    break;
                case 3:
                    width = 4.0f;
                    break;
                case 4:
                    width = 4.0f;
                    break;
                case 5:
                    width = 6.0f;
                    break;
                }
            }
            else if (widthIndex == 1)
            {
                switch (markerType)
                {
                case 1:
                    width = 4.0f;
                    break;
                case 2:
                    width = 4.0f;
                    break;
                case 3:
                    width = 4.0f;
                    break;
                case 4:
                    width = 4.0f;
                    break;
                case 5:
                    width = 6.0f;
                    break;
                }
            }
            else
            {
                switch (markerType)
                {
                case 1:
                    width = 4.0f;
                    break;
                case 2:
                    width = 4.0f;
                    break;
                case 3:
                    width = 4.0f;
                    break;
                case 4:
                    width = 4.0f;
                    break;
                case 5:
                    width = 6.0f;
                    break;
                }
            }
            if (lengthIndex == 0)
            {
                switch (markerType)
                {
                case 1:
                    length = 3.0f;
                    break;
                case 2:
                    length = 4.0f;
                    break;
                case 3:
                    length = 4.0f;
                    break;
                case 4:
                    length = 4.0f;
                    break;
                case 5:
                    length = 8.0f;
                    break;
                }
            }
            else if (lengthIndex == 1)
            {
                switch (markerType)
                {
                case 1:
                    length = 4.0f;
                    break;
                case 2:
                    length = 4.0f;
                    break;
                case 3:
                    length = 8.0f;
                    break;
                case 4:
                    length = 4.0f;
                    break;
                case 5:
                    length = 8.0f;
                    break;
                }
            }
            else
            {
                switch (markerType)
                {
                case 1:
                    length = 6.0f;
                    break;
                case 2:
                    length = 6.0f;
                    break;
                case 3:
                    length = 6.0f;
                    break;
                case 4:
                    length = 6.0f;
                    break;
                case 5:
                    length = 8.0f;
                    break;
                }
            }
        }
        else
        {
            // At larger scales the sizes grow with the rounded scale and are divided by it at the end.
            final int scale = (int) (state.getScale() + 0.5f);
            // The scale is rounded half up, so 2.4 gives 2 and 2.5 gives 3. Unmatched types keep
            // the fallback width set on each branch.
            if (widthIndex == 0)
            {
                width = 3.0f;
                switch (markerType)
                {
                case 1:
                    scaled = true;
                    // The table is read at scale - 2. For example, scale 3 gives 7, which becomes
                    // about 2.33 after the final division. Past its 15 entries it adds 2 per step
                    // from the last entry: scale 20 gives index 18, so 32 + 8 = 40, which becomes
                    // 2.
                    final int[] widths = { 6, 7, 8, 11, 12, 15, 16, 17, 20, 21, 24, 27, 28, 30, 32 };
                    final int index = scale - 2;
                    if (widths.length > index)
                    {
                        width = widths[index];
                        break;
                    }
                    width = widths[widths.length - 1] + 2 * (index - 14);
                    break;
                case 5:
                    scaled = true;
                    // Same lookup for type 5, adding 4 per step beyond the 15 entries.
                    final int[] widths2 = { 9, 11, 14, 18, 22, 24, 28, 32, 35, 39, 42, 45, 48, 53, 56 };
                    final int index2 = scale - 2;
                    if (widths2.length > index2)
                    {
                        width = widths2[index2];
                        break;
                    }
                    width = widths2[widths2.length - 1] + 4 * (index2 - 14);
                    break;
                }
            }
            else if (widthIndex == 1)
            {
                width = 3.0f;
                switch (markerType)
                {
                case 1:
                    scaled = true;
                    // Scale 2 gives 9, odd scales give 10 + 3 (scale - 3), and even scales from 4
                    // give 12 + 3 (scale - 4). The division by 2 is exact because 6 times an
                    // integer is even. Scale 5 gives 16, which becomes 3.2.
                    if (2 == scale)
                    {
                        width = 9.0f;
                        break;
                    }
                    if (1 == scale % 2)
                    {
                        width = 10 + 6 * (scale - 3) / 2;
                        break;
                    }
                    width = 12 + 6 * (scale - 4) / 2;
                    break;
                case 3:
                    scaled = true;
                    if (scale < 3)
                    {
                        width = 8.0f;
                        break;
                    }
                    // 9 + 3 (scale - 3): scale 4 gives 12, which becomes 3 after dividing by 4.
                    width = 9 + 3 * (scale - 3);
                    break;
                case 4:
                    scaled = true;
                    if (scale < 3)
                    {
                        width = 8.0f;
                        break;
                    }
                    width = 9 + 3 * (scale - 3);
                    break;
                case 5:
                    scaled = true;
                    if (2 == scale)
                    {
                        width = 12.0f;
                        break;
                    }
                    width = 14 + 4 * (scale - 3);
                    break;
                }
            }
            else
            {
                width = 5.0f;
                switch (markerType)
                {
                case 1:
                    scaled = true;
                    if (2 == scale)
                    {
                        width = 14.0f;
                        break;
                    }
                    // 5 * scale divided later by scale leaves 5 for any scale above 2, while scale
                    // 2 gives 14 / 2 = 7.
                    width = 5 * scale;
                    break;
                case 5:
                    scaled = true;
                    if (2 == scale)
                    {
                        width = 16.0f;
                        break;
                    }
                    width = 6 * scale;
                    break;
                }
            }
            if (lengthIndex == 0)
            {
                length = 2.0f;
                switch (markerType)
                {
                case 1:
                    scaled = true;
                    // 6 + 2 (scale - 2): scale 4 gives 10, which becomes 2.5.
                    length = 6 + 2 * (scale - 2);
                    break;
                case 5:
                    scaled = true;
                    // The table has 17 entries, and past them 4 is added per step from the last
                    // entry.
                    final int[] lengths = { 8, 10, 12, 16, 18, 22, 26, 28, 32, 34, 38, 40, 42, 46, 50, 52, 56 };
                    final int index3 = scale - 2;
                    if (lengths.length > index3)
                    {
                        length = lengths[index3];
                        break;
                    }
                    length = lengths[lengths.length - 1] + 4 * (index3 - 16);
                    break;
                }
            }
            else if (lengthIndex == 1)
            {
                length = 3.0f;
                switch (markerType)
                {
                case 1:
                    scaled = true;
                    if (2 == scale)
                    {
                        length = 8.0f;
                        break;
                    }
                    if (1 == scale % 2)
                    {
                        length = 8 + 6 * (scale - 3) / 2;
                        break;
                    }
                    length = 12 + 6 * (scale - 4) / 2;
                    break;
                case 3:
                    scaled = true;
                    if (scale < 3)
                    {
                        length = 8.0f;
                        break;
                    }
                    length = 9 + 3 * (scale - 3);
                    break;
                case 4:
                    scaled = true;
                    if (scale < 3)
                    {
                        length = 8.0f;
                        break;
                    }
                    length = 9 + 3 * (scale - 3);
                    break;
                case 5:
                    scaled = true;
                    // 10 + 4 (scale - 2): scale 3 gives 14, about 4.67 after the division.
                    length = 10 + 4 * (scale - 2);
                    break;
                }
            }
            else
            {
                length = 5.0f;
                switch (markerType)
                {
                case 1:
                    scaled = true;
                    if (2 == scale)
                    {
                        length = 13.0f;
                        break;
                    }
                    length = 5 * scale;
                    break;
                case 5:
                    scaled = true;
                    if (2 == scale)
                    {
                        length = 15.0f;
                        break;
                    }
                    length = 6 * scale;
                    break;
                }
            }
            // scaled is set by any matching width or length case, and both sizes are then divided
            // by the rounded scale, including a size still at its fallback value.
            if (scaled)
            {
                width /= scale;
                length /= scale;
            }
        }
        return new TextSize(width, length);
    }

    /**
     * Reads a size from a SizeF2. When Casts.cast yields a PathPoint, its x and y are used; when
     * it yields a TransitionShape, its end node's bounds size is used. Anything else returns the
     * TextSize as built by its no-argument constructor.
     */
    static TextSize extractSize(SizeF2 sizeF)
    {
        TextSize size = new TextSize();
        PathPoint pathpoint = Casts.cast(sizeF, PathPoint.class);
        TransitionShape rectangleF = Casts.cast(sizeF, TransitionShape.class);
        if (pathpoint != null)
        {
            size.setWidth(pathpoint.getX());
            size.setHeight(pathpoint.getY());
        }
        else if (rectangleF != null)
        {
            size.setWidth((float) rectangleF.getEndNode().getBounds().getWidth());
            size.setHeight((float) rectangleF.getEndNode().getBounds().getHeight());
        }

        return size;
    }

    /**
     * With layout mode 0 the shape's measureLength(true) is returned. Otherwise the rectangle's
     * width (xAxis) or height is used, reduced by 1 when above 1: a 100-wide rectangle gives 99,
     * and one 0.6 wide stays 0.6.
     */
    static double measureExtent(Shape2 shape, boolean xAxis)
    {
        if (shape.getLayoutMode() == 0)
        {
            return shape.measureLength(true);
        }

        double length;
        if (xAxis)
        {
            length = (shape.getRect().getRight() - shape.getRect().getLeft());
        }
        else
        {
            length = (shape.getRect().getBottom() - shape.getRect().getTop());
        }
        if (length > 1.0)
        {
            length -= 1.0D;
        }

        return length;
    }

    // Builds the six outline paths of the shape from its bounds and adjustment values.
    static PathBuilder[] buildCurves(ShapeStyle shape, boolean exportBorders)
    {
        PathBuilder[] curves;
        float scale = 100000.0F;
        float xCoordinate = shape.getBounds().getX();
        float yCoordinate = shape.getBounds().getY();
        float totalWidth = shape.getBounds().getWidth();
        float totalHeight = shape.getBounds().getHeight();
        long adjust1;
        long adjust2;
        long adjust3;
        // Entries 0 to 2 are read when the list is non-empty, so a non-empty list must hold at
        // least three. An absent or empty list uses 25000, 50000 and 12500.
        if (shape.getDataLinks() != null)
        {
            if (shape.getDataLinks().els.size() > 0)
            {
                adjust1 = com.belvovio.viewer.internal.drawing.model.shapes.render.graphics.UnitConverter.toLongValue(shape.getDataLinks().els.get(0));
                adjust2 = com.belvovio.viewer.internal.drawing.model.shapes.render.graphics.UnitConverter.toLongValue(shape.getDataLinks().els.get(1));
                adjust3 = com.belvovio.viewer.internal.drawing.model.shapes.render.graphics.UnitConverter.toLongValue(shape.getDataLinks().els.get(2));
                // The cap keeps bandWidth at no more than three quarters of the total width.
                if (adjust2 > 75000L)
                {
                    adjust2 = 75000L;
                }
            }
            else
            {
                adjust1 = 25000L;
                adjust2 = 50000L;
                adjust3 = 12500L;
            }
        }
        else
        {
            adjust1 = 25000L;
            adjust2 = 50000L;
            adjust3 = 12500L;
        }

        // Each value is a part of 100000 of the size. With the defaults and a 200 x 100 shape,
        // bandHeight is 25, bandWidth 100 and waveHeight 12.5; inset is a quarter of the width,
        // 50, and ribbonDepth is 75.
        float bandHeight = adjust1 / scale * totalHeight;
        float bandWidth = adjust2 / scale * totalWidth;
        float waveHeight = adjust3 / scale * totalHeight;
        float inset = totalWidth * 0.25F;
        float ribbonDepth = totalHeight - bandHeight;
        boolean flipped = true;
        // Only sub type 108 builds the unflipped form, with the wave waveHeight below the top.
        // Every other sub type places the wave at totalHeight - waveHeight and reverses the sign
        // of the vertical offsets below.
        if (shape.getSubType() == 108)
        {
            flipped = false;
        }

        float waveY = waveHeight;
        float midY = 0.0F;
        if (flipped)
        {
            waveY = totalHeight - waveHeight;
            midY = totalHeight;
        }

        // pt1 and ptx1 are the left and right ends of the top wave, at height waveY.
        PointF2 pt1 = new PointF2(xCoordinate, yCoordinate + waveY);
        PointF2 ptx1 = new PointF2(xCoordinate + totalWidth, yCoordinate + waveY);
        // control point height so that the curve passes through the middle point
        float pty = (8.0F * new PointF2(xCoordinate + totalWidth / 2.0F, yCoordinate + midY).getY() - pt1.getY()
                - ptx1.getY()) / 6.0F;
        // Both control points share the height pty and sit 0.3 of the width apart about the
        // centre. Flipped 200 x 100 example at y 0: pt1.y is 87.5 and midY is 100, so pty = (800 -
        // 175) / 6, about 104.17. The cubic at t = 0.5 is then 0.25 · 87.5 + 0.75 · 104.17 = 100.
        float a = totalWidth * 0.3F;
        PointF2 pt3 = new PointF2(xCoordinate + totalWidth / 2.0F - a / 2.0F, pty);
        PointF2 ptx3 = new PointF2(xCoordinate + totalWidth / 2.0F + a / 2.0F, pty);
        PointF2 pt4 = new PointF2();
        PointF2 ptx2 = new PointF2();
        // pt4 is where the band's left edge meets the wave. bandT, its x fraction of the width,
        // serves as the curve parameter; with a bandWidth of 100 out of 200, pt4.x is 50 and bandT
        // is 0.25.
        pt4.setX(xCoordinate + totalWidth / 2.0F - bandWidth / 2.0F);
        float bandT = (pt4.getX() - xCoordinate) / totalWidth;
        pt4.setY((float) cubicBezier(pt1.getY(), pt3.getY(), ptx3.getY(), ptx1.getY(), bandT));
        // With left false, subdivideCurve returns the two control points of the wave's piece from
        // bandT to its right end.
        PointF2[] h4PointF2s = subdivideCurve(pt1, pt3, ptx3, ptx1, bandT, false);
        // ptx2 sits bandWidth to the right of pt4 at the same height, matching the wave's
        // left-right symmetry.
        ptx2.setX(pt4.getX() + bandWidth);
        ptx2.setY(pt4.getY());

        // bandSpanT is bandWidth as a fraction of the right piece's width from pt4 to the right
        // end: 100 / (200 - 50), about 0.667. Splitting that piece with left true gives the
        // controls of the arc from pt4 to ptx2.
        float bandSpanT = bandWidth / (totalWidth - (totalWidth - bandWidth) / 2.0F);
        PointF2[] h5PointF2s = subdivideCurve(pt4, h4PointF2s[0], h4PointF2s[1], ptx1, bandSpanT, true);
        PointF2 bandControl1 = h5PointF2s[0];
        PointF2 bandControl2 = h5PointF2s[1];
        // The band's lower edge is the same arc moved by ribbonDepth: down when unflipped and up
        // when flipped.
        float depthOffset = ribbonDepth;
        if (flipped)
        {
            depthOffset = -ribbonDepth;
        }

        PointF2 lowerLeft = new PointF2(pt4.getX(), pt4.getY() + depthOffset);
        PointF2 lowerControl1 = new PointF2(h5PointF2s[0].getX(), h5PointF2s[0].getY() + depthOffset);
        PointF2 lowerControl2 = new PointF2(h5PointF2s[1].getX(), h5PointF2s[1].getY() + depthOffset);
        PointF2 lowerRight = new PointF2(ptx2.getX(), ptx2.getY() + depthOffset);
        // backOffset moves the wave to the tails' back edge: 100 - 12.5 - 75 = 12.5 with the
        // defaults, negated when flipped.
        float backOffset = totalHeight - waveHeight - ribbonDepth;
        if (flipped)
        {
            backOffset = -backOffset;
        }

        // The back curve is the top wave moved by backOffset, with all four of its points shifted
        // equally.
        PointF2 backStart = new PointF2(pt1.getX(), pt1.getY() + backOffset);
        PointF2 backControl1 = new PointF2(pt3.getX(), pt3.getY() + backOffset);
        PointF2 backControl2 = new PointF2(ptx3.getX(), ptx3.getY() + backOffset);
        PointF2 backEnd = new PointF2(ptx1.getX(), ptx1.getY() + backOffset);
        PointF2 leftOuter = backStart;
        PointF2 backLeft = new PointF2();
        backLeft.setX(pt4.getX());
        // backLeft and backRight lie on the back curve at the band's edges. The right one uses 1 -
        // bandT, which by the curve's symmetry mirrors the left.
        backLeft.setY((float) cubicBezier(backStart.getY(), backControl1.getY(), backControl2.getY(),
                backEnd.getY(), bandT));
        PointF2[] backLeftSplit = subdivideCurve(backStart, backControl1, backControl2, backEnd, bandT, true);
        PointF2 backLeftControl1 = backLeftSplit[0];
        PointF2 backLeftControl2 = backLeftSplit[1];
        PointF2 rightOuter = backEnd;
        PointF2 backRight = new PointF2();
        backRight.setX(ptx2.getX());
        backRight.setY((float) cubicBezier(backStart.getY(), backControl1.getY(), backControl2.getY(),
                backEnd.getY(), 1.0F - bandT));
        PointF2[] backRightSplit = subdivideCurve(backStart, backControl1, backControl2, backEnd, 1.0F - bandT,
                false);
        PointF2 backRightControl1 = backRightSplit[0];
        PointF2 backRightControl2 = backRightSplit[1];
        // frontOffset moves the wave to the far edge: 100 - 12.5 = 87.5 with the defaults, so the
        // unflipped front curve starts at 12.5 + 87.5 = 100.
        float frontOffset = totalHeight - waveHeight;
        if (flipped)
        {
            frontOffset = -frontOffset;
        }

        PointF2 frontStart = new PointF2(pt1.getX(), pt1.getY() + frontOffset);
        PointF2 frontControl1 = new PointF2(pt3.getX(), pt3.getY() + frontOffset);
        PointF2 frontControl2 = new PointF2(ptx3.getX(), ptx3.getY() + frontOffset);
        PointF2 frontEnd = new PointF2(ptx1.getX(), ptx1.getY() + frontOffset);
        PointF2 leftTail = frontStart;
        PointF2 frontLeft = new PointF2();
        // frontLeft sits half the inset inside the band's left edge, at 50 + 25 = 75 with the
        // defaults, so frontT is 0.375; frontRight mirrors it at 125.
        frontLeft.setX(xCoordinate + totalWidth / 2.0F - bandWidth / 2.0F + inset / 2.0F);
        float frontT = (frontLeft.getX() - xCoordinate) / totalWidth;
        frontLeft.setY((float) cubicBezier(frontStart.getY(), frontControl1.getY(), frontControl2.getY(),
                frontEnd.getY(), frontT));
        PointF2[] frontLeftSplit = subdivideCurve(frontStart, frontControl1, frontControl2, frontEnd, frontT, true);
        PointF2 frontLeftControl1 = frontLeftSplit[0];
        PointF2 frontLeftControl2 = frontLeftSplit[1];
        PointF2 rightTail = frontEnd;
        PointF2 frontRight = new PointF2();
        frontRight.setX(xCoordinate + totalWidth / 2.0F + bandWidth / 2.0F - inset / 2.0F);
        frontRight.setY((float) cubicBezier(frontStart.getY(), frontControl1.getY(), frontControl2.getY(),
                frontEnd.getY(), 1.0F - frontT));
        PointF2[] frontRightSplit = subdivideCurve(frontStart, frontControl1, frontControl2, frontEnd,
                1.0F - frontT, false);
        PointF2 frontRightControl1 = frontRightSplit[0];
        PointF2 frontRightControl2 = frontRightSplit[1];
        PointF2 foldLeft = new PointF2();
        foldLeft.setX(frontLeft.getX());
        // foldT is the fold point's x fraction along the band's lower arc, (75 - 50) / 100 = 0.25
        // with the defaults. foldRight reuses foldLeft's height by symmetry.
        float foldT = (foldLeft.getX() - lowerLeft.getX()) / bandWidth;
        foldLeft.setY((float) cubicBezier(lowerLeft.getY(), lowerControl1.getY(), lowerControl2.getY(),
                lowerRight.getY(), foldT));
        PointF2[] foldLeftSplit = subdivideCurve(lowerLeft, lowerControl1, lowerControl2, lowerRight, foldT, true);
        PointF2 foldLeftControl1 = foldLeftSplit[0];
        PointF2 foldLeftControl2 = foldLeftSplit[1];
        PointF2 foldRight = new PointF2();
        foldRight.setX(frontRight.getX());
        foldRight.setY(foldLeft.getY());
        PointF2[] foldRightSplit = subdivideCurve(lowerLeft, lowerControl1, lowerControl2, lowerRight,
                1.0F - foldT, false);
        PointF2 foldRightControl1 = foldRightSplit[0];
        PointF2 foldRightControl2 = foldRightSplit[1];
        // The notch curve lies half of ribbonDepth past the back curve: 12.5 + 37.5 = 50
        // unflipped, and on the opposite side when flipped. The two notch points sit at 1/8 and
        // 7/8 of the width at the same height.
        float notchOffset = backOffset + ribbonDepth / 2.0F;
        if (flipped)
        {
            notchOffset = backOffset - ribbonDepth / 2.0F;
        }

        PointF2 notchStart = new PointF2(pt1.getX(), pt1.getY() + notchOffset);
        PointF2 notchControl1 = new PointF2(pt3.getX(), pt3.getY() + notchOffset);
        PointF2 notchControl2 = new PointF2(ptx3.getX(), ptx3.getY() + notchOffset);
        PointF2 notchEnd = new PointF2(ptx1.getX(), ptx1.getY() + notchOffset);
        PointF2 leftNotch = new PointF2();
        leftNotch.setX(xCoordinate + 0.125F * totalWidth);
        float notchT = (leftNotch.getX() - xCoordinate) / totalWidth;
        leftNotch.setY((float) cubicBezier(notchStart.getY(), notchControl1.getY(), notchControl2.getY(),
                notchEnd.getY(), notchT));
        PointF2 rightNotch = new PointF2();
        rightNotch.setX(xCoordinate + 0.875F * totalWidth);
        rightNotch.setY(leftNotch.getY());

        // Path 0 is the four-sided piece between the two band points on the wave and the
        // horizontal line bandHeight below the top.
        PathBuilder lgp = new PathBuilder();
        lgp.addLine(pt4, ptx2);
        lgp.addLine(ptx2, new PointF2(ptx2.getX(), yCoordinate + bandHeight));
        lgp.addLine(new PointF2(ptx2.getX(), yCoordinate + bandHeight),
                new PointF2(pt4.getX(), yCoordinate + bandHeight));
        lgp.closeIfOpen();

        // Path 1 is the band: the upper arc, the right side shifted by depthOffset, and the lower
        // arc traced backwards so the outline closes.
        PathBuilder pgp = new PathBuilder();
        pgp.addBezier(pt4, bandControl1, bandControl2, ptx2);
        pgp.addLine(ptx2, lowerRight);
        pgp.addBezier(lowerRight, lowerControl2, lowerControl1, lowerLeft);
        pgp.closeIfOpen();

        // Paths 2 and 3 are the right and left tails. Each runs from the back edge out to the
        // shape side, in to the notch, back to the side, and along the front curve to the fold.
        // They close with a line to the band only when exportBorders is true.
        PathBuilder pgp2 = new PathBuilder();
        pgp2.addBezier(backRight, backRightControl1, backRightControl2, rightOuter);
        pgp2.addLine(rightOuter, rightNotch);
        pgp2.addLine(rightNotch, rightTail);
        pgp2.addBezier(rightTail, frontRightControl2, frontRightControl1, frontRight);

        if (exportBorders)
        {
            pgp2.addLine(frontRight, lowerRight);
            pgp2.closeIfOpen();
        }

        PathBuilder pgp3 = new PathBuilder();
        pgp3.addBezier(backLeft, backLeftControl2, backLeftControl1, leftOuter);
        pgp3.addLine(leftOuter, leftNotch);
        pgp3.addLine(leftNotch, leftTail);
        pgp3.addBezier(leftTail, frontLeftControl1, frontLeftControl2, frontLeft);

        if (exportBorders)
        {
            pgp3.addLine(frontLeft, lowerLeft);
            pgp3.closeIfOpen();
        }

        // Paths 4 and 5 are the folds: two straight sides, with the curved third side added only
        // for exportBorders; neither path is closed explicitly.
        PathBuilder pgp4 = new PathBuilder();
        pgp4.addLine(foldRight, frontRight);
        pgp4.addLine(frontRight, lowerRight);

        if (exportBorders)
        {
            pgp4.addBezier(lowerRight, foldRightControl2, foldRightControl1, foldRight);
        }

        PathBuilder pgp5 = new PathBuilder();
        pgp5.addLine(foldLeft, frontLeft);
        pgp5.addLine(frontLeft, lowerLeft);

        if (exportBorders)
        {
            pgp5.addBezier(lowerLeft, foldLeftControl1, foldLeftControl2, foldLeft);
        }

        // The position in the array is the only label each path carries, so paths 0 to 5 keep the
        // order built above.
        curves = new PathBuilder[6];
        curves[0] = lgp;
        curves[1] = pgp;
        curves[2] = pgp2;
        curves[3] = pgp3;
        curves[4] = pgp4;
        curves[5] = pgp5;

        return curves;
    }

    /**
     * Linear interpolation: t = 0 gives a, t = 1 gives b, and lerp(2, 10, 0.25) is 4.
     */
    static double lerp(double a, double b, double t)
    {
        return (1 - t) * a + t * b;
    }

    /**
     * Bernstein form of a quadratic Bezier; quadBezier(0, 4, 0, 0.5) is 2.
     */
    static double quadBezier(double z1, double z2, double z3, double t)
    {
        return (1 - t) * (1 - t) * z1 + 2 * t * (1 - t) * z2 + t * t * z3;
    }

    /**
     * Bernstein form of a cubic Bezier; cubicBezier(0, 0, 1, 1, 0.5) is 0.5.
     */
    static double cubicBezier(double z1, double z2, double z3, double z4, double t)
    {
        return (1 - t) * (1 - t) * (1 - t) * z1 + 3 * t * (1 - t) * (1 - t) * z2 + 3 * t * t * (1 - t) * z3 + t * t * t * z4;
    }

    /**
     * Splits a cubic at t by de Casteljau's steps and returns only the two inner control points of
     * one half. With left true these belong to the piece from pt1 to the split point: the lerp of
     * pt1 and pt2, then the quadratic through pt1, pt2 and pt3. With left false they belong to the
     * piece from the split point to pt4. buildCurves computes the split point itself with
     * cubicBezier.
     */
    static PointF2[] subdivideCurve(PointF2 pt1, PointF2 pt2, PointF2 pt3, PointF2 pt4, float t, boolean left)
    {
        PointF2[] res = new PointF2[2];
        res[0] = new PointF2();
        res[1] = new PointF2();

        float x, y;
        if (left)
        {
            x = (float) lerp(pt1.getX(), pt2.getX(), t);
            y = (float) lerp(pt1.getY(), pt2.getY(), t);
            res[0].setX(x);
            res[0].setY(y);

            x = (float) quadBezier(pt1.getX(), pt2.getX(), pt3.getX(), t);
            y = (float) quadBezier(pt1.getY(), pt2.getY(), pt3.getY(), t);
            res[1].setX(x);
            res[1].setY(y);
        }
        else
        {
            x = (float) quadBezier(pt2.getX(), pt3.getX(), pt4.getX(), t);
            y = (float) quadBezier(pt2.getY(), pt3.getY(), pt4.getY(), t);
            res[0].setX(x);
            res[0].setY(y);

            x = (float) lerp(pt3.getX(), pt4.getX(), t);
            y = (float) lerp(pt3.getY(), pt4.getY(), t);
            res[1].setX(x);
            res[1].setY(y);
        }

        return res;
    }

    /**
     * Writes the crossing of the infinite lines through l1 and l2 into res[0] and returns true. It
     * returns false when both lines are vertical or their slopes are equal, leaving res[0] as a
     * new PointF2. Example: (0, 0)-(2, 2) and (0, 2)-(2, 0) have slopes 1 and -1 and intercepts 0
     * and 2, and cross at (1, 1).
     */
    static boolean intersectLines(PointF2[] l1, PointF2[] l2, PointF2[] res)
    {
        res[0] = new PointF2();

        float d1 = l1[0].getX() - l1[1].getX();
        float d2 = l2[0].getX() - l2[1].getX();

        // Two vertical lines get no point even when they coincide.
        if (d1 == 0 && d2 == 0)
        {
            return false;
        }

        float a, b, a2, b2;
        // When one line is vertical, its x is used in the other line's equation to find y.
        if (0 == d1)
        {
            a2 = (l2[0].getY() - l2[1].getY()) / d2;
            b2 = l2[0].getY() - a2 * l2[0].getX();
            res[0].setX(l1[0].getX());
            res[0].setY(a2 * l1[0].getX() + b2);
        }
        else if (0 == d2)
        {
            a = (l1[0].getY() - l1[1].getY()) / d1;
            b = l1[0].getY() - a * l1[0].getX();
            res[0].setX(l2[0].getX());
            res[0].setY(a * l2[0].getX() + b);
        }
        else
        {
            a = (l1[0].getY() - l1[1].getY()) / d1;
            b = l1[0].getY() - a * l1[0].getX();
            a2 = (l2[0].getY() - l2[1].getY()) / d2;
            b2 = l2[0].getY() - a2 * l2[0].getX();

            // Exact float equality, so nearly parallel lines still return a point, one that lies
            // far away.
            if (a == a2)
            {
                return false;//parallel
            }

            res[0].setX(-(b - b2) / (a - a2));
            res[0].setY(a * res[0].getX() + b);
        }

        return true;
    }

    /**
     * Maps the flip pair to a code: 1 for no flip, 2 for vertical only, 3 for both and 4 for
     * horizontal only.
     */
    static int flagsToMode(boolean flipH, boolean flipV)
    {
        int mode = 1;

        if (flipH == false && flipV == false)
        {
            mode = 1;
        }
        else if (flipH == true && flipV == true)
        {
            mode = 3;
        }
        else if (flipH == false && flipV == true)
        {
            mode = 2;
        }
        else
        {
            mode = 4;
        }
        return mode;
    }


}
