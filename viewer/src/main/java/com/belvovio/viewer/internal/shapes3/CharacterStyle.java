package com.belvovio.viewer.internal.shapes3;

/// &lt;summary&gt;
/// Represents a simple character style.
/// &lt;/summary&gt;
public interface CharacterStyle
{
    /// &lt;summary&gt;
    /// Gets the character Glyph.
    /// &lt;/summary&gt;
    char getCharacter();
    /// &lt;summary&gt;
    /// Gets the character Code.
    /// &lt;/summary&gt;
    int getCharacterCode();
    /// &lt;summary&gt;
    /// Gets the bold.
    /// &lt;/summary&gt;
    boolean isBold();
    /// &lt;summary&gt;
    /// Gets the italic.
    /// &lt;/summary&gt;
    boolean isItalic();
    /// &lt;summary&gt;
    /// Gets the underlined.
    /// &lt;/summary&gt;
    boolean isUnderlined();
}
