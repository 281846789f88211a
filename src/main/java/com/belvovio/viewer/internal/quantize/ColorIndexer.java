/*
 * Contract for reducing pixels to a palette: each pixel's palette position is written into
 * indices, and the palette is returned.
 */
package com.belvovio.viewer.internal.quantize;

import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.ColorRgb;

public interface ColorIndexer {
	IList2<ColorRgb> indexColors(IList2<Color2> pixels, byte[] indices);
}
