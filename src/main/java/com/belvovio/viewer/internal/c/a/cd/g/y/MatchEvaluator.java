package com.belvovio.viewer.internal.c.a.cd.g.y;

import com.belvovio.viewer.internal.delegates.Delegate;

/// <remarks>
/// A delegate to be used with Regex that init a method to use to determine what replacement
/// text to use depending on the match.
/// </remarks>
public abstract class MatchEvaluator extends Delegate {
    /**
     * Evaluates the current match and return the string to use as replacement.
     * 
     * @param match
     *            The current match
     */
    public abstract String evaluate(Match2 match);
}
