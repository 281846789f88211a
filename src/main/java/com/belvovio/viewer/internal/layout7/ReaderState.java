/*
 * Tracks changes to a paragraph while it is read. Each setter writes through to the paragraph,
 * except value, which is kept locally, and raises a flag recording that the property was set.
 * Flags are never cleared, and reset only zeroes the depth counter that enter raises.
 */
package com.belvovio.viewer.internal.layout7;

final class ReaderState {
    private Paragraph3 source;
    private boolean valueSet;
    private boolean nameSet;
    private boolean lengthSet;
    private boolean sizeSet;
    private boolean modeSet;
    private int value;
    private int depth;

    ReaderState(Paragraph3 paragraph) {
        this.source = paragraph;
    }

    final void enter() {
        this.depth++;
    }

    final void reset() {
        this.depth = 0;
    }

    final Paragraph3 getSource() {
        return this.source;
    }

    final boolean hasDepth() {
        return this.depth > 0;
    }

    final int getValue() {
        return this.value;
    }

    final void setValue(int i) {
        this.value = i;
        this.valueSet = true;
    }

    final boolean isValueSet() {
        return this.valueSet;
    }

    final String getName() {
        return this.source.getStyleName();
    }

    final void setName(String name) {
        // nameSet is raised after the validated setter returns, whatever that setter does with the
        // name.
        this.source.setStyleNameValidated(name);
        this.nameSet = true;
    }

    final boolean isNameSet() {
        return this.nameSet;
    }

    final int getEndIndex() {
        // Outline level and depth combine here and in setLength as inverses. With depth 2,
        // setLength(4) stores level 3, and getEndIndex then returns 3 + 2 - 1 = 4.
        return (this.source.getOutlineLevel() + this.depth) - 1;
    }

    final void setLength(int i) {
        int index;
        // Only applied when the level relative to the current depth is valid
        if (Paragraph3.isValidOutlineLevel(index = (i - this.depth) + 1)) {
            this.source.setOutlineLevel(index);
            this.lengthSet = true;
        }
    }

    final boolean isLengthSet() {
        return this.lengthSet;
    }

    final int getCount() {
        return this.source.getKind();
    }

    final void setSize(int i) {
        this.source.setKind(i);
        this.sizeSet = true;
    }

    final boolean isSizeSet() {
        return this.sizeSet;
    }

    final int getMode() {
        return this.source.getListId();
    }

    final void setMode(int i) {
        this.source.setListId(i);
        this.modeSet = true;
    }

    final boolean isModeSet() {
        return this.modeSet;
    }
}
