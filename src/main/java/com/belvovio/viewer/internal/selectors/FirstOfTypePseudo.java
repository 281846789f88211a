/*
 * Pseudo-class condition that PseudoBase writes as ":first-of-type".
 */
package com.belvovio.viewer.internal.selectors;

public class FirstOfTypePseudo extends com.belvovio.viewer.internal.selectors.PseudoBase {

    public FirstOfTypePseudo() {
        super("first-of-type");
    }
}
