/*
 * Converts color components in place through a staged pipeline taken from the first tag. The steps
 * are pre-linearization, an optional gamut clip, then per-channel curves, a matrix and a lookup
 * table in an order set by the pipeline's direction and kind, then post-linearization. The
 * constructor only captures the pipeline and decides whether a FilterStage exists. setUp must run
 * next: it checks the pipeline, resets its curve segments and prepares the lookup table. convert
 * then chooses a chain based on which pieces are present.
 */
package com.belvovio.viewer.internal.transform;

import com.belvovio.viewer.internal.c.a.a.c.curves.CurveSegment;
import com.belvovio.viewer.internal.c.a.a.c.curves.CurveSegmentsTag;
import com.belvovio.viewer.internal.imaging.core.engine.common.curves.PairOperands;
import com.belvovio.viewer.internal.c.a.a.c.curves.SampledCurveTag;
import com.belvovio.viewer.internal.c.a.a.c.curves.TagBase;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.core.lib.base.imaging.colortransforms.ColorLookupTable3D;
import com.belvovio.viewer.internal.core.lib.base.imaging.colortransforms.ColorMatrix2;
import com.belvovio.viewer.internal.c.a.a.c.icc2.IccMath;
import com.belvovio.viewer.internal.imaging.errors.RenderException;

class PipelineTransform extends ColorSpaceConverter {
    /**
     * All curves, the matrix and the lookup table are read from this object; setUp throws
     * RenderException while it is null.
     */
    private PairOperands pipeline;
    /**
     * Exists only when the constructor receives a non-null second tag; the tag itself is not kept.
     */
    private FilterStage filter = null;
    /**
     * This field and the next two stay null until setUp; the helpers skip null curves, so calling
     * convert before setUp runs no curve stage.
     */
    private CurveSegment[] firstCurves;
    private CurveSegment[] secondCurves;
    private CurveSegment[] thirdCurves;
    private ColorMatrix2 matrix;

    public PipelineTransform(TagBase tag1, TagBase tag2) {
        this.pipeline = CharFactory.cast(tag1, PairOperands.class);
        this.firstCurves = null;
        this.secondCurves = null;
        this.thirdCurves = null;
        this.matrix = null;
        // Only the presence of tag2 matters: it turns on the gamut clip that convert runs before
        // the curve, matrix and lookup stages.
        if (tag2 != null) {
            this.filter = new FilterStage();
        }
    }

    @Override
    public void setUp() {
        // The base setup runs before the null check, so it happens even when this call then
        // throws.
        super.setUp();
        if (this.pipeline == null) {
            throw new RenderException();
        }
        // initCurves returns its argument, so these fields hold the very arrays the getters
        // return, with every segment reset.
        this.firstCurves = initCurves(this.pipeline.getFirstCurves());
        this.secondCurves = initCurves(this.pipeline.getSecondCurves());
        this.thirdCurves = initCurves(this.pipeline.getThirdCurves());
        // computeOffsets runs here once, before any convert call interpolates through the table.
        if (this.pipeline.getFilter() != null) {
            this.pipeline.getFilter().computeOffsets();
        }
    }

    // The order of the stages depends on the direction of the pipeline.
    @Override
    public void convert(float[] components) {
        // Every path starts with pre-linearization and the optional clip and ends with
        // post-linearization; only the middle varies. Each chain runs only if every piece it names
        // is non-null, checked from the fullest chain down, so a pipeline that lacks a piece falls
        // to a shorter chain or to none.
        applyPreLinearization(components);
        FilterStage filterStage = this.filter;
        if (filterStage != null) {
            filterStage.apply(components);
        }
        // Reversed pipelines run back to front: second curves, matrix, third curves, lookup table,
        // first curves.
        if (this.pipeline.isReversed()) {
            // Sampled-curve and curve-segment pipelines skip the presence checks and take the
            // fixed chain in the else branch.
            if (!CharFactory.isInstance(this.pipeline, SampledCurveTag.class) && !CharFactory.isInstance(this.pipeline, CurveSegmentsTag.class)) {
                // & 255 treats the channel count as an unsigned byte, so -1 becomes 255.
                if ((this.pipeline.getOutputChannels() & 255) > 3) {
                    if (this.secondCurves != null && this.pipeline.getMatrix() != null && this.thirdCurves != null && this.pipeline.getFilter() != null && this.firstCurves != null) {
                        applyCurves(components, this.secondCurves, this.pipeline.getInputChannels() & 255);
                        // With more than 3 outputs the first test is false, so the matrix runs
                        // only when there are exactly 3 third curves: 4 outputs with 3 third
                        // curves apply it, while 4 outputs with 4 third curves skip it.
                        if ((this.pipeline.getOutputChannels() & 255) == 3 || this.thirdCurves.length == 3) {
                            applyMatrix(components, this.pipeline.getMatrix());
                        }
                        // Each curve array needs at least as many segments as the count it is
                        // given, or an ArrayIndexOutOfBoundsException follows.
                        applyCurves(components, this.thirdCurves, this.pipeline.getInputChannels() & 255);
                        applyFilter(components, this.pipeline.getFilter());
                        applyCurves(components, this.firstCurves, this.pipeline.getOutputChannels() & 255);
                    } else if (this.secondCurves != null && this.pipeline.getFilter() != null && this.firstCurves != null) {
                        applyCurves(components, this.secondCurves, this.pipeline.getInputChannels() & 255);
                        applyFilter(components, this.pipeline.getFilter());
                        applyCurves(components, this.firstCurves, this.pipeline.getOutputChannels() & 255);
                    }
                } else if (this.secondCurves != null && this.pipeline.getMatrix() != null && this.thirdCurves != null && this.pipeline.getFilter() != null && this.firstCurves != null) {
                    applyCurves(components, this.secondCurves, this.pipeline.getInputChannels() & 255);
                    if ((this.pipeline.getOutputChannels() & 255) == 3 || this.thirdCurves.length == 3) {
                        applyMatrix(components, this.pipeline.getMatrix());
                    }
                    applyCurves(components, this.thirdCurves, this.pipeline.getInputChannels() & 255);
                    applyFilter(components, this.pipeline.getFilter());
                    applyCurves(components, this.firstCurves, this.pipeline.getOutputChannels() & 255);
                } else if (this.secondCurves != null && this.pipeline.getFilter() != null && this.firstCurves != null) {
                    applyCurves(components, this.secondCurves, this.pipeline.getInputChannels() & 255);
                    applyFilter(components, this.pipeline.getFilter());
                    applyCurves(components, this.firstCurves, this.pipeline.getOutputChannels() & 255);
                } else if (this.secondCurves != null && this.pipeline.getMatrix() != null && this.thirdCurves != null) {
                    applyCurves(components, this.secondCurves, this.pipeline.getInputChannels() & 255);
                    if ((this.pipeline.getOutputChannels() & 255) == 3 || this.thirdCurves.length == 3) {
                        applyMatrix(components, this.pipeline.getMatrix());
                    }
                    applyCurves(components, this.thirdCurves, this.pipeline.getOutputChannels() & 255);
                } else if (this.secondCurves != null) {
                    applyCurves(components, this.secondCurves, this.pipeline.getOutputChannels() & 255);
                }
            } else {
                // Fixed order of matrix, second curves, lookup table, first curves; each helper
                // skips a null piece.
                applyMatrix(components, this.pipeline.getMatrix());
                applyCurves(components, this.secondCurves, this.pipeline.getInputChannels() & 255);
                applyFilter(components, this.pipeline.getFilter());
                applyCurves(components, this.firstCurves, this.pipeline.getOutputChannels() & 255);
            }
        } else if (!CharFactory.isInstance(this.pipeline, SampledCurveTag.class) && !CharFactory.isInstance(this.pipeline, CurveSegmentsTag.class)) {
            if ((this.pipeline.getInputChannels() & 255) > 3) {
                if (this.secondCurves != null && this.pipeline.getMatrix() != null && this.thirdCurves != null && this.pipeline.getFilter() != null && this.firstCurves != null) {
                    applyCurves(components, this.firstCurves, this.pipeline.getInputChannels() & 255);
                    applyFilter(components, this.pipeline.getFilter());
                    applyCurves(components, this.thirdCurves, this.pipeline.getOutputChannels() & 255);
                    if ((this.pipeline.getOutputChannels() & 255) == 3 || this.thirdCurves.length == 3) {
                        applyMatrix(components, this.pipeline.getMatrix());
                    }
                    applyCurves(components, this.secondCurves, this.pipeline.getOutputChannels() & 255);
                } else if (this.secondCurves != null && this.pipeline.getFilter() != null && this.firstCurves != null) {
                    applyCurves(components, this.firstCurves, this.pipeline.getInputChannels() & 255);
                    applyFilter(components, this.pipeline.getFilter());
                    applyCurves(components, this.secondCurves, this.pipeline.getOutputChannels() & 255);
                }
            } else if (this.secondCurves != null && this.pipeline.getMatrix() != null && this.thirdCurves != null && this.pipeline.getFilter() != null && this.firstCurves != null) {
                applyCurves(components, this.firstCurves, this.pipeline.getInputChannels() & 255);
                applyFilter(components, this.pipeline.getFilter());
                applyCurves(components, this.thirdCurves, this.pipeline.getOutputChannels() & 255);
                if ((this.pipeline.getOutputChannels() & 255) == 3 || this.thirdCurves.length == 3) {
                    applyMatrix(components, this.pipeline.getMatrix());
                }
                applyCurves(components, this.secondCurves, this.pipeline.getOutputChannels() & 255);
            } else if (this.secondCurves != null && this.pipeline.getFilter() != null && this.firstCurves != null) {
                applyCurves(components, this.firstCurves, this.pipeline.getInputChannels() & 255);
                applyFilter(components, this.pipeline.getFilter());
                applyCurves(components, this.secondCurves, this.pipeline.getOutputChannels() & 255);
            } else if (this.secondCurves != null && this.pipeline.getMatrix() != null && this.thirdCurves != null) {
                applyCurves(components, this.thirdCurves, this.pipeline.getInputChannels() & 255);
                if ((this.pipeline.getOutputChannels() & 255) == 3 || this.thirdCurves.length == 3) {
                    applyMatrix(components, this.pipeline.getMatrix());
                }
                applyCurves(components, this.secondCurves, this.pipeline.getOutputChannels() & 255);
            } else if (this.secondCurves != null) {
                applyCurves(components, this.secondCurves, this.pipeline.getOutputChannels() & 255);
            }
        } else {
            // Fixed forward order of matrix, first curves, lookup table, second curves, with no
            // presence checks.
            applyMatrix(components, this.pipeline.getMatrix());
            applyCurves(components, this.firstCurves, this.pipeline.getInputChannels() & 255);
            applyFilter(components, this.pipeline.getFilter());
            applyCurves(components, this.secondCurves, this.pipeline.getOutputChannels() & 255);
        }
        applyPostLinearization(components);
    }

    /**
     * Resets each segment in place and returns the same array; a null array passes through, and a
     * null element would throw NullPointerException.
     */
    private static CurveSegment[] initCurves(CurveSegment[] curves) {
        CurveSegment[] segments = curves;
        if (curves != null) {
            for (int i = 0; i < curves.length; i++) {
                segments[i].reset();
            }
        }
        return segments;
    }

    /**
     * Sends each of the components 0 to count-1 through its own curve and clamps the result with
     * IccMath.clampUnit; count 3, for example, rewrites components 0, 1 and 2 and leaves a fourth
     * alone. A null array changes nothing.
     */
    private static void applyCurves(float[] components, CurveSegment[] curves, int count) {
        if (curves != null) {
            for (int i = 0; i < count; i++) {
                components[i] = IccMath.clampUnit(curves[i].evaluateNormalized(components[i]));
            }
        }
    }

    /**
     * Transforms the components in place; a null matrix does nothing.
     */
    private static void applyMatrix(float[] components, ColorMatrix2 matrix) {
        if (matrix != null) {
            matrix.transform(components);
        }
    }

    /**
     * Interpolates the components in place; a null table does nothing.
     */
    private static void applyFilter(float[] components, ColorLookupTable3D filter) {
        if (filter != null) {
            filter.interpolate(components);
        }
    }

    /**
     * Delegates to the pipeline, so it throws NullPointerException if the pipeline is null.
     */
    @Override
    public boolean hasCustomMatrix() {
        return this.pipeline.isAvailable();
    }
}
