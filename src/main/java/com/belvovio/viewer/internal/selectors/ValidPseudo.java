/*
 * Keyword pseudo-class that PseudoBase writes as ":valid".
 */
package com.belvovio.viewer.internal.selectors;

public class ValidPseudo extends com.belvovio.viewer.internal.selectors.KeywordPseudo {

    public ValidPseudo() {
        super("valid");
    }
}
