/*
 * Contract for whole selector expressions, each able to render itself as CSS text.
 */
package com.belvovio.viewer.internal.css.selectors;

public interface SelectorExpression {
    String toCss();
}
