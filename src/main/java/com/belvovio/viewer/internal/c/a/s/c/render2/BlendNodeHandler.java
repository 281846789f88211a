/*
 * Routes each record, cast to AlphaBlendRecord, to the subclass's drawText. It also gives
 * subclasses blendArgb, which mixes one source pixel and one destination pixel, each packed as
 * ARGB in the low 32 bits of a long. blendArgb splits both pixels into bytes, scales them by the
 * blend function's constant alpha, and takes a straight or a premultiplied path depending on the
 * alpha format. Its alpha argument decides whether the alpha channel is blended or forced to 255.
 */
package com.belvovio.viewer.internal.c.a.s.c.render2;

import com.belvovio.viewer.internal.metafile.records8.AlphaBlendRecord;
import com.belvovio.viewer.internal.metafile.records8.BlendFunction;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.c.a.s.c.paint2.ImageRenderer;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public abstract class BlendNodeHandler extends ImageRenderer {
    protected BlendNodeHandler(RenderContext2 context) {
        super(context);
    }

    @Override
    public void renderContent(DocumentObject record, GraphicsState state) {
        this.drawText((AlphaBlendRecord) record, state);
    }

    protected abstract void drawText(AlphaBlendRecord record, GraphicsState state);

    // Blends two ARGB colors using the constant alpha of the blend function;
    // a non-zero alpha format treats the source as premultiplied.
    protected final long blendArgb(long srcColor, long dstColor, BlendFunction blendFunction, boolean alpha) {
        // Each channel is shifted down from the low 32 bits and kept as a byte, so every later use
        // masks it with 0xff to read it as 0 to 255.
        final byte srcA = (byte) ((srcColor & 0xffffffffL) >> 24 & 0xffffffffL);
        final byte dstA = (byte) ((dstColor & 0xffffffffL) >> 24 & 0xffffffffL);
        final byte srcR = (byte) ((srcColor & 0xffffffffL) >> 16 & 0xffffffffL);
        final byte dstR = (byte) ((dstColor & 0xffffffffL) >> 16 & 0xffffffffL);
        final byte srcG = (byte) ((srcColor & 0xffffffffL) >> 8 & 0xffffffffL);
        final byte dstG = (byte) ((dstColor & 0xffffffffL) >> 8 & 0xffffffffL);
        final byte srcB = (byte) ((srcColor & 0xffffffffL) >> 0 & 0xffffffffL);
        final byte dstB = (byte) ((dstColor & 0xffffffffL) >> 0 & 0xffffffffL);

        // Maps the constant alpha from 0..255 to 0..1, so 128 gives about 0.502.
        final float srcAlpha = (blendFunction.getSrcConstantAlpha() & 0xff) / 255f;

        if (blendFunction.getAlphaFormat() == 0) {
            // Straight blend per channel: red 200 over 100 at 0.502 is 100.4 + 49.8, about 150.2,
            // before TypeUtil.toInt.
            final int red = TypeUtil.toInt(((srcR & 0xff) * srcAlpha) + ((dstR & 0xff) * (1f - srcAlpha)), 13);
            final int green = TypeUtil.toInt(((srcG & 0xff) * srcAlpha) + ((dstG & 0xff) * (1f - srcAlpha)), 13);
            final int blue = TypeUtil.toInt(((srcB & 0xff) * srcAlpha) + ((dstB & 0xff) * (1f - srcAlpha)), 13);

            if (alpha) {
                final byte resultA = TypeUtil.toByte(((srcA & 0xff) * srcAlpha) + ((dstA & 0xff) * (1f - srcAlpha)), 13);
                // The shift of resultA by 24 can make the int negative; the final mask keeps the
                // 32-bit pattern as a positive long.
                return ((resultA & 0xff) << 24 | (red << 16) | (green << 8) | blue) & 0xffffffffL;
            } else {
                return (0xff000000L | (red << 16) | (green << 8) | blue) & 0xffffffffL;
            }
        } else {
            final float srcPremulR = (srcR & 0xff) * srcAlpha;
            final float srcPremulG = (srcG & 0xff) * srcAlpha;
            final float srcPremulB = (srcB & 0xff) * srcAlpha;

            // The destination is weighted by the source pixel's alpha scaled by the constant alpha,
            // so a source alpha of 255 at constant alpha 255 hides it entirely.
            int red = TypeUtil.toInt(srcPremulR + (1f - (srcA & 0xff) * srcAlpha / 255f) * (dstR & 0xff), 13);
            int green = TypeUtil.toInt(srcPremulG + (1f - (srcA & 0xff) * srcAlpha / 255f) * (dstG & 0xff), 13);
            int blue = TypeUtil.toInt(srcPremulB + (1f - (srcA & 0xff) * srcAlpha / 255f) * (dstB & 0xff), 13);

            if (alpha) {
                // With a source alpha of 128 at constant 1.0 this is 128, and an opaque
                // destination then adds about 127, giving 255.
                final float srcFinalAlpha = TypeUtil.toInt((srcA & 0xff) * srcAlpha, 13);
                final byte resultA = TypeUtil.toByte(srcFinalAlpha + (1f - (srcFinalAlpha / 255f)) * (dstA & 0xff), 13);
                return ((resultA & 0xff) << 24 | (red << 16) | (green << 8) | blue) & 0xffffffffL;
            } else {
                return (0xff000000L | (red << 16) | (green << 8) | blue) & 0xffffffffL;
            }
        }
    }
}
