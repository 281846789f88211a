/*
 * Typed wrapper over a java.util.Stack that keeps Formula objects in last-in, first-out order.
 */
package com.belvovio.viewer.internal.visio;

import java.util.Stack;

class FieldStack {

    private Stack stack = new Stack();
    
    
    public void push(Formula field)
    {
        stack.push(field);
    }
    
    
    public Formula pop()
    {
        // Throws EmptyStackException when the stack is empty, as peek does too.
        return (Formula)stack.pop();
    }
    
    
    public Formula peek()
    {
        return (Formula)stack.peek();
    }
    
    
    public void clear()
    {
        stack.clear();
    }
    
    
    public int size()
    {
        return stack.size();
    }
}
