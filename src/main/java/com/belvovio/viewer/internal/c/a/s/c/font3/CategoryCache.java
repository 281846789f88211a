package com.belvovio.viewer.internal.c.a.s.c.font3;

/// <summary>
/// The base font parse exception.
/// </summary>
public class CategoryCache extends FontParseException {
    /// <summary>
    /// Initializes a new instance of the <see cref="CategoryCache" /> class.
    /// </summary>
    public CategoryCache() {
        // Every form passes its arguments straight to FontParseException; DuplicateGlyphException
        // derives from this type.
        super();
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="CategoryCache"/> class.
    /// </summary>
    /// <param name="message">The message that describes the parse error.</param>
    public CategoryCache(String message) {
        super(message);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="CategoryCache"/> class.
    /// </summary>
    /// <param name="message">The message that describes the parse error.</param>
    /// <param name="e">The exception that defined the parse error.</param>
    public CategoryCache(String message, RuntimeException e) {
        // Only a RuntimeException can be attached as the cause.
        super(message, e);
    }
}
