/*
 * Identifier token of kind 3 that carries a name and a boolean fixed at construction.
 */
package com.belvovio.viewer.internal.layout7;

final class NamedFlag extends IdentToken
{
    private boolean flag;
    
    NamedFlag(final String s, final boolean flag) {
        super(3, s);
        this.flag = flag;
    }
    
    final boolean getFlag() {
        return this.flag;
    }
}
