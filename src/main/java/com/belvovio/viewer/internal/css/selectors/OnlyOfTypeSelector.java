package com.belvovio.viewer.internal.css.selectors;

/// <summary>
/// Represents a single :only-of-type
/// </summary>
class OnlyOfTypeSelector
		extends PseudoClassBase {

	/**
	 * This pseudo-class takes no argument, so the name is passed without parentheses.
	 */
	public OnlyOfTypeSelector() {
		super("only-of-type");
	}
}
