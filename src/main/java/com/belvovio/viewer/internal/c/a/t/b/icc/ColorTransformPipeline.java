/*
 * Runs component values through a pipeline of tone curves, an optional matrix and an optional
 * color lookup table taken from a LutTagBase definition. The constructor only stores the
 * definition. prepare must then run before transform: it selects the curve sets and computes the
 * lookup table offsets. transform places the stages between the base class's applyForward and
 * applyInverse, and their order depends on isPreferFirst.
 */
package com.belvovio.viewer.internal.c.a.t.b.icc;

import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 * Color transform based on a LutAToBTag or LutBToATag definition.
 */
class ColorTransformPipeline extends ColorTransform {
/** Definition from a LutAToBTag or LutBToATag. */
private LutTagBase definition;
private ToneCurve[] inputCurves;
private ToneCurve[] outputCurves;
private ToneCurve[] middleCurves;
public ColorTransformPipeline(TagElement definition) {
this.definition = TypeHelper.coerce(definition,LutTagBase.class);
inputCurves = null;
outputCurves = null;
middleCurves = null;
}
@Override
public void prepare() {
super.prepare();
// transform dereferences the definition without a check, so it relies on this rejection having
// happened in prepare.
if (definition == null) {
throw new ProfileException();
}
inputCurves = ColorTransformPipeline.validCurves(definition.peekOutputCurves());
outputCurves = ColorTransformPipeline.validCurves(definition.peekPendingCurves());
middleCurves = ColorTransformPipeline.validCurves(definition.peekInputCurves());
// This call fills the offsets that interpolate reads, and it throws ProfileFormatException for
// undersized tables.
if (definition.peekClut() != null) {
definition.peekClut().computeOffsets();
}
}
/** Resets the curves and returns them if any of them is not invertible; otherwise null. */
private static ToneCurve[] validCurves(ToneCurve[] curves) {
if (curves != null) {
ToneCurve[] toReset = curves;
int resetCount = (toReset).length;
for (int resetIndex = 0; resetIndex < resetCount; resetIndex++) {
ToneCurve curve = toReset[resetIndex];
// Every curve is reset before any is checked, so the curves are reset even when null is returned.
curve.reset();
}
ToneCurve[] toCheck = curves;
int checkCount = (toCheck).length;
for (int checkIndex = 0; checkIndex < checkCount; checkIndex++) {
ToneCurve curve = toCheck[checkIndex];
if (!curve.getIsInvertible()) {
return curves;
}
}
}
// Returned for a null or empty array, or when every curve is invertible. applyCurves then leaves
// values unchanged for that stage.
return null;
}
/** Transforms the provided component values. */
@Override
public void transform(float[] values) {
super.applyForward(values);
// One branch applies the stages in the order outputCurves, matrix and middleCurves, clut,
// inputCurves. The other runs them in reverse.
if (definition.isPreferFirst()) {
ColorTransformPipeline.applyCurves(values, outputCurves);
// Here the matrix and middle curves apply only when getSecondCount is 3. The other branch applies
// them whenever they are non-null.
if (TypeHelper.toInt(definition.getSecondCount(),6) == 3) {
ColorTransformPipeline.applyMatrix(values, definition.peekMatrix());
ColorTransformPipeline.applyCurves(values, middleCurves);
}
ColorTransformPipeline.applyClut(values, definition.peekClut());
ColorTransformPipeline.applyCurves(values, inputCurves);
} else {
ColorTransformPipeline.applyCurves(values, inputCurves);
ColorTransformPipeline.applyClut(values, definition.peekClut());
ColorTransformPipeline.applyCurves(values, middleCurves);
ColorTransformPipeline.applyMatrix(values, definition.peekMatrix());
ColorTransformPipeline.applyCurves(values, outputCurves);
}
super.applyInverse(values);
}
/** Indicates whether the transform output should be converted to D50-adapted CIEXYZ. */
@Override
public boolean isXyzAdapted() {
return this.definition.isWide();
}
private static void applyCurves(float[] values, ToneCurve[] curves) {
if (curves != null) {
int m = 0;
// values must have at least as many slots as there are curves.
for (;m < (curves).length; m++) {
values[m] = curves[m].evaluate(values[m]);
}
}
}
private static void applyMatrix(float[] values, Matrix2 matrix) {
if (matrix != null) {
matrix.apply(values);
}
}
private static void applyClut(float[] values, ColorLookupTable clut) {
if (clut != null) {
clut.interpolate(values);
}
}
}
