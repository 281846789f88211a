/*
 * Keyword pseudo-class that PseudoBase writes as ":disabled".
 */
package com.belvovio.viewer.internal.selectors;

public class DisabledPseudo extends com.belvovio.viewer.internal.selectors.KeywordPseudo {

    public DisabledPseudo() {
        super("disabled");
    }
}
