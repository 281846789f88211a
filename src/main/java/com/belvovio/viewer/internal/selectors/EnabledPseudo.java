/*
 * Keyword pseudo-class that PseudoBase writes as ":enabled".
 */
package com.belvovio.viewer.internal.selectors;

public class EnabledPseudo extends com.belvovio.viewer.internal.selectors.KeywordPseudo {

    public EnabledPseudo() {
        super("enabled");
    }
}
