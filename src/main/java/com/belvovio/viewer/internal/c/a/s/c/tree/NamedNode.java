/*
 * Subclass of TreeException that only passes its message string to the superclass constructor.
 */
package com.belvovio.viewer.internal.c.a.s.c.tree;

public class NamedNode extends TreeException
{
    public NamedNode(final String s) {
        super(s);
    }
}
