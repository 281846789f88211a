/*
 * Stores per-node identity for a styled element: an index, label, name, FixedDecimal owner and a
 * priority. The PositionHolder methods expose priority through getPosition and setPosition, and
 * index through getPosition27 and setPosition22. Depth is not stored: getDepth always gives -1 and
 * setDepth ignores its argument. One flags int packs a level in bits 0 to 6 and a nesting depth
 * plus one in bits 8 to 14, and bit 15 records that either of their setters has run.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.FixedDecimal;

abstract class AbstractStyledElement extends Node2 implements NodeIdentifiable, PositionHolder {
    private int index;
    private int flags;
    private String label;
    private String name;
    private FixedDecimal owner;
    private int priority;

    protected AbstractStyledElement(DocumentModel model, int nodeId, String label,
                                    String name, FixedDecimal owner, int modelType) {
        super(model);

        this.index = nodeId;
        this.label = label;
        this.name = name;
        this.owner = owner;
        // The modelType argument becomes the priority that getPosition returns.
        this.priority = modelType;
    }

    final int getIndex() {
        return this.index;
    }

    final void setIndex(int value) {
        this.index = value;
    }

    final String getLabel() {
        return this.label;
    }

    final void setLabel(String value) {
        this.label = value;
    }

    final FixedDecimal getOwner() {
        return this.owner;
    }

    final void setOwner(FixedDecimal value) {
        this.owner = value;
    }

    final String getName() {
        return this.name;
    }

    final void setName(String value) {
        this.name = value;
    }

    @Override
    public int getPosition() {
        return priority;
    }

    @Override
    public void setPosition(int value) {
        priority = value;
    }

    @Override
    public int getPosition27() {
        AbstractStyledElement element = this;
        return index;
    }

    @Override
    public void setPosition22(int value) {
        this.index = value;
    }

    @Override
    public int getDepth() {
        return -1;
    }

    @Override
    public void setDepth(int value) {
    }

    final boolean isFlagSet() {
        if ((flags & 0x8000) == 0x8000) {
            return true;
        }

        return false;
    }

    final int getLevel() {
        return flags & 0x7f;
    }

    final void setLevel(int level) {
        // Levels wrap to 7 bits, so 130 stores 2, and bit 15 is set so isFlagSet turns true.
        flags = (flags & ~0x7f) | (level & 0x7f) | 0x8000;
    }

    final int getNestingDepth() {
        // The stored value is depth plus one, so a field that was never set reads -1, and
        // setNestingDepth(3) stores 4 and reads back 3.
        return ((flags & 0x7f00) >> 8) - 1;
    }

    final void setNestingDepth(int nestingLevel) {
        flags = (flags & ~0x7f00) | ((nestingLevel + 1) & 0x7f) << 8 | 0x8000;
    }
}
