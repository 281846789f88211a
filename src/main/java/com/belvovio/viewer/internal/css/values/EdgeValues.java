/*
 * Turns a four-sided box term into top, right, bottom and left lengths. The constructor maps the
 * INITIAL keyword to four empty lengths and reads any other term as a box node's quad. The getters
 * return the stored lengths.
 */
package com.belvovio.viewer.internal.css.values;

import com.belvovio.viewer.internal.css.engine.core.internal.model.CssKeywords.CssKeyword;
import com.belvovio.viewer.internal.css.engine.core.internal.model.CssQuad;
import com.belvovio.viewer.internal.css.engine.core.internal.model.CssTerm;
import com.belvovio.viewer.internal.css.engine.core.internal.nodes.CssBoxNode;

public class EdgeValues extends CssProperty {
    private CssLength top;
    private CssLength right;
    private CssLength bottom;
    private CssLength left;

    private EdgeValues(CssTerm value) {
        super(value);

        // Identity check against the shared INITIAL keyword instance.
        if (value == CssKeyword.INITIAL) {
            top = CssLength.empty();
            right = CssLength.empty();
            bottom = CssLength.empty();
            left = CssLength.empty();
        } else {
            // Every term other than INITIAL must be a CssBoxNode; unlike BorderWidths there is no
            // token-type check, so any other term fails at this cast.
            CssQuad quad = ((CssBoxNode) getTerm()).getBox();
            top = CssLength.create(quad.getTop());
            right = CssLength.create(quad.getRight());
            bottom = CssLength.create(quad.getBottom());
            left = CssLength.create(quad.getLeft());
        }
    }

    public static EdgeValues create(CssTerm value) {
        return new EdgeValues(value);
    }

    public CssLength getTop() {
        return top;
    }

    public CssLength getRight() {
        return right;
    }

    public CssLength getBottom() {
        return bottom;
    }

    public CssLength getLeft() {
        return left;
    }
}
