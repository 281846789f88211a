/*
 * Picks the alpha sampler for a layer from two things: which of the keys -1, -2 and -3 the channel
 * map holds, and whether the layer has a mask. The base class itself returns an opaque pixel with
 * zero color bits at every point.
 */
package com.belvovio.viewer.internal.c.a.cd.g.filters;

import com.belvovio.viewer.internal.c.a.cd.g.dictionaries.IntKeyedMap;

public class PixelSampler {
    public static PixelSampler create(PsdLayer layer, IntKeyedMap<byte[]> data) {
        boolean hasTransparencyLayer = data.containsKey(-1);
        RecordBase lMask = layer.getLayerMask();
        if (lMask != null) {
            // Key -2 without -3 always returns here: through the mask paired with -1 when -1 is
            // present, otherwise as a bounded sampler over -2.
            if (data.containsKey(-2) && !data.containsKey(-3)) {
                if (hasTransparencyLayer) {
                    return new MaskedAlphaSampler(data.get(-1), data.get(-2), lMask);
                } else if (data.containsKey(-3) == false) {
                    return new BoundedAlphaSampler(data.get(-2), lMask);
                }
            }

            // With -3 and key -1, AlphaMaskFilter takes all three keys when -2 is also present,
            // otherwise -1 is masked by -3. Without -1, a bounded sampler reads -2 if present,
            // else -3.
            if (data.containsKey(-3)) {
                if (hasTransparencyLayer) {
                    if (data.containsKey(-2)) {
                        return new AlphaMaskFilter(
                                data.get(-1),
                                data.get(-2),
                                data.get(-3),
                                lMask);
                    } else {
                        return new MaskedAlphaSampler(data.get(-1), data.get(-3), lMask);
                    }
                } else {
                    if (data.containsKey(-2)) {
                        return new BoundedAlphaSampler(data.get(-2), lMask);
                    } else {
                        return new BoundedAlphaSampler(data.get(-3), lMask);
                    }
                }
            }
        }

        // Also reached when the layer has a mask but the map holds neither -2 nor -3.
        if (hasTransparencyLayer) {
            return new AlphaMaskSampler(data.get(-1));
        } else {
            return new PixelSampler();
        }
    }

    public int getPixel(int x, int y, int index) {
        return 0xFF << 0x18;
    }
}
