/*
 * Keyword pseudo-class that PseudoBase writes as ":indeterminate".
 */
package com.belvovio.viewer.internal.selectors;

public class IndeterminatePseudo extends com.belvovio.viewer.internal.selectors.KeywordPseudo {

    public IndeterminatePseudo() {
        super("indeterminate");
    }
}
