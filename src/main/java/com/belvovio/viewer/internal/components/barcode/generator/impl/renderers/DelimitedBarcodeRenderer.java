/*
 * Gives one bar to each non-empty item of the renderer's text, all bars of equal width, so only
 * the item count matters.
 */
package com.belvovio.viewer.internal.components.barcode.generator.impl.renderers;

import com.belvovio.viewer.internal.barcode.settings.BarcodeSettings;
import com.belvovio.viewer.internal.barcode.settings.CaptionSettings;
import com.belvovio.viewer.internal.barcode.settings.InterpolationMode;
import com.belvovio.viewer.internal.c.a.a.c.codec.FontProvider;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

public class DelimitedBarcodeRenderer extends BarcodeRenderer
{

	public DelimitedBarcodeRenderer(BarcodeSettings barcodeRenderingSettings, String text, String data,
	                                CaptionSettings textPosition, FontProvider fontProvider)
	{
		super(barcodeRenderingSettings, text, data, textPosition, fontProvider);
	}

	@Override
	protected int[] createBarWidths(int depth, int totalWidth, InterpolationMode interpolationMode)
	{
		// Default bar width: depth times the legacy aspect ratio, rounded up.
		int scaledInt = CharFactory.toScaledInt(DoubleMath.ceil((depth * context.getLegacyAspectRatio())), 14);
		String[] items = StringUtils.splitItems(text);
		// A single item from splitItems falls back to splitting the text on ';'.
		if (items.length == 1)
		{
			items = StringUtils.split(text, ';');
		}
		int actualLength = items.length;
		// Empty items are dropped from the count; since all bars share one width, their positions
		// do not matter.
		for (int i = 0; i < items.length; i++)
		{
			if (StringUtils.isEmpty(items[i]))
			{
				actualLength--;
			}
		}
		if (interpolationMode == InterpolationMode.INTERPOLATION)
		{
			// Interpolation shares the total width evenly: 100 over 3 items gives round(33.33) =
			// 33.
			scaledInt = CharFactory.toScaledInt(DoubleMath.round(((float) totalWidth / actualLength)), 14);
		}
		int[] localBarWidths = new int[actualLength];
		for (int k = 0; k < actualLength; k++)
		{
			localBarWidths[k] = scaledInt;
		}
		if (interpolationMode == InterpolationMode.INTERPOLATION)
		{
			int usedWidth = 0;
			for (int m = 0; m < localBarWidths.length; m++)
			{
				usedWidth += localBarWidths[m];
			}
			// The rounding remainder goes one unit at a time from the first bar: 100 - 99 = 1
			// gives 34, 33, 33. A negative delta from rounding up is left as is, and the count
			// check keeps the modulo off zero.
			int delta = totalWidth - usedWidth;
			for (int j = 0; delta > 0 && actualLength > 0; delta--)
			{
				localBarWidths[j % actualLength]++;
				j++;
			}
		}
		return localBarWidths;
	}
}
