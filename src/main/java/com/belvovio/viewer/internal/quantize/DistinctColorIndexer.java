/*
 * Builds an exact palette when the pixel list has at most 256 distinct ARGB values, giving each
 * new value the next index in order of first appearance. Past 256 it hands the whole list to the
 * fallback indexer, or throws when none is set. The map and palette array are reused across calls,
 * so one instance serves one call at a time.
 */
package com.belvovio.viewer.internal.quantize;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.s.c.arrays.ArraySlice;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.ColorRgb;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.foundation.system.exceptions.FontFormatException2;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.SystemArray;

import java.util.Iterator;

public class DistinctColorIndexer implements ColorIndexer {
	public final ColorIndexer fallback;
	private final ColorRgb[] palette = (ColorRgb[]) SystemArray.toJavaArray(SystemArray
			.createArray(TypeUtil.typeOf(ColorRgb.class), 256));
	/**
	 * Keyed by the ARGB integer, so two pixels with equal ARGB share one index.
	 */
	private final Dictionary2<Integer, Byte> indexMap = new Dictionary2<>();

	public DistinctColorIndexer(ColorIndexer fallback) {
		this.fallback = fallback;
	}

	@Override
	public final IList2<ColorRgb> indexColors(IList2<Color2> pixels,
			byte[] indices) {
		this.indexMap.clear();
		int n = 0;
		int j = 0;
		Iterator iterator = pixels.getIterator();
		try {
			while (iterator.hasNext()) {
				Color2 c = (Color2) iterator.next();
				int rgb = c.toArgb();
				Byte[] tIdx = { (byte) 0 };
				boolean notFound = !this.indexMap.tryGetValue(rgb, tIdx);
				byte idx = tIdx[0];
				if (notFound) {
					// more than 256 distinct colors: leave it to the fallback
					if (n >= 256) {
						++n;
						break;
					}

					// The map size equals n here, so new colors get 0, 1, 2 and so on; positions
					// 128 to 255 become negative bytes but keep their low eight bits.
					idx = (byte) this.indexMap.size();
					this.indexMap.addItem(rgb, idx);
					c.toOtherColor().copyTo(this.palette[n]);
					++n;
				}

				indices[j++] = idx;
			}
		} finally {
			if (TypeUtil.isAssignable(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

		// n reaches 257 only through the break, so exactly 256 distinct colors still get an exact
		// palette; the fallback receives the same indices array to refill.
		if (n <= 256) {
			return new ArraySlice<>(this.palette, 0, n);
		} else if (this.fallback != null) {
			return this.fallback.indexColors(pixels, indices);
		} else {
			throw new FontFormatException2("Too many colors");
		}
	}
}
