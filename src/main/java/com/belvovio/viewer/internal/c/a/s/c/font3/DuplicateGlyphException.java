package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.vendor.render.engine.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/// <summary>
/// This exception is thrown if glyph with such ID already exist in the particular
/// glyph list.
/// </summary>
/// <seealso cref="CategoryCache" />
class DuplicateGlyphException extends CategoryCache
{
    /// <summary>Initializes a new instance of the <see cref="DuplicateGlyphException"/> class.</summary>
    /// <param name="id">The glyph id.</param>
    /// <param name="listName">Name of the list.</param>
    /// <param name="e">The inner exception.</param>
    public DuplicateGlyphException(FontObject id, String listName, InvalidStateException e)
    {
        // The id is formatted through toString, so it must not be null. An example message is
        // "Glyph with ID = 5 already exists in glyf list".
        super(StringUtil.format(
                "Glyph with ID = {0} already exists in {1} list",
                id.toString(),
                listName), e);
    }
}
