/*
 * Keyword pseudo-class that PseudoBase writes as ":invalid".
 */
package com.belvovio.viewer.internal.selectors;

public class InvalidPseudo extends com.belvovio.viewer.internal.selectors.KeywordPseudo {

    public InvalidPseudo() {
        super("invalid");
    }
}
