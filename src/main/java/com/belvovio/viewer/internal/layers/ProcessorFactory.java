/*
 * Picks the adjustment processor for an adjustment layer from the kinds of its resource blocks.
 * Blocks are examined in array order, and for each block the type tests run in a fixed sequence;
 * the first block and test that match decide the result. Each chosen processor receives the header
 * and the entire block array, not only the matching block. If no block matches, or the array is
 * empty, the result is null.
 */
package com.belvovio.viewer.internal.layers;

import com.belvovio.viewer.internal.imaging.adjustments.BlackWhiteAdjustmentLayer;
import com.belvovio.viewer.internal.imaging.adjustments.BrightnessContrastAdjustmentLayer;
import com.belvovio.viewer.internal.imaging.adjustments.CmykMixerChannelLayer;
import com.belvovio.viewer.internal.imaging.adjustments.ColorBalanceAdjustmentLayer;
import com.belvovio.viewer.internal.imaging.adjustments.CurvesAdjustmentLayer;
import com.belvovio.viewer.internal.imaging.adjustments.ExposureAdjustmentLayer;
import com.belvovio.viewer.internal.imaging.adjustments.HueSaturationLayer;
import com.belvovio.viewer.internal.imaging.adjustments.InvertLayer;
import com.belvovio.viewer.internal.imaging.adjustments.LevelsLayer;
import com.belvovio.viewer.internal.imaging.adjustments.PhotoFilterLayer;
import com.belvovio.viewer.internal.imaging.adjustments.PixelConverter;
import com.belvovio.viewer.internal.imaging.adjustments.RgbMixerChannelLayer;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.BlackAndWhiteResource;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.BrightnessContrastResource;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ColorBalanceResource;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.CurveResource;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.EmptyResource;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ExposureResource;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.HueSaturationResource;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.LevelsResource;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.MixrResource;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.PropertyBlock;
import com.belvovio.viewer.internal.c.a.i.internal.psd.PsdHeader;

public final class ProcessorFactory
{
    /**
     * Never instantiated; the static create is the only entry point.
     */
    private ProcessorFactory()
    {
    }
    
    /// <summary>
    /// Creates the adjustment processor for the first resource block of a known kind.
    /// </summary>
    /// <param name="header">Header of the psd file.</param>
    /// <param name="blocks">Resource blocks related to this adjustment layer.</param>
    /// <returns> Concrete adjustment processor (instance of PixelConverter), or null if none matches.</returns>
    public static PixelConverter create(PsdHeader header, PsdBlock[] blocks)
    {
        // A null array fails here with a NullPointerException from the enhanced for loop.
        for (PsdBlock resource : blocks)
        {
            if (TypeHelper.isInstanceOf(resource, BrightnessContrastResource.class))
            {
                return BrightnessContrastAdjustmentLayer.create(header, blocks);
            }
            if (TypeHelper.isInstanceOf(resource, MixrResource.class))
            {
                // The mixer processor depends on the header colour mode, and only modes 3 and 4
                // have one.
                switch (header.getColorMode())
                {
                    // RGB
                    case 3:
                        return RgbMixerChannelLayer.create(header, blocks);
                    
                    // CMYK
                    case 4:
                        return CmykMixerChannelLayer.create(header, blocks);
                    
                    default:
                        // Any other colour mode leaves the switch without returning, so the
                        // remaining tests still run on the same block, and the loop then goes on
                        // to the next block.
                        break;
                }
            }
            if (TypeHelper.isInstanceOf(resource, ExposureResource.class))
            {
                return ExposureAdjustmentLayer.create(header, blocks);
            }
            // A PropertyBlock selects the photo filter processor.
            if (TypeHelper.isInstanceOf(resource, PropertyBlock.class))
            {
                return PhotoFilterLayer.create(header, blocks);
            }
            if (TypeHelper.isInstanceOf(resource, HueSaturationResource.class))
            {
                return HueSaturationLayer.create(header, blocks);
            }
            if (TypeHelper.isInstanceOf(resource, ColorBalanceResource.class))
            {
                // The colour balance, invert and black-and-white processors are built with
                // constructors; the others come from static create methods.
                return new ColorBalanceAdjustmentLayer(header, blocks);
            }
            if (TypeHelper.isInstanceOf(resource, LevelsResource.class))
            {
                return LevelsLayer.create(header, blocks);
            }
            if (TypeHelper.isInstanceOf(resource, CurveResource.class))
            {
                return CurvesAdjustmentLayer.create(header, blocks);
            }
            // An EmptyResource selects the invert processor.
            if (TypeHelper.isInstanceOf(resource, EmptyResource.class))
            {
                return new InvertLayer(header, blocks);
            }
            if (TypeHelper.isInstanceOf(resource, BlackAndWhiteResource.class))
            {
                return new BlackWhiteAdjustmentLayer(header, blocks);
            }
        }

        // Reached when no block produced a processor, including an empty array; a channel mixer
        // block in an unsupported colour mode does not produce one by itself.
        return null;
    }
}
