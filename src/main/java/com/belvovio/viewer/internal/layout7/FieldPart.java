/*
 * Base for field-marker characters: a character node of a given type that stores an index and
 * locked, protected and computed flags, and finds its owning field from the model. The flags start
 * false. The index is set by the constructor and can be changed afterwards only from inside the
 * package.
 */
package com.belvovio.viewer.internal.layout7;

public abstract class FieldPart extends CharNode {
    private int index;
    private boolean locked;
    private boolean protectedFlag;

    FieldPart(DocumentModel context, char type, AttributeMap styleData, int index2) {
        super(context, type, styleData);
        this.index = index2;
    }

    public Field2 getField() {
        // The checked triple gathers three nodes from the model for this part, and NodeHelper
        // combines them into the owning Field2.
        NodeTriple triple = NodeTriple.fromModelChecked(this);
        return NodeHelper.fieldFrom(triple.getFirst(), triple.getSecond(), triple.getThird());
    }

    public int getIndex() {
        return this.index;
    }

    final void setIndex(int index2) {
        this.index = index2;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public void setLocked(boolean locked2) {
        this.locked = locked2;
    }

    public boolean isProtected() {
        return this.protectedFlag;
    }

    public void setProtected(boolean aProtected) {
        this.protectedFlag = aProtected;
    }

    private boolean computed;

    final boolean isComputed() {
        return this.computed;
    }

    final void setComputed(boolean computed2) {
        this.computed = computed2;
    }
}
