/*
 * Element builder that reports its own type as 2, forwards only type 1 elements to the base
 * dispatch and rejects all others, and stores an integer level.
 */
package com.belvovio.viewer.internal.layout7;

abstract class TypedElement extends TextParagraphBuilder {
    private int level;
    
    @Override
    final boolean dispatch(Element2 k) {
        if (k.getElementType() == 1) {
            return super.dispatch(k);
        }
        return false;
    }
    
    final int getLevel() {
        return level;
    }
    
    final void setLevel(int value) {
        level = value;
    }

    @Override
    final int getElementType() {
        return 2;
    }
    
}
