/*
 * Chooses an alpha source for a layer from its decoded channel map, keyed by channel id. The mask
 * cases are checked first, and only when the layer has a mask and useLayerMask is set. After that
 * comes the transparency channel alone, then a plain instance.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.blending;

import com.belvovio.viewer.internal.c.a.ps.formats.psd.layers.Layer;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.layers.LayerMask;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.Dictionary2;

class FilterFactory
{

	public static FilterFactory create(Layer layer, Dictionary2<Integer, byte[]> channelData, boolean useLayerMask)
	{
		// channel -1 holds the transparency data, channels -2 and -3 hold mask data
		boolean hasAlpha = channelData.containsKey(-1);
		LayerMask layerMask = layer.getLayerMask();

		if (layerMask != null && useLayerMask)
		{
			// With only -2 present, it is paired with transparency when -1 exists; otherwise it is
			// used alone as the bounds source.
			if (channelData.containsKey(-2) && !channelData.containsKey(-3))
			{
				if (hasAlpha)
				{
					return new MaskAlphaSource(channelData.get_Item(-1), channelData.get_Item(-2), layerMask);
				}
				else
				{
					if (!channelData.containsKey(-3))
					{
						return new BoundsAlphaSource(channelData.get_Item(-2), layerMask);
					}
				}
			}

			// With -3 present, transparency plus both masks gives MaskAlphaSource2; without -1,
			// channel -2 is preferred over -3. Example: keys {-1, -3} give MaskAlphaSource over -1
			// and -3.
			if (channelData.containsKey(-3))
			{
				if (hasAlpha)
				{
					if (channelData.containsKey(-2))
					{
						return new MaskAlphaSource2(channelData.get_Item(-1), channelData.get_Item(-2), channelData.get_Item(-3), layerMask);
					}
					else
					{
						return new MaskAlphaSource(channelData.get_Item(-1), channelData.get_Item(-3), layerMask);
					}
				}
				else
				{
					if (channelData.containsKey(-2))
					{
						return new BoundsAlphaSource(channelData.get_Item(-2), layerMask);
					}
					else
					{
						return new BoundsAlphaSource(channelData.get_Item(-3), layerMask);
					}
				}
			}
		}

		// Also reached when useLayerMask is false or there is no mask; for example, keys {-1, 0,
		// 1, 2} give ByteAlphaSource over -1.
		if (hasAlpha)
		{
			return new ByteAlphaSource(channelData.get_Item(-1));
		}

		// no usable channels: fully opaque
		return new FilterFactory();
	}

	/**
	 * The coordinates and width are ignored, so every pixel gets this same constant.
	 */
	public int getBackgroundColor(int x, int y, int width)
	{
		return 0xFF000000;
	}

}
