/*
 * Picks an alpha sampler for a layer from two things: which channel buffers are present, keyed -1,
 * -2 and -3, and whether the layer has a mask record. The base class itself is the no-mask
 * fallback and samples as fully opaque.
 */
package com.belvovio.viewer.internal.layers;

import com.belvovio.viewer.internal.collections.hashing.IndexedCollection;

/**
 * Alpha masks factory.
 *
 */
public class MaskSourceFactory {
    /**
     * Create proper alpha mask provider based on mask data and layer record type
     *
     * @param layer The layer
     * @param res   Channel data by channel id
     */
    public static MaskSourceFactory create(PsdLayer layer, IndexedCollection<byte[]> res) {
        boolean hasChannel = res.containsKey(-1);
        final LayerRecord mrecord = layer.getLayerMask();
        if (mrecord != null) {
            // Case of -2 without -3: -2 is combined with -1 if that is present, otherwise -2 alone
            // is used, bounded by the mask record.
            if (res.containsKey(-2) && !res.containsKey(-3)) {
                if (hasChannel) {
                    return new MaskedAlphaSource(res.get(-1), res.get(-2), mrecord);
                }
                if (!res.containsKey(-3)) {
                    return new BoundedAlphaSource(res.get(-2), mrecord);
                }
            }
            // Case of -3: with both -1 and -2 the two-mask sampler is used, and -1 alone pairs
            // with -3; without -1, -2 is preferred over -3. For example, keys {-1, -3} yield a
            // MaskedAlphaSource over -1 and -3.
            if (res.containsKey(-3)) {
                if (hasChannel) {
                    if (res.containsKey(-2)) {
                        return new DoubleMaskedAlphaSource(
                                res.get(-1),
                                res.get(-2),
                                res.get(-3), mrecord);
                    }

                    return new MaskedAlphaSource(
                            res.get(-1),
                            res.get(-3), mrecord);
                }
                else {
                    if (res.containsKey(-2)) {
                        return new BoundedAlphaSource(res.get(-2), mrecord);
                    }
                    return new BoundedAlphaSource(res.get(-3), mrecord);
                }
            }
        }

        // Also reached when there is a mask record but neither -2 nor -3.
        return hasChannel ? new ChannelMaskSource(res.get(-1)) : new MaskSourceFactory();
    }

    /**
     * No mask - fully opaque
     */
    public int sampleArgb(int x, int y, int channel) {
        return 0xFF000000;
    }
}
