/*
 * Declares node operations: a ready flag, an index, attaching to an evaluation context, and
 * deriving a node from one.
 */
package com.belvovio.viewer.internal.shapes;

interface LayoutNode2
{
    boolean isReady();
    
    void setReady(final boolean ready);
    
    void attachTo(final EvalContext context);
    
    int getIndex();
    
    LayoutNode2 withStyle(final EvalContext context);
}
