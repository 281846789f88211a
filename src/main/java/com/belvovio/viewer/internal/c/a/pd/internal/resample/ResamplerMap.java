/*
 * Chooses a Downsampler for each component by comparing its factors, the low bytes of
 * getQuantIndex() and getPackedQuant(), with the maximum horizontal and vertical factors. Each
 * choice is stored under the low byte of getTableIndex(). Equal factors get CopyDownsampler, half
 * horizontally gets HorizontalDownsampler2x, and half both ways gets SimpleDownsampler2x2.
 * Anything else makes the constructor throw.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.resample;

import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.ComponentInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;

public class ResamplerMap {
	private final Dictionary3<Integer, Downsampler> resamplers;
	private final int maxHorizontalSampling;
	private final int maxVerticalSampling;

	public ResamplerMap(ComponentInfo[] components, int maxHorizontalSampling, int maxVerticalSampling) {
		this.maxHorizontalSampling = maxHorizontalSampling;
		this.maxVerticalSampling = maxVerticalSampling;
		this.resamplers = new Dictionary3<Integer, Downsampler>(); 
		// With maxima 2 and 2: a 2x2 component copies, 1x2 halves horizontally, 1x1 halves both
		// ways, and 2x1 matches nothing and throws.
		for (ComponentInfo component : components) {
			// 1:1
			if ((component.getQuantIndex() & 0x000000FF) == maxHorizontalSampling && (component.getPackedQuant() & 0x000000FF) == maxVerticalSampling) {
			    resamplers.set_Item(component.getTableIndex() & 0x000000FF, new CopyDownsampler());
			} 
			// 2:1
			else if ((component.getQuantIndex() & 0x000000FF) * 2 == maxHorizontalSampling
					&& (component.getPackedQuant() & 0x000000FF) == maxVerticalSampling) {
			    resamplers.set_Item(component.getTableIndex() & 0x000000FF, new HorizontalDownsampler2x());
			} 
			// 2:2
			else if ((component.getQuantIndex() & 0x000000FF) * 2 == maxHorizontalSampling
					&& (component.getPackedQuant() & 0x000000FF) * 2 == maxVerticalSampling) {
			    resamplers.set_Item(component.getTableIndex() & 0x000000FF, new SimpleDownsampler2x2());
			} 
			// ERROR
			else {
				// The first unsupported component aborts construction, so a partly valid set
				// yields no map at all.
				throw new InvalidOperationException2( "JpegException: Component configuration",
					        new NotSupportedException3( "Jpeg component configuration not supported."));
			}
		}
	}

	/**
	 * componentIndex is the table-index key used when filling the map, not a position in the
	 * components array.
	 */
	public Downsampler getResampler(int componentIndex) {
		return resamplers.get_Item(componentIndex);
	}
}
