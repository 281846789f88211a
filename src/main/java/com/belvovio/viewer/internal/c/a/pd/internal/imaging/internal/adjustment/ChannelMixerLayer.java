package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.adjustment;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.ImagePair;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdlayers.PsdHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.MixerResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typing.TypeHelper;

/**
 * Base class for the channel mixer adjustment layers.
 */
public abstract class ChannelMixerLayer extends AdjustmentLayer {
    private MixerResource mixerResource;

    /**
     * Initializes a new instance of the {@link ChannelMixerLayer} class.
     *
     * @param header The PSD header.
     * @param resources The layer resources.
     */
    ChannelMixerLayer(PsdHeader header, RecordHeader[] resources) {
        super(header, null, resources);
        initResources(resources);
        loadResource(resources);
        // The resource check runs first, so a missing MixrResource is reported even when the color
        // mode is also unsupported.
        validateColorMode(header);
    }

    /**
     * Gets a value indicating whether this instance is enabled.
     */
    public final boolean isEnabled() {
        // mixerResource is never null after construction, because loadResource throws otherwise.
        return mixerResource.isEnabled();
    }

    /**
     * Sets a value indicating whether this instance is enabled.
     */
    public final void setEnabled(boolean value) {
        mixerResource.setEnabled(value);
    }

    /**
     * Gets the mixer resource.
     */
    public final MixerResource getMixerResource() {
        return mixerResource;
    }

    /**
     * Gets the color channel of the layer.
     *
     * @param index The channel's index.
     * @return The channel.
     */
    public abstract MixerChannelBase getChannel(int index);

    /**
     * Processes layer pixels.
     *
     * @param imageRect Source image rectangle.
     * @param argbPixels Source pixels of the image, layer mask mustn't be applied.
     * @param unionRect Rectangle into which the pixels were loaded from the source image considering the currently processed
     * layer.
     * @param layerBlendingRanges Layer pixels blending ranges according to which the processing must be done.
     * @return processed pixels.
     */
    @Override
    public abstract ImagePair<int[], Rectangle2> processPixels(Rectangle2 imageRect, int[] argbPixels, Point2 unionRect, Point2 layerBlendingRanges);

    private static void validateColorMode(PsdHeader header) {
        // Only color modes 3 and 4 are accepted, and any other value aborts construction.
        switch (header.getColorMode()) {
            case 4:
            case 3:
                break;

            default:
                throw new ArgumentException2(
                        "Channel Mixer Adjustment Layer can be created only with Rgb or Cmyk ColorMode");
        }
    }

    private void loadResource(RecordHeader[] headers) {
        for (RecordHeader resource : headers) {
            // Only the first MixerResource is used, and any later ones are ignored.
            if (TypeHelper.isInstance(resource, MixerResource.class)) {
                mixerResource = (MixerResource) resource;
                break;
            }
        }

        if (mixerResource == null) {
            // The base state is released before throwing.
            dispose();
            throw new ArgumentException2("Can not create ChannelMixer Adjustment Layer without MixrResource");
        }
    }
}
