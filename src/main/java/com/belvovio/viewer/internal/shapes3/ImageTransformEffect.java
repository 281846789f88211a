/*
 * Fills an image with one solid color taken from a ColorFormat, as an operation in the
 * TransformOperation family. initTransform creates that ColorFormat with a listener calling
 * notifyChanged, so editing the color signals the owner. copy2 gives a copy its own ColorFormat
 * and listener, and initFrom attaches the color to this effect after the base class takes the new
 * parent. The shape id, equals and describe each fold in the transform color.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class ImageTransformEffect extends TransformOperation implements ColorHolder, ResourceProvider, Cloneable {
    ImageTransformEffect(Copyable parent) {
        super(parent);

        initTransform();
    }

    ImageTransformEffect(ColorFormat color, Copyable parent) {
        super(parent);

        initTransform();

        // initTransform must run first so that transform exists before assignFormat is called.
        transform.assignFormat(color);
    }

    private void initTransform() {
        transform = new ColorFormat(this);
        transform.changeListenerHolder.addIfAbsent(new AbstractAction() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Effects.ImageTransformOperation.OnImageTransformOperationChanged()";
            }

            @Override
            public void execute() {
                ImageTransformEffect.this.notifyChanged();
            }
        });
    }

    @Override
    public final Color4 getColor() {
        return transform;
    }

    private ColorFormat transform;

    public final FillType2 getFillType() {
        return getFillHolder();
    }

    final ColorSchemeWrapper getFillHolder() {
        if (fillHolder == null) {
            // Created on first use; ensureType still runs on every access.
            fillHolder = new ColorSchemeWrapper(this);
        }

        fillHolder.ensureType(ColorSchemeWrapper.class);

        return fillHolder;
    }


    private ColorSchemeWrapper fillHolder;

    @Override
    String describe(SlideNode holder, Color2 chain) {
        return StringUtil.concat(super.describe(holder, chain), transform.getColorValueByKey(holder, chain).toString());
    }

    @Override
    PixelBuffer transform(PixelBuffer image, SlideNode parentSlide) {
        // The color is resolved against the given slide, with no Color2 chain.
        ArgbColor colorToChange = transform.getColorValueByKey(parentSlide, null).duplicate();

        int color = ((colorToChange.getRed() & 0xFF) << 16) |
                ((colorToChange.getGreen() & 0xFF) << 8) |
                ((colorToChange.getBlue() & 0xFF));

        // pixels are stored as 4-byte groups in blue, green, red order
        for (int i = 0; i < image.getPixels().length; i += 4) {
            // Only the three color bytes of each group are written; the byte at i + 3 keeps its
            // value. A 16-byte buffer holds four pixels, so i takes 0, 4, 8 and 12.
            image.getPixels()[i + 2] = colorToChange.getRed();
            image.getPixels()[i + 1] = colorToChange.getGreen();
            image.getPixels()[i + 0] = colorToChange.getBlue();
        }

        return image;
    }

    @Override
    TransformOperation copy2() {
        // After the clone the copy gets a new ColorFormat(null) filled from this one, so the two
        // effects no longer hold the same transform object.
        ImageTransformEffect theCopy = (ImageTransformEffect) memberwiseClone();
        theCopy.transform = new ColorFormat(null);
        theCopy.transform.assignFormat(transform);

        theCopy.transform.changeListenerHolder.addIfAbsent(new AbstractAction() {
            @Override
            public String getDelegateId() {
                // The copy's identity hash prefixes the listener id, so it differs from the id set
                // in initTransform.
                return System.identityHashCode(theCopy) + "Aspose.Slides.Effects.ImageTransformOperation.OnImageTransformOperationChanged()";
            }

            @Override
            public void execute() {
                theCopy.notifyChanged();
            }
        });

        return theCopy;
    }

    @Override
    void initFrom(Copyable parent) {
        super.initFrom(parent);

        // The base class takes the new parent first; then the transform is attached to this effect
        // and the version raised.
        transform.attach(this);

        incrementVersion();
    }

    @Override
    public long getShapeId() {

        // Both ids are added as unsigned 32-bit values and only the low 32 bits are kept:
        // 0xFFFFFFFF plus 2 gives 1.
        return (super.getShapeId() & 0xffffffffL) + (transform.getShapeId() & 0xffffffffL) & 0xffffffffL;
    }

    @Override
    public boolean equals(Object obj) {
        ImageTransformEffect ITO = TypeUtil.cast(obj, ImageTransformEffect.class);
        // Arguments that are not an ImageTransformEffect are unequal; for the rest, identity
        // short-circuits before the transform colors are compared.
        if (ITO == null)
            return false;

        if (ObjectUtils.referenceEquals(this, obj))
            return true;

        return CommonUtil.objectEquals(transform, ITO.transform);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    protected Object memberwiseClone() {
        try {
            // Object.clone makes a field-by-field copy; a CloneNotSupportedException is rethrown
            // wrapped in IllegalStateException.
            ImageTransformEffect material = (ImageTransformEffect) super.clone();
            if (transform != null)
                material.transform.assignFormat(transform);

            return material;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public EffectType provide() {
        return getFillType();
    }
}
