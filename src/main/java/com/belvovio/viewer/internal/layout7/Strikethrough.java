/*
 * A strikethrough token that matches any non-null store carrying flag 80, and writes either HTML s
 * tags or ~~ markers depending on the inherited flagged field.
 */
package com.belvovio.viewer.internal.layout7;

final class Strikethrough extends LayoutToken {
    Strikethrough(PenKeyHolder key, IndexedStore store) {
        super(key);
        // previousFlag records whether the store given at creation already had flag 80; a null
        // store counts as not flagged.
        this.previousFlag = (store != null && NodeHelper.hasFlag(store, 80));
    }

    @Override
    protected final boolean matches(IndexedStore store) {
        if (store != null && NodeHelper.hasFlag(store, 80)) {
            return true;
        }
        return false;
    }

    @Override
    protected final String getText() {
        // The opening and closing text both switch on the same flagged field, so a pair always
        // uses one style: <s> with </s>, or ~~ on both sides.
        if (this.flagged) {
            return "<s>";
        }
        return "~~";
    }

    @Override
    protected final String getAlternateText() {
        if (this.flagged) {
            return "</s>";
        }
        return "~~";
    }
}
