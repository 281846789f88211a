/*
 * Pseudo-class condition that PseudoBase writes as ":last-child".
 */
package com.belvovio.viewer.internal.selectors;

public class LastChildPseudo extends com.belvovio.viewer.internal.selectors.PseudoBase {

    public LastChildPseudo() {
        super("last-child");
    }
}
