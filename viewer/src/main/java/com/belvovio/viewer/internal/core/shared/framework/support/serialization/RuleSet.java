/*
 * A group of rules and its own closed flag. isFinal reports whether the last rule is closed.
 */
package com.belvovio.viewer.internal.core.shared.framework.support.serialization;

class RuleSet {
	public PathData2[] rules;
	public boolean closed;

	public RuleSet() {
	}

	public boolean isFinal() {
		// An empty rules array gives false. rules must be assigned before this call.
		return rules.length == 0 ? false : rules[rules.length - 1].closed;
	}
}
