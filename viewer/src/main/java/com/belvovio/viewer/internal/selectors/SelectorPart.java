/*
 * Contract for any selector piece that can write its CSS text.
 */
package com.belvovio.viewer.internal.selectors;

public interface SelectorPart {

    String toCss();
}
