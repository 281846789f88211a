/*
 * nth-child pseudo-class with both flags set to true; it renders ":nth-child(", the formatted
 * argument, then ")".
 */
package com.belvovio.viewer.internal.css.selectors;

import com.belvovio.viewer.internal.codepages.support.core.system.nth.LinearTerm;

class PseudoNthChild extends NthPseudoBase {
    public PseudoNthChild(LinearTerm match) {
        super(match, "nth-child(", true, true);
    }
}
