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

/*
 * Drawing text on shapes: rotated and scaled text, text blocks with fill and stroke,
 * shadow and underline effects, and a few small alignment and rounding helpers.
 */
final class ShapeGeometry4 {
    static String maxWidthKey  = "MAXWIDTH";
    static String endLineKey = "ENDLINE";

    /**
     * Draws text inside bounds turned by rotation degrees. Only the absolute value picks the
     * branch, but the signed value drives the turn, so -90 and 90 both take the 90 branch and turn
     * in opposite directions.
     */
    private static void drawRotatedText(DrawingCanvas canvas, ShapeElement shape, RectangleF2 bounds, String text, int rotation, Font2 font, ArgbColor color, int alignH, int alignV) throws Exception {

        TextStyle textstyle = new TextStyle(TextStyle.getGenericDefault());
        if (shape.element.getVerticalAlign() == 2 && shape.element.getHorizontalAlign() == 2)
        {
            textstyle.setFormatFlags(textstyle.getFormatFlags() & ~0x2000 & ~4);
        }
        else if (shape.element.getVerticalAlign() == 0 && shape.element.getHorizontalAlign() == 0 && shape.isEditable())
        {
            textstyle.setFormatFlags(textstyle.getFormatFlags() & ~0x4000);
        }

        if(!shape.wordWrap)
            textstyle.setFormatFlags(textstyle.getFormatFlags() | 0x1000);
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

        if (shape.isAnimated())
        {
            textstyle.setFormatFlags(textstyle.getFormatFlags() & ~0x2000);
        }

        //draw inner text
        RectangleF2 scaledBounds = RectangleF2.getEmpty();

        float scaleX = 1f;
        float scaleY = 1f;

        int subType = shape.element.getGeometry().getPreset().getSubType();
        // these sub types are drawn at their measured text size and stretched into the bounds
        boolean flag2 =
            subType == 170 || subType == 171 ||
                subType == 169 || subType == 168;
        if (flag2)
        {
            TextSize textsize = MathUtil.measureText(canvas, shape.isEditable(), shape.getTextName(), font);
            scaledBounds = new RectangleF2(bounds.getX(), bounds.getY(),textsize.getWidth(), textsize.getHeight());
            // These sub types keep the bounds' origin with the measured text size, and are then
            // stretched by the ratio, e.g. bounds 200 wide and text 100 wide give 2. The scale
            // transform also scales that origin.
            scaleX = bounds.getWidth() / textsize.getWidth();
            scaleY = bounds.getHeight() / textsize.getHeight();
        }

        switch (Math.abs(rotation))
        {
        case 0:
            // Long editable text goes through the data list. It is cleared before so only this
            // format is read, and after so it is not left behind.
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

        case 90:
            GraphicsState graphicsstate = canvas.save();
            if (flag2)
            {
                canvas.scaleTransform(scaleX, scaleY);
                bounds = scaledBounds;
            }
            canvas.translateTransform(bounds.getLeft() + bounds.getWidth() / 2.0F, bounds.getTop() + bounds.getHeight() / 2.0F);
            canvas.rotateTransform((float) -rotation);
            // Width and height are swapped because a quarter turn swaps the axes. The rectangle is
            // centred on the origin set by the translation, e.g. bounds 200 by 50 give (-25, -100,
            // 50, 200).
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
            // The diagonal is the widest line that still fits the box at any angle, e.g. 30 by 40
            // gives 50.
            double diag = Math.sqrt(Math.pow(bounds.getWidth(), 2D) + Math.pow(bounds.getHeight(), 2D));
            // 4096 is 0x1000; this replaces every format flag set above instead of adding to them.
            textstyle.setFormatFlags(4096);
            TextSize size = canvas.measureStringInWidth(text, font, (int) diag, textstyle);
            canvas.translateTransform(bounds.getLeft() + bounds.getWidth() / 2.0F, bounds.getTop() + bounds.getHeight() / 2.0F);
            canvas.rotateTransform((float) -rotation);
            RectangleF2 rotatedText = new RectangleF2( -size.getWidth() / 2.0F, -size.getHeight() / 2.0F, size.getWidth(), size.getHeight());
            drawScaledText(canvas,shape.subElement, text, font, new SolidBrush2(color),  rotatedText, textstyle);
            canvas.restore(graphicsstate1);
        }


    }

    static void drawScaledText(DrawingCanvas evethings, ShapeHolder richtext, String text, Font2 font, Brush2 brush,
                               RectangleF2 bounds, TextStyle textstyle) throws Exception
    {
        // Locked, wrapped text that breaks into more than one line has its font size divided by
        // the text scale.
        if(richtext != null && richtext.getShape() !=null && richtext.getShape().wordWrap && richtext.getShape().isLocked()) {
            LineLayout5 styledlines = TextDrawer.drawString(evethings, text, font, bounds, textstyle);
            if( styledlines != null && styledlines.lines != null && styledlines.lines.size() > 1)
            {
                float scale = AttributeBase.getScale(richtext.getShape().element.getTextScale(), richtext.getShape().isLocked());
                font = new Font2(font.getFontFamily(), font.getSize()/scale, font.getStyle(), font.getUnit());
            }
        }
        drawTextBlock(evethings, richtext, text, font, null, brush, bounds, textstyle);
    }

    static void drawTextBlock(DrawingCanvas canvas, ShapeHolder richText, String text, Font2 font, ScaleHint hint, Brush2 m_brush, RectangleF2 bounds, TextStyle textstyle) throws Exception
    {
        //draw inner text
        if (isPlainText(richText))
        {
            boolean bUnderlined = false;
            if (richText != null)
            {
                if (richText.getFillState().dirty)
                    m_brush = applyFilterFlag(m_brush, false);

                // A hint, when given, overrides the element's own underline setting.
                bUnderlined = (hint != null)?hint.isUnderlined():(richText.getShape().element.getCharacterFormat().getUnderline() == 1);

                //shadow
                TypedValue fillStyle_shadow = richText.getShape().element.getShadow();
                TypedValue lineStyle_shadow = richText.getLineShadow();
                boolean filled = lineStyle_shadow != null && lineStyle_shadow.getKind() != 0;
                boolean lined = fillStyle_shadow != null && fillStyle_shadow.getKind() != 0;

                {
                    boolean isShadow = richText.getShape().getShadowOptions().isEnabled();
                    // When the line shadow, the outer shadow and the enabled option are all
                    // present, no shadow is drawn. Otherwise the outer shadow wins over the line
                    // shadow.
                    if( !filled || !lined || !isShadow)
                    {
                        if (isShadow && lined) {
                            drawShadowEffect(canvas, text, font, bounds, textstyle, fillStyle_shadow, true);
                        } else if (filled) {
                            drawShadowEffect(canvas, text, font, bounds, textstyle, lineStyle_shadow, false);
                        }
                    }
                    if(bUnderlined)
                        drawUnderline(canvas, text, font, m_brush, bounds, textstyle);
                }
            }
            // Drawn last so the text sits above its shadow and underline.
            canvas.drawString(text, font, m_brush, bounds, textstyle);
        }
        else
        {
            // Text that is only whitespace produces no path and is skipped.
            if(text.trim().length() == 0)
                return;

            PathBuilder path = new PathBuilder();
            // Font points to pixels, e.g. 12 at 96 dpi gives 16.
            path.addString(text, font.getFontFamily(), font.getStyle(), font.getSize() * UnitConverter.getDpi() / 72.0F, bounds, textstyle);

            RectangleF2 boundsFill = richText.getShape().getBounds();
            if (richText != null && richText.getShape().isAnimated()) {
                 boundsFill = bounds;
                    // With flag 0x4000 the fill spans the glyph path's own bounds instead of the
                    // layout box.
                    if ((textstyle.getFormatFlags() & 0x4000) == 0x4000)
                    {
                        boundsFill = path.getBounds(new Matrix2());
                    }
                }

            ShapeRenderState renderState = richText.getFillState();
            if (!renderState.isReady()) {
                PathBuilder path2 = new PathBuilder();
                path2.addRectangle(boundsFill);
                canvas.fillPath(createFillFor(renderState, path2), path);
            }

            RenderState2 renderState2 = richText.getStrokeState();
            if (!renderState2.isVisible()) {
                // The stroke is built with zero margins. The old values are put back afterwards so
                // the shared stroke state keeps them.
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
                        if(b) {
                            // Points to pixels, e.g. distance 6 at 96 dpi gives 8. At 45 degrees
                            // each offset is 8 * 0.707 + 0.5, about 6.16. Half a pixel is added
                            // but the value is not truncated.
                            double d = UnitConverter.getDpi() * effect.getDistance() / 72.0;
                            double radians = Math.PI * effect.getAngle() / 180.0;
                            // A scaled outer shadow leaves the inner switch here, so nothing is
                            // drawn for it.
                            if(effect.getScale() != 1.0D)
                                break;
                            blurX = (((Double) (d * Math.cos(radians) + 0.5D)).floatValue());
                            blurY = (((Double) (d * Math.sin(radians) + 0.5D)).floatValue());
                            // The blur radius is divided by 3 here and by 5 for the line shadow,
                            // e.g. radius 9 at 96 dpi gives 12 / 3 + 0.5, cut to 4.
                            blurSize = (int) (UnitConverter.getDpi() * effect.getBlurRadius() / 72.0 / 3.0 + 0.5D);
                        }
                        else
                        {
                            // The line shadow uses half the distance of the outer shadow.
                            double d = UnitConverter.getDpi() * effect.getDistance() / 72.0 / 2.0;
                            double radians = Math.PI * effect.getAngle() / 180.0;
                            effect.getScale();
                            blurX = (((Double) (d * Math.cos(radians) + 0.5D)).floatValue());
                            blurY = (((Double) (d * Math.sin(radians) + 0.5D)).floatValue());
                            blurSize = (int) (UnitConverter.getDpi() * effect.getBlurRadius() / 72.0 / 5.0 + 0.5D);
                        }

                        Brush2 black = new SolidBrush2(effect.getColor().toArgbColor());

                        float width = 0, height = 0;
                        // Unbounded layout has no size to copy, so twice the measured text size is
                        // used as the canvas.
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
                        // A zero-sized canvas is never created; the shadow is then skipped.
                        if(shadow_width != 0 && shadow_height != 0)
                        {

                            DrawingCanvas shadowCanvas = CanvasFactory.create(2, shadow_width, shadow_height, StartNode.getPng(), canvas.getResolution(), null, null, new FontSubstituter());
                            ArgbColor mask = ArgbColor.white();
                            shadowCanvas.fillRectangle(new SolidBrush2( mask ),0 , 0, shadow_width, shadow_height);

                            shadowCanvas.drawString(text, font, black, new RectangleF2(0, 0 , shadow_width, shadow_height), textstyle);

                            // make the background transparent, blur the shadow and draw it
                            Bitmap2 shadowBitmap = shadowCanvas.getBitmap();
                            for (int i = 0; i < shadowBitmap.getWidth(); i++) {
                                for (int j = 0; j < shadowBitmap.getHeight(); j++) {
                                    ArgbColor pixel = shadowBitmap.getPixel(i, j);
                                    int tolerance = 15;
                                    // The mask is white, so a pixel whose four channels are all
                                    // above 240 counts as background. A channel of 241 differs by
                                    // 14 and is cleared; 240 differs by 15 and is kept.
                                    if ( (mask.getA() & 0xff) - (pixel.getA() & 0xff) < tolerance
                                            && (mask.getR() & 0xff) - (pixel.getR() & 0xff) < tolerance
                                            && (mask.getG() & 0xff) - (pixel.getG() & 0xff) < tolerance
                                            && (mask.getB() & 0xff) - (pixel.getB() & 0xff) < tolerance)
                                    {
                                        shadowBitmap.setPixel(i, j, ArgbColor.transparent());
                                    }
                                }
                            }

                            GaussianBlur blur = new GaussianBlur(shadowBitmap);
                            shadowBitmap = blur.apply(blurSize);

                            // The target is shifted by the offset, and both rectangles shrink by
                            // the same amount, so the image is not stretched.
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

    static void drawUnderline(DrawingCanvas canvas, String text, Font2 font, Brush2 m_brush, RectangleF2 bounds, TextStyle textstyle) throws Exception {
        TextSize size = MathUtil.measureText(canvas, false, text, font);
        // Two lines at a twentieth of the text height, two weights apart, e.g. height 20 gives
        // lines at y + 11 and y + 13.
        float weight = size.getHeight() / 20f;
        float startX = bounds.getX();
        float startY = bounds.getY() + size.getHeight() * 0.55f;

        if(textstyle != null) {
            // 1 centres the line over the text and 2 moves it to the right edge, matching the
            // horizontal alignment.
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

        canvas.drawLine(new GraphicsState2( m_brush, weight), startX, startY, endX, startY);
        canvas.drawLine(new GraphicsState2( m_brush, weight), startX, startY + weight * 2, endX , startY + weight * 2);
    }

    static boolean isPlainText(ShapeHolder richText) {
        if (richText != null) {
            // Plain means the stroke is visible and the fill is either ready or of version 2. A
            // null holder always counts as plain.
            if (!richText.getFillState().isReady() && richText.getFillState().version != 2 || !richText.getStrokeState().isVisible())
                return false;
        }
        return true;
    }

    /**
     * Maps 1 to 1, 7 and 9 to 0, 0 and 8 to 2, and any other value to 0.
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
     * Java narrowing clamps results beyond the int range to Integer.MAX_VALUE or
     * Integer.MIN_VALUE.
     */
    static int ceilToInt(double value)
    {
        return (int) Math.ceil(value);
    }

    static int floorToInt(double value)
    {
        return (int) Math.floor(value);
    }

    static float getQuarterHeight(Font2 font)
    {
        // Stays in the font's own unit, e.g. 12 gives 3.
        float qHeight = font.getSize() / 4f;
        return qHeight;
    }


}
