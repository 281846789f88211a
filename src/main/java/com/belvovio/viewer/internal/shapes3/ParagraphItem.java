package com.belvovio.viewer.internal.shapes3;

/**
 * A paragraph exposes both its runs and a whole-text accessor, so its text can be read or replaced
 * without walking the runs.
 */
public interface ParagraphItem extends ObjectItem
{
    /// &lt;summary&gt;
    /// Returns the text portions collection that make up the current paragraph.
    /// &lt;/summary&gt;
    ShapeTextCollection getRun();

    /// &lt;summary&gt;
    /// Gets the paragraph format.
    /// &lt;/summary&gt;
    ParagraphFormat2 getParagraphFormat();

    /// &lt;summary&gt;
    /// Gets or sets whole paragraph's text.
    /// &lt;/summary&gt;
    /// &lt;value&gt;The text.&lt;/value&gt;
    String getText();
    void setText( String value );
}
