/*
 * Picks the adjustment layer to build for a set of image resources by the type of the first
 * resource that matches a known kind. Each match passes the header and the whole resource array to
 * that layer's own factory method, so the chosen layer reads the resources it needs from the full
 * set. A null result means no resource matched.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.color;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.adjustmentlayers.AdjustmentLayer;
import com.belvovio.viewer.internal.psd.adjustmentlayers.BlackWhiteAdjustmentLayer;
import com.belvovio.viewer.internal.psd.adjustmentlayers.BrightnessContrastAdjustmentLayer;
import com.belvovio.viewer.internal.psd.adjustmentlayers.CmykChannelMixerLayer;
import com.belvovio.viewer.internal.psd.adjustmentlayers.ColorBalanceAdjustmentLayer;
import com.belvovio.viewer.internal.psd.adjustmentlayers.CurvesAdjustmentLayer;
import com.belvovio.viewer.internal.psd.adjustmentlayers.ExposureAdjustmentLayer;
import com.belvovio.viewer.internal.psd.adjustmentlayers.HueSaturationLayer;
import com.belvovio.viewer.internal.psd.adjustmentlayers.InvertLayer;
import com.belvovio.viewer.internal.psd.adjustmentlayers.LevelsLayer;
import com.belvovio.viewer.internal.psd.adjustmentlayers.LookupTableLayer;
import com.belvovio.viewer.internal.psd.adjustmentlayers.PhotoFilterLayer;
import com.belvovio.viewer.internal.psd.adjustmentlayers.PosterizeLayer;
import com.belvovio.viewer.internal.psd.adjustmentlayers.RgbChannelMixerLayer;
import com.belvovio.viewer.internal.psd.adjustmentlayers.ThresholdLayer;
import com.belvovio.viewer.internal.psd.adjustmentlayers.VibranceLayer;
import com.belvovio.viewer.internal.psd.resources.BlackAndWhiteResource;
import com.belvovio.viewer.internal.psd.resources.ColorBalanceResource;
import com.belvovio.viewer.internal.psd.resources.ColorEffectResource;
import com.belvovio.viewer.internal.psd.resources.EmptyResource;
import com.belvovio.viewer.internal.psd.resources.ExposureResource;
import com.belvovio.viewer.internal.psd.resources.Hue2Resource;
import com.belvovio.viewer.internal.psd.resources.Int16PairResource;
import com.belvovio.viewer.internal.psd.resources.LevelResource;
import com.belvovio.viewer.internal.psd.resources.LevelsResource;
import com.belvovio.viewer.internal.psd.resources.MixerResource;
import com.belvovio.viewer.internal.psd.resources.SwitchableResource;
import com.belvovio.viewer.internal.psd.resources.VibranceResource;
import com.belvovio.viewer.internal.c.a.ps.internal.header.PsdHeader;
import com.belvovio.viewer.internal.c.a.ps.internal.psd2.StyleSheetResource;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

public class RasterProcessorFactory
{
	/**
	 Create adjustment layer using compatible factory method by resource type.*/
	public static AdjustmentLayer createProcessor(PsdHeader header, ColorPalette2 palette, ImageResource[] resources)
	{
		// Resources are checked in array order and, for each one, types are tested in the order
		// below; the first match wins even if later resources would fit another layer. An empty
		// array returns null, and a null array throws NullPointerException from the loop.
		for (ImageResource resource : resources)
		{
			if (TypeHelper.isOfType(resource, Int16PairResource.class))
			{
				return BrightnessContrastAdjustmentLayer.createLayer(header, resources);
			}

			if (TypeHelper.isOfType(resource, MixerResource.class))
			{
				// A mixer resource chooses by color mode: 3 gives the RGB mixer and 4 the CMYK
				// mixer. Any other mode falls through to the remaining type tests for this
				// resource and then to the next resource, so the method can still return null.
				switch (header.getColorMode())
				{
					case 3:
						return RgbChannelMixerLayer.create(header, resources);
					case 4:
						return CmykChannelMixerLayer.create(header, resources);
				}
			}

			if (TypeHelper.isOfType(resource, ExposureResource.class))
			{
				return ExposureAdjustmentLayer.create(header, resources);
			}

			if (TypeHelper.isOfType(resource, ColorEffectResource.class))
			{
				return PhotoFilterLayer.create(header, resources);
			}

			if (TypeHelper.isOfType(resource, Hue2Resource.class))
			{
				return HueSaturationLayer.create(header, resources);
			}

			if (TypeHelper.isOfType(resource, VibranceResource.class))
			{
				return VibranceLayer.create(header, null, resources);
			}

			if (TypeHelper.isOfType(resource, ColorBalanceResource.class))
			{
				return ColorBalanceAdjustmentLayer.create(header, resources);
			}

			if (TypeHelper.isOfType(resource, LevelsResource.class))
			{
				return LevelsLayer.create(header, resources);
			}

			// A SwitchableResource selects the curves layer, and an EmptyResource below selects
			// the invert layer.
			if (TypeHelper.isOfType(resource, SwitchableResource.class))
			{
				return CurvesAdjustmentLayer.create(header, resources);
			}

			if (TypeHelper.isOfType(resource, EmptyResource.class))
			{
				return InvertLayer.create(header, resources);
			}

			if (TypeHelper.isOfType(resource, BlackAndWhiteResource.class))
			{
				return BlackWhiteAdjustmentLayer.create(header, resources);
			}

			if (TypeHelper.isOfType(resource, LevelResource.class))
			{
				return PosterizeLayer.create(header, resources);
			}

			if (TypeHelper.isOfType(resource, StyleSheetResource.class))
			{
				return LookupTableLayer.create(header, resources);
			}

			// Last test; a resource that matches none of the types above moves the loop on to the
			// next resource.
			if (TypeHelper.isOfType(resource, AutoShape2.class))
			{
				return ThresholdLayer.create(header, resources);
			}
		}
		return null;
	}
}
