/*
 * Abstract Delegate whose evaluate maps a RegexMatch to a String.
 */
package com.belvovio.viewer.internal.c.a.s.c.regex;

import com.belvovio.viewer.internal.arrays2.Delegate;

public abstract class MatchEvaluator extends Delegate {
	public abstract String evaluate(RegexMatch match);
}
