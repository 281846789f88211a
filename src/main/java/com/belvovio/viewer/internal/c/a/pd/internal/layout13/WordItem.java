/*
 * Measures a run of text as a layout element.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout13;

import com.belvovio.viewer.internal.c.a.pd.internal.textformat.Effect2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.AngleMath;

public class WordItem extends LayoutElement {
    public WordItem(LayoutHost parent, Effect2 style, Tokenizer tokenizer) {
        super(parent, style, tokenizer);
        prepare();
    }

    @Override
    protected String describe() {
        return (text);
    }

    @Override
    protected void layoutContent() {
        // After conversion by AngleMath.toPoints, the character spacing is added once per
        // character. For example, 40 plus 0.5 times 6 characters gives 43.
        width = AngleMath.toPoints(brush.measure(text));
        width += getOwnerKey().getSpacing().getCharacterSpacing() * text.length();
    }
}
