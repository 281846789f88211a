/*
 * Abstract base for channel-mixer adjustment layers. The constructor sets the resources, then
 * requires a MixerResource among them, then accepts only header color modes 3 and 4, throwing
 * otherwise. The getters rely on the mixer resource that this order guarantees.
 */
package com.belvovio.viewer.internal.adjustment;

import com.belvovio.viewer.internal.c.a.cd.g.exceptions.ImageException;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.MixerResource;
import com.belvovio.viewer.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public abstract class ChannelMixerAdjustmentLayer extends AdjustmentLayer {
    private short colorMode;
    private MixerResource mixerResource;

    /**
     * A missing mixer resource disposes the layer before throwing; an unsupported color mode
     * throws without disposing.
     */
    ChannelMixerAdjustmentLayer(PsdHeader aHeader, ContentHeader[] adjustments) {
        super(aHeader, null, adjustments);
        setResources(adjustments);
        findMixerResource(adjustments);
        checkColorMode(aHeader);
    }

    public final boolean hasMixerFlag() {
        // Never null here, since construction fails without a mixer resource.
        return this.mixerResource.isEnabled();
    }

    public final MixerResource getMixerResource() {
        return this.mixerResource;
    }

    private void checkColorMode(PsdHeader aHeader) {
        switch(aHeader.getColorMode()) {
            case 3:
            case 4:
                this.colorMode = aHeader.getColorMode();
                return;
            default:
                throw new ImageException("Channel Mixer Adjustment Layer can be created only with Rgb or Cmyk ColorMode");
        }
    }

    private void findMixerResource(ContentHeader[] adjustments) {
        for (ContentHeader resource : adjustments) {
            // The break keeps the first MixerResource found.
            if (TypeHelper.isInstanceOf(resource, MixerResource.class)) {
                this.mixerResource = (MixerResource)resource;
                break;
            }
        }

        if (this.mixerResource == null) {
            this.dispose();
            throw new ImageException("Can not create ChannelMixer Adjustment Layer without MixrResource");
        }
    }
}
