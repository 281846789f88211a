/*
 * Holds one NamedItemList created at construction; getStore returns that same instance on every
 * call.
 */
package com.belvovio.viewer.internal.layout7;

final class StateHolder2
{
    private NamedItemList store;
    
    StateHolder2() {
        this.store = new NamedItemList();
    }
    
    final NamedItemList getStore() {
        return this.store;
    }
}
