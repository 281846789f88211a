/*
 * Builds the :nth-of-type selector from a linear term, passing NthPseudoBase its name prefix with
 * the flags true and false.
 */
package com.belvovio.viewer.internal.css.selectors;

import com.belvovio.viewer.internal.codepages.support.core.system.nth.LinearTerm;

/// <summary>
/// Arguments for :nth-of-type(...).
/// </summary>
class NthOfTypeSelector
		extends NthPseudoBase {

	public NthOfTypeSelector(LinearTerm term) {
		super(term, "nth-of-type(", true, false);
	}
}
