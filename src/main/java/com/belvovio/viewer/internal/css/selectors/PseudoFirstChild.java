/*
 * Pseudo-class named "first-child"; the inherited toCss renders ":first-child".
 */
package com.belvovio.viewer.internal.css.selectors;

class PseudoFirstChild extends PseudoClassBase {
    public PseudoFirstChild() {
        super("first-child");
    }
}
