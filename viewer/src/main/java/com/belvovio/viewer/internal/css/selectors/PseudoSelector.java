/*
 * Marker for pseudo-class parts that adds nothing to SelectorPart's toCss contract.
 */
package com.belvovio.viewer.internal.css.selectors;

public interface PseudoSelector extends SelectorPart {
}
