package com.belvovio.viewer.internal.cssvalue;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.tree.TreeNode;
import com.belvovio.viewer.internal.core.html.engine.system.lang.SystemArraySupport;

/***
 * Matches tokens whose type is one of a given set.
 */
public class TokenTypeMatcher extends ANSI_ENCODING {
	/***
	 * The underlying types to test for.
	 */
	private com.belvovio.viewer.internal.c.a.connector.collections.ItemList<Integer> types;

	/***
	 * Initializes a new instance of the TokenTypeMatcher class.
	 *
	 * @param tokenTypes The set of token types.
	 */
	public TokenTypeMatcher(int... tokenTypes) {
		// The varargs values are boxed once. An empty set matches nothing, and duplicate types do
		// not change the result.
		this.types = new ItemList<Integer>(SystemArraySupport.asList(SystemArraySupport.wrap(tokenTypes)));
	}

	/***
	 * Determines whether the token matches the particular type.
	 *
	 * @param token The token to check for a match.
	 * @return Value indicating if there is a match.
	 */
	@Override
	public boolean matches(TreeNode token) {
		// Comparison uses boxed Integer equality through indexOf, which is a linear scan of the
		// set.
		return this.types.indexOf(Integer.valueOf(token.getTokenType())) != -1;
	}
}
