/*
 * Pseudo-class condition that PseudoBase writes as ":first-child".
 */
package com.belvovio.viewer.internal.selectors;

public class FirstChildPseudo extends com.belvovio.viewer.internal.selectors.PseudoBase {

    public FirstChildPseudo() {
        super("first-child");
    }
}
