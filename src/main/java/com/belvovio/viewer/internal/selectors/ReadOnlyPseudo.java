/*
 * Keyword pseudo-class that PseudoBase writes as ":read-only".
 */
package com.belvovio.viewer.internal.selectors;

public class ReadOnlyPseudo extends com.belvovio.viewer.internal.selectors.KeywordPseudo {

    public ReadOnlyPseudo() {
        super("read-only");
    }
}
