package com.belvovio.viewer.domain.documents.mail;

/// <summary>
/// Page orientation options.
/// Specifies whether a page is portrait, landscape, or square.
/// </summary>
public enum PageOrientation
{
    /// <summary>
    /// Portrait orientation (height > width).
    /// </summary>
    PORTRAIT("Portrait"),

    /// <summary>
    /// Landscape orientation (width > height).
    /// </summary>
    LANDSCAPE("Landscape"),

    /// <summary>
    /// Square orientation (width == height).
    /// </summary>
    SQUARE("Square");

    /**
     * Not used by toString, which still returns the constant name, such as "PORTRAIT".
     */
    private final String displayName;

    /**
     * Returns a new array on every call, so callers may modify it.
     */
    public static PageOrientation[] copyValues()
    {
        return PageOrientation.values().clone();
    }

    private PageOrientation(String displayName)
    {
        this.displayName = displayName;
    }
}
