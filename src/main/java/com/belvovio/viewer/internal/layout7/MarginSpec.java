/*
 * Margin values for the four sides, stored in Insets3 with the "margin-" prefix. They can be built
 * from four numbers, from a CSS declaration, or as a copy.
 */
package com.belvovio.viewer.internal.layout7;

final class MarginSpec extends Insets3 {
    // - Constructors

    MarginSpec() {
        super("margin-");
    }

    MarginSpec(double top, double right, double bottom, double left) {
        // Runs this() first so the prefix is set before the sides are assigned.
        this();
        setTop(top);
        setRight(right);
        setBottom(bottom);
        setLeft(left);
    }

    MarginSpec(CssStyle2 decl) {
        this();
        load(decl);
    }

    private MarginSpec(MarginSpec source) {
        super(source);
    }

    // - Methods

    @Override
    public final Object copy() {
        return new MarginSpec(this);
    }


    /**
     * Wraps Insets3.rotate and casts its result back to MarginSpec.
     */
    final MarginSpec insetLeft(int right, boolean left) {
        return (MarginSpec) rotate(right, left);
    }

    final MarginSpec insetRight(int right, boolean left) {
        return (MarginSpec) rotateBack(right, left);
    }
}
