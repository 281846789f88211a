/*
 * Pseudo-class named "empty"; the inherited toCss renders ":empty".
 */
package com.belvovio.viewer.internal.css.selectors;

class PseudoEmpty extends PseudoClassBase {
    public PseudoEmpty() {
        super("empty");
    }
}
