/*
 * Keyword pseudo-class that PseudoBase writes as ":required".
 */
package com.belvovio.viewer.internal.selectors;

public class RequiredPseudo extends com.belvovio.viewer.internal.selectors.KeywordPseudo {

    public RequiredPseudo() {
        super("required");
    }
}
