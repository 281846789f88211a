/*
 * Indent is an OperationKey with no members of its own.
 */
package com.belvovio.viewer.internal.shapes3;

public interface Indent extends OperationKey {
}
