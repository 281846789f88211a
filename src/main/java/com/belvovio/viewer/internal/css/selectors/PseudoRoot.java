/*
 * Pseudo-class named "root"; the inherited toCss renders ":root".
 */
package com.belvovio.viewer.internal.css.selectors;

class PseudoRoot extends PseudoClassBase {
    public PseudoRoot() {
        super("root");
    }
}
