/*
 * Marker for the attribute, class and id parts that SelectorFactory returns.
 */
package com.belvovio.viewer.internal.css.selectors;

public interface SimpleSelector extends SelectorPart {
}
