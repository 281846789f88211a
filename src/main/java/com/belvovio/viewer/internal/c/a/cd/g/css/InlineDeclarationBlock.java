/*
 * Concrete DeclarationBlock that adds nothing to the base behaviour.
 */
package com.belvovio.viewer.internal.c.a.cd.g.css;

public class InlineDeclarationBlock extends DeclarationBlock {
    public InlineDeclarationBlock(CssContext context) {
        super(context);
    }
}
