/*
 * Shared base for channel mixer layers. It binds the mixer resource from the layer's blocks and
 * rejects documents whose color mode is not RGB or CMYK. Subclasses supply per-channel access and
 * the pixel transform, read and write channel data through the resource that syncOrigin returns,
 * and check the monochrome flag from flushLayerInfo.
 */
package com.belvovio.viewer.internal.imaging.adjustments;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.jpegheader.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.MixrResource;
import com.belvovio.viewer.internal.c.a.i.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.imaging.pixels2.ImageResult;
import com.belvovio.viewer.internal.layers.PsdBlock;

public abstract class ChannelMixerAdjustmentLayer extends PixelConverter {

    private MixrResource mixerResource;

    ChannelMixerAdjustmentLayer(PsdHeader header, PsdBlock[] resources) {
        super(header, null, resources);

        compositeOnto(resources);
        // Binding runs before the color-mode check, so a missing mixer block is reported even when
        // the mode is unsupported.
        bindMixerResource(resources);
        checkColorMode(header);
    }

    /**
     * The resource's muted flag is what subclasses read as the monochrome switch.
     */
    public final boolean flushLayerInfo() {
        return this.mixerResource.isMuted();
    }

    public final void setMonochrome(boolean value) {
        this.mixerResource.setMuted(value);
    }

    /**
     * Returns the field itself, so writes through it change the stored block.
     */
    public final MixrResource syncOrigin() {
        return this.mixerResource;
    }

    public abstract AdjustmentChannel getChannel(int channelIndex);

    @Override
    public abstract ImageResult<int[], Rectangle2> transformRegion(Rectangle2 bounds, int[] pixels, Point2 leftTop, Point2 rightBottom);

    private static void checkColorMode(PsdHeader header) {
        switch (header.getColorMode()) {
            case 3: // Rgb
            case 4: // Cmyk
                break;

            default:
                throw new InvalidOperationException2(
                        "Channel Mixer Adjustment Layer can be created only with Rgb or Cmyk ColorMode");
        }
    }

    private void bindMixerResource(PsdBlock[] resources) {
        for (PsdBlock r : resources) {
            // The first match wins, and any later mixer blocks are ignored.
            if (TypeHelper.isInstance(r, MixrResource.class)) {
                this.mixerResource = (MixrResource) r;
                break;
            }
        }
        if (this.mixerResource == null) {
            this.dispose();
            throw new InvalidOperationException2(
                    "Can not create ChannelMixer Adjustment Layer without MixrResource");
        }
    }
}
