/*
 * Pseudo-class condition that PseudoBase writes as ":empty".
 */
package com.belvovio.viewer.internal.selectors;

public class EmptyPseudo extends com.belvovio.viewer.internal.selectors.PseudoBase {

    public EmptyPseudo() {
        super("empty");
    }
}
