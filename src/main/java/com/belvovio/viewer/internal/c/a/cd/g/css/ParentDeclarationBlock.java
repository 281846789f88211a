/*
 * A declaration block that takes its context from the given rule's parent and keeps the rule, so
 * that rule needs a non-null parent.
 */
package com.belvovio.viewer.internal.c.a.cd.g.css;

class ParentDeclarationBlock extends DeclarationBlock {

    public ParentDeclarationBlock(AbstractCssRule rule) {
        super(rule.getParent().getContext());
        this.rule = rule;
    }

    private AbstractCssRule rule;
}
