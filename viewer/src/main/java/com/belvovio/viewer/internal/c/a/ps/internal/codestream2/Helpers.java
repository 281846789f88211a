/*
 * Has no members, and its private constructor stops it from being instantiated.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.codestream2;

public final class Helpers {

    private Helpers() {
    }
}
