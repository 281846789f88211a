/*
 * Keyword pseudo-class that PseudoBase writes as ":optional".
 */
package com.belvovio.viewer.internal.selectors;

public class OptionalPseudo extends com.belvovio.viewer.internal.selectors.KeywordPseudo {

    public OptionalPseudo() {
        super("optional");
    }
}
