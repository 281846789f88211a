/*
 * A stateless image transform that edits the alpha byte of each 4-byte pixel in place and returns
 * the same buffer, so only fully opaque pixels stay visible. Every instance compares equal to
 * every other and all share the class hash, and its effect kind is a shared singleton returned by
 * both getEffectKind and provide.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class ClearAlphaEffect extends TransformOperation implements IStyleMarkerA, ResourceProvider {

    ClearAlphaEffect(Copyable owner) {
        super(owner);
    }

    public final IStyleMarkerB getEffectKind() {
        return SingletonTransform.instance;
    }

    // Pixels are 4-byte groups; any alpha below 255 becomes fully transparent.
    static PixelBuffer clearTransparentPixels(PixelBuffer pixels) {
        for (int i = 0; i < pixels.getPixels().length; i += 4) {
            // The & 0xFF reads the signed byte as 0–255: byte -1 reads 255 and is kept, while byte
            // -2 reads 254 and is set to 0.
            if ((pixels.getPixels()[i + 3] & 0xFF) < 255)
                pixels.getPixels()[i + 3] = 0;
        }
        return pixels;
    }

    @Override
    PixelBuffer transform(PixelBuffer pixels, SlideNode node) {
        return clearTransparentPixels(pixels);
    }

    @Override
    public boolean equals(Object obj) {
        ClearAlphaEffect other = TypeUtil.cast(obj, ClearAlphaEffect.class);
        if (other == null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        return ClearAlphaEffect.class.hashCode();
    }

    @Override
    public EffectType provide() {
        return getEffectKind();
    }
}
