/*
 * Sizes and draws a barcode with its caption, and can chain further renderers through
 * getNextRenderer, which returns null here. createRasterSurface fits the symbol into a target
 * width and height: a trial layout gives a depth, createRasterLayer builds the caption metrics,
 * createRasterLayerFromParent builds the bar nodes, and the depth is lowered until the tallest
 * node fits. The metrics must be built before the nodes, since the nodes read their scaled height,
 * style and next link. Subclasses change the bar widths through createBarWidths, and paintRecord
 * draws bars and caption from the finished settings.
 */
package com.belvovio.viewer.internal.components.barcode.generator.impl.renderers;

import com.belvovio.viewer.internal.components.barcode.generator.BarcodeException;
import com.belvovio.viewer.internal.barcode.settings.AutoManualMode;
import com.belvovio.viewer.internal.barcode.settings.BarcodeSettings;
import com.belvovio.viewer.internal.barcode.settings.BarcodeType;
import com.belvovio.viewer.internal.barcode.settings.CaptionSettings;
import com.belvovio.viewer.internal.barcode.settings.FontFactory;
import com.belvovio.viewer.internal.barcode.settings.InterpolationMode;
import com.belvovio.viewer.internal.barcode.settings.TextFont;
import com.belvovio.viewer.internal.barcode.settings.TextPosition;
import com.belvovio.viewer.internal.drawing.PointInt;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.drawing.Size2;
import com.belvovio.viewer.internal.c.a.a.c.codec.FontProvider;
import com.belvovio.viewer.internal.c.a.a.c.textlayout2.Graphics2;
import com.belvovio.viewer.internal.c.a.a.c.textlayout2.SvgCanvas;
import com.belvovio.viewer.internal.c.a.a.c.barcode.BarcodeLayoutCalculator;
import com.belvovio.viewer.internal.c.a.a.c.barcode.BarcodeMetrics;
import com.belvovio.viewer.internal.c.a.a.c.barcode.BarcodeNode;
import com.belvovio.viewer.internal.c.a.a.c.barcode.BarcodeRenderSettings;
import com.belvovio.viewer.internal.c.a.a.c.barcode.RasterFactory;
import com.belvovio.viewer.internal.components.imaging.core.system.layout.PageLayout;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.barcode.layouts.SymbolSettings;
import com.belvovio.viewer.internal.barcode.layouts.SymbolSettingsFactory;
import com.belvovio.viewer.internal.thirdparty.barcode.lib.impl.captions.CodeTextRenderer;
import com.belvovio.viewer.internal.thirdparty.barcode.lib.impl.captions.TextLayout2;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;

public class BarcodeRenderer implements RasterFactory
{

	protected final FontProvider fontProvider;
	protected final SymbolSettings symbolSettings;
	protected final String text;
	protected String data;
	/**
	 * Built from the data string, caption settings and symbol settings; lays out, fits and draws
	 * the caption.
	 */
	protected final CodeTextRenderer textRenderer;
	protected final CaptionSettings textPosition;
	/**
	 * Shared settings; their legacy column count is the gap before a chained renderer, and their
	 * caption font is the base for createLabel.
	 */
	protected final BarcodeSettings context;

	public BarcodeRenderer(BarcodeSettings barcodeRenderingSettings, String text, String data,
	                       CaptionSettings textPosition, FontProvider fontProvider)
	{
		// Falls back to the symbology set in the settings.
		this(barcodeRenderingSettings, text, data, textPosition, fontProvider, barcodeRenderingSettings.getSymbology());
	}

	public BarcodeRenderer(BarcodeSettings barcodeRenderingSettings, String text, String data,
	                       CaptionSettings textPosition, FontProvider fontProvider, BarcodeType symbology)
	{
		this.context = barcodeRenderingSettings;
		this.fontProvider = fontProvider;
		this.text = text;
		this.data = data;
		// Must come before the caption renderer, which is built with these symbol settings.
		symbolSettings = SymbolSettingsFactory.createSettings(symbology);
		textRenderer = new CodeTextRenderer(fontProvider, data, textPosition, symbolSettings);
		this.textPosition = textPosition;
	}

	protected int[] createBarWidths(int depth, int width, InterpolationMode interpolationMode)
	{
		// Default of one bar as wide as the given limit; depth and mode are not used. Subclasses
		// return one entry per bar.
		int width2 = width;
		int[] widths2 = { width2 };
		return widths2;
	}

	@Override
	public void paintRecord(Graphics2 graphics, PointInt p, BarcodeRenderSettings context2)
	{
		if (CharFactory.isInstance(graphics, SvgCanvas.class))
		{
			CharFactory.cast(graphics, SvgCanvas.class).scale(context2.getMetrics().getScale(), 1.0f);
		}
		else
		{
			graphics.setScale(context2.getMetrics().getScale());
		}
		int y = p.getY();
		TextLayout2 textLayout = textRenderer.layout(context2.getMetrics().getScaledHeight(), context2.getMetrics().getStyle());
		if (textPosition.getPosition() == TextPosition.ABOVE)
		{
			y += textLayout.getBounds().getHeight();
		}
		// Here the start x is rounded up and carries no caption offset: x 101 at scale 2 gives
		// ceil(50.5) = 51.
		Size2 size = BarcodeLayoutCalculator.drawBarcode(graphics, new PointInt(CharFactory.toScaledInt(Double.valueOf(DoubleMath.ceil((p.getX() / context2.getMetrics().getScale()))), 14), y), text, context2.getEncoding(), context2.getNodes().getWidths()).copy();
		if (CharFactory.isInstance(graphics, SvgCanvas.class))
		{
			CharFactory.cast(graphics, SvgCanvas.class).endGroup();
		}
		else
		{
			graphics.setScale(1.0f);
		}
		drawText(graphics, p.copyPoint(), context2);
		RasterFactory next = getNextRenderer();
		if (next != null)
		{
			// Places the next renderer after the unscaled bar width, both caption offsets and the
			// legacy column gap.
			int x = p.getX() + CharFactory.toScaledInt(DoubleMath.ceil((size.getWidth() * context2.getMetrics().getScale())), 14) + textLayout.getOffsetX() + textLayout.getOffsetY() + context.getLegacyColumns();
			next.paintRecord(graphics, new PointInt(x, p.getY()), context2);
		}
	}

	protected RasterFactory getNextRenderer()
	{
		// No chain by default; a subclass that returns a renderer gets it sized and painted after
		// this one.
		return null;
	}

	@Override
	public BarcodeMetrics createRasterLayer(PageLayout layout, InterpolationMode mode, int dpi)
	{
		BarcodeMetrics context2 = new BarcodeMetrics();
		int width = BarcodeLayoutCalculator.calculateWidth(text, layout);
		// Caps the caption size at 40% of the dpi argument, which createRasterSurface fills with
		// the target height.
		int previousHeight = CharFactory.toScaledInt((dpi * 0.4f), 13);
		// The layout depth goes in as the barcode height and the computed symbol width as the
		// width.
		TextFont label = createLabel(layout.getDepth(), width, previousHeight);
		context2.setStyle(label);
		context2.setHeight(width);
		RasterFactory next = getNextRenderer();
		if (next != null)
		{
			context2.setNext(next.createRasterLayer(layout, mode, dpi));
			context2.setRightPadding(context2.getRightPadding() + context.getLegacyColumns());
		}
		return context2;
	}

	@Override
	public BarcodeNode createRasterLayerFromParent(PageLayout layout, InterpolationMode mode, BarcodeMetrics textContext, int remainingLength)
	{
		BarcodeNode context2 = new BarcodeNode();
		TextLayout2 textLayout = textRenderer.layout(textContext.getScaledHeight(), textContext.getStyle());
		// With NONE the bars may use the whole layout width; otherwise the limit is the remaining
		// length less the caption height, e.g. 200 - 30 = 170.
		int limit = mode == InterpolationMode.NONE ? layout.getWidth() : remainingLength - textLayout.getBounds().getHeight();
		context2.setWidths(createBarWidths(layout.getDepth(), limit, mode));
		// The node width is the laid-out bar height plus the caption height, and it is what
		// createRasterSurface compares with the target height.
		context2.setWidth(BarcodeLayoutCalculator.calculateLayout(text, layout, context2.getWidths()).copy().getHeight() + textLayout.getBounds().getHeight());
		RasterFactory next = getNextRenderer();
		if (next != null)
		{
			// Walks the next renderer with the next metrics, so the metric and node chains must
			// line up one to one.
			context2.setParent(next.createRasterLayerFromParent(layout, mode, textContext.getNext(), remainingLength));
		}
		return context2;
	}

	@Override
	public BarcodeRenderSettings createRasterSurface(PageLayout layout, int width, int height, InterpolationMode mode)
	{
		if (width <= 0 || height <= 0)
		{
			throw new BarcodeException("Can't render barcode: not enough space");
		}
		// Trial layout with depth 10, used only to measure how much width one unit of depth takes.
		PageLayout layoutBuilder = new PageLayout(layout, 10);
		BarcodeMetrics preliminaryRendering = createRasterLayer(layoutBuilder, mode, height);
		// Available width over width per unit of depth: width 500, padding 20, total height 240 at
		// depth 10 gives 480 / 24 = 20.
		int depth = CharFactory.toScaledInt(DoubleMath.round(((width - preliminaryRendering.getTotalHorizontalPadding()) / ((float)preliminaryRendering.getTotalHeight() / layoutBuilder.getDepth()))), 14);
		if (depth <= 0)
		{
			throw new BarcodeException("Can't render barcode: not enough space");
		}
		PageLayout layoutBuilder2 = new PageLayout(layout, depth);
		BarcodeRenderSettings context = new BarcodeRenderSettings(layoutBuilder2, mode);
		context.setEncoding(createRasterLayer(layoutBuilder2, mode, height));
		context.setNodes(createRasterLayerFromParent(layoutBuilder2, mode, context.getMetrics(), height));
		// Shrink the depth until the bars fit into the requested height
		while (context.getNodes().getMaxWidth() > height)
		{
			// Removes at least 1 each pass, more when the overshoot is large: depth 20, height
			// 100, max width 250 gives a step of 20 - 4000 / 250 = 4, so depth 16; max width 125
			// gives a negative step, so depth 19. The loop thus ends by fitting or by the
			// exception below.
			depth -= DoubleMath.max(1, depth - ((2 * depth * height) / context.getNodes().getMaxWidth()));
			if (depth <= 0)
			{
				throw new BarcodeException("Can't render barcode: not enough space");
			}
			PageLayout layoutBuilder3 = new PageLayout(layout, depth);
			// Metrics and nodes are rebuilt for each new depth, in the same order as above.
			context = new BarcodeRenderSettings(layoutBuilder3, mode);
			context.setEncoding(createRasterLayer(layoutBuilder3, mode, height));
			context.setNodes(createRasterLayerFromParent(layoutBuilder3, mode, context.getMetrics(), height));
		}
		if (mode == InterpolationMode.INTERPOLATION)
		{
			// Stretches the bars to fill the width left after padding; only the direct next
			// metrics get the same scale.
			context.getMetrics().setScale((float)(width - context.getMetrics().getTotalHorizontalPadding()) / context.getMetrics().getTotalHeight());
			if (context.getMetrics().getNext() != null)
			{
				context.getMetrics().getNext().setScale(context.getMetrics().getScale());
			}
		}
		if (mode == InterpolationMode.NEAREST)
		{
			// Stores half of the spare height and half of the spare width, e.g. height 100 and max
			// node width 90 give 5.
			context.setHorizontalScale((height - context.getNodes().getMaxWidth()) / 2);
			context.setVerticalScale((width - context.getMetrics().getTotalScaledHeight()) / 2);
		}
		return context;
	}

	protected TextFont createLabel(int barcodeHeight, int barcodeWidth, int previousHeight)
	{
		// MANUAL fit returns the configured caption font without resizing.
		TextFont tfont = FontFactory.copyOf(context.getTextPosition().getFont());
		if (context.getTextPosition().getFit() == AutoManualMode.MANUAL)
		{
			return tfont;
		}
		// Automatic fit: the size is fitted to the barcode width under the smaller of depth times
		// the symbol mode and previousHeight, then clamped with 8 taking precedence, e.g. depth 3,
		// mode 2, fitted 5 gives max(8, min(6, 5)) = 8.
		int maxHeight = barcodeHeight * this.symbolSettings.getMode();
		int maxSize = DoubleMath.min(maxHeight, previousHeight);
		int size = textRenderer.fitFontSize(barcodeWidth, maxSize);
		tfont.getSize().setValue(DoubleMath.max(8, DoubleMath.min(maxHeight, size)));
		return tfont;
	}

	protected void drawText(Graphics2 graphics, PointInt location, BarcodeRenderSettings context2)
	{
		textRenderer.applyFont(context2.getMetrics().getStyle());
		// The caption box starts at the given point and is sized from the metrics' scaled height
		// and the nodes' width.
		textRenderer.draw(graphics, new Rectangle2(location.getX(), location.getY(), context2.getMetrics().getScaledHeight(), context2.getNodes().getWidth()));
	}

	@Override
	public BarcodeRenderSettings createSurface(PageLayout layout)
	{
		BarcodeRenderSettings context = new BarcodeRenderSettings(layout, InterpolationMode.NONE);
		// With no target height, the caption cap comes from the layout width: 1.4 times it here,
		// then 40% of that in createRasterLayer.
		int dpi = CharFactory.toScaledInt((layout.getWidth() * 1.4f), 13);
		context.setEncoding(createRasterLayer(layout, InterpolationMode.NONE, dpi));
		// With NONE the 0 remaining length is not read; the bars are limited by the layout width.
		context.setNodes(createRasterLayerFromParent(layout, InterpolationMode.NONE, context.getMetrics(), 0));
		return context;
	}
}
