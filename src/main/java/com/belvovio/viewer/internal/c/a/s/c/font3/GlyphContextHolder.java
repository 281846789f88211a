package com.belvovio.viewer.internal.c.a.s.c.font3;

/// <summary>
/// The holder of the temporal glyph context.
/// </summary>
public class GlyphContextHolder {
    private TriangleList context;

    /**
     * The constructor is package-private. Each holder owns one TriangleList created here, and the
     * getter always returns that same instance.
     */
    GlyphContextHolder() {
        this.context = new TriangleList();
    }

    /// <summary>
    /// Gets the glyph context for the active char string.
    /// </summary>
    public final TriangleList getContext() {
        return this.context;
    }
}
