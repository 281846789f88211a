/*
 * Indexes pixels through a fresh NeuralQuantizer on each call: pixels are copied into a reusable
 * color buffer, a 256-entry palette is learned from it, and each pixel is mapped to its nearest
 * palette position.
 */
package com.belvovio.viewer.internal.quantize;

import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.ColorRgb;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class QuantizingIndexer implements ColorIndexer {
	private ColorRgb[] buffer;

	public QuantizingIndexer(int capacity) {
		this.buffer = (ColorRgb[]) SystemArray.toJavaArray(SystemArray.createArray(
				TypeUtil.typeOf(ColorRgb.class), capacity));
	}

	@Override
	public final IList2<ColorRgb> indexColors(IList2<Color2> pixels,
			byte[] indices) {
		int length = pixels.size();
		// The buffer only grows, so a longer list replaces it and shorter ones reuse its front
		// part.
		if (this.buffer.length < length) {
			this.buffer = (ColorRgb[]) SystemArray.toJavaArray(SystemArray.createArray(
					TypeUtil.typeOf(ColorRgb.class), length));
		}

		ColorRgb[] colorBuffer = this.buffer;

		for (int i = 0; i < length; ++i) {
			pixels.get_Item(i).toOtherColor().copyTo(colorBuffer[i]);
		}

		@SuppressWarnings({"unchecked","rawtypes"})
		NeuralQuantizer quantizer = new NeuralQuantizer<>(length);
		ColorRgb[] result = quantizer.quantize(SystemArray
				.toGenericList(colorBuffer));

		for (int i = 0; i < length; ++i) {
			// Positions 128-255 become negative bytes but keep their low eight bits; indices must
			// hold at least length entries.
			indices[i] = (byte) quantizer.findClosestIndex(
					colorBuffer[i].copy());
		}

		// The palette always has 256 entries, even when fewer colors are in use.
		return SystemArray.toGenericList(result);
	}
}
