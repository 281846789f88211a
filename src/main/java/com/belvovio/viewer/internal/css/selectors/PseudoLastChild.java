/*
 * Pseudo-class named "last-child"; the inherited toCss renders ":last-child".
 */
package com.belvovio.viewer.internal.css.selectors;

class PseudoLastChild extends PseudoClassBase {
    public PseudoLastChild() {
        super("last-child");
    }
}
