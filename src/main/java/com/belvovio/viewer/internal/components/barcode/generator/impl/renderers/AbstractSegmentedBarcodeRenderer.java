/*
 * Paints a barcode whose caption is drawn as separate segments, then hands off to a next renderer.
 * paintRecord scales the canvas horizontally by the metrics' scale, draws the bars, and restores
 * the scale. It then draws the caption through drawText and paints the next renderer to the right
 * when text3 is non-empty. createRasterLayer records the caption style and the caption layout's
 * offsets as paddings in the metrics that later calls read. Subclasses decide where each caption
 * segment goes through createSegments.
 */
package com.belvovio.viewer.internal.components.barcode.generator.impl.renderers;

import com.belvovio.viewer.internal.barcode.settings.BarcodeSettings;
import com.belvovio.viewer.internal.barcode.settings.BarcodeType;
import com.belvovio.viewer.internal.barcode.settings.CaptionSettings;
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
import com.belvovio.viewer.internal.c.a.a.c.barcode.BarcodeRenderSettings;
import com.belvovio.viewer.internal.c.a.a.c.barcode.RasterFactory;
import com.belvovio.viewer.internal.components.imaging.core.system.layout.PageLayout;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.components.barcode.generator.impl.text.BasicAllocator;
import com.belvovio.viewer.internal.thirdparty.barcode.lib.impl.captions.TextLayout2;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

/**
 * Renderer that draws its caption split into segments along the bars.
 */
abstract class AbstractSegmentedBarcodeRenderer extends TextElement2
{

	public AbstractSegmentedBarcodeRenderer(BarcodeSettings barcodeRenderingSettings, String text, String data,
	                                        CaptionSettings textPosition, String text2, String text3, CaptionSettings text3Position, FontProvider fontProvider)
	{
		super(barcodeRenderingSettings, text, data, textPosition, text2, text3, text3Position, fontProvider);
		// Runs after the superclass has stored textPosition, so every renderer built this way
		// starts with a caption line width of zero.
		this.textPosition.getLineWidth().setValue(0.0f);
	}

	public AbstractSegmentedBarcodeRenderer(BarcodeSettings barcodeRenderingSettings, String text, String data,
	                                        CaptionSettings textPosition, String text2, String text3, CaptionSettings text3Position,
	                                        FontProvider fontProvider, BarcodeType symbology)
	{
		super(barcodeRenderingSettings, text, data, textPosition, text2, text3, text3Position, fontProvider, symbology);
		this.textPosition.getLineWidth().setValue(0.0f);
	}

	@Override
	public void paintRecord(Graphics2 graphics, PointInt p, BarcodeRenderSettings context2)
	{
		// SVG output gets a scale that leaves the vertical factor at 1.0 and is closed by endGroup
		// below; other canvases get one scale that is reset to 1.0 below, so the caption is drawn
		// unscaled.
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
			// With the caption above, the bars are pushed down by the caption layout's height.
			y += textLayout.getBounds().getHeight();
		}
		int[] barWidths = context2.getNodes().getWidths();
		// The start x includes the caption's left offset and is divided by the scale because the
		// canvas is still scaled, e.g. x 100, offset 20, scale 2 gives floor(120 / 2) = 60. The
		// returned size is the drawn bar area, used below to place the next renderer.
		Size2 size = BarcodeLayoutCalculator.drawBarcode(graphics, new PointInt(CharFactory.toScaledInt(Double.valueOf(DoubleMath.floor((p.getX() + textLayout.getOffsetX()) / context2.getMetrics().getScale())), 14), y), text, context2.getEncoding(), barWidths).copy();
		if (CharFactory.isInstance(graphics, SvgCanvas.class))
		{
			CharFactory.cast(graphics, SvgCanvas.class).endGroup();
		}
		else
		{
			graphics.setScale(1.0f);
		}
		// The caption is drawn from the original point; drawText adds the left offset itself.
		drawText(graphics, p.copyPoint(), context2);
		if (!StringUtils.isEmpty(this.text3))
		{
			// The next renderer starts after the unscaled bar width plus both caption offsets and
			// the legacy column gap, e.g. x 0, width 50, scale 2, offsets 20 and 10, gap 5 gives 0
			// + 100 + 20 + 10 + 5 = 135.
			int x = p.getX() + CharFactory.toScaledInt(DoubleMath.ceil(size.getWidth() * context2.getMetrics().getScale()), 14) + textLayout.getOffsetX() + textLayout.getOffsetY() + context.getLegacyColumns();
			getNextRenderer().paintRecord(graphics, new PointInt(x, p.getY()), context2);
		}
	}

	@Override
	public BarcodeMetrics createRasterLayer(PageLayout layout, InterpolationMode mode, int dpi)
	{
		BarcodeMetrics context2 = new BarcodeMetrics();
		int width = BarcodeLayoutCalculator.calculateWidth(this.text, layout);
		// The caption size is capped at 40% of dpi, truncated by the int cast: dpi 301 gives 120.
		TextFont label = createLabel(layout.getDepth(), width, (int)(dpi * 0.4f));
		context2.setStyle(label);
		// The caption is laid out against the computed symbol width so its two offsets can be
		// stored as the metrics' left and right paddings.
		TextLayout2 textLayout = textRenderer.layout(width, context2.getStyle());
		context2.setHeight(width);
		context2.setLeftPadding(textLayout.getOffsetX());
		context2.setRightPadding(textLayout.getOffsetY());
		RasterFactory next = getNextRenderer();
		if (next != null)
		{
			context2.setNext(next.createRasterLayer(layout, mode, dpi));
			// A chained renderer follows this one, so the legacy column gap is added to the right
			// padding.
			context2.setRightPadding(context2.getRightPadding() + context.getLegacyColumns());
		}
		return context2;
	}

	@Override
	protected void drawText(Graphics2 graphics, PointInt point, BarcodeRenderSettings context2)
	{
		// Same layout call as in paintRecord, so the segments start at the same left offset as the
		// bars.
		TextLayout2 textLayout = textRenderer.layout(context2.getMetrics().getScaledHeight(), context2.getMetrics().getStyle());
		textRenderer.applyFont(context2.getMetrics().getStyle());
		textRenderer.drawSegments(graphics, new Rectangle2(point.getX() + textLayout.getOffsetX(), point.getY(), context2.getMetrics().getScaledHeight(), context2.getNodes().getWidth()), createSegments(context2));
	}

	/**
	 * Returns the caption ranges that drawText hands to drawSegments; GuardBarsBarcodeRenderer
	 * builds them from the metrics' scaled height, scale and padding.
	 */
	protected abstract BasicAllocator[] createSegments(BarcodeRenderSettings context);
}
