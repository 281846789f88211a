/*
 * Builds the selection from the result info's second range, rewritten by FormulaCleaner.
 */
package com.belvovio.viewer.internal.layout7;

public class SeriesNameField extends AttributeNode {
	@Override
	final ContentRange2 getSelection() throws Exception {
		ContentRange range;
		return FormulaCleaner.rewrite(range = this.getResultInfo().getRange(1));
	}
}
