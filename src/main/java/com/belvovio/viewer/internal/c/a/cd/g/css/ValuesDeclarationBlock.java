/*
 * Builds a declaration block from a `Declarations` set. The constructor copies each non-null value
 * and its important flag through `put`, which also clears flag bit 2 for that index in the source
 * declarations.
 */
package com.belvovio.viewer.internal.c.a.cd.g.css;

import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.c.a.cd.g.values2.Declarations;

class ValuesDeclarationBlock extends DeclarationBlock {

    public ValuesDeclarationBlock(Declarations declarations, CssContext context) {
        super(context);
        // Must be assigned before the loop below, because the overridden `put` reads this field.
        this.declarations = declarations;

        // Indexes run from 0 up to the context's count, so `declarations` must answer `getValue`
        // and `isImportant` for each of them.
        int count = context.count();
        for (int i = 0; i < count; i++) {
            Token value = declarations.getValue(i);
            if (value != null) {
                put(i, value, declarations.isImportant(i));
            }
        }
    }

    private Declarations declarations;

    @Override
    public void put(int index, Token value, boolean isImportant) {
        super.put(index, value, isImportant);

        declarations.setFlagBit2(index, false);
    }
}
