/*
 * Pseudo-class condition that PseudoBase writes as ":checked".
 */
package com.belvovio.viewer.internal.selectors;

public class CheckedPseudo extends com.belvovio.viewer.internal.selectors.PseudoBase {

    public CheckedPseudo() {
        super("checked");
    }
}
