/*
 * Merges a list of named filter results into one result stored under this primitive's name. apply
 * clears the context's results and then chains LightingFilter steps that use a Normal blend. The
 * first step reads names 0 and 1, each later step reads the previous output and the next name, and
 * the final output is stored.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgfilter;

import com.belvovio.viewer.internal.c.a.pd.internal.blend.Normal;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

// CHECKSTYLE:OFF
public class LayeredBrush extends FilterPrimitive {
	private GenericList<String> brushes;

	public LayeredBrush(final String name, final GenericList<String> list, final boolean premultipliedAlpha) {
		super(name, premultipliedAlpha);
		this.brushes = list;
	}

	@Override
	public void apply(final FilterContext data, final IntRect intRect, final IntRect scissor) {
		// With zero or one name there is nothing to combine, and the context is left untouched.
		if (this.brushes.size() <= 1) {
			return;
		}
		data.clearResults();
		// Each step combines the previous output with the next layer
		String input = this.brushes.get_Item(0);
		for (int i = 1; i < this.brushes.size(); i++) {
			final LightingFilter light = new LightingFilter(input, this.brushes.get_Item(i), this.getName(),
					new Normal(), this.isPremultiplied());
			light.apply(data, intRect.copy(), scissor.copy());
			// From here on, the input is this primitive's own output, so [A, B, C] runs A with B,
			// then that output with C.
			input = this.getName();
		}
		data.storeCurrentResult();
	}

	/**
	 * Left empty because apply does all the work without calling it.
	 */
	@Override
	protected void process(final FilterContext data, final IntRect intRect, final RasterBitmap result) {
	}
}
// CHECKSTYLE:ON
