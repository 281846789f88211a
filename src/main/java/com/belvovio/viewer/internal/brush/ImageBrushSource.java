package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.core.engine.shared.graphics.patterns.ItemCollection3;

/**
 * Represent image source for imaging brush
 *
 */
public abstract class ImageBrushSource extends BrushBase {
	/**
	 * return pattern source object
	 * 
	 * @return
	 */
	public abstract RasterBitmap getImageSource();
	
	/**
	 * createBrush in TypedBrush reads only the bitmap from a brush source, never this pattern.
	 */
	public abstract ItemCollection3 getPatternSource();
	
	/**
	 * get source image bytes
	 * @return
	 */
	public abstract byte[] getImageBytes();
}
