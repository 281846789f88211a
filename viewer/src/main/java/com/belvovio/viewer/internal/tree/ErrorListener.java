/*
 * Receives the message of a runtime failure that TreeReader reports before rethrowing it.
 */
package com.belvovio.viewer.internal.tree;

public interface ErrorListener {
    void reportError(String msg);
}
