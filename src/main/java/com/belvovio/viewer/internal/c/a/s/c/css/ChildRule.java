/*
 * Declaration block that takes its context from its parent at-rule's owner and keeps that rule.
 */
package com.belvovio.viewer.internal.c.a.s.c.css;

public class ChildRule
        extends DeclarationBlock {
    private AtRule parent;

    public ChildRule(AtRule value) {
        super(value.getOwner().getContext());
        parent = value;
    }
}
