/*
 * Picks an adjustment layer implementation from the types of a layer's resources. Resources are
 * checked in array order, and each one against a fixed sequence of types. The first match builds
 * the layer from the header and the whole resource array, so a later resource is looked at only
 * when no earlier one matched.
 */
package com.belvovio.viewer.internal.c.a.cd.g.filters;

import com.belvovio.viewer.internal.adjustment.AdjustmentLayer;
import com.belvovio.viewer.internal.adjustment.BlackWhiteAdjustmentLayer;
import com.belvovio.viewer.internal.adjustment.BrightnessContrastAdjustmentLayer;
import com.belvovio.viewer.internal.adjustment.ChannelMixer;
import com.belvovio.viewer.internal.adjustment.ColorBalanceAdjustmentLayer;
import com.belvovio.viewer.internal.adjustment.CurvesAdjustmentLayer;
import com.belvovio.viewer.internal.adjustment.ExposureAdjustmentLayer;
import com.belvovio.viewer.internal.adjustment.HueSaturationAdjustmentLayer;
import com.belvovio.viewer.internal.adjustment.HueSaturationAdjustmentLayer2;
import com.belvovio.viewer.internal.adjustment.InvertAdjustmentLayer;
import com.belvovio.viewer.internal.adjustment.LevelsAdjustmentLayer;
import com.belvovio.viewer.internal.adjustment.PhotoFilterAdjustmentLayer;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.AbstractEffect;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.BlackAndWhiteResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ColorBalance;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.CurvesBlock;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.EmptyResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ExposureResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.HueResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.LegacyBrightnessResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.MixerResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.PageCollection;
import com.belvovio.viewer.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public final class ImageHandlerFactory
{
    /**
     * Callers must handle a null result. Because the first matching resource decides, reordering
     * the resource array or the checks below can change which layer type is built.
     */
    public static AdjustmentLayer createHandler(PsdHeader header, ContentHeader[] resources)
    {
        ContentHeader res;
        for (ContentHeader resource : resources)
        {
            res = resource;
            if (TypeHelper.isInstance(res, LegacyBrightnessResource.class))
            {
                return BrightnessContrastAdjustmentLayer.create(header, resources);
            }
            else if (TypeHelper.isInstance(res, MixerResource.class))
            {
                // Only color modes 3 (channel mixer) and 4 (hue/saturation) return here.
                switch (header.getColorMode())
                {
                    case 3:
                        return ChannelMixer.create(header, resources);
                    case 4:
                        return HueSaturationAdjustmentLayer.create(header, resources);
                }
            }
            // other color modes go on with the remaining checks
            if (TypeHelper.isInstance(res, ExposureResource.class))
            {
                return ExposureAdjustmentLayer.create(header, resources);
            }
            else if (TypeHelper.isInstance(res, AbstractEffect.class))
            {
                return PhotoFilterAdjustmentLayer.create(header, resources);
            }
            else if (TypeHelper.isInstance(res, HueResource.class))
            {
                return HueSaturationAdjustmentLayer2.create(header, resources);
            }
            else if (TypeHelper.isInstance(res, ColorBalance.class))
            {
                return new ColorBalanceAdjustmentLayer(header, resources);
            }
            else if (TypeHelper.isInstance(res, PageCollection.class))
            {
                return LevelsAdjustmentLayer.create(header, resources);
            }
            else if (TypeHelper.isInstance(res, CurvesBlock.class))
            {
                return CurvesAdjustmentLayer.create(header, resources);
            }
            else if (TypeHelper.isInstance(res, EmptyResource.class))
            {
                // Any resource of the empty type is enough to yield an invert layer.
                return new InvertAdjustmentLayer(header, resources);
            }
            else if (TypeHelper.isInstance(res, BlackAndWhiteResource.class))
            {
                return new BlackWhiteAdjustmentLayer(header, resources);
            }
        }

        // Reached when no resource matched any type, which includes an empty array.
        return null;
    }

}
