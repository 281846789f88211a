/*
 * Renders shapes to images and lays out plain strings for drawing. renderImage builds a chart
 * node, either from the shape's fallback through ShapeRenderer or from the shape itself through
 * ShapeExporter, then rasterizes it at the given scale. drawString resolves a usable font name and
 * wraps the text in one run with matching font settings. It maps the TextStyle flags and
 * alignments onto layout options and returns the resulting layout sized to the rectangle.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.pdf.content.ArgumentSource;
import com.belvovio.viewer.internal.pdf.content.FontTextUtils;
import com.belvovio.viewer.internal.core.engine.shapes.api.common.GraphicsState;
import com.belvovio.viewer.internal.pdf.content.UnitConverter;
import com.belvovio.viewer.internal.core.engine.shapes.runtime.util.StringUtils;
import com.belvovio.viewer.internal.core.engine.shapes.runtime.util.collections.ListUtils;
import com.belvovio.viewer.internal.color.Font2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.TextStyle;
import java.util.ArrayList;

class TextDrawer
{
    static GraphicsState renderImage(Shape2 shape, final float scale, final RenderSettings3 renderSettings3) throws Exception {
        final ChartNode source = createSource(shape, renderSettings3);
        // Null only on the fallback path when the shape has no fallback shape; no rasterizing
        // happens then.
        if (source == null) {
            return null;
        }
        return rasterize(source, scale);
    }

    private static ChartNode createSource(Shape2 shape, final RenderSettings3 renderSettings3) throws Exception {
        // The shape variable is reassigned, so on this path the fallback shape, not the original,
        // supplies the type and render state.
        if (shape.getContext().getSettings().useFallbackRendering() || shape.hasFallback()) {
            shape = shape.getFallbackShape();
            if (shape == null) {
                return null;
            }
            final ShapeElement shapeElement = new ShapeElement(ShapeRenderer.mapShapeType(shape.getShapeType()));
            ShapeRenderer.fillRenderState(shape, shapeElement, renderSettings3);
            // An element that was never positioned gets left and top of 0.
            if (!shapeElement.positioned) {
                shapeElement.setLeftPos(0.0f);
                shapeElement.setTopPos(0.0f);
            }
            return shapeElement;
        }
        else {
            final ShapeStyle8 shapeStyle8 = new ShapeStyle8(ShapeExporter.mapShapeType(shape.getShapeType()));
            ShapeExporter.populateContext(shape, shapeStyle8);
            if (!shapeStyle8.positioned) {
                shapeStyle8.setLeftPos(0.0f);
                shapeStyle8.setTopPos(0.0f);
            }
            return shapeStyle8;
        }
    }
    
    private static GraphicsState rasterize(final ChartNode chartNode, final float scale) throws Exception {
        // The factory result is cast to ChartRasterizer; scale must be set before getResult so the
        // image uses it.
        final ChartRasterizer chartRasterizer = (ChartRasterizer)RendererFactory.create(2, 1, 1, ImageFileType.getBmp(), null, null, chartNode, new FontSubstituter());
        chartRasterizer.setScale(scale);
        return chartRasterizer.getResult();
    }
    
    static LineLayout5 drawString(final DrawingCanvas drawingCanvas, final String input, final Font2 font2, final RectangleF2 rectangleF2, final TextStyle textStyle) throws Exception {
        // Null or empty input returns null without checking the font or style.
        if (input != null && input.length() != 0) {
            if (font2 == null) {
                throw new IllegalArgumentException("font");
            }
            // Style flag 0x2 marks vertical text, which is rejected.
            final boolean vertical = textStyle != null && (textStyle.getFlags() & 0x2) != 0x0;
            if (vertical) {
                throw new IllegalArgumentException("DrawString in Vertical not supported.");
            }
            final String name = font2.getName();
            String fontName;
            // Name resolution order: the requested name if installed for this style and text, else
            // FontSubstituter's choice, else the cache's substitute for style and text, else the
            // requested name anyway.
            if (FontCache.instance().isInstalled(name, font2.getStyle(), input)) {
                fontName = name;
            }
            else {
                final String substitute = new FontSubstituter().substitute(name, font2.getStyle(), input);
                if (substitute == null) {
                    final ArgumentSource fallback = FontCache.instance().findSubstitute(font2.getStyle(), input);
                    if (fallback != null) {
                        fontName = fallback.getName();
                    }
                    else {
                        fontName = name;
                    }
                }
                else {
                    fontName = substitute;
                }
            }
            final ArrayList list = new ArrayList();
            final TextRun3 textRun3 = new TextRun3();
            ListUtils.add(list, textRun3);
            // " \n" becomes "\n" before any right-to-left reversal, so "ab \ncd" becomes "ab\ncd".
            textRun3.text = FontTextUtils.reverseIfRtl(StringUtils.replace(input, " \n", "\n"));
            final FontInfo3 fontInfo3 = new FontInfo3(null, null, true);
            fontInfo3.setName(fontName);
            float fontSize;
            // Unit 3 sizes are used as given; units 0-2 are converted through the canvas
            // resolution; any other unit throws.
            if (font2.getUnit() == 3) {
                fontSize = font2.getSize();
            }
            else if (font2.getUnit() == 2 || font2.getUnit() == 1 || font2.getUnit() == 0) {
                fontSize = (float)UnitConverter.scaleToPoints(font2.getSize(), drawingCanvas.getResolution());
            }
            else {
                throw new UnsupportedOperationException();
            }
            fontInfo3.setSize(fontSize);
            fontInfo3.setColor(ArgbColor.black());
            // Style bits: 0x1 bold, 0x2 italic, 0x4 underline, 0x8 strikeout; style 5 gives bold
            // and underlined.
            if ((font2.getStyle() & 0x1) != 0x0) {
                fontInfo3.setBold(true);
            }
            if ((font2.getStyle() & 0x2) != 0x0) {
                fontInfo3.setItalic(true);
            }
            if ((font2.getStyle() & 0x4) != 0x0) {
                fontInfo3.setUnderline(1);
            }
            if ((font2.getStyle() & 0x8) != 0x0) {
                fontInfo3.setStrikeout(true);
                fontInfo3.setStrikeoutMode(0);
            }
            textRun3.font = fontInfo3;
            // The run list is laid out before it is handed to the options.
            LayoutBase.layout(list, false);
            final LayoutOptions options = new LayoutOptions();
            options.setStyle(new CellStyle());
            // Wrapping is on only when a style is given and lacks flag 0x1000, so a null style
            // means no wrapping; flag 0x2000 sets reversed.
            options.getCellStyle().setWrapText(textStyle != null && (textStyle.getFlags() & 0x1000) == 0x0);
            options.reversed = (textStyle != null && (textStyle.getFlags() & 0x2000) != 0x0);
            // Flag 0x1 swaps the ends: alignment 0 gives 257 and alignment 2 gives 259, reversed
            // when right-to-left; alignment 1 gives 1802 either way; other values leave horizontal
            // unset.
            final boolean rightToLeft = textStyle != null && (textStyle.getFlags() & 0x1) != 0x0;
            if (textStyle != null) {
                if (textStyle.getAlignment() == 1) {
                    options.setHorizontal(1802);
                }
                else if (textStyle.getAlignment() == 2) {
                    if (rightToLeft) {
                        options.setHorizontal(257);
                    }
                    else {
                        options.setHorizontal(259);
                    }
                }
                else if (textStyle.getAlignment() == 0) {
                    if (rightToLeft) {
                        options.setHorizontal(259);
                    }
                    else {
                        options.setHorizontal(257);
                    }
                }
                if (textStyle.getLineAlignment() == 1) {
                    options.setVertical(1802);
                }
                else if (textStyle.getLineAlignment() == 2) {
                    options.setVertical(528);
                }
                else if (textStyle.getLineAlignment() == 0) {
                    options.setVertical(512);
                }
            }
            else {
                // A null style uses the same values as alignment 0 and line alignment 0 without
                // right-to-left.
                options.setHorizontal(257);
                options.setVertical(512);
            }
            options.setLines(list);
            options.setAutoFit(false);
            // Only the rectangle's width and height are used; its x and y play no part here.
            return GeometryFactory.createPolygon(options, rectangleF2.getWidth(), rectangleF2.getHeight(), 1.0f, new double[] { 1.0, 1.0 });
        }
        return null;
    }
}
