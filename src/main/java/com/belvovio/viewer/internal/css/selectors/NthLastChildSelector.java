/*
 * Builds the :nth-last-child selector from a linear term, passing NthPseudoBase its name prefix
 * with the flags false and true.
 */
package com.belvovio.viewer.internal.css.selectors;

import com.belvovio.viewer.internal.codepages.support.core.system.nth.LinearTerm;

/// <summary>
/// Arguments for :nth-last-child(...).
/// </summary>
class NthLastChildSelector
		extends NthPseudoBase {

	public NthLastChildSelector(LinearTerm term) {
		super(term, "nth-last-child(", false, true);
	}
}
