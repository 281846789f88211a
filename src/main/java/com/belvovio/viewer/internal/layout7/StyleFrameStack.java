/*
 * Keeps a stack of LayoutState3 levels, a working level in currentLevel, and a counter openCount
 * that is compared against the stack's depth. reset seeds the stack with LayoutState3.INSTANCE and
 * a fresh LayoutState3(1); pushFrame saves the working level, and popFrame restores the one
 * beneath it and resets openCount to that depth. Almost every other method reads or writes
 * currentLevel, so it acts on whichever level was last pushed or restored.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.NodeStack;

class StyleFrameStack
{
    /**
     * Saved levels; getDepth reads the depth of the top entry, not of currentLevel.
     */
    private NodeStack<LayoutState3> styleStack;
    private LayoutState3 currentLevel;
    /**
     * Set to 1 by setSingleValue, raised by setCount, lowered by decrementCount, zeroed by
     * clearCount and set to the depth by popFrame.
     */
    private int openCount;
    
    StyleFrameStack() {
        this.styleStack = (NodeStack<LayoutState3>)new NodeStack();
        ArchiveUtil.ensureInitialized(Registrar.class);
        this.reset();
    }
    
    /**
     * Does not empty the stack; each call pushes another LayoutState3.INSTANCE on top.
     */
    final void reset() {
        this.openCount = 0;
        this.currentLevel = new LayoutState3(1);
        this.styleStack.push(LayoutState3.INSTANCE);
    }
    
    final void pushFrame() {
        this.getDepth();
        // While the top reports depth 0 the existing working level is pushed unchanged; otherwise
        // a new level one deeper than currentLevel replaces it and is pushed.
        if (this.getDepth() > 0) {
            this.currentLevel = new LayoutState3(this.currentLevel.getDepth() + 1);
        }
        this.styleStack.push(this.currentLevel);
    }
    
    final void popFrame() {
        this.styleStack.pop();
        this.currentLevel = (LayoutState3)this.styleStack.peek();
        // Popping down to a depth-0 entry gives a fresh LayoutState3(1) instead of using that
        // entry as the working level.
        if (this.getDepth() == 0) {
            this.currentLevel = new LayoutState3(1);
        }
        this.openCount = this.getDepth();
    }
    
    final void setFirstValue(final int n) {
        this.currentLevel.startPage(n);
        this.setSingleValue(n);
    }
    
    final void setSingleValue(final int itemCount) {
        this.openCount = 1;
        this.currentLevel.setIndex(itemCount);
    }
    
    final void decrementCount(final int n) {
        // Only a count of exactly 1 can drop, and only when the level's index exceeds n: with
        // index 5, n = 3 gives 0 while n = 5 leaves 1.
        if (this.openCount > 0 && !this.hasMultipleCount() && this.currentLevel.getIndex() > n) {
            --this.openCount;
        }
    }
    
    final void clearCount() {
        this.openCount = 0;
    }
    
    final void setCount(final int openCount) {
        // Zero or negative values are ignored, so clearCount is the only way to reach 0 directly.
        if (openCount > 0) {
            this.openCount = openCount;
        }
    }
    
    final boolean hasCount() {
        return this.openCount > 0;
    }
    
    final boolean hasMultipleCount() {
        return this.openCount > 1;
    }
    
    final boolean isAboveCount() {
        return this.getDepth() > this.openCount;
    }
    
    final boolean isBelowCount() {
        return this.getDepth() < this.openCount;
    }
    
    final CellStyle getCurrentCell() {
        return this.currentLevel.getCurrent();
    }
    
    final CellStyle getCellAt(final int n) {
        return this.currentLevel.getPage(n);
    }
    
    final CellStyle getCastCellAt(final int n) {
        final CellStyle cellStyle;
        // Returns a deep clone, so changes by the caller do not reach the stored cell.
        return (CellStyle)(cellStyle = this.currentLevel.getPage(n)).deepClone();
    }
    
    final int getCellIndex() {
        return this.currentLevel.getItemCount();
    }
    
    final void setIndex(final int itemCount) {
        this.currentLevel.setItemCount(itemCount);
    }
    
    final boolean isPending() {
        return this.currentLevel.isPending();
    }
    
    // The argument is ignored; the flag is always set
    final void setPending(final boolean b) {
        this.currentLevel.setPending(true);
    }
    
    final int getLevelIndex() {
        return this.currentLevel.getIndex();
    }
    
    final int getLineOffset() {
        return this.currentLevel.getLineOffset();
    }
    
    final void setLineOffset(final int lineOffset) {
        this.currentLevel.setLineOffset(lineOffset);
    }
    
    final boolean isEnabled() {
        return this.currentLevel.isEnabled();
    }
    
    // The argument is ignored; the flag is always set
    final void setEnabled(final boolean b) {
        this.currentLevel.setEnabled(true);
    }
    
    final int getDepth() {
        return this.styleStack.peek().getDepth();
    }
    
    final boolean isSuppressed() {
        return this.currentLevel.isSuppressed();
    }
    
    final void setSuppressed(final boolean suppressed) {
        this.currentLevel.setSuppressed(suppressed);
    }
    
    final CellNode getTail() {
        return this.currentLevel.getTail();
    }
    
    final void setStyle(final CellNode tail) {
        this.currentLevel.setTail(tail);
    }
}
