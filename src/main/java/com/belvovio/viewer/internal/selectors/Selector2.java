package com.belvovio.viewer.internal.selectors;

public abstract class Selector2 implements SelectorPart {

    /// Gets the specificity (or cascade weight) of the selector.
    /// The specificity of the selector.
    public abstract int specificity();

    /// Gets CSS code representation of a current object instance.
    @Override
    public abstract  String toCss();

    /// Stores the visitor.
    public void setVisitor(com.belvovio.viewer.internal.c.a.s.c.css.AtRule visitor) {
        // Composite selectors override this to pass the visitor to their parts. Each call replaces
        // the stored one.
        this.visitor_ = visitor;
    }

    private com.belvovio.viewer.internal.c.a.s.c.css.AtRule visitor_;


}
