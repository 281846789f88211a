/*
 * Pseudo-class named "last-of-type"; the inherited toCss renders ":last-of-type".
 */
package com.belvovio.viewer.internal.css.selectors;

class PseudoLastOfType extends PseudoClassBase {
    public PseudoLastOfType() {
        super("last-of-type");
    }
}
