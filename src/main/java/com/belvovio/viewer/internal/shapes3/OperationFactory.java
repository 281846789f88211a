/*
 * Converts an effect model (EffectType) into its matching image transform operation. It tests the
 * runtime type against a fixed chain of classes and copies that model's parameters into the
 * operation's constructor. Each operation is built with a null owner, so it stays detached until
 * an owner is set, as TransformOperationCollection.insert does through initFrom. Types outside the
 * chain raise NotSupportedException2 naming the runtime class. OperationList.addFromModel goes the
 * other way, from an operation to an EffectType.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class OperationFactory {
    public OperationFactory() {
    }

    /**
     * Checks run top to bottom and the first match wins. If one listed type extends another,
     * whichever is tested first decides the result, so reordering or inserting branches can change
     * the mapping.
     */
    final ShapeChild createOperation(EffectType effect) {
        // Typed as TransformOperation so each branch can assign its concrete class; it is returned
        // as ShapeChild, which TransformOperation implements.
        TransformOperation operation = null;

        if (TypeUtil.isInstance(effect, FloatValue.class)) {
            FloatValue floatValue = (FloatValue) effect;
            // The trailing null in every constructor call here fills the owner slot that
            // TransformOperationCollection fills with itself.
            operation = new ScaleOperation(floatValue.getFloatValue(), null);
        } else if (TypeUtil.isInstance(effect, IdentityTransform.class)) {
            // Models without parameters map to operations whose only constructor argument is that
            // owner.
            operation = new ImageShape(null);
        } else if (TypeUtil.isInstance(effect, SingletonTransform.class)) {
            operation = new ClearAlphaEffect(null);
        } else if (TypeUtil.isInstance(effect, InvertAlphaFilter.class)) {
            operation = new ColorTransformEffect(null);
        } else if (TypeUtil.isInstance(effect, BoundedFloat.class)) {
            BoundedFloat boundedFloat = (BoundedFloat) effect;
            // Passes clampedValue(), so the operation receives the model's value after the model's
            // own clamping.
            operation = new RotateAngleOperation(boundedFloat.clampedValue(), null);
        } else if (TypeUtil.isInstance(effect, NumberToken.class)) {
            NumberToken numberToken = (NumberToken) effect;
            operation = new OpacityShape(numberToken.getValue(), null);
        } else if (TypeUtil.isInstance(effect, LengthValue.class)) {
            LengthValue lengthValue = (LengthValue) effect;
            operation = new ThresholdEffect(lengthValue.getValue(), null);
        } else if (TypeUtil.isInstance(effect, CircleRadius.class)) {
            CircleRadius circleRadius = (CircleRadius) effect;
            operation = new GlowEffect(circleRadius.getRadius(), circleRadius.getSpread(), null);
        } else if (TypeUtil.isInstance(effect, DualColorStyle.class)) {
            DualColorStyle dualColorStyle = (DualColorStyle) effect;
            // Reads the .value members of both color fields directly and passes the enabled flag
            // as the third argument.
            operation = new ColorReplaceTransform(dualColorStyle.startColor.value, dualColorStyle.endColor.value, dualColorStyle.isEnabled(), null);
        } else if (TypeUtil.isInstance(effect, ColorSchemeWrapper.class)) {
            ColorSchemeWrapper schemeWrapper = (ColorSchemeWrapper) effect;
            operation = new ImageTransformEffect(schemeWrapper.colorScheme.value, null);
        } else if (TypeUtil.isInstance(effect, DuotoneTransform.class)) {
            DuotoneTransform duotone = (DuotoneTransform) effect;
            operation = new ImageTransformEffect2(duotone.startColor.value, duotone.endColor.value, null);
        } else if (TypeUtil.isInstance(effect, ShapeState.class)) {
            operation = new ImageTransformOperation(null);
        } else if (TypeUtil.isInstance(effect, PassThroughHandler.class)) {
            operation = new GrayscaleOperation(null);
        } else if (TypeUtil.isInstance(effect, Vector3Transform.class)) {
            Vector3Transform vector = (Vector3Transform) effect;
            // The three components go to the operation in x, y, z order.
            operation = new ColorBalanceOperation(
                    vector.getX(),
                    vector.getY(),
                    vector.getZ(),
                    null
            );
        } else if (TypeUtil.isInstance(effect, TintEffect.class)) {
            TintEffect tint = (TintEffect) effect;
            operation = new BrightnessContrast(
                    tint.getBrightness(),
                    tint.getContrast(),
                    null
            );
        } else if (TypeUtil.isInstance(effect, Point2.class)) {
            Point2 point = (Point2) effect;
            operation = new ColorTransition(point.getX(), point.getY(), null);
        } else {
            // Reached for any type not in the chain; the message is built from the runtime type
            // name so the unsupported model can be identified.
            throw new NotSupportedException2(StringUtil.concat("Creating operation from ", ObjectUtils.getTypeHandle(effect).getName(),
                    " is not implemented"));
        }

        return operation;
    }
}
