/*
 * Runs a pixel through the stages of an LUT tag: optional tone curve, then curve sets, matrix and
 * colour lookup table, in an order chosen by tag kind, uniformity and channel counts. The base
 * class's white-point preprocess and postprocess steps wrap these stages. The constructor only
 * stores the tag, and prepare must run before transform, because it resets and caches the three
 * curve arrays that transform reads. The helpers skip any stage that is null.
 */
package com.belvovio.viewer.internal.color.transform;

import com.belvovio.viewer.internal.color.icc.IccUtils;
import com.belvovio.viewer.internal.core.shared.graphics.imaging.iccexceptions.InvalidHeaderException;
import com.belvovio.viewer.internal.core.api.cms.engine.stages.ClutStage;
import com.belvovio.viewer.internal.core.api.cms.engine.stages.MatrixStage;
import com.belvovio.viewer.internal.core.api.cms.engine.tags.Curve;
import com.belvovio.viewer.internal.core.shared.graphics.imaging.icctags.Lut16Tag;
import com.belvovio.viewer.internal.core.shared.graphics.imaging.icctags.Lut8Tag;
import com.belvovio.viewer.internal.core.shared.graphics.imaging.icctags.TagBase;
import com.belvovio.viewer.internal.core.shared.graphics.imaging.icctags.TagData;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 Transforms pixels using Lut tag.
 */
class LutTransform extends ColorTransform {
    /**
     * Holds every stage used by transform; prepare throws InvalidHeaderException while it is null.
     */
    private TagBase lutTag;
    /**
     * Created only when a black point tag was passed in; only the tag's presence is used, never
     * its content.
     */
    private ToneCurve toneCurve = null;

    /**
     Creates new transform.
     @param lut The lut.
     @param blackpoint The blackpoint.
     */
    public LutTransform(TagData lut, TagData blackpoint) {
        lutTag = TypeHelper.cast(lut, TagBase.class);
        firstCurves = null;
        lastCurves = null;
        middleCurves = null;
        matrixStage = null;

        if (blackpoint != null) {
            toneCurve = new ToneCurve();
        }
    }

    @Override
    public void prepare() {
        // The base setup runs before the null check below, so scale and offset are set even when
        // that check then throws.
        super.prepare();

        if (lutTag == null) {
            throw new InvalidHeaderException();
        }

        // Each field is the tag's own array with its curves reset in place: firstCurves comes from
        // the input curves, lastCurves from the B curves and middleCurves from the output curves.
        firstCurves = prepareCurves(lutTag.getInputCurveArray());
        lastCurves = prepareCurves(lutTag.getBCurveArray());
        middleCurves = prepareCurves(lutTag.getOutputCurveArray());

        // The lookup table is prepared once here, before any apply call reaches it.
        if (lutTag.getClut() != null) {
            lutTag.getClut().prepare();
        }
    }

    @Override
    public void transform(float[] pixel) {
        preprocess(pixel);

        // The tone curve runs before every LUT stage, on the already preprocessed pixel.
        if (toneCurve != null) {
            toneCurve.apply(pixel);
        }

        // For tags other than Lut16 and Lut8, the uniform branches run the stages in the reverse
        // of the non-uniform ones below, with lastCurves first and firstCurves last.
        if (lutTag.isUniform()) {
            // Lut16 and Lut8 run matrix, then lastCurves over the input channels, then the table,
            // then firstCurves over the output channels; the helpers skip null stages, so no
            // checks are needed.
            if ((TypeHelper.isInstanceOf(lutTag, Lut16Tag.class)) || (TypeHelper.isInstanceOf(lutTag, Lut8Tag.class))) {
                applyMatrix(pixel, lutTag.getMatrixStage());
                applyCurves(pixel, lastCurves, (int) (lutTag.getInputChannels() & 0xff));
                applyStage(pixel, lutTag.getClut());
                applyCurves(pixel, firstCurves, (int) (lutTag.getOutputChannels() & 0xff));
            } else if ((lutTag.getOutputChannels() & 0xff) > 3) {
                // The full chain needs all five stages, and the matrix runs only for three output
                // channels or three middle curves; here middleCurves is applied over the input
                // channel count.
                if ((lastCurves != null) && (lutTag.getMatrixStage() != null) && (middleCurves != null) && (lutTag.getClut() != null) && (firstCurves != null)) {
                    applyCurves(pixel, lastCurves, (int) (lutTag.getInputChannels() & 0xff));
                    if (((lutTag.getOutputChannels() & 0xff) == 3) || (middleCurves.length == 3)) {
                        applyMatrix(pixel, lutTag.getMatrixStage());
                    }
                    applyCurves(pixel, middleCurves, (int) (lutTag.getInputChannels() & 0xff));
                    applyStage(pixel, lutTag.getClut());
                    applyCurves(pixel, firstCurves, (int) (lutTag.getOutputChannels() & 0xff));
                } else if ((lastCurves != null) && (lutTag.getClut() != null) && (firstCurves != null)) {
                    applyCurves(pixel, lastCurves, (int) (lutTag.getInputChannels() & 0xff));
                    applyStage(pixel, lutTag.getClut());
                    applyCurves(pixel, firstCurves, (int) (lutTag.getOutputChannels() & 0xff));
                }
            } else if ((lastCurves != null) && (lutTag.getMatrixStage() != null) && (middleCurves != null) && (lutTag.getClut() != null) && (firstCurves != null)) {
                applyCurves(pixel, lastCurves, (int) (lutTag.getInputChannels() & 0xff));
                if (((lutTag.getOutputChannels() & 0xff) == 3) || (middleCurves.length == 3)) {
                    applyMatrix(pixel, lutTag.getMatrixStage());
                }
                applyCurves(pixel, middleCurves, (int) (lutTag.getInputChannels() & 0xff));
                applyStage(pixel, lutTag.getClut());
                applyCurves(pixel, firstCurves, (int) (lutTag.getOutputChannels() & 0xff));
            } else if ((lastCurves != null) && (lutTag.getClut() != null) && (firstCurves != null)) {
                applyCurves(pixel, lastCurves, (int) (lutTag.getInputChannels() & 0xff));
                applyStage(pixel, lutTag.getClut());
                applyCurves(pixel, firstCurves, (int) (lutTag.getOutputChannels() & 0xff));
            } else if ((lastCurves != null) && (lutTag.getMatrixStage() != null) && (middleCurves != null)) {
                applyCurves(pixel, lastCurves, (int) (lutTag.getInputChannels() & 0xff));
                if (((lutTag.getOutputChannels() & 0xff) == 3) || (middleCurves.length == 3)) {
                    applyMatrix(pixel, lutTag.getMatrixStage());
                }
                applyCurves(pixel, middleCurves, (int) (lutTag.getOutputChannels() & 0xff));
            } else if (lastCurves != null) {
                applyCurves(pixel, lastCurves, (int) (lutTag.getOutputChannels() & 0xff));
            }
        } else if (TypeHelper.isInstanceOf(lutTag, Lut16Tag.class) || (TypeHelper.isInstanceOf(lutTag, Lut8Tag.class))) {
            applyMatrix(pixel, lutTag.getMatrixStage());
            applyCurves(pixel, firstCurves, (int) (lutTag.getInputChannels() & 0xff));
            applyStage(pixel, lutTag.getClut());
            applyCurves(pixel, lastCurves, (int) (lutTag.getOutputChannels() & 0xff));
        } else if ((lutTag.getInputChannels() & 0xff) > 3) {
            if ((lastCurves != null) && (lutTag.getMatrixStage() != null) && (middleCurves != null) && (lutTag.getClut() != null) && (firstCurves != null)) {
                applyCurves(pixel, firstCurves, (int) (lutTag.getInputChannels() & 0xff));
                applyStage(pixel, lutTag.getClut());
                applyCurves(pixel, middleCurves, (int) (lutTag.getOutputChannels() & 0xff));
                if (((lutTag.getOutputChannels() & 0xff) == 3) || (middleCurves.length == 3)) {
                    applyMatrix(pixel, lutTag.getMatrixStage());
                }
                applyCurves(pixel, lastCurves, (int) (lutTag.getOutputChannels() & 0xff));
            } else if ((lastCurves != null) && (lutTag.getClut() != null) && (firstCurves != null)) {
                applyCurves(pixel, firstCurves, (int) (lutTag.getInputChannels() & 0xff));
                applyStage(pixel, lutTag.getClut());
                applyCurves(pixel, lastCurves, (int) (lutTag.getOutputChannels() & 0xff));
            }
        } else if ((lastCurves != null) && (lutTag.getMatrixStage() != null) && (middleCurves != null) && (lutTag.getClut() != null) && (firstCurves != null)) {
            applyCurves(pixel, firstCurves, (int) (lutTag.getInputChannels() & 0xff));
            applyStage(pixel, lutTag.getClut());
            applyCurves(pixel, middleCurves, (int) (lutTag.getOutputChannels() & 0xff));
            if (((lutTag.getOutputChannels() & 0xff) == 3) || (middleCurves.length == 3)) {
                applyMatrix(pixel, lutTag.getMatrixStage());
            }
            applyCurves(pixel, lastCurves, (int) (lutTag.getOutputChannels() & 0xff));
        } else if ((lastCurves != null) && (lutTag.getClut() != null) && (firstCurves != null)) {
            applyCurves(pixel, firstCurves, (int) (lutTag.getInputChannels() & 0xff));
            applyStage(pixel, lutTag.getClut());
            applyCurves(pixel, lastCurves, (int) (lutTag.getOutputChannels() & 0xff));
        } else if ((lastCurves != null) && (lutTag.getMatrixStage() != null) && (middleCurves != null)) {
            applyCurves(pixel, middleCurves, (int) (lutTag.getInputChannels() & 0xff));
            if (((lutTag.getOutputChannels() & 0xff) == 3) || (middleCurves.length == 3)) {
                applyMatrix(pixel, lutTag.getMatrixStage());
            }
            applyCurves(pixel, lastCurves, (int) (lutTag.getOutputChannels() & 0xff));
        } else if (lastCurves != null) {
            applyCurves(pixel, lastCurves, (int) (lutTag.getOutputChannels() & 0xff));
        }

        postprocess(pixel);
    }

    /**
     * Filled by prepare; they stay null before that and whenever the tag lacks that curve set.
     */
    private Curve[] firstCurves;
    private Curve[] lastCurves;
    private Curve[] middleCurves;
    /**
     * Cleared in the constructor; transform reads the matrix from lutTag instead.
     */
    private MatrixStage matrixStage;

    /**
     * Resets each curve in place and returns the same array, not a copy. A null array comes back
     * as null, but a null entry inside it would throw NullPointerException.
     */
    private static Curve[] prepareCurves(Curve[] curves) {
        Curve[] result = curves;
        if (curves != null) {
            for (int x = 0; x < curves.length; x++) {
                result[x].reset();
            }
        }
        return result;
    }

    /**
     * Evaluates only the first count channels, each with its own curve, and clamps each result
     * with IccUtils.clampUnit. The array must hold at least count curves, or the loop throws
     * ArrayIndexOutOfBoundsException; a null array leaves the pixel untouched.
     */
    private static void applyCurves(float[] pixel, Curve[] curves, int count) {
        if (curves != null) {
            for (int x = 0; x < count; x++) {
                pixel[x] = IccUtils.clampUnit(curves[x].evaluate(pixel[x]));
            }
        }
    }

    /**
     * Accepts a null stage so callers can pass a matrix the tag lacks; applyStage below does the
     * same for the table.
     */
    private static void applyMatrix(float[] pixel, MatrixStage matrixStage) {
        if (matrixStage != null) {
            matrixStage.apply(pixel);
        }
    }

    private static void applyStage(float[] pixel, ClutStage stage) {
        if (stage != null) {
            stage.apply(pixel);
        }
    }

    /**
     * When the tag has wide entries, the base white-point step uses the scaled Lab conversions
     * instead of the white-point ones.
     */
    @Override
    public boolean usesBlackPoint() {
        return lutTag.usesWideEntries();
    }
}
