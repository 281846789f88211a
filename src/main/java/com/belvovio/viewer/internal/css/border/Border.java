/*
 * Expands the border shorthand into the four per-side border shorthands. expandShorthand collects
 * the value token and its siblings once. It then calls addDeclaration for top, right, bottom and
 * left in that order, each with the same collection and the same important flag. No per-side
 * splitting into color, style or width happens here.
 */
package com.belvovio.viewer.internal.css.border;

import com.belvovio.viewer.internal.c.a.i.internal.session.PropertyId;
import com.belvovio.viewer.internal.core.html.engine.internal.parser.CssToken;
import com.belvovio.viewer.internal.core.html.engine.internal.parser.DeclarationList;
import com.belvovio.viewer.internal.core.html.engine.internal.parser.ScannerHelper;
import com.belvovio.viewer.internal.core.html.engine.internal.properties.CssShorthandParser;
import com.belvovio.viewer.internal.common.engine.html.internal.style.StyleResolver;
import com.belvovio.viewer.internal.collections.dictionary.Collection3;

public class Border extends CssShorthandParser {
    @Override
    public String getName() {
        return "border";
    }

    @Override
    public PropertyId getProperty() {
        return PropertyId.BORDER;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void expandShorthand(final StyleResolver resolver, final DeclarationList declarationList, final CssToken value, final boolean important) {
        // Gathered once and passed to all four calls, so a value of three tokens yields four
        // declarations, each given those same three tokens.
        final Collection3 parameter = ScannerHelper.collectSiblings(value);
        this.addDeclaration(declarationList, "border-top", parameter, important);
        this.addDeclaration(declarationList, "border-right", parameter, important);
        this.addDeclaration(declarationList, "border-bottom", parameter, important);
        this.addDeclaration(declarationList, "border-left", parameter, important);
    }
}
