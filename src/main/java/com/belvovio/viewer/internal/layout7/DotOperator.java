/*
 * Matcher for the '.' character that passes RippleMapper.DOT and 1 to its base.
 */
package com.belvovio.viewer.internal.layout7;

final class DotOperator extends GlitterMapper {
	DotOperator() {
		super(RippleMapper.DOT, '.', 1);
	}
}
