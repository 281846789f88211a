/*
 * Passes the given string straight to the text path helper's resolveName and returns its result,
 * adding no logic of its own.
 */
package com.belvovio.viewer.internal.c.a.s.c.naming;

public final class NameResolver {

    public static String resolveName(String s) {
        return com.belvovio.viewer.internal.c.a.s.c.text.TextPathHelper.resolveName(s);

    }

}
