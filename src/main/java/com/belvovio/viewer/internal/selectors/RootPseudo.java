/*
 * Pseudo-class condition that PseudoBase writes as ":root".
 */
package com.belvovio.viewer.internal.selectors;

public class RootPseudo extends com.belvovio.viewer.internal.selectors.PseudoBase {

    public RootPseudo() {
        super("root");
    }
}
