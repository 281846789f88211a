/*
 * Decides whether a tree node matches; ofTypes builds a TokenTypeMatcher for a given list of token
 * type numbers.
 */
package com.belvovio.viewer.internal.cssvalue;

import com.belvovio.viewer.internal.c.a.s.c.tree.TreeNode;

public abstract class TokenFilter {
    public abstract boolean matches(TreeNode node);

    public static TokenFilter ofTypes(int... tokenTypes) {
        return new TokenTypeMatcher(tokenTypes);
    }
}
