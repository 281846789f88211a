package com.belvovio.viewer.internal.css.selectors;

/// <summary>
/// Represents a single :only-child
/// </summary>
class OnlyChildSelector
		extends PseudoClassBase {

	/**
	 * The name has no parentheses because this pseudo-class takes no argument.
	 */
	public OnlyChildSelector() {
		super("only-child");
	}
}
