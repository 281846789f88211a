/*
 * Marker interface that groups pseudo-class conditions under Condition.
 */
package com.belvovio.viewer.internal.selectors;

public interface PseudoCondition extends Condition {
}
