/*
 * Base for channel-mixer layers: construction requires a mixer resource and a header colour mode
 * of 3 or 4, and otherwise raises ImageException. The accepted mode is stored in the layer, and
 * isEnabled reports the resource's enabled flag.
 */
package com.belvovio.viewer.internal.psd.adjustmentlayers;

import com.belvovio.viewer.internal.codecs.imaging.ps.core.exceptions.ImageException;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.resources.MixerResource;
import com.belvovio.viewer.internal.codecs.imaging.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.codecs.imaging.ps.internal.psdwriter.PsdHeader;

public abstract class ChannelMixerAdjustmentLayer extends AdjustmentLayer {
    private MixerResource mixerResource;
    /**
     * Holds 3 or 4 once construction succeeds.
     */
    private short colorMode;

    ChannelMixerAdjustmentLayer(PsdHeader psdHeader, ImageResource[] imageResources)
    {
        super(psdHeader, null, imageResources);
        this.setResources(imageResources);
        this.resolveResource(imageResources);
        // Runs after the resource lookup, so a missing resource is reported even when the colour
        // mode is also unsupported.
        this.initColorMode(psdHeader);
    }

    /**
     * Cannot meet a null resource on a constructed layer, because construction throws without one.
     */
    public final boolean isEnabled()
    {
        return this.getMixerResource().isEnabled();
    }

    final MixerResource getMixerResource()
    {
        return mixerResource;
    }

    private void setMixerResource(MixerResource value)
    {
        mixerResource = value;
    }

    /**
     * Init ColorMode.
     *
     * @param psdHeader the image header.
     */
    private void initColorMode(PsdHeader psdHeader)
    {
        switch (psdHeader.getColorMode())
        {
            case 3:
            case 4:
                this.colorMode = psdHeader.getColorMode();
                break;
            default:
                throw new ImageException("Channel Mixer Adjustment " +
                        "Layer can be created only with Rgb or Cmyk ColorMode");
        }
    }

    /**
     * Stops at the first mixer resource, so any later ones are ignored; with none, the layer is
     * disposed before the exception is thrown.
     */
    private void resolveResource(ImageResource[] imageResources)
    {
        for (ImageResource resource : imageResources)
        {
            if (TypeHelper.isInstanceOf(resource, MixerResource.class))
            {
                this.setMixerResource((MixerResource)resource);
                break;
            }

        }

        if (this.getMixerResource() == null)
        {
            this.dispose();
            throw new ImageException("Can not create ChannelMixer Adjustment " +
                    "Layer without MixrResource");
        }
    }
}
