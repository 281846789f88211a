/*
 * Matcher for the ')' character that passes RippleMapper.CLOSE_PAREN and 3 to its base.
 */
package com.belvovio.viewer.internal.layout7;

final class CloseParenOperator extends LetterSetMatcher {
	CloseParenOperator() {
		super(RippleMapper.CLOSE_PAREN, ')', 3);
	}
}
