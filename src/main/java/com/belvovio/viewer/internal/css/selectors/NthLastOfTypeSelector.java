/*
 * Builds the :nth-last-of-type selector from a linear term, passing NthPseudoBase its name prefix
 * with both flags false.
 */
package com.belvovio.viewer.internal.css.selectors;

import com.belvovio.viewer.internal.codepages.support.core.system.nth.LinearTerm;

/// <summary>
/// Arguments for :nth-last-of-type(...).
/// </summary>
class NthLastOfTypeSelector
		extends NthPseudoBase {

	public NthLastOfTypeSelector(LinearTerm term) {
		super(term, "nth-last-of-type(", false, false);
	}
}
