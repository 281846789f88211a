/*
 * Pseudo-class condition that PseudoBase writes as ":only-of-type".
 */
package com.belvovio.viewer.internal.selectors;

public class OnlyOfTypePseudo extends com.belvovio.viewer.internal.selectors.PseudoBase {

    public OnlyOfTypePseudo() {
        super("only-of-type");
    }
}
