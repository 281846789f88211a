/*
 * An image transform that fills each pixel with the color held in its ColorFormat and flips the
 * alpha byte, so opaque areas vanish and transparent ones take that color. The constructor gives
 * the ColorFormat a listener that forwards its changes to notifyChanged on this effect. copy2
 * builds an ownerless copy with its own settings and listener, and initFrom later attaches those
 * settings and bumps the version. Two effects are equal when their settings are.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public final class ColorTransformEffect extends TransformOperation implements IStyleMarkerC, ResourceProvider {
    /**
     * The color settings; copy2 gives the copy its own ColorFormat object instead of this one.
     */
    private ColorFormat transform;

    ColorTransformEffect(Copyable owner) {
        super(owner);
        this.transform = new ColorFormat(this);
        final ColorTransformEffect self = this;
        this.transform.changeListenerHolder.add(new AbstractAction() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Effects.ImageTransformOperation.OnImageTransformOperationChanged()";
            }

            @Override
            public void execute() {
                self.notifyChanged();
            }
        });
    }

    public final IStyleMarkerD getEffectKind() {
        return getDefaultKind();
    }

    final InvertAlphaFilter getDefaultKind() {
        return InvertAlphaFilter.instance;
    }

    final ColorFormat getTransformSettings() {
        return transform;
    }

    // Paints every pixel with the configured color and inverts its alpha.
    @Override
    PixelBuffer transform(PixelBuffer pixels, SlideNode node) {
        // The channels are read once, before the loop; each pixel is then written in blue, green,
        // red, alpha byte order.
        byte r = transform.getColorValue().getRed();
        byte g = transform.getColorValue().getGreen();
        byte b = transform.getColorValue().getBlue();
        for (int i = 0; i < pixels.getPixels().length; i += 4) {
            pixels.getPixels()[i] = b;
            pixels.getPixels()[i + 1] = g;
            pixels.getPixels()[i + 2] = r;
            // The mask reads alpha as 0–255 first, so 255 becomes 0, 64 becomes 191 and 0 becomes
            // 255.
            pixels.getPixels()[i + 3] = (byte) (255 - (pixels.getPixels()[i + 3] & 0xFF));
        }
        return pixels;
    }

    @Override
    TransformOperation copy2() {
        // The copy starts with no owner and a new ColorFormat filled from this one's values.
        ColorTransformEffect copy = new ColorTransformEffect(null);
        copy.transform = new ColorFormat(null);
        copy.transform.copyFrom(this.transform);
        final ColorTransformEffect ref = copy;
        ref.transform.changeListenerHolder.add(new AbstractAction() {
            @Override
            public String getDelegateId() {
                // The copy's identity hash is prefixed to the fixed id used by the constructor, so
                // each copy's listener gets a distinct id.
                return System.identityHashCode(ref) + "Aspose.Slides.Effects.ImageTransformOperation.OnImageTransformOperationChanged()";
            }

            @Override
            public void execute() {
                ref.notifyChanged();
            }
        });
        return copy;
    }

    @Override
    void initFrom(Copyable owner) {
        super.initFrom(owner);
        // copy2 created these settings with a null owner, so they are linked to this effect here,
        // after the base init.
        this.transform.attach(this);
        incrementVersion();
    }

    @Override
    public long getShapeId() {
        // Both ids are read as unsigned 32-bit values, summed and wrapped to 32 bits: 0xFFFFFFFF
        // plus 2 gives 1.
        return (super.getShapeId() & 0xFFFFFFFFL) + (transform.getShapeId() & 0xFFFFFFFFL) & 0xFFFFFFFFL;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        ColorTransformEffect other = TypeUtil.cast(obj, ColorTransformEffect.class);
        if (other == null) return false;
        return CommonUtil.objectEquals(this.transform, other.transform);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public EffectType provide() {
        return getEffectKind();
    }
}
