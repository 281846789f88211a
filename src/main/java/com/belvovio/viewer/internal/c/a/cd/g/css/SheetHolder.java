/*
 * Wraps a Converter sheet as a Rule; CssContext.getParent casts its parent to this type.
 */
package com.belvovio.viewer.internal.c.a.cd.g.css;

import com.belvovio.viewer.internal.css.style.values.Converter;

public class SheetHolder implements Rule {
    private Converter sheet;

    public SheetHolder(Converter sheet){
        this.sheet = sheet;
    }

    public Converter getSheet() {
        return sheet;
    }
}
