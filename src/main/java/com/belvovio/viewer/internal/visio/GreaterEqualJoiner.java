package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.common.system.MessageFormatter;

/// <summary>
/// Represents operator which joins items in formula
/// requiring ">=" separator in the middle.
/// </summary>
class GreaterEqualJoiner extends PlusFormula {
    /// <summary>
    /// Formats the formula.
    /// </summary>
    /// <param name="items">The items.</param>
    @Override
    public String format(String... items) {
        // The first two items are the left and right operands. For example, "A" and "B" give
        // "A>=B".
        return MessageFormatter.format("{0}>={1}", items);
    }
}
