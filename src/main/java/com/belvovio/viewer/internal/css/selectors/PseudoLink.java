/*
 * Pseudo-class named "link"; the inherited toCss renders ":link".
 */
package com.belvovio.viewer.internal.css.selectors;

class PseudoLink extends PseudoClassBase {
    public PseudoLink() {
        super("link");
    }
}
