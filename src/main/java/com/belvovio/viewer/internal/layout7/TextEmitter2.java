package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtils;

/// Renders text to target {@link CounterStore}.
///
final class TextEmitter2 extends Visitor
{
    private String text;
    private int position;

    /// Initializes a new instance of the {@link TextEmitter2} class.
    ///
    /// <param name="text">The text to be rendered.</param>
    /// <param name="position">The position passed along with the text.</param>
    TextEmitter2(String text, int position)
    {
        StringUtils.isNotEmpty(text);
        this.text = text;
        this.position = position;
    }

    @Override
    final void visit(CounterStore e)
    {
        // Passes the stored text and position to the counter store. The visitor changes no state
        // of its own.
        e.setIncrement(text, position);
    }
}
