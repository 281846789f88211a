/*
 * Builds an Upsampler for each component, keyed by the low byte of getTableIndex(). Equal factors
 * copy, exactly half horizontally uses HorizontalUpsampler2x, half both ways uses
 * FancyUpsampler2x2, and any other whole-number ratio uses ReplicateUpsampler. A component
 * matching none gets no entry and no exception. Each upsampler also gets the component's array
 * position as its channel.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.resample;

import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.ComponentInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;

public class UpsamplerMap {
	private final Dictionary3<Integer, Upsampler> upsamplers;

	public UpsamplerMap(ComponentInfo[] components, int maxHorizontalSampling, int maxVerticalSampling) {
		upsamplers = new Dictionary3<Integer, Upsampler>();
		for (int k = 0; k < components.length; ++k) {
			ComponentInfo component = components[k];
			// 1:1
			if ((component.getQuantIndex() & 0x000000FF) == maxHorizontalSampling && (component.getPackedQuant() & 0x000000FF) == maxVerticalSampling) {
				upsamplers.addItem(Integer.valueOf(component.getTableIndex() & 0x000000FF),
					new CopyUpsampler());
			}
			// 2:1
			else if ((component.getQuantIndex() & 0x000000FF) * 2 == maxHorizontalSampling
					&& (component.getPackedQuant() & 0x000000FF) == maxVerticalSampling) {
				upsamplers.addItem(Integer.valueOf(component.getTableIndex() & 0x000000FF),
					new HorizontalUpsampler2x(component, k));
			} 
			// 2:2
			else if ((component.getQuantIndex() & 0x000000FF) * 2 == maxHorizontalSampling
					&& (component.getPackedQuant() & 0x000000FF) * 2 == maxVerticalSampling) {
				upsamplers.addItem(Integer.valueOf(component.getTableIndex() & 0x000000FF),
					new FancyUpsampler2x2(component, k));
			}
			// other integer ratios
			else if (maxHorizontalSampling % (component.getQuantIndex() & 0x000000FF) == 0 
					&& maxVerticalSampling % (component.getPackedQuant() & 0x000000FF) == 0) {
				upsamplers.addItem(Integer.valueOf(component.getTableIndex() & 0x000000FF),
					new ReplicateUpsampler(component, k, maxHorizontalSampling, maxVerticalSampling));
			}
		}
	}

	/**
	 * Keyed the same way as the constructor, by the low byte of getTableIndex(), not by array
	 * position.
	 */
	public Upsampler getUpsampler(ComponentInfo component) {
		return upsamplers.get_Item(Integer.valueOf(component.getTableIndex() & 0x000000FF));
	}
}
