/*
 * Syntax tree node that holds a left and a right child handler plus an integer index, exposed
 * through plain accessors.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.script2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;

@MarkerAttribute
public class PairNode extends Handler {
    private Handler left;
    private Handler right;
    private int index;
    
    public Handler getLeft() {
        return left;
    }
    
    public void setLeft(final Handler left) {
        this.left = left;
    }
    
    public Handler getRight() {
        return right;
    }
    
    public void setRight(final Handler right) {
        this.right = right;
    }
    
    public int getIndex() {
        return index;
    }
    
    public void setIndex(final int index) {
        this.index = index;
    }
    
    /**
     * Hands itself to the visitor, so the visitor's PairNode overload is the one selected.
     */
    @Override
    public void accept(final NodeVisitor visitor) {
        visitor.visit(this);
    }
}
