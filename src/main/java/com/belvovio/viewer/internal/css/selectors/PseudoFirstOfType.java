/*
 * Pseudo-class named "first-of-type"; the inherited toCss renders ":first-of-type".
 */
package com.belvovio.viewer.internal.css.selectors;

class PseudoFirstOfType extends PseudoClassBase {
    public PseudoFirstOfType() {
        super("first-of-type");
    }
}
