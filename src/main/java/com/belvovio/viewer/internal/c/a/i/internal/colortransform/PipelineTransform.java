/*
 * Runs one color value, in place, through the stages of a LUT tag: curve sets, an optional matrix
 * and a lookup table, with optional chromatic adaptation first. The constructor only stores the
 * tag. prepare must run before transform, because prepare resets the curves, captures them into
 * fields and computes the table's offsets. transform chooses a stage order from three things: the
 * tag's kind (Lut8Tag or Lut16Tag versus any other), its output-channel flag, and which stages
 * exist. Each helper skips a missing stage instead of failing.
 */
package com.belvovio.viewer.internal.c.a.i.internal.colortransform;

import com.belvovio.viewer.internal.c.a.i.internal.lut.ClutTag;
import com.belvovio.viewer.internal.c.a.i.internal.lut.MatrixTransform2;
import com.belvovio.viewer.internal.c.a.i.internal.icc.tags.IccTag;
import com.belvovio.viewer.internal.c.a.i.internal.icc.tags.Lut16Tag;
import com.belvovio.viewer.internal.c.a.i.internal.icc.tags.Lut8Tag;
import com.belvovio.viewer.internal.c.a.i.internal.icc.tags.LutTag;
import com.belvovio.viewer.internal.c.a.i.internal.icc.tags.ToneCurve;
import com.belvovio.viewer.internal.c.a.i.internal.icc.util.IccMath;
import com.belvovio.viewer.internal.c.a.i.internal.iccutil.MissingTagException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

class PipelineTransform extends ColorTransform {
    private final LutTag lut;
    /**
     * Only the presence of the adaptation tag matters; it decides whether an adapter exists. When
     * one exists, transform applies it before any LUT stage.
     */
    private ChromaticAdapter adapter = null;
    /**
     * prepare fills this field from the tag's output curves, and outputCurves from its input
     * curves. transform uses both by their field names.
     */
    private ToneCurve[] inputCurves;
    private ToneCurve[] outputCurves;
    /**
     * Holds the tag's middle curves, used only by the non-legacy branches. Until prepare runs, all
     * three curve fields are null, so transform would skip every curve stage.
     */
    private ToneCurve[] clutCurves;

    public PipelineTransform(IccTag tag, IccTag adaptationMatrix) {
        this.lut = TypeHelper.<LutTag>castTo(tag, LutTag.class);
        this.inputCurves = null;
        this.outputCurves = null;
        this.clutCurves = null;
        if (adaptationMatrix != null) {
            this.adapter = new ChromaticAdapter();
        }
    }

    @Override
    public void prepare() {
        super.prepare();
        if (this.lut == null) {
            throw new MissingTagException();
        }
        // Each curve is reset before use. A null array stays null, which turns that stage into a
        // no-op.
        this.inputCurves = prepareCurves(this.lut.getOutputCurves());
        this.outputCurves = prepareCurves(this.lut.getInputCurves());
        this.clutCurves = prepareCurves(this.lut.getMiddleCurves());
        if (this.lut.getClut() != null) {
            this.lut.getClut().computeOffsets();
        }
    }

    @Override
    public void transform(float[] color) {
        preProcess(color);
        if (this.adapter != null) {
            this.adapter.apply(color);
        }
        if (lut.isUseOutputChannels()) {
            // Lut8Tag and Lut16Tag always run matrix, curves, table, curves in this fixed order. A
            // missing matrix or table is skipped by the helpers.
            if ((TypeHelper.isInstanceOf(lut, Lut16Tag.class)) || (TypeHelper.isInstanceOf(lut, Lut8Tag.class))) {
                applyMatrix(color, this.lut.getMatrix());
                // Channel counts are masked to their low eight bits, so they are read as 0 to 255.
                // The curve and color arrays must hold at least that many entries.
                applyCurves(color, this.outputCurves, this.lut.getInputChannels() & 255);
                applyCurveSet(color, this.lut.getClut());
                applyCurves(color, this.inputCurves, this.lut.getOutputChannels() & 255);
            } else {
                // With more than three output channels, only the two chains that include a lookup
                // table are tried. If neither stage set is complete, only pre- and post-processing
                // touch the color.
                if ((this.lut.getOutputChannels() & 255) > 3) {
                    if ((this.outputCurves != null) && (this.lut.getMatrix() != null) && (this.clutCurves != null) && (this.lut.getClut() != null) && (this.inputCurves != null)) {
                        applyCurves(color, this.outputCurves, this.lut.getInputChannels() & 255);
                        // The matrix runs only for three output channels or three middle curves.
                        // Here output channels exceed three, so the curve count alone decides; for
                        // example, four outputs with three middle curves still apply the matrix.
                        if (((this.lut.getOutputChannels() & 255) == 3) || ((this.clutCurves.length == 3))) {
                            applyMatrix(color, this.lut.getMatrix());
                        }
                        applyCurves(color, this.clutCurves, this.lut.getInputChannels() & 255);
                        applyCurveSet(color, this.lut.getClut());
                        applyCurves(color, this.inputCurves, this.lut.getOutputChannels() & 255);
                    } else if ((this.outputCurves != null) && (this.lut.getClut() != null) && (this.inputCurves != null)) {
                        applyCurves(color, this.outputCurves, this.lut.getInputChannels() & 255);
                        applyCurveSet(color, this.lut.getClut());
                        applyCurves(color, this.inputCurves, this.lut.getOutputChannels() & 255);
                    }
                } else if ((this.outputCurves != null) && (this.lut.getMatrix() != null) && (this.clutCurves != null) && (this.lut.getClut() != null) && (this.inputCurves != null)) {
                    applyCurves(color, this.outputCurves, this.lut.getInputChannels() & 255);
                    if (((this.lut.getOutputChannels() & 255) == 3) || ((this.clutCurves.length == 3))) {
                        applyMatrix(color, this.lut.getMatrix());
                    }
                    applyCurves(color, this.clutCurves, this.lut.getInputChannels() & 255);
                    applyCurveSet(color, this.lut.getClut());
                    applyCurves(color, this.inputCurves, this.lut.getOutputChannels() & 255);
                } else if ((this.outputCurves != null) && (this.lut.getClut() != null) && (this.inputCurves != null)) {
                    applyCurves(color, this.outputCurves, this.lut.getInputChannels() & 255);
                    applyCurveSet(color, this.lut.getClut());
                    applyCurves(color, this.inputCurves, this.lut.getOutputChannels() & 255);
                } else if ((this.outputCurves != null) && (this.lut.getMatrix() != null) && (this.clutCurves != null)) {
                    applyCurves(color, this.outputCurves, this.lut.getInputChannels() & 255);
                    if (((this.lut.getOutputChannels() & 255) == 3) || ((this.clutCurves.length == 3))) {
                        applyMatrix(color, this.lut.getMatrix());
                    }
                    applyCurves(color, this.clutCurves, this.lut.getOutputChannels() & 255);
                } else if ((this.outputCurves != null)) {
                    applyCurves(color, this.outputCurves, this.lut.getOutputChannels() & 255);
                }
            }
        } else if (!(TypeHelper.isInstanceOf(this.lut, Lut16Tag.class)) && !(TypeHelper.isInstanceOf(this.lut, Lut8Tag.class))) {
            // As in the flag-set case, more than three input channels limits the choice to the two
            // chains with a table.
            if ((this.lut.getInputChannels() & 255) > 3) {
                if ((this.outputCurves != null) && (this.lut.getMatrix() != null) && (this.clutCurves != null) && (this.lut.getClut() != null) && (this.inputCurves != null)) {
                    applyCurves(color, this.inputCurves, this.lut.getInputChannels() & 255);
                    applyCurveSet(color, this.lut.getClut());
                    applyCurves(color, this.clutCurves, this.lut.getOutputChannels() & 255);
                    if (((this.lut.getOutputChannels() & 255) == 3) || ((this.clutCurves.length == 3))) {
                        applyMatrix(color, this.lut.getMatrix());
                    }
                    applyCurves(color, this.outputCurves, this.lut.getOutputChannels() & 255);
                } else if ((this.outputCurves != null) && (this.lut.getClut() != null) && (this.inputCurves != null)) {
                    applyCurves(color, this.inputCurves, this.lut.getInputChannels() & 255);
                    applyCurveSet(color, this.lut.getClut());
                    applyCurves(color, this.outputCurves, this.lut.getOutputChannels() & 255);
                }
            } else if ((this.outputCurves != null) && (this.lut.getMatrix() != null) && (this.clutCurves != null) && (this.lut.getClut() != null) && (this.inputCurves != null)) {
                applyCurves(color, this.inputCurves, this.lut.getInputChannels() & 255);
                applyCurveSet(color, this.lut.getClut());
                applyCurves(color, this.clutCurves, this.lut.getOutputChannels() & 255);
                // For example, a three-in, three-out tag with every stage present lands in this
                // branch and applies the matrix, because output channels equal three.
                if (((this.lut.getOutputChannels() & 255) == 3) || ((this.clutCurves.length == 3))) {
                    applyMatrix(color, this.lut.getMatrix());
                }
                applyCurves(color, this.outputCurves, this.lut.getOutputChannels() & 255);
            } else if ((this.outputCurves != null) && (this.lut.getClut() != null) && (this.inputCurves != null)) {
                applyCurves(color, this.inputCurves, this.lut.getInputChannels() & 255);
                applyCurveSet(color, this.lut.getClut());
                applyCurves(color, this.outputCurves, this.lut.getOutputChannels() & 255);
            } else if ((this.outputCurves != null) && (this.lut.getMatrix() != null) && (this.clutCurves != null)) {
                applyCurves(color, this.clutCurves, this.lut.getInputChannels() & 255);
                if (((this.lut.getOutputChannels() & 255) == 3) || ((this.clutCurves.length == 3))) {
                    applyMatrix(color, this.lut.getMatrix());
                }
                applyCurves(color, this.outputCurves, this.lut.getOutputChannels() & 255);
            } else if ((this.outputCurves != null)) {
                applyCurves(color, this.outputCurves, this.lut.getOutputChannels() & 255);
            }
        } else {
            applyMatrix(color, this.lut.getMatrix());
            applyCurves(color, this.inputCurves, this.lut.getInputChannels() & 255);
            applyCurveSet(color, this.lut.getClut());
            applyCurves(color, this.outputCurves, this.lut.getOutputChannels() & 255);
        }
        postProcess(color);
    }

    /**
     * Resets every curve and returns the same array, so the field shares the array the tag handed
     * out.
     */
    private static ToneCurve[] prepareCurves(ToneCurve[] curves) {
        if (curves != null) {
            for (ToneCurve curve : curves) {
                curve.reset();
            }
        }
        return curves;
    }

    /**
     * Maps channel i through curve i for the first channels entries and stores each result after
     * IccMath.clamp01. Short arrays raise an index exception.
     */
    private static void applyCurves(float[] input, ToneCurve[] curves, int channels) {
        if (curves != null) {
            for (int i = 0; i < channels; i++) {
                input[i] = IccMath.clamp01(curves[i].evaluate(input[i]));
            }
        }
    }

    /**
     * A null matrix leaves the color unchanged, so the legacy branches can call this without
     * checking.
     */
    private static void applyMatrix(float[] color, MatrixTransform2 matrix) {
        if (matrix != null) {
            matrix.transform(color);
        }
    }

    private static void applyCurveSet(float[] input, ClutTag clut) {
        if (clut != null) {
            clut.interpolate(input);
        }
    }

    /**
     * Reports the tag's sixteen-bit flag. Unlike transform, it does not need prepare to have run.
     */
    @Override
    public boolean isLegacyAdaptation() {
        return this.lut.isSixteenBit();
    }
}
