/*
 * Common type for regexp engines: a pattern's source text and a match state for an input.
 */
package com.belvovio.viewer.internal.c.a.n.internal.regex;

public abstract class RegExpBase {

	public abstract String getSource();

	public abstract RegExpMatchState match(String input);
}
