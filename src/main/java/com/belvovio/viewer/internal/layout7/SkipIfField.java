/*
 * Shows a fixed "Skip Record If..." placeholder in layout, while buildSkipCondition evaluates the
 * field's arguments through ConditionParser.
 */
package com.belvovio.viewer.internal.layout7;

/**
 * SKIPIF { condition }
 */
public class SkipIfField extends Field2 {
	@Override
	final SeriesLegendEntry createOwnerNode() throws Exception {
		return NodeHelper.createPlaceholderResult(this, "«Skip Record If...»");
	}

	final LayoutResult buildSkipCondition() throws Exception {
		return ConditionParser.evaluate(this, new ContentAdapter(getResultInfo()));
	}
}
