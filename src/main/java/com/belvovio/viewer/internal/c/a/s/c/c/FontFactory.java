package com.belvovio.viewer.internal.c.a.s.c.c;

import com.belvovio.viewer.internal.core.engine.shared.graphics.color.FontDescriptor;

/// <summary>
/// Base class for creating fonts.
/// </summary>
public abstract class FontFactory {
    /// <summary>
    /// Creates a descriptor for font specified.
    /// </summary>
    /// <param name="fontName">The font name.</param>
    /// <param name="fontSize">The font size.</param>
    /// <param name="fontStyle">The font style.</param>
    /// <returns>The font descriptor.</returns>
    public final FontDescriptor create(String fontName, float fontSize, int fontStyle) {
        // Same as createWithFallback with no substitute.
        return createWithFallback(fontName, fontSize, fontStyle, null);
    }

    /// <summary>
    /// Creates a descriptor for font specified.
    /// </summary>
    /// <param name="fontName">The font name.</param>
    /// <param name="fontSize">The font size.</param>
    /// <param name="fontStyle">The font style.</param>
    /// <param name="fontSubstitute">The substitute font name.</param>
    /// <returns>The font descriptor.</returns>
    public final FontDescriptor createWithFallback(String fontName, float fontSize, int fontStyle,
                                                   String fontSubstitute) {
        // The descriptor keeps the requested size and style next to whatever face resolve returns.
        FontFace found = resolve(fontName, fontStyle, fontSubstitute);
        return new FontDescriptor(fontSize, fontStyle, found);
    }

    /**
     * The base version ignores fontSubstitute. Subclasses override this to apply a fallback.
     */
    public FontFace resolve(String fontName, int fontStyle, String fontSubstitute) {
        return findFont(fontName, fontStyle);
    }

    public abstract FontFace findFont(String fontName, int fontStyle);
}
