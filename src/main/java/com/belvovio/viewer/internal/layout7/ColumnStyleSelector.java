package com.belvovio.viewer.internal.layout7;

/// <summary>
/// Selects styles by the node's integer arguments.
/// </summary>
final class ColumnStyleSelector extends MathNode2 implements ChannelPair {
    /// <summary>
    /// The first style.
    /// </summary>
    private ChartElement defaultStyle;

    /// <summary>
    /// The second style.
    /// </summary>
    private ChartElement fallbackStyle;

    /// <summary>
    /// Get type of the node.
    /// </summary>
    @Override
    final int nodeType() {
        return 16;
    }

    private int readFirstIntArg() {
        // The argument values must be Integers; any other type throws ClassCastException, and null
        // throws on unboxing.
        return (Integer) this.getProperties().getValue(0);
    }

    private int readSecondIntArg() {
        return (Integer) this.getProperties().getValue(1);
    }

    /// <summary>
    /// Gets the first style.
    /// </summary>
    @Override
    public final ChartElement getFirst() {
        // The lookup passes the second argument before the first. The fallback is created once and
        // then reused.
        ChartElement style = this.getContext().findStyle(this.readSecondIntArg(), this.readFirstIntArg());
        if (style != null) {
            return style;
        }

        if (this.defaultStyle == null) {
            this.defaultStyle = new ChartElement(0, this);
        }

        return this.defaultStyle;
    }

    /// <summary>
    /// Gets the second style.
    /// </summary>
    @Override
    public final ChartElement getSecond() {
        // The lookup uses only the second argument. The fallback is created once and then cached.
        ChartElement style = this.getContext().findStyleByIndex(this.readSecondIntArg());
        if (style != null) {
            return style;
        }

        if (this.fallbackStyle == null) {
            this.fallbackStyle = new ChartElement(2, this);
        }

        return this.fallbackStyle;
    }
}
