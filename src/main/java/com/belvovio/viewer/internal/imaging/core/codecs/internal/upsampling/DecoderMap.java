/*
 * Chooses one upsampler per frame component, keyed by component id. The choice compares the
 * component's horizontal factor and its getSuccessiveLow value with h and v. getDecoder looks the
 * upsampler up by the same key.
 */
package com.belvovio.viewer.internal.imaging.core.codecs.internal.upsampling;

import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.FrameComponent;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.ImageHeader;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg5.BlockUpsampler;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg5.HorizontalUpsampler;
import com.belvovio.viewer.internal.imaging.core.codecs.internal.jpeg5.IdentityUpsampler;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg5.Upsampler;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;

public class DecoderMap
{
	private final Dictionary2<Integer, Upsampler> decoders;

	public DecoderMap(ImageHeader frame, FrameComponent[] components, int h, int v)
	{
		this.decoders = new Dictionary2<Integer, Upsampler>();
		// Pick an upsampler per component from its sampling factors relative to h and v.
		for (int i = 0; i < components.length; i++)
		{
			FrameComponent component = components[i];
			// The tests run in order and the first match wins. With h=2 and v=2, factors 2x2 get
			// identity, 1x2 get horizontal, and 1x1 get the fancy upsampler even though 1x1 also
			// meets the block test.
			if ((component.getHorizontalNibble() & 0xFF) == h && (component.getSuccessiveLow() & 0xFF) == v)
			{
				decoders.addItem(component.getComponentId() & 0xFF, new IdentityUpsampler());
			}
			else if ((component.getHorizontalNibble() & 0xFF) * 2 == h && (component.getSuccessiveLow() & 0xFF) == v)
			{
				decoders.addItem(component.getComponentId() & 0xFF, new HorizontalUpsampler(component, i));
			}
			else if ((component.getHorizontalNibble() & 0xFF) * 2 == h && (component.getSuccessiveLow() & 0xFF) * 2 == v)
			{
				decoders.addItem(component.getComponentId() & 0xFF, new FancyUpsampler(component, i));
			}
			else if ((component.getHorizontalNibble() & 0xFF) != 0 && (component.getSuccessiveLow() & 0xFF) != 0
					&& h % (component.getHorizontalNibble() & 0xFF) == 0 && v % (component.getSuccessiveLow() & 0xFF) == 0)
			{
				// Any factors that divide h and v evenly fall here, e.g. 1x1 with h=4 and v=4; a
				// component that matches no test gets no entry.
				decoders.addItem(component.getComponentId() & 0xFF, new BlockUpsampler(component, i, h, v));
			}
		}
	}

	public Upsampler getDecoder(FrameComponent component)
	{
		return decoders.get_Item(component.getComponentId() & 0xFF);
	}
}
