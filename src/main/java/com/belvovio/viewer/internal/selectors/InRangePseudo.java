/*
 * Keyword pseudo-class that PseudoBase writes as ":in-range".
 */
package com.belvovio.viewer.internal.selectors;

public class InRangePseudo extends com.belvovio.viewer.internal.selectors.KeywordPseudo {

    public InRangePseudo() {
        super("in-range");
    }
}
