/*
 * A package-private callback; ByteMatcher calls it with itself when a match begins.
 */
package com.belvovio.viewer.internal.c.a.cd.support.matching;

interface ValueListener {
    void onEvent(Object data);
}
