/*
 * Element subtype with no added state, visited through DocumentVisitor implementations.
 */
package com.belvovio.viewer.internal.c.a.t.b.css;

public class Block extends Element {
    public Block() {
    }
}
