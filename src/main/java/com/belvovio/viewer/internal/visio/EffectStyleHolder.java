/*
 * Holds one outer shadow effect and its position index, and owns a named node called effectStyle
 * under the parent given at construction. The node reports itself active only through
 * isSelfEffect, which is false here, and labels its description with the holder's index.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.common.system.MessageFormatter;

class EffectStyleHolder {
    private NamedNode node;
    private OuterShadowEffect effectStyle;
    private int index;

    public EffectStyleHolder(NamedNode parent) {
        // The node is built while the holder is still being constructed, so getElementName runs
        // before any subclass fields are set.
        this.node = new EffectStyleHolder.EffectStyleNode(this, parent);
    }

    public OuterShadowEffect getEffectStyle() {
        return this.effectStyle;
    }

    public void setEffectStyle(OuterShadowEffect effectStyle) {
        this.effectStyle = effectStyle;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    boolean isSelfEffect() {
        return false;
    }

    NamedNode getRootNode() {
        return this.node;
    }

    String getElementName() {
        return "effectStyle";
    }

    class EffectStyleNode extends NamedNode {
        private EffectStyleHolder owner;

        EffectStyleNode(EffectStyleHolder owner, NamedNode parent) {
            super(owner.getElementName(), parent);
            this.owner = owner;
        }

        @Override
        boolean isOwnerActive() {
            return this.owner.isSelfEffect();
        }

        @Override
        protected String getDescription() {
            // The index is read at each call, so an index of 2 set later yields the base
            // description followed by [2].
            return super.getDescription() + MessageFormatter.format("[{0}]", new Object[]{this.owner.getIndex()});
        }
    }
}
