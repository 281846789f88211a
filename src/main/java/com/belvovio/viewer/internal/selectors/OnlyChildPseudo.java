/*
 * Pseudo-class condition that PseudoBase writes as ":only-child".
 */
package com.belvovio.viewer.internal.selectors;

public class OnlyChildPseudo extends com.belvovio.viewer.internal.selectors.PseudoBase {

    public OnlyChildPseudo() {
        super("only-child");
    }
}
