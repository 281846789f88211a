/*
 * Static helpers that turn line and fill settings plus base colors into pens (LineFormat2 or Pen)
 * and brushes (DrawState), then draw rectangles or paths through the layout's chart style, adding
 * glow, inner-shadow and reflection passes taken from an Effects object. Rectangle entry points
 * wrap the bounds in a GraphicsPath and hand it to a path-based method. The path methods build the
 * pen with createMeasure, its paint with createPaintBrush and the fill with createBrush, then run
 * the effect passes around applyStyle. Color helpers resolve theme colors, adjust luminance
 * through linear light and rebalance channels. The only shared state is the lazily computed static
 * dpiScale; instances hold no fields.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shapes.common.diagnostics.ErrorLog;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.Pen;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.core.engine.shapes.common.imaging.UnitConverter;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.core.engine.shapes.system.runtime.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

import java.util.Iterator;

class ShapeRenderer5 extends AbstractValueProvider {
	/**
	 * Cached ratio of the pixel units reported for a 1x1 bitmap to 96; zero means getDpiScale has
	 * not computed it yet.
	 */
	private static float dpiScale;

	public ShapeRenderer5() {
	}

	/**
	 * Strokes the segment p1-p2 and skips all work when the line's fill opacity code is 0; the
	 * fill state passed to applyStyle carries an empty color, so only the stroke shows.
	 */
	static void renderEffect(FloatPoint p1, FloatPoint p2, ArgbColor lineColor, LineFormat4 format,
			ChartLayout3 layout) {
		if (format.getFillFormat().getOpacity() == 0) {
			return;
		}
		// A width of 1 is used only when the line format's own width is NaN.
		LineFormat2 pen = createMeasure(lineColor.duplicate(), format, layout, 1f);
		GraphicsPath path = new GraphicsPath();
		try {
			path.addLine(p1.copy(), p2.copy());
			pen.paint = createPaintBrush(lineColor.duplicate(), (LineFillFormat) format.getFillFormat(), layout,
					1f, path);
			GraphicsPath clone = (GraphicsPath) path.deepClone();
			layout.getChartStyle().applyStyle(clone, pen,
					new DrawState(ArgbColor.empty.duplicate()));
		} finally {
			// The source path is disposed even if styling throws; applyStyle receives a deep clone
			// of it instead.
			if (path != null) {
				path.dispose();
			}
		}
	}

	/**
	 * Unpacks a ShapeFormat2 and forwards to renderShadow; the first color argument ends up as the
	 * pen color and the second as the brush color in renderOnCanvasScaled.
	 */
	static void renderFromUnit(ArgbColor fillColor, ArgbColor lineColor, ChartLayout3 layout, RectangleF2 bounds,
			ShapeFormat2 format) {
		renderShadow(fillColor.duplicate(), lineColor.duplicate(), layout, bounds.copy(),
				(LineFormat4) format.getLineFormat(), (FillFormat3) format.getFillFormat(),
				format.getEffectFormat());
	}

	/**
	 * Same unpacking as renderFromUnit, but forwards to renderBorder, which draws only when
	 * effects are present and non-empty.
	 */
	static void renderBorderFromUnit(ArgbColor fillColor, ArgbColor lineColor, ChartLayout3 layout,
			RectangleF2 bounds, ShapeFormat2 format) {
		renderBorder(fillColor.duplicate(), lineColor.duplicate(), layout, bounds.copy(),
				(LineFormat4) format.getLineFormat(), (FillFormat3) format.getFillFormat(),
				format.getEffectFormat());
	}

	/**
	 * Full rectangle render at scale 1: glow, then stroke and fill, then inner shadow, by way of
	 * renderOnCanvasScaled.
	 */
	static void renderShadow(ArgbColor lineColor, ArgbColor fillColor, ChartLayout3 layout, RectangleF2 bounds,
			LineFormat4 lineFormat, FillFormat3 fillFormat, Effects effects) {
		GraphicsPath path = new GraphicsPath();
		path.addRectangle(bounds.copy());
		renderOnCanvasScaled(lineColor.duplicate(), fillColor.duplicate(), layout, path, lineFormat,
				fillFormat, effects, 1f);
	}

	/**
	 * Reflection-only rectangle render; returning early on missing or empty effects avoids
	 * building a path that would not be drawn.
	 */
	static void renderBorder(ArgbColor lineColor, ArgbColor fillColor, ChartLayout3 layout, RectangleF2 bounds,
			LineFormat4 lineFormat, FillFormat3 fillFormat, Effects effects) {
		if ((effects == null) || effects.isEmpty()) {
			return;
		}
		GraphicsPath path = new GraphicsPath();
		path.addRectangle(bounds.copy());
		renderBorderOnCanvas(lineColor.duplicate(), fillColor.duplicate(), layout, path, lineFormat,
				fillFormat, effects, 1f);
	}

	/**
	 * Fill-only rectangle render with no pen, following the glow, fill, inner-shadow order of
	 * renderBackgroundEffect.
	 */
	static void renderBackShadow(ArgbColor borderColor, ChartLayout3 layout, RectangleF2 bounds,
			FillFormat3 fillFormat, Effects effects) {
		GraphicsPath path = new GraphicsPath();
		path.addRectangle(bounds.copy());
		renderBackgroundEffect(borderColor.duplicate(), layout, path, fillFormat, 1f, effects);
	}

	/**
	 * Rectangle form of renderOutlineEffectOnPath; the temporary path is disposed in the finally
	 * block whatever the result.
	 */
	public static boolean renderOutlineEffect(RectangleF2 bounds, RectangleF2 targetBounds, ChartLayout3 layout,
			ShapeInfo shape, IFillFormat fillFormat, ILineFormat lineFormat, ArgbColor brush, ArgbColor pen) {
		GraphicsPath path = new GraphicsPath();
		try {
			path.addRectangle(bounds.copy());
			return renderOutlineEffectOnPath(path, targetBounds.copy(), layout, shape, fillFormat, lineFormat,
					brush.duplicate(), pen.duplicate());
		} finally {
			if (path != null) {
				path.dispose();
			}
		}
	}

	/**
	 * Returns false for a null shape, an excluded chart type or any RuntimeException (reported to
	 * ErrorLog), otherwise the outline renderer's own result. Work is done on a deep clone with
	 * closed figures, so the caller's path is left as it was; the pen falls back to width 0.75
	 * when the format width is NaN.
	 */
	public static boolean renderOutlineEffectOnPath(GraphicsPath path, RectangleF2 bounds, ChartLayout3 layout,
			ShapeInfo shape, IFillFormat fillFormat, ILineFormat lineFormat, ArgbColor brush, ArgbColor pen) {
		try {
			if (shape == null) {
				return false;
			}
			if (ChartTypeHelper.isExcludedType(layout.getChartElement().getType())) {
				return false;
			}
			GraphicsPath clone = (GraphicsPath) path.deepClone();
			try {
				clone.closeAllFigures();
				DrawState drawState = createBrush(brush.duplicate(), (FillFormat3) fillFormat, layout, 1f, clone);
				LineFormat2 measure = createMeasure(pen.duplicate(), (LineFormat4) lineFormat, layout, 0.75f);
				return new ShapeOutlineRenderer(2f).render(layout, shape, bounds.copy(), drawState, measure,
						clone);
			} finally {
				if (clone != null) {
					clone.dispose();
				}
			}
		} catch (RuntimeException e) {
			ErrorLog.report(e);
			return false;
		}
	}

	/**
	 * Reflection-only rectangle render that uses a fill brush and no pen; does nothing when
	 * effects are missing or empty.
	 */
	static void renderBorderSimple(ArgbColor brushColor, ChartLayout3 layout, RectangleF2 bounds,
			FillFormat3 fillFormat, Effects effects) {
		if ((effects == null) || effects.isEmpty()) {
			return;
		}
		GraphicsPath path = new GraphicsPath();
		path.addRectangle(bounds.copy());
		renderConditionalEffect(brushColor.duplicate(), layout, path, fillFormat, effects);
	}

	/**
	 * Strokes the rectangle outline through renderFillOverlay with no fill brush.
	 */
	static void renderShadowSimple(ArgbColor brushColor, ChartLayout3 layout, RectangleF2 bounds,
			LineFormat4 lineFormat, Effects effects) {
		GraphicsPath path = new GraphicsPath();
		path.addRectangle(bounds.copy());
		renderFillOverlay(brushColor.duplicate(), layout, path, lineFormat, effects);
	}

	/**
	 * Unpacks a ShapeFormat2 into its line, fill and effect parts and renders at global scale 1.
	 */
	static void renderOnCanvasFromUnit(ArgbColor pen, ArgbColor brush, ChartLayout3 layout, GraphicsPath path,
			ShapeFormat2 format) {
		renderOnCanvas(pen.duplicate(), brush.duplicate(), layout, path, (LineFormat4) format.getLineFormat(),
				(FillFormat3) format.getFillFormat(), format.getEffectFormat());
	}

	static void renderOnCanvas(ArgbColor pen, ArgbColor brush, ChartLayout3 layout, GraphicsPath path,
			LineFormat4 lineFormat, FillFormat3 fillFormat, Effects effects) {
		renderOnCanvasScaled(pen.duplicate(), brush.duplicate(), layout, path, lineFormat, fillFormat, effects,
				1f);
	}

	/**
	 * Builds pen and brush like renderOnCanvasScaled but runs only the reflection pass. lineFormat
	 * must be non-null, because its effective width is read for the default width.
	 */
	static void renderBorderOnCanvas(ArgbColor pen, ArgbColor brush, ChartLayout3 layout, GraphicsPath path,
			LineFormat4 lineFormat, FillFormat3 fillFormat, Effects effects, float globalScale) {
		if (effects == null || effects.isEmpty()) {
			return;
		}
		LineFormat2 penFormat = createMeasure(
				pen.duplicate(), lineFormat, layout,
				(float) lineFormat.getEffectiveData().getWidth());
		penFormat.paint = createPaintBrush(pen.duplicate(), (LineFillFormat) lineFormat.getFillFormat(), layout,
				globalScale, path);
		DrawState drawState = createBrush(brush.duplicate(), fillFormat, layout, globalScale, path);
		renderLayer(layout, path, drawState, penFormat, effects);
	}

	/**
	 * globalScale multiplies the RGB channels of solid pen and brush colors; for example, 0.5
	 * turns a red of 200 into 100, while gradient and pattern fills ignore it.
	 */
	static void renderOnCanvasScaled(ArgbColor pen, ArgbColor brush, ChartLayout3 layout, GraphicsPath path,
			LineFormat4 lineFormat, FillFormat3 fillFormat, Effects effects, float globalScale) {
		LineFormat2 penFormat = createMeasure(pen.duplicate(), lineFormat, layout,
				(float) lineFormat.getEffectiveData().getWidth());
		penFormat.paint = createPaintBrush(pen.duplicate(), (LineFillFormat) lineFormat.getFillFormat(), layout,
				globalScale, path);
		DrawState drawState = createBrush(brush.duplicate(), fillFormat, layout, globalScale, path);

		// The three passes run in sequence on the same chart style: glow, then the path's own
		// stroke and fill, then the inner shadow.
		renderHighlight(layout, path, drawState, penFormat, effects);
		layout.getChartStyle().applyStyle(path, penFormat, drawState);
		renderPostEffect(layout, path, drawState, effects);
	}

	/**
	 * Stroke-only render with glow; scale is used only as the fallback pen width, and the paint is
	 * always built at global scale 1.
	 */
	static void renderOutline(ArgbColor pen, ArgbColor brush, ChartLayout3 layout, GraphicsPath path,
			LineFormat4 lineFormat, Effects effects, float scale) {
		LineFormat2 penFormat = createMeasure(pen.duplicate(), lineFormat, layout, scale);
		penFormat.paint = createPaintBrush(pen.duplicate(), (LineFillFormat) lineFormat.getFillFormat(), layout,
				1f, path);

		renderHighlight(layout, path, null, penFormat, effects);
		layout.getChartStyle().applyStyle(path, penFormat, (DrawState) null);
	}

	/**
	 * Reflection pass with a fill brush and a null pen; skipped entirely when effects are missing
	 * or empty.
	 */
	static void renderConditionalEffect(ArgbColor brush, ChartLayout3 layout, GraphicsPath path,
			FillFormat3 fillFormat, Effects effects) {
		if (effects == null || effects.isEmpty()) {
			return;
		}
		renderLayer(layout, path, createBrush(brush.duplicate(), fillFormat, layout, 1f, path), null, effects);
	}

	/**
	 * Strokes the path with a pen whose fallback width is 0.75 and passes no fill state.
	 */
	static void renderFillOverlay(ArgbColor brush, ChartLayout3 layout, GraphicsPath path, LineFormat4 lineFormat,
			Effects effects) {
		LineFormat2 pen = createMeasure(brush.duplicate(), lineFormat, layout, 0.75f);
		layout.getChartStyle().applyStyle(path, pen, (DrawState) null);
	}

	/**
	 * The brush is sized from the bounds path but applied to path, so a gradient spans the outer
	 * extent. The pen has an empty color and zero width, so only the fill is drawn.
	 */
	static void renderCompositeLayer(ArgbColor brush, ChartLayout3 layout, GraphicsPath path, GraphicsPath bounds,
			FillFormat3 fillFormat, float scale) {
		DrawState drawState = createBrush(brush.duplicate(), fillFormat, layout, scale, bounds);
		layout.getChartStyle().applyStyle(path, new LineFormat2(ArgbColor.empty.duplicate(), 0f),
				drawState);
		// The gradient's shading type is changed only after applyStyle has returned.
		if (TypeUtil.isInstance(drawState, GradientFill.class)) {
			TypeUtil.cast(drawState, GradientFill.class).setShadingType(1);
		}
	}

	/**
	 * Inner-shadow pass; a no-op when there are no effects or no inner shadow.
	 */
	static void renderPostEffect(ChartLayout3 layout, GraphicsPath path, DrawState drawState, Effects effects) {
		if (effects == null || effects.getInnerShadow() == null) {
			return;
		}
		new InnerShadowRenderer(effects.getInnerShadow()).draw(layout.getChartStyle(), path, drawState, null,
				null);
	}

	/**
	 * Fill-only counterpart of renderOnCanvasScaled: glow, then fill with a null pen, then inner
	 * shadow.
	 */
	static void renderBackgroundEffect(ArgbColor brush, ChartLayout3 layout, GraphicsPath path,
			FillFormat3 fillFormat, float globalScale, Effects effects) {
		DrawState drawState = createBrush(brush.duplicate(), fillFormat, layout, globalScale, path);

		renderHighlight(layout, path, drawState, null, effects);
		layout.getChartStyle().applyStyle(path,null, drawState);
		renderPostEffect(layout, path, drawState, effects);
	}

	/**
	 * Wraps the rectangle in a path for renderIfVisible; the brush argument becomes the line color
	 * and pen becomes the fill color there.
	 */
	static void renderFromUnitScaled(ArgbColor brush, ArgbColor pen, ChartLayout3 layout, RectangleF2 bounds,
			LineFormat4 lineFormat, FillFormat3 fillFormat, Effects effects, float scale) {
		GraphicsPath path = new GraphicsPath();
		path.addRectangle(bounds.copy());
		renderIfVisible(brush.duplicate(), pen.duplicate(), layout, path, lineFormat, fillFormat, effects,
				scale);
	}

	/**
	 * Draws only a stroke-based glow and never the shape itself. Nothing happens without effects
	 * or a line format; with a fill format, the glow is drawn only when the built brush reports
	 * mode 0 or -1.
	 */
	static void renderIfVisible(ArgbColor brush, ArgbColor pen, ChartLayout3 layout, GraphicsPath path,
			LineFormat4 lineFormat, FillFormat3 fillFormat, Effects effects, float globalScale) {
		if ((effects == null) || (lineFormat == null)) {
			return;
		}
		LineFormat2 lineFormat2 = createMeasure(brush.duplicate(), lineFormat, layout,
				(float) lineFormat.getEffectiveData().getWidth());
		lineFormat2.paint = createPaintBrush(brush.duplicate(), (LineFillFormat) lineFormat.getFillFormat(),
				layout, globalScale, path);

		if (fillFormat == null) {
			renderHighlight(layout, path, null, lineFormat2, effects);
		} else {
			DrawState drawState = createBrush(pen.duplicate(), fillFormat, layout, globalScale, path);
			if ((drawState.getMode() == 0) || (drawState.getMode() == -1)) {
				renderHighlight(layout, path, null, lineFormat2, effects);
			}
		}
	}

	/**
	 * Glow pass, and the only pass here gated on layout visibility; the inner-shadow and
	 * reflection passes do not check it.
	 */
	static void renderHighlight(ChartLayout3 layout, GraphicsPath path, DrawState drawState,
			LineFormat2 lineFormat2, Effects effects) {
		if (!layout.isVisible() || effects == null || effects.getGlow() == null) {
			return;
		}
		new GlowRenderer(effects.getGlow()).drawGlowLayer(layout.getChartStyle(), path, drawState,
				lineFormat2);
	}

	/**
	 * Reflection pass through ShapeRenderer4 with forced fill; a no-op without a reflection
	 * effect.
	 */
	static void renderLayer(ChartLayout3 layout, GraphicsPath path, DrawState drawState, LineFormat2 lineFormat,
			Effects effects) {
		if (effects == null || effects.getReflection() == null) {
			return;
		}
		ShapeRenderer4 reflectionFormat = new ShapeRenderer4(effects.getReflection());
		reflectionFormat.setForceFill(true);
		reflectionFormat.renderWithEffects(layout.getChartStyle(), path, drawState, lineFormat);
	}

	/**
	 * Picks the color from the line fill's opacity code: 0 gives the empty color, 1 gives the
	 * resolved format color, and any other value gives the given pen color. The width is the
	 * format width unless it is NaN; for example, NaN with a default of 1 gives 1, and 2.5 gives
	 * 2.5. A null lineFormat keeps both the pen color and the default width.
	 */
	static Pen createPen(ArgbColor pen, LineFormat4 lineFormat, ChartLayout3 layout, float defaultWidth) {
		ArgbColor color = pen.duplicate();
		float width = defaultWidth;
		if (lineFormat != null) {
			width = DoubleHelper.isNaN(lineFormat.getWidth()) ? defaultWidth : (float) lineFormat.getWidth();
			switch (lineFormat.getFillFormat().getOpacity()) {
			case 0:
				ArgbColor.empty.copyTo(color);
				break;
			case 1:
				toIndexedColor((ColorFormat) lineFormat.getFillFormat().getImageFill(), layout.getChartElement())
						.copyTo(color);
				break;
			case 2:
				pen.copyTo(color);
				break;
			default:
				pen.copyTo(color);
				break;
			}
		}

		Pen penObj = new Pen(color.duplicate(), width);
		applyStroke(penObj, lineFormat);
		return penObj;
	}

	/**
	 * Color type 3 is resolved through the chart. It uses the palette's theme index into the
	 * context color table when a palette is defined and indexed colors exist, or otherwise the
	 * parent LayoutNode's glyph for the theme color. The source's effect list is then assigned
	 * onto the new format before its color is read; other types return their color directly.
	 */
	static ArgbColor toIndexedColor(ColorFormat colorFormat, Chart element) {
		if (colorFormat.getColorType() == 3) {
			ColorFormat cf;
			if (element.getPalette().isDefined() && element.getContext2().hasIndexedColors()) {
				byte themeIdx = element.getPalette().getThemeIndex(colorFormat.getThemeColor());

				cf = new ColorFormat(element,
						((ColorFormat) element.getContext2().getColorTable().getList().get(themeIdx))
								.getColorValue().duplicate());

			} else {
				cf = new ColorFormat(element,
						((LayoutNode) element.getParentNode()).getGlyphAt(colorFormat.getThemeColor())
								.getColorValue().duplicate());
			}
			EffectList effectList = (EffectList) colorFormat.getFillFormat();
			((EffectList) cf.getFillFormat()).assign(effectList, false);
			return cf.getColorValue();
		}

		return colorFormat.getColorValue();
	}

	/**
	 * Maps the line style code to a dash setup and the begin-cap code to a line join; a null
	 * format leaves the pen unchanged.
	 */
	private static void applyStroke(Pen penObj, ILineFormat lineFormat) {
		if (lineFormat == null) {
			return;
		}
		// Codes 2 to 7 use custom patterns whose arrays alternate dash and gap lengths, for
		// example {4, 3} is dash 4 then gap 3. Code 0 sets dash style 0, code 8 sets dash style 2
		// with dash cap 2, and other codes leave the dash untouched.
		switch (lineFormat.getStyle6()) {
		case 0:
			penObj.setDashStyle(0);
			break;
		case 2:
			penObj.setDashStyle(5);
			penObj.setCustomDashPattern(new float[] { 4, 3 });
			break;
		case 3:
			penObj.setDashStyle(5);
			penObj.setCustomDashPattern(new float[] { 8, 3 });
			break;
		case 4:
			penObj.setDashStyle(5);
			penObj.setCustomDashPattern(new float[] { 4, 3, 1, 3 });
			break;
		case 5:
			penObj.setDashStyle(5);
			penObj.setCustomDashPattern(new float[] { 8, 3, 1, 3 });
			break;
		case 6:
			penObj.setDashStyle(5);
			penObj.setCustomDashPattern(new float[] { 8, 3, 1, 3, 1, 3 });
			break;
		case 7:
			penObj.setDashStyle(5);
			penObj.setCustomDashPattern(new float[] { 3, 1 });
			break;
		case 8:
			penObj.setDashStyle(2);
			penObj.setDashCap(2);
			break;
		default:
			break;
		}
		// Begin cap 1 gives join 1, begin cap 2 gives join 0, and anything else gives join 2.
		switch (lineFormat.getBeginCap()) {
		case 1:
			penObj.setLineJoin(1);
			break;
		case 2:
			penObj.setLineJoin(0);
			break;
		default:
			penObj.setLineJoin(2);
			break;
		}
	}

	/**
	 * Each channel is decoded to linear light, scaled and re-encoded; the input alpha is not
	 * passed to fromRgb. For gamma at most 0 the linear value is multiplied by 2 - gamma, so 0
	 * doubles it. For gamma above 0 it is blended toward 1 as L*gamma + (1 - gamma): gamma 1
	 * leaves it unchanged, and gamma 0.5 turns a black channel into linear 0.5, about 187.5 before
	 * rounding.
	 */
	static ArgbColor adjustLuminance(ArgbColor color, double gamma) {
	    int[] channels = new int[3];

	    channels[0] = color.getRed() & 0xff;
	    channels[1] = color.getGreen() & 0xff;
	    channels[2] = color.getBlue() & 0xff;

	    for (int i = 0; i < 3; i++) {
	        // work in linear light, then convert back to sRGB
	        double normalized = srgbToLinear(channels[i]);

	        // Default branch for gamma at most 0; results above 1 are clamped in linearToSrgbByte.
	        double brighten = normalized * (1.0 + (1.0 - gamma));
	        if (gamma > 0.0) {
	        	brighten = normalized * (1.0 - (1.0 - gamma)) + (1.0 - gamma);
			}
	        
	        channels[i] = linearToSrgbByte(brighten);
	    }

	    return ArgbColor.fromRgb(
	        channels[0],
	        channels[1],
	        channels[2]
	    );
	}
	
	/**
	 * Encodes with the sRGB piecewise curve (exponent 1/2.4 above 0.0031308) after clamping to [0,
	 * 1], then rounds srgb*255 to zero digits, giving 0 to 255.
	 */
	private static int linearToSrgbByte(double linear) {
        double srgb;
        if (linear < 0.0) {
            srgb = 0.0;
        } else if (linear <= 0.0031308) {
            srgb = 12.92 * linear;
        } else if (linear < 1.0) {
            srgb = 1.055 * MathUtils.pow(linear, 0.4166666666666667) - 0.055;
        } else {
            srgb = 1.0;
        }
        int ret = TypeUtil.toInt(MathUtils.roundToDigitsWithMode(srgb * 255.0, 0, (short) 1), 14);
        return ret;
    }
	
	/**
	 * Decodes with the sRGB piecewise curve; since callers pass masked channels 0 to 255, c always
	 * lies in [0, 1].
	 */
	private static double srgbToLinear(int srgb) {
        double c = srgb / 255.0;
        double linear;
        if (c < 0.0) {
        	linear = 0.0;
		} else if (c <= 0.04045) {
        	linear = c / 12.92;
		} else if (c <= 1.0) {
        	linear = MathUtils.pow((c + 0.055) / 1.055, 2.4);
		} else {
        	linear = 1.0;
		}
        return linear;
    }

	/**
	 * Items wrap each channel, and the value is held as order. Because red, green and blue are the
	 * same objects that get sorted, later setOrder calls on highest, middle and lowest change the
	 * channels returned at the end.
	 */
	static ArgbColor balanceColorChannels(ArgbColor inputColor) {
	    NamedOrderedItem red = new NamedOrderedItem("r", inputColor.getRed() & 0xff);
	    NamedOrderedItem green = new NamedOrderedItem("g", inputColor.getGreen() & 0xff);
	    NamedOrderedItem blue = new NamedOrderedItem("b", inputColor.getBlue() & 0xff);

	    // colors with a zero channel are returned unchanged
	    if (red.getOrder() == 0 || green.getOrder() == 0 || blue.getOrder() == 0) {
	        return ArgbColor.fromRgb(red.getOrder(), green.getOrder(), blue.getOrder());
	    }

	    ItemList<NamedOrderedItem> items = new ItemList<>();
	    items.addItem(red);
	    items.addItem(green);
	    items.addItem(blue);
	    // Positions 0, 1 and 2 after sorting are taken as highest, middle and lowest; each item's
	    // mode becomes the position-0 value minus its own value.
	    items.sort();

	    NamedOrderedItem highest = items.getItem(0);
	    NamedOrderedItem middle = items.getItem(1);
	    NamedOrderedItem lowest = items.getItem(2);

	    int topValue = highest.getOrder();
	    Iterator iterator = items.iterator();
	    try {
	        while (iterator.hasNext()) {
	            NamedOrderedItem item = (NamedOrderedItem) iterator.next();
	            item.setMode(topValue - item.getOrder());
	        }
	    } finally {
	        // The iterator is disposed only when it implements Disposable.
	        if (TypeUtil.isOfType(iterator, Disposable.class)) {
	            ((Disposable) iterator).dispose();
	        }
	    }

	    int divisor = 42;
	    int total = highest.getOrder() + middle.getOrder() + lowest.getOrder();
	    int difference = highest.getMode() + middle.getMode() + lowest.getMode();
	    // average is total/42 rounded by RoundingHelper.roundUp; for example, a total of 630 gives
	    // exactly 15.
	    int average = RoundingHelper.roundUp((float) total / divisor);

	    // Dark colors with a channel sum of 30 or less are returned unchanged.
	    if (total <= 30) {
	        return ArgbColor.fromRgb(red.getOrder(), green.getOrder(), blue.getOrder());
	    }

	    // When the position-2 value equals the position-0 value, every channel drops by average/3.
	    // For example, (210, 210, 210) has a total of 630, so average is 15 and each channel drops
	    // by 5 to give (205, 205, 205).
	    if (lowest.getMode() == 0) {
	        int shared = RoundingHelper.roundToInt(average / 3.0);
	        highest.setOrder(highest.getOrder() - shared);
	        middle.setOrder(middle.getOrder() - shared);
	        lowest.setOrder(lowest.getOrder() - shared);
	        return ArgbColor.fromRgb(red.getOrder(), green.getOrder(), blue.getOrder());
	    }

	    // The position-0 channel always loses 1 here, and that unit is taken out of the reduction
	    // budget.
	    highest.setOrder(highest.getOrder() - 1);
	    average -= 1;

	    // When the middle channel ties the top, it also loses only 1 and average is decremented
	    // again; the lowest loses the rest of the budget, or 1 if nothing is left.
	    if (middle.getMode() == 0) {
	        middle.setOrder(middle.getOrder() - 1);
	        if (--average > 0) {
	            lowest.setOrder(lowest.getOrder() - average);
	        } else {
	            lowest.setOrder(lowest.getOrder() - 1);
	        }
	    } else {
	        // The budget is split by each channel's share of the total gap. For example, channels
	        // sorted to 210, 120, 90 give a total of 420, average 10, then 9, and modes 90 and 120
	        // out of 210. spread is round(90/210*9) = 4, giving 116, and remainder 5 gives 85, so
	        // the result is (209, 116, 85) in channel order.
	        int spread = RoundingHelper.roundToInt((float) middle.getMode() / difference * average);
	        middle.setOrder(middle.getOrder() - spread);
	        int remainder = average - spread;
	        if (remainder > 0) {
	            lowest.setOrder(lowest.getOrder() - remainder);
	        } else {
	            lowest.setOrder(lowest.getOrder() - 1);
	        }
	    }

	    return ArgbColor.fromRgb(red.getOrder(), green.getOrder(), blue.getOrder());
	}
	
	/**
	 * Uses the same width and opacity-code color choice as createPen, but yields a LineFormat2
	 * with dpi 72 and dash type and cap copied from the format.
	 */
	static LineFormat2 createMeasure(ArgbColor pen, LineFormat4 lineFormat, ChartLayout3 layout,
			float defaultWidth) {
		ArgbColor color = pen.duplicate();
		float width = defaultWidth;
		if (lineFormat != null) {
			width = DoubleHelper.isNaN(lineFormat.getWidth()) ? defaultWidth : (float) lineFormat.getWidth();
			switch (lineFormat.getFillFormat().getOpacity()) {
			case 0:
				ArgbColor.empty.copyTo(color);
				break;
			case 1:
				toIndexedColor((ColorFormat) lineFormat.getFillFormat().getImageFill(), layout.getChartElement())
						.copyTo(color);
				break;
			case 2:
				pen.copyTo(color);
				break;
			default:
				pen.copyTo(color);
				break;
			}
		}

		LineFormat2 borderOrLineFormat = new LineFormat2(color.duplicate(), width);
		borderOrLineFormat.dpi = 72f;
		applyMeasureStyle(borderOrLineFormat, lineFormat);
		return borderOrLineFormat;
	}

	static float getDpiScale() {
		// Computed once on first call; a computed ratio of 0 would be recomputed on every call. A
		// converter result of 96 gives 1.0, and 144 gives 1.5.
		if (dpiScale == 0) {
			dpiScale = UnitConverter.toPixels(new RasterBitmap(1, 1)) / 96f;
		}
		return dpiScale;
	}

	/**
	 * Line formats whose ancestor is a ChartSeries4 default to cap 0; an explicit cap style other
	 * than -1 then overrides that default.
	 */
	private static void applyMeasureStyle(LineFormat2 measure, ILineFormat lineFormat) {
		if (lineFormat != null && TypeUtil.isInstance(
				TypeUtil.cast(lineFormat, FormatNode.class).getAncestor(), ChartSeries4.class)) {
			measure.setCap((byte) 0);
		}
		if (lineFormat == null) {
			return;
		}
		measure.setDashType(lineFormat.getStyle6());
		if (lineFormat.getCapStyle() != -1) {
			measure.setCap(lineFormat.getCapStyle());
		}
	}

	/**
	 * A null fill format or an unknown opacity code gives a solid brush from the given color with
	 * RGB scaled by globalScale and alpha kept. Code 0 gives an empty state, and code 1 gives the
	 * resolved format color, scaled the same way.
	 */
	public static DrawState createBrush(ArgbColor brush, FillFormat3 fillFormat, ChartLayout3 layout,
			float globalScale, GraphicsPath bounds) {
		if (fillFormat == null) {
			ArgbColor color = ArgbColor.fromArgb(brush.getAlpha() & 0xff,
					TypeUtil.toInt((brush.getRed() & 0xff) * globalScale, 13), TypeUtil.toInt((brush.getGreen() & 0xff) * globalScale, 13),
					TypeUtil.toInt((brush.getBlue() & 0xff) * globalScale, 13)).duplicate();
			return new DrawState(color.duplicate());
		}
		switch (fillFormat.getOpacity()) {
		case 0: {
			return new DrawState();
		}
		case 1: {
			ArgbColor color = toIndexedColor((ColorFormat) fillFormat.getImageFill(), layout.getChartElement()).duplicate();
			ArgbColor color2 = ArgbColor.fromArgb(color.getAlpha() & 0xff,
					TypeUtil.toInt((color.getRed() & 0xff) * globalScale, 13), TypeUtil.toInt((color.getGreen() & 0xff) * globalScale, 13),
					TypeUtil.toInt((color.getBlue() & 0xff) * globalScale, 13));
			color2.copyTo(color);
			return new DrawState(color.duplicate());
		}
		// Codes 2 to 4 build a shape context from the path's bounding box, so gradient or image
		// fills span the path's extent; globalScale is not applied to them.
		case 2:
		case 3:
		case 4: {
			RectangleF2 bounds2 = bounds.getBounds42().copy();
			ShapeFrame2 shapeFrame = new ShapeFrame2(bounds2.getX(), bounds2.getY(), bounds2.getWidth(),
					bounds2.getHeight(), (byte) 0, (byte) 0, 0.0F);
			ShapeContext3 ctx = new ShapeContext3(shapeFrame, new Matrix2(), null,
					layout.getChartElement().getParentNode(), null);
			return DrawState.fromFillStyle(ctx, fillFormat);
		}
		default: {
			ArgbColor color = ArgbColor.fromArgb(brush.getAlpha() & 0xff,
					TypeUtil.toInt((brush.getRed() & 0xff) * globalScale, 13), TypeUtil.toInt((brush.getGreen() & 0xff) * globalScale, 13),
					TypeUtil.toInt((brush.getBlue() & 0xff) * globalScale, 13)).duplicate();
			return new DrawState(color.duplicate());
		}
		}
	}

	/**
	 * Mirrors createBrush for line fills, switching on the fill type and reading getFill instead
	 * of the opacity code and image fill.
	 */
	static DrawState createPaintBrush(ArgbColor defaultColor, LineFillFormat lineFillFormat, ChartLayout3 layout,
			float globalScale, GraphicsPath bounds) {
		if (lineFillFormat == null) {
			ArgbColor color = ArgbColor.fromArgb(defaultColor.getAlpha() & 0xff,
					TypeUtil.toInt((defaultColor.getRed() & 0xff) * globalScale, 13), TypeUtil.toInt((defaultColor.getGreen() & 0xff) * globalScale, 13),
					TypeUtil.toInt((defaultColor.getBlue() & 0xff) * globalScale, 13)).duplicate();
			return new DrawState(color.duplicate());
		}
		switch (lineFillFormat.getFillType()) {
		case 0: {
			return new DrawState();
		}
		case 1: {
			ArgbColor color = toIndexedColor((ColorFormat) lineFillFormat.getFill(), layout.getChartElement()).duplicate();
			ArgbColor color2 = ArgbColor.fromArgb(color.getAlpha()
									& 0xff,
									TypeUtil.toInt((color.getRed() & 0xff) * globalScale, 13),
									TypeUtil.toInt((color.getGreen() & 0xff) * globalScale, 13),
									TypeUtil.toInt((color.getBlue() & 0xff) * globalScale, 13));
			color2.copyTo(color);
			return new DrawState(color.duplicate());
		}
		case 2:
		case 3:
		case 4: {
			RectangleF2 bounds2 = bounds.getBounds42().copy();
			ShapeFrame2 shapeFrame = new ShapeFrame2(bounds2.getX(), bounds2.getY(), bounds2.getWidth(),
					bounds2.getHeight(), (byte) 0, (byte) 0, 0.0F);
			ShapeContext3 ctx = new ShapeContext3(shapeFrame, new Matrix2(), null,
					layout.getChartElement().getParentNode(), null);
			return DrawState.fromLineStyle(ctx, lineFillFormat);
		}
		default: {
			ArgbColor color = ArgbColor.fromArgb(defaultColor.getAlpha() & 0xff,
					TypeUtil.toInt((defaultColor.getRed() & 0xff) * globalScale, 13), TypeUtil.toInt((defaultColor.getGreen() & 0xff) * globalScale, 13),
					TypeUtil.toInt((defaultColor.getBlue() & 0xff) * globalScale, 13)).duplicate();
			return new DrawState(color.duplicate());
		}
		}
	}

	static float calculateLetterSpacing(ShapeNode4 shapeIn) {
		double spaceWidth = shapeIn.getParentNode().getTextFormatProvider().getFontProvider()
				.measureWith(ArgbColor.toColor(ArgbColor.empty.duplicate())).getLine(0).getWidth();
		double letterSpacing;
		if (shapeIn.getStyle() > 31) {
			letterSpacing = spaceWidth *5.0;
		} else if (shapeIn.getStyle() > 23) {
			letterSpacing = spaceWidth *7.0;
		} else if (shapeIn.getStyle() > 7) {
			letterSpacing = spaceWidth *5.0;
		} else {
			letterSpacing = spaceWidth *3.0;
		}
		return (float) letterSpacing;
	}

	/**
	 * The class has no instance fields, so there is nothing to copy.
	 */
	public void copyFrom(ShapeRenderer5 src) {
	}

	/**
	 * Returns a fresh instance; with no instance state, it is interchangeable with this one.
	 */
	public ShapeRenderer5 copy() {
		ShapeRenderer5 result = new ShapeRenderer5();
		copyFrom(result);
		return result;
	}

	/**
	 * Delegates to copy, as Clone does.
	 */
	@Override
	public Object clone() {
		return copy();
	}

	/**
	 * Always true, because instances carry no state to compare.
	 */
	private boolean isSameKind(ShapeRenderer5 other) {
		return true;
	}

	/**
	 * Any non-null ShapeRenderer5 compares equal to any other, because isSameKind always returns
	 * true.
	 */
	@Override
	public boolean equals(Object obj) {
		if (ObjectUtils.referenceEquals(null, obj)) {
			return false;
		}
		if (ObjectUtils.referenceEquals(this, obj)) {
			return true;
		}
		if (!(obj instanceof ShapeRenderer5)) {
			return false;
		}
		return isSameKind((ShapeRenderer5) obj);
	}

	/**
	 * Second clone entry point with the same copy-based result as clone.
	 */
	@Override
	public Object Clone() {
		return copy();
	}
}
