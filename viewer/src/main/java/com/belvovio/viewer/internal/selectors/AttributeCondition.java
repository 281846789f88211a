/*
 * Marker interface that groups attribute conditions under Condition.
 */
package com.belvovio.viewer.internal.selectors;

public interface AttributeCondition extends Condition {
}
