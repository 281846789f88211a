/*
 * Applies a two-color luminance mapping to image pixels, using two ColorFormat operations owned by
 * the effect. Each format gets a listener that calls notifyChanged, so editing either color is
 * reported as a change of this effect. transform reads both colors through getColorValueByKey and
 * rewrites the pixel buffer in place. equals compares the two formats, and getShapeId folds their
 * versions into the inherited id. An effect-properties object is created lazily and is also what
 * provide returns.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class ImageTransformEffect2 extends TransformOperation implements GradientFill3, ResourceProvider {
    private ColorFormat firstOperation;
    private ColorFormat secondOperation;
    private DuotoneTransform effectProperties;

    ImageTransformEffect2(Copyable parent) {
        super(parent);
        initializeOperations();
    }

    /**
     * The given formats' settings are assigned into the formats made by initializeOperations, so
     * the change listeners stay in place.
     */
    ImageTransformEffect2(ColorFormat item1, ColorFormat item2, Copyable parent) {
        super(parent);
        initializeOperations();
        firstOperation.assignFormat(item1);
        secondOperation.assignFormat(item2);
    }

    private void initializeOperations() {
        firstOperation = new ColorFormat(this);
        secondOperation = new ColorFormat(this);

        firstOperation.changeListenerHolder.add(new AbstractAction() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Effects.ImageTransformOperation.OnImageTransformOperationChanged()";
            }

            @Override
            public void execute() {
                ImageTransformEffect2.this.notifyChanged();
            }
        });
        secondOperation.changeListenerHolder.add(new AbstractAction() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Effects.ImageTransformOperation.OnImageTransformOperationChanged()";
            }

            @Override
            public void execute() {
                ImageTransformEffect2.this.notifyChanged();
            }
        });
    }

    @Override
    public final Color4 getFirstOperation() {
        return firstOperation;
    }

    @Override
    public final Color4 getSecondOperation() {
        return secondOperation;
    }

    public final EffectFormat getEffectProperties() {
        return ensureEffectProperties();
    }

    final DuotoneTransform ensureEffectProperties() {
        if (effectProperties == null)
            effectProperties = new DuotoneTransform(this);
        // registerType runs on every call, not only when the object is first created.
        effectProperties.registerType(DuotoneTransform.class);
        return effectProperties;
    }

    @Override
    String describe(PenDocumentRef penDocument, Color2 defaultColor) {
        // The result is the base description, the first color, a space, then the second color.
        return StringUtil.concatObjects(super.describe(penDocument, defaultColor),
                firstOperation.getColorValueByKey(penDocument, defaultColor),
                Character.valueOf(' '),
                secondOperation.getColorValueByKey(penDocument, defaultColor));
    }

    // Maps each pixel's luminance onto the gradient between the two colors.
    @Override
    PixelBuffer transform(PixelBuffer image,
                          PenDocumentRef penDocument) {
        float i = 0.0F;

        ArgbColor colorEnd =
                firstOperation.getColorValueByKey(penDocument, null).duplicate();
        ArgbColor offsetColor =
                secondOperation.getColorValueByKey(penDocument, null).duplicate();

        // Masking with 255 reads each channel as 0 to 255; each diff is signed, from -255 to 255.
        int colorEndRed = colorEnd.getRed() & 255;
        int redDiff = (offsetColor.getRed() & 255) - colorEndRed;
        int colorEndGreen = colorEnd.getGreen() & 255;
        int greenDiff = (offsetColor.getGreen() & 255) - colorEndGreen;
        int colorEndBlue = colorEnd.getBlue() & 255;
        int blueDiff = (offsetColor.getBlue() & 255) - colorEndBlue;

        // Pixels are 4-byte groups ordered blue, green, red at offsets 0, 1 and 2, matching the
        // luminance weights; offset 3 is left unchanged.
        for (int pix = 0; pix < (image.getPixels().length); pix += 4) {
            // i runs from 0 for black to just under 1 for white, since the weights sum to 0.9999.
            i = ((image.getPixels()[pix + 2] & 255) * 0.2126F +
                    (image.getPixels()[pix + 1] & 255) * 0.7151F +
                    (image.getPixels()[pix] & 255) *
                            0.0722F) / 255;
            // A linear blend from the first color toward the second; for example, with first red
            // 0, second red 200 and i 0.5, the result is 0 + 200 * 0.5 = 100.
            image.getPixels()[pix + 2] =
                    TypeUtil.castToByte(colorEndRed + (redDiff * i), 13);
            image.getPixels()[pix + 1] =
                    TypeUtil.castToByte(colorEndGreen + (greenDiff * i), 13);
            image.getPixels()[pix] =
                    TypeUtil.castToByte(colorEndBlue + (blueDiff * i), 13);
        }

        return image;
    }

    @Override
    TransformOperation copy2() {
        // The formats built by this constructor are replaced below with unparented copies, so only
        // the two colors carry over; initFrom later attaches them to the new effect.
        ImageTransformEffect2 result = new ImageTransformEffect2(null);
        result.firstOperation = new ColorFormat(null);
        result.firstOperation.assignFormat(this.firstOperation);
        result.secondOperation = new ColorFormat(null);
        result.secondOperation.assignFormat(this.secondOperation);
        return result;
    }

    @Override
    void initFrom(Copyable parent) {
        super.initFrom(parent);
        firstOperation.attach(this);
        secondOperation.attach(this);
        incrementVersion();
    }

    @Override
    public long getShapeId() {
        long result = 0;
        // Each term is masked to 32 unsigned bits and each sum is wrapped back to 32 bits, so the
        // result stays in 0 to 0xFFFFFFFF; for example, 0xFFFFFFFF plus 1 wraps to 0.
        result = ((super.getShapeId() & 0xFFFFFFFFL) + (firstOperation.computeVersion() & 0xFFFFFFFFL) & 0xFFFFFFFFL) + (secondOperation.computeVersion() & 0xFFFFFFFFL) & 0xFFFFFFFFL;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        ImageTransformEffect2 transform = TypeUtil.safeCast(obj, ImageTransformEffect2.class);
        if (transform == null) {
            result = false;
        } else if (ObjectUtils.referenceEquals(this, obj)) {
            result = true;
        } else {
            // Only the two color formats decide equality; inherited state is not compared.
            result = CommonUtil.objectEquals(firstOperation, transform.firstOperation) && CommonUtil.objectEquals(this.secondOperation, transform.secondOperation);
        }

        return result;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash = super.hashCode();
        return hash;
    }

    @Override
    public EffectType provide() {
        // Creates the effect properties on the first call, through ensureEffectProperties.
        return getEffectProperties();
    }
}
