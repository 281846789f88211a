/*
 * A match result that can also search again, either from an index or after the last match.
 */
package com.belvovio.viewer.internal.c.a.n.internal.regex;

import java.util.regex.MatchResult;

/** results from a matching operation */
public interface RegExpMatchState extends MatchResult {

	public boolean findFrom(int start);

	public boolean find2();

	public MatchResult getMatchResult();

}
