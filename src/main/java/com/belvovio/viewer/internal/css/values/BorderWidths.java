/*
 * Turns a border width term into four edge lengths plus flags that record how the term was given.
 * The constructor handles the INITIAL keyword by making every edge an empty length. It reads a box
 * node, token type 26, edge by edge from its quad. Any other term leaves every flag false and
 * every edge null. The getters only return what the constructor stored.
 */
package com.belvovio.viewer.internal.css.values;

import com.belvovio.viewer.internal.css.engine.core.internal.model.CssKeywords.CssKeyword;
import com.belvovio.viewer.internal.css.engine.core.internal.model.CssQuad;
import com.belvovio.viewer.internal.css.engine.core.internal.model.CssTerm;
import com.belvovio.viewer.internal.css.engine.core.internal.model.CssToken;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.css.engine.core.internal.nodes.CssBoxNode;
import com.belvovio.viewer.internal.css.engine.core.internal.nodes.CssRelativeNode;
import com.belvovio.viewer.internal.css.engine.core.internal.session.LengthValue;

public class BorderWidths extends CssProperty {
    private boolean initial;
    private boolean absolute;
    private boolean relative;
    private LengthValue top;
    private LengthValue right;
    private LengthValue bottom;
    private LengthValue left;

    private BorderWidths(CssTerm term) {
        super(term);

        // Compares by identity, so only the shared INITIAL keyword instance reaches this branch.
        if (term == CssKeyword.INITIAL) {
            initial = true;
            top = CssLength.empty();
            right = CssLength.empty();
            bottom = CssLength.empty();
            left = CssLength.empty();
        } else if (((CssToken) getTerm()).getType() == 26) {
            // In this branch exactly one of relative and absolute becomes true, depending on
            // whether the term is a CssRelativeNode.
            if (TypeHelper.isInstance(term, CssRelativeNode.class)) {
                relative = true;
            } else {
                absolute = true;
            }

            CssBoxNode node = (CssBoxNode) getTerm();
            CssQuad quad = node.getBox();

            top = CssLength.create(quad.getTop());
            right = CssLength.create(quad.getRight());
            bottom = CssLength.create(quad.getBottom());
            left = CssLength.create(quad.getLeft());
        }
    }

    public static BorderWidths create(CssTerm term) {
        return new BorderWidths(term);
    }

    public LengthValue getTop() {
        return top;
    }

    public LengthValue getRight() {
        return right;
    }

    public LengthValue getBottom() {
        return bottom;
    }

    public LengthValue getLeft() {
        return left;
    }

    public boolean isRelative() {
        return relative;
    }

    public boolean isAbsolute() {
        return absolute;
    }

    public boolean isInitial() {
        return initial;
    }
}
