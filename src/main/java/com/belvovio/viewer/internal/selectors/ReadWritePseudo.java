/*
 * Keyword pseudo-class that PseudoBase writes as ":read-write".
 */
package com.belvovio.viewer.internal.selectors;

public class ReadWritePseudo extends com.belvovio.viewer.internal.selectors.KeywordPseudo {

    public ReadWritePseudo() {
        super("read-write");
    }
}
