/*
 * Maps each frame component, keyed by its precision byte, to the ByteBlockDecoder that brings its
 * plane up to the maximum sampling. The choice depends on the sampling ratio and, for the 2:1
 * ratios, on whether the component has fewer than two blocks. getDecoder looks the decoder up
 * again under the same key.
 */
package com.belvovio.viewer.internal.c.a.a.c.jpeg2;

import com.belvovio.viewer.internal.collections3.Dictionary2;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.FrameComponent;

public class DecoderSelector {
    private final Dictionary2<Integer, ByteBlockDecoder> decoders = new Dictionary2<Integer, ByteBlockDecoder>();

    public DecoderSelector(FrameComponent[] components, int maxH, int maxV) {
        for (int i = 0; i < components.length; ++i) {
            FrameComponent component = components[i];

            if ((component.getHSampling() & 0xFF) == maxH && (component.getVSampling() & 0xFF) == maxV) {
                decoders.insert((component.getPrecision() & 0xFF), new IdentityDecoder());
            } else if ((component.getHSampling() & 0xFF) * 2 == maxH && (component.getVSampling() & 0xFF) == maxV) {
                // With fewer than two blocks, NearestUpsampler is chosen; otherwise
                // FancyUpsampler2x2 is used with the vertical maximum.
                if (component.getTotalBlocks() < 2) {
                    decoders.insert((component.getPrecision() & 0xFF), new NearestUpsampler(component, i));
                } else {
                    decoders.insert((component.getPrecision() & 0xFF), new FancyUpsampler2x2(component, i, maxV));
                }
            } else if ((component.getHSampling() & 0xFF) * 2 == maxH && (component.getVSampling() & 0xFF) * 2 == maxV) {
                // Half sampling on both axes chooses FancyVerticalUpsampler for fewer than two
                // blocks and ChromaInterpolator otherwise.
                if (component.getTotalBlocks() < 2) {
                    decoders.insert((component.getPrecision() & 0xFF), new FancyVerticalUpsampler(component, i));
                } else {
                    decoders.insert((component.getPrecision() & 0xFF), new ChromaInterpolator(component, i, maxV));
                }
            } else if (maxH % (component.getHSampling() & 0xFF) == 0 &&
                    maxV % (component.getVSampling() & 0xFF) == 0) {
                // Other whole-number ratios, such as maxH 4 over a sampling of 1, fall back to
                // BlockReplicator; a component that matches no branch gets no decoder here.
                decoders.insert((component.getPrecision() & 0xFF), new BlockReplicator(component, i, maxH, maxV));
            }
        }
    }

    /**
     * Components with the same precision value get the same decoder.
     */
    public final ByteBlockDecoder getDecoder(FrameComponent component) {
        return decoders.get(component.getPrecision() & 0xFF);
    }
}
