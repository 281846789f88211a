/*
 * Base for nth-style pseudo-classes whose name already ends in "(". It pairs that name with a
 * LinearTerm argument and two flags that subclasses supply.
 */
package com.belvovio.viewer.internal.css.selectors;

import com.belvovio.viewer.internal.codepages.support.core.system.nth.LinearTerm;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

abstract class NthPseudoBase extends PseudoClassBase {
    private LinearTerm argument;
    private boolean allowsFormula;
    private boolean allowsSelector;

    protected NthPseudoBase(LinearTerm matchFormula, String name, boolean allowsFormula, boolean allowsSelector) {
        super(name);
        this.argument = matchFormula;
        this.allowsFormula = allowsFormula;
        this.allowsSelector = allowsSelector;
    }

    @Override
    public String toCss() {
        // Closes the parenthesis opened by the name, e.g. "nth-child(" gives ":nth-child(" +
        // argument.format() + ")". A null argument throws NullPointerException here.
        return Strings.concatValues(Character.valueOf(':'), getName(), this.argument.format(), ")");
    }
}
