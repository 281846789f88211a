/*
 * Computes bar widths from the renderer's text items: narrow bars are one depth wide, and wide
 * bars get either depth times the legacy aspect ratio or an even share of what the width limit
 * leaves after the narrow bars.
 */
package com.belvovio.viewer.internal.components.barcode.generator.impl.renderers;

import com.belvovio.viewer.internal.barcode.settings.BarcodeSettings;
import com.belvovio.viewer.internal.barcode.settings.BarcodeType;
import com.belvovio.viewer.internal.barcode.settings.CaptionSettings;
import com.belvovio.viewer.internal.barcode.settings.InterpolationMode;
import com.belvovio.viewer.internal.c.a.a.c.codec.FontProvider;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

/**
 * Renderer whose bars are laid out in groups of four after a leading bar.
 */
public class GroupedBarcodeRenderer extends BarcodeRenderer
{

	public GroupedBarcodeRenderer(BarcodeSettings barcodeRenderingSettings, String text, String data,
	                              CaptionSettings textPosition, FontProvider fontProvider)
	{
		super(barcodeRenderingSettings, text, data, textPosition, fontProvider);
	}

	public GroupedBarcodeRenderer(BarcodeSettings barcodeRenderingSettings, String text, String data,
	                              CaptionSettings textPosition, FontProvider fontProvider, BarcodeType symbology)
	{
		super(barcodeRenderingSettings, text, data, textPosition, fontProvider, symbology);
	}

	@Override
	protected int[] createBarWidths(int depth, int totalWidth, InterpolationMode interpolationMode)
	{
		int minBarWidth = depth;
		int itemLength = depth;
		int symbolsCount = StringUtils.splitItems(text).length;
		// Without interpolation a wide bar is depth times the legacy aspect ratio, rounded up.
		int barWidth = CharFactory.toScaledInt(DoubleMath.ceil((depth * context.getSettings().getLegacyAspectRatio())), 14);
		if (interpolationMode != InterpolationMode.NONE)
		{
			// Groups equals the number of wide bars for any item count of at least 1: 9 items give
			// 1 + 8 / 4 = 3 wide bars, at indices 0, 4 and 8.
			int symbolGroups = 1 + (symbolsCount - 1) / 4;
			// Width left after the narrow bars, shared by the wide bars: total 100, depth 2, 9
			// items gives (100 - 6 * 2) / 3 = 29.
			int halfWidth = (totalWidth - ((symbolsCount - symbolGroups) * minBarWidth)) / symbolGroups;
			if (interpolationMode == InterpolationMode.NEAREST)
			{
				// NEAREST keeps each wide bar at least 34 depths wide, even if that exceeds the
				// total.
				halfWidth = halfWidth < 34 * depth ? 34 * depth : halfWidth;
			}
			barWidth = halfWidth;
		}
		int[] localBarWidths = new int[symbolsCount];
		localBarWidths[0] = barWidth;
		// When the symbol count is not one more than a multiple of four, the last group is cut
		// short at the end of the array.
		for (int i = 1; i < symbolsCount; i += 4)
		{
			localBarWidths[i] = itemLength;
			if (i + 1 < symbolsCount) localBarWidths[i + 1] = itemLength;
			if (i + 2 < symbolsCount) localBarWidths[i + 2] = itemLength;
			if (i + 3 < symbolsCount) localBarWidths[i + 3] = barWidth;
		}
		if (interpolationMode == InterpolationMode.INTERPOLATION)
		{
			int usedWidth = 0;
			for (int k = 0; k < symbolsCount; k++)
			{
				usedWidth += localBarWidths[k];
			}
			// The integer-division remainder is handed out one unit per bar from index 0: 99 used
			// of 100 makes the first bar 30.
			int delta = totalWidth - usedWidth;
			for (int m = 0; delta > 0; delta--)
			{
				localBarWidths[m % symbolsCount]++;
				m++;
			}
		}
		return localBarWidths;
	}
}
