package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.common.system.MessageFormatter;

/// <summary>
/// Represents operator which joins items in formula
/// requiring "," separator in the middle.
/// </summary>
class CommaJoiner extends Formula {
    /// <summary>
    /// Initializes a new instance of the <see cref="CommaJoiner"/> class.
    /// </summary>
    public CommaJoiner() {
        // The value 10 is passed to the Formula base as it stands.
        super(10);
    }

    /// <summary>
    /// Formats the formula.
    /// </summary>
    /// <param name="items">The items.</param>
    @Override
    public String format(String... items) {
        // The pattern holds no placeholders, so the result is the separator alone.
        return MessageFormatter.format(",",items);
    }
}
