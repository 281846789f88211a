/*
 * Contract for parts attached to a base selector, each rendering itself as CSS.
 */
package com.belvovio.viewer.internal.css.selectors;

public interface SelectorPart {
    String toCss();
}
