/*
 * Base for pseudo-classes: it holds the name and renders ":" followed by it, e.g. ":root".
 * Subclasses whose name ends in "(" override toCss to add an argument and close it.
 */
package com.belvovio.viewer.internal.css.selectors;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public abstract class PseudoClassBase extends BaseSelector implements PseudoSelector {
    private String name;

    protected PseudoClassBase(String name) {
        this.name = name;
    }

    @Override
    public String toCss() {
        return Strings.concatValues(new Object[]{Character.valueOf(':'), this.name});
    }

    public String getName() {
        return this.name;
    }
}
