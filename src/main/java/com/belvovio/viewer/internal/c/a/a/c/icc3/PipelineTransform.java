/*
 * Applies a tag's curves, matrix and lookup table to a colour array in place. prepare must run
 * before transform: it throws MissingDataException when no definition is held, and it stores each
 * curve set, or null when that set is all identities. transform runs the stages in an order chosen
 * by the forward flag, between adaptInput and adaptOutput.
 */
package com.belvovio.viewer.internal.c.a.a.c.icc3;

import com.belvovio.viewer.internal.collections2.CharFactory;

class PipelineTransform extends ColorTransform {

	private ColorTransformBase definition;

	private Curve2[] inputCurves;

	private Curve2[] outputCurves;

	private Curve2[] clutCurves;

	public PipelineTransform(IccTag definition) {
		this.definition = CharFactory.castTo(definition, ColorTransformBase.class);
		this.inputCurves = null;
		this.outputCurves = null;
		this.clutCurves = null;
	}

	@Override
	public void prepare() {
		super.prepare();
		if (definition == null) {
			throw new MissingDataException();
		}
		// inputCurves takes the tag's input set, outputCurves its intermediate set and clutCurves
		// its output set; transform relies on these pairings.
		this.inputCurves = prepareCurves(definition.peekInputCurves());
		this.outputCurves = prepareCurves(definition.peekIntermediateCurves());
		this.clutCurves = prepareCurves(definition.peekOutputCurves());
		// A stage may be absent
		if (definition.peekClut() != null) {
			definition.peekClut().computeOffsets();
		}
	}

	/**
	 * Prepares a set of curves for computing and in case all of them are identity curves, returns null
	 */
	private static Curve2[] prepareCurves(Curve2[] curves) {
		// Every curve is prepared before the identity check; an empty array also returns null.
		if (curves != null) {
			for (Curve2 c : curves) {
				c.prepare();
			}

			for (Curve2 c : curves) {
				if (!c.isIdentity()) {
					return curves;
				}
			}
		}
		return null;
	}

	@Override
	public void transform(float[] color) {
		adaptInput(color);

		// Forward order is outputCurves, then the matrix and clutCurves only when there are 3
		// output channels, then the table and inputCurves. Otherwise the order is reversed and the
		// matrix always runs.
		if (definition.isForward()) {
			applyCurves(color, outputCurves);
			if (CharFactory.truncate(Byte.valueOf(definition.getOutputChannels()), 6) == 3) {
				applyBlock(color, this.definition.peekMatrix());
				applyCurves(color, this.clutCurves);
			}

			applyStage(color, this.definition.peekClut());
			applyCurves(color, this.inputCurves);
		} else {
			applyCurves(color, this.inputCurves);
			applyStage(color, this.definition.peekClut());
			applyCurves(color, this.clutCurves);
			applyBlock(color, this.definition.peekMatrix());
			applyCurves(color, this.outputCurves);
		}

		adaptOutput(color);
	}

	@Override
	public boolean usesAdaptation() {
		return this.definition.isNormalized();
	}

	/**
	 * Curve i maps channel i, so data must hold at least as many values as there are curves.
	 */
	private static void applyCurves(float[] data, Curve2[] curves) {
		if (curves != null) {
			for (int i = 0; i < curves.length; ++i) {
				data[i] = curves[i].evaluate(data[i]);
			}
		}
	}

	private static void applyBlock(float[] data, ColorMatrix2 block) {
		if (block != null) {
			block.transform(data);
		}
	}

	private static void applyStage(float[] data, ClutTable stage) {
		if (stage != null) {
			stage.interpolate(data);
		}
	}
}
