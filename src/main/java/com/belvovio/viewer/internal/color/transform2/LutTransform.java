/*
 * Pushes a color value through the stages of a LUT-style profile tag: three optional curve sets, a
 * Matrix3 and a ClutTable, in an order chosen per call from the tag's class, its
 * isUsingInputChannels flag and which stages exist. prepareAdaptation must run once before convert
 * to initialise the curves and table offsets. convert then edits the array in place between the
 * base class's adaptForward and adaptReverse, with the optional AdaptationChain applied right
 * after adaptForward.
 */
package com.belvovio.viewer.internal.color.transform2;

import com.belvovio.viewer.internal.core.api.shapes.imaging.colormath.ColorMatrixMath;
import com.belvovio.viewer.internal.imaging.engine.shared.core.clut.ClutTable;
import com.belvovio.viewer.internal.imaging.engine.shared.core.clut.Matrix3;
import com.belvovio.viewer.internal.core.api.shapes.imaging.profiles.MissingLutTagException;
import com.belvovio.viewer.internal.c.a.s.c.tags.CompositeGlyph;
import com.belvovio.viewer.internal.c.a.s.c.tags.Curve2;
import com.belvovio.viewer.internal.c.a.s.c.tags.CurveTagBase;
import com.belvovio.viewer.internal.c.a.s.c.tags.Lut8Tag;
import com.belvovio.viewer.internal.c.a.s.c.tags.TagBase;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * The LUT transform implementation.
 */
class LutTransform extends ColorTransform {
    /**
     * Null when the constructor's cast yields null; prepareAdaptation then throws.
     */
    private CurveTagBase lut;
    private AdaptationChain adaptationChain = null;

    /**
     * Filled by prepareAdaptation from peekCurvesA, peekCurvesM and peekCurvesB; a null set makes
     * applyCurves a no-op.
     */
    private Curve2[] inputCurves;
    private Curve2[] outputCurves;
    private Curve2[] clutCurves;
    private Matrix3 clut;

    /**
     * wpTag is not read, only tested: non-null switches on the AdaptationChain.
     */
    public LutTransform(TagBase lutTag, TagBase wpTag) {
        lut = TypeUtil.cast(lutTag, CurveTagBase.class);

        inputCurves = null;
        outputCurves = null;
        clutCurves = null;
        clut = null;

        if (wpTag != null) {
            adaptationChain = new AdaptationChain();
        }
    }

    @Override
    public void prepareAdaptation() {
        // Base preparation runs even when the tag check then fails.
        super.prepareAdaptation();

        if (lut == null) {
            throw new MissingLutTagException();
        }

        // Until this runs the three curve fields are null, so most convert branches would change
        // nothing.
        inputCurves = prepareCurves(lut.peekCurvesA());
        outputCurves = prepareCurves(lut.peekCurvesM());
        clutCurves = prepareCurves(lut.peekCurvesB());

        // Table offsets are computed here, ahead of the interpolate calls in convert.
        if (lut.peekClut() != null) {
            lut.peekClut().computeOffsets();
        }
    }

    @Override
    public void convert(float[] valueOfColorA) {
        adaptForward(valueOfColorA);

        if (adaptationChain != null) {
            adaptationChain.adapt(valueOfColorA);
        }

        // Two mirrored families: with isUsingInputChannels, the M set usually leads over the input
        // count and the A set closes over the output count; otherwise the A set leads and the M
        // set closes.
        if (lut.isUsingInputChannels()) {
            // Lut8Tag and CompositeGlyph skip presence checks; each helper ignores a null stage.
            if (TypeUtil.isInstance(lut, Lut8Tag.class) || TypeUtil.isInstance(lut, CompositeGlyph.class)) {
                applyClut(valueOfColorA, lut.peekMatrix());
                applyCurves(valueOfColorA, outputCurves, lut.getInputChannels() & 0xFF);
                applyMatrix(valueOfColorA, lut.peekClut());
                applyCurves(valueOfColorA, inputCurves, lut.getOutputChannels() & 0xFF);
            } else if ((lut.getOutputChannels() & 0xFF) > 3) {
                if (outputCurves != null && lut.peekMatrix() != null && clutCurves != null
                        && lut.peekClut() != null && inputCurves != null) {
                    applyCurves(valueOfColorA, outputCurves, lut.getInputChannels() & 0xFF);
                    // Here the output count exceeds 3, so the matrix runs only when the B set has
                    // exactly three curves.
                    if ((lut.getOutputChannels() & 0xFF) == 3 || clutCurves.length == 3) {
                        applyClut(valueOfColorA, lut.peekMatrix());
                    }

                    applyCurves(valueOfColorA, clutCurves, lut.getInputChannels() & 0xFF);
                    applyMatrix(valueOfColorA, lut.peekClut());
                    applyCurves(valueOfColorA, inputCurves, lut.getOutputChannels() & 0xFF);
                } else if (outputCurves != null && lut.peekClut() != null && inputCurves != null) {
                    applyCurves(valueOfColorA, outputCurves, lut.getInputChannels() & 0xFF);
                    applyMatrix(valueOfColorA, lut.peekClut());
                    applyCurves(valueOfColorA, inputCurves, lut.getOutputChannels() & 0xFF);
                }
            } else {
                // Three or fewer outputs: four pipelines are tried from fullest to sparsest, and
                // the first complete one wins.
                if (outputCurves != null && lut.peekMatrix() != null && clutCurves != null
                        && lut.peekClut() != null && inputCurves != null) {
                    applyCurves(valueOfColorA, outputCurves, lut.getInputChannels() & 0xFF);
                    if ((lut.getOutputChannels() & 0xFF) == 3 || clutCurves.length == 3) {
                        applyClut(valueOfColorA, lut.peekMatrix());
                    }

                    applyCurves(valueOfColorA, clutCurves, lut.getInputChannels() & 0xFF);
                    applyMatrix(valueOfColorA, lut.peekClut());
                    applyCurves(valueOfColorA, inputCurves, lut.getOutputChannels() & 0xFF);
                } else if (outputCurves != null && lut.peekClut() != null && inputCurves != null) {
                    applyCurves(valueOfColorA, outputCurves, lut.getInputChannels() & 0xFF);
                    applyMatrix(valueOfColorA, lut.peekClut());
                    applyCurves(valueOfColorA, inputCurves, lut.getOutputChannels() & 0xFF);
                } else if (outputCurves != null && lut.peekMatrix() != null && clutCurves != null) {
                    applyCurves(valueOfColorA, outputCurves, lut.getInputChannels() & 0xFF);
                    if ((lut.getOutputChannels() & 0xFF) == 3 || clutCurves.length == 3) {
                        applyClut(valueOfColorA, lut.peekMatrix());
                    }

                    applyCurves(valueOfColorA, clutCurves, lut.getOutputChannels() & 0xFF);
                } else if (outputCurves != null) {
                    applyCurves(valueOfColorA, outputCurves, lut.getOutputChannels() & 0xFF);
                }
            }
        } else if (TypeUtil.isInstance(lut, Lut8Tag.class) || TypeUtil.isInstance(lut, CompositeGlyph.class)) {
            applyClut(valueOfColorA, lut.peekMatrix());
            applyCurves(valueOfColorA, inputCurves, lut.getInputChannels() & 0xFF);
            applyMatrix(valueOfColorA, lut.peekClut());
            applyCurves(valueOfColorA, outputCurves, lut.getOutputChannels() & 0xFF);
        } else if ((lut.getInputChannels() & 0xFF) > 3) {
            if (outputCurves != null && lut.peekMatrix() != null && clutCurves != null
                    && lut.peekClut() != null && inputCurves != null) {
                applyCurves(valueOfColorA, inputCurves, lut.getInputChannels() & 0xFF);
                applyMatrix(valueOfColorA, lut.peekClut());
                applyCurves(valueOfColorA, clutCurves, lut.getOutputChannels() & 0xFF);
                // Example: in the full pipeline, four inputs and three outputs meet the first
                // test, so the matrix runs between the B and M curves.
                if ((lut.getOutputChannels() & 0xFF) == 3 || clutCurves.length == 3) {
                    applyClut(valueOfColorA, lut.peekMatrix());
                }

                applyCurves(valueOfColorA, outputCurves, lut.getOutputChannels() & 0xFF);
            } else if (outputCurves != null && lut.peekClut() != null && inputCurves != null) {
                applyCurves(valueOfColorA, inputCurves, lut.getInputChannels() & 0xFF);
                applyMatrix(valueOfColorA, lut.peekClut());
                applyCurves(valueOfColorA, outputCurves, lut.getOutputChannels() & 0xFF);
            }
        } else {
            if (outputCurves != null && lut.peekMatrix() != null && clutCurves != null
                    && lut.peekClut() != null && inputCurves != null) {
                applyCurves(valueOfColorA, inputCurves, lut.getInputChannels() & 0xFF);
                applyMatrix(valueOfColorA, lut.peekClut());
                applyCurves(valueOfColorA, clutCurves, lut.getOutputChannels() & 0xFF);
                if ((lut.getOutputChannels() & 0xFF) == 3 || clutCurves.length == 3) {
                    applyClut(valueOfColorA, lut.peekMatrix());
                }

                applyCurves(valueOfColorA, outputCurves, lut.getOutputChannels() & 0xFF);
            } else if (outputCurves != null && lut.peekClut() != null && inputCurves != null) {
                applyCurves(valueOfColorA, inputCurves, lut.getInputChannels() & 0xFF);
                applyMatrix(valueOfColorA, lut.peekClut());
                applyCurves(valueOfColorA, outputCurves, lut.getOutputChannels() & 0xFF);
            } else if (outputCurves != null && lut.peekMatrix() != null && clutCurves != null) {
                applyCurves(valueOfColorA, clutCurves, lut.getInputChannels() & 0xFF);
                if ((lut.getOutputChannels() & 0xFF) == 3 || clutCurves.length == 3) {
                    applyClut(valueOfColorA, lut.peekMatrix());
                }

                applyCurves(valueOfColorA, outputCurves, lut.getOutputChannels() & 0xFF);
            } else if (outputCurves != null) {
                applyCurves(valueOfColorA, outputCurves, lut.getOutputChannels() & 0xFF);
            }
        }

        // Reached on every branch, so forward and reverse base adaptation stay paired.
        adaptReverse(valueOfColorA);
    }

    /**
     * Returns true if this transform represents a linear transformation
     */
    @Override
    public boolean isLinear() {
        return lut.isLinear();
    }

    /**
     * Initialises each curve in place and returns the same array; null stays null, and a null
     * element throws NullPointerException.
     */
    private static Curve2[] prepareCurves(Curve2[] curves) {
        Curve2[] result = curves;

        if (curves == null) {
            return result;
        }

        for (int ind = 0; ind < curves.length; ind++) {
            result[ind].init();
        }

        return result;
    }

    /**
     * Replaces each of the first count channels with its clamped curve value; fewer than count
     * curves or entries throw ArrayIndexOutOfBoundsException.
     */
    private static void applyCurves(float[] valueOfColor, Curve2[] curves, int count) {
        if (curves == null) {
            return;
        }

        for (int ind = 0; ind < count; ind++) {
            valueOfColor[ind] = ColorMatrixMath.clamp(curves[ind].evaluate(valueOfColor[ind]));
        }
    }

    /**
     * Applies the Matrix3 through transformVector; null means no matrix stage.
     */
    private static void applyClut(float[] valueOfColor, Matrix3 matrix) {
        if (matrix == null) {
            return;
        }

        matrix.transformVector(valueOfColor);
    }

    /**
     * Interpolates through the ClutTable; null means no table stage.
     */
    private static void applyMatrix(float[] valueOfColor, ClutTable clutTable) {
        if (clutTable == null) {
            return;
        }

        clutTable.interpolate(valueOfColor);
    }
}
