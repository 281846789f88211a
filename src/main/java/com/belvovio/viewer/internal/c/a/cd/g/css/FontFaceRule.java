/*
 * Represents a font-face at-rule whose descriptors live in a declaration block created with this
 * rule.
 */
package com.belvovio.viewer.internal.c.a.cd.g.css;

import com.belvovio.viewer.internal.css.style.values.Node2;
import com.belvovio.viewer.internal.css.style.values.StringList;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.components.engine.core.html.style.StyleValueSource;

public class FontFaceRule extends AbstractCssRule implements StyleValueSource {
    private DeclarationBlock block = new CellType(this);

    public FontFaceRule(Stylesheet stylesheet, Node2 node) {
        super(stylesheet, node, (short) 5);
    }

    /**
     * The label wraps the block's CSS text, so it reflects whatever declarations the block holds
     * at call time.
     */
    @Override
    public String getLabel() {
        return Strings.format("@font-face {{ {0} }}", new Object[]{block.getCssText()});
    }

    @Override
    public void setValue(String value) {
        throw new NotImplementedException2();
    }

    /**
     * Exposes the same block instance, so changes made through it show up in getLabel.
     */
    @Override
    public StringList getNames() {
        return block;
    }
}
