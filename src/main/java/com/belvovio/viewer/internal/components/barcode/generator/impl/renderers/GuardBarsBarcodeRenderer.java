/*
 * Places three caption segments for a symbol with guard bars, using the encoding's left padding as
 * the unit length and the metrics' scale to turn units into drawn width.
 */
package com.belvovio.viewer.internal.components.barcode.generator.impl.renderers;

import com.belvovio.viewer.internal.barcode.settings.BarcodeSettings;
import com.belvovio.viewer.internal.barcode.settings.BarcodeType;
import com.belvovio.viewer.internal.barcode.settings.CaptionSettings;
import com.belvovio.viewer.internal.c.a.a.c.codec.FontProvider;
import com.belvovio.viewer.internal.c.a.a.c.barcode.BarcodeRenderSettings;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.components.barcode.generator.impl.text.BasicAllocator;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;

public class GuardBarsBarcodeRenderer extends AbstractSegmentedBarcodeRenderer
{

	public GuardBarsBarcodeRenderer(BarcodeSettings barcodeRenderingSettings, String text, String data,
	                                CaptionSettings textPosition, String leftMargin, String separatorsGroup, CaptionSettings separatorTextPosition, FontProvider fontProvider)
	{
		// leftMargin and separatorsGroup fill the superclass's second and third text slots; a
		// non-empty separatorsGroup makes paintRecord chain to the next renderer.
		super(barcodeRenderingSettings, text, data, textPosition, leftMargin, separatorsGroup, separatorTextPosition, fontProvider);
	}

	public GuardBarsBarcodeRenderer(BarcodeSettings barcodeRenderingSettings, String text, String data,
	                                CaptionSettings textPosition, String leftMargin, String separatorsGroup, CaptionSettings separatorTextPosition,
	                                FontProvider fontProvider, BarcodeType symbology)
	{
		super(barcodeRenderingSettings, text, data, textPosition, leftMargin, separatorsGroup, separatorTextPosition, fontProvider, symbology);
	}

	// Caption segments at the start, in the middle and at the end of the bars
	@Override
	protected BasicAllocator[] createSegments(BarcodeRenderSettings context)
	{
		int mainLen = 4;
		int beginLen = 3;
		int endLen = beginLen + 1;
		int mod = context.getEncoding().getLeftPadding();
		// begin is 0 when the padding is below 2 and 1 otherwise.
		int begin = DoubleMath.min(1, mod / 2);
		// The middle segment starts half of the padding units past the first five, scaled: padding
		// 10, height 100, scale 1 gives 1 + floor(10 * 5 / 2) = 26.
		int middle = begin + CharFactory.toScaledInt(DoubleMath.floor(mod * ((context.getMetrics().getHeight() / mod) - 5) / 2.0f * context.getMetrics().getScale()), 14);
		// The last segment ends at the scaled height less the horizontal padding, e.g. 100 - 10 =
		// 90.
		int end = context.getMetrics().getScaledHeight() - context.getMetrics().getHorizontalPadding();
		// Segment lengths are 3, 4 and 4 padding units; with padding 10 and scale 1 the ranges are
		// 0..31, 26..66 and 51..90. The last length is rounded and the other two floored.
		return new BasicAllocator[] { new BasicAllocator(0, begin + CharFactory.toScaledInt(DoubleMath.floor(beginLen * mod * context.getMetrics().getScale()), 14)), new BasicAllocator(middle, middle + CharFactory.toScaledInt(DoubleMath.floor(mainLen * mod * context.getMetrics().getScale()), 14)), new BasicAllocator(begin + end - CharFactory.toScaledInt(DoubleMath.round(endLen * mod * context.getMetrics().getScale()), 14), end) };
	}
}
