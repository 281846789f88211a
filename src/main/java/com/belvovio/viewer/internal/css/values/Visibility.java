/*
 * Reads a visibility term: the NORMAL keyword marks the value visible and leaves value null, and
 * any other term is stored as a CssLength with visible false.
 */
package com.belvovio.viewer.internal.css.values;

import com.belvovio.viewer.internal.css.engine.core.internal.model.CssKeywords.CssKeyword;
import com.belvovio.viewer.internal.css.engine.core.internal.model.CssTerm;

public class Visibility extends CssProperty {
    private boolean visible;
    private CssLength value;

    private Visibility(CssTerm term) {
        super(term);

        if (term == CssKeyword.NORMAL) {
            visible = true;
        } else {
            value = CssLength.create(term);
        }
    }

    public static Visibility create(CssTerm term) {
        return new Visibility(term);
    }

    public boolean isVisible() {
        return visible;
    }

    public CssLength getValue() {
        return value;
    }
}
