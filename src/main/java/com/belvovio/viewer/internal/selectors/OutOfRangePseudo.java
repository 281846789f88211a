/*
 * Keyword pseudo-class that PseudoBase writes as ":out-of-range".
 */
package com.belvovio.viewer.internal.selectors;

public class OutOfRangePseudo extends com.belvovio.viewer.internal.selectors.KeywordPseudo {

    public OutOfRangePseudo() {
        super("out-of-range");
    }
}
