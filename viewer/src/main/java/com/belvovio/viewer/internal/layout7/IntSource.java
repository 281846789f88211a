/*
 * Requires a node count from subclasses and offers a static boolean-to-0/1 helper.
 */
package com.belvovio.viewer.internal.layout7;

abstract class IntSource {
    public abstract int getNodeCount();

    public static int booleanToInt(boolean flag) {
        return flag ? 1 : 0;
    }
}
