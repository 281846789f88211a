/*
 * Contract for anything that writes itself as condition text.
 */
package com.belvovio.viewer.internal.selectors;

public interface Condition {

    String toCondition();
}
