package com.belvovio.viewer.internal.shapes3;

/**
 * Getter-only paragraph format view; its border type is GlyphInfo rather than the type used in
 * ParagraphFormat2.
 */
public interface ParagraphFormatReader
{
    /// &lt;summary&gt;
    /// Gets the paragraph format border.
    /// &lt;/summary&gt;
    GlyphInfo getBorder();

    /// &lt;summary&gt;
    /// Gets the alignment type.
    /// &lt;/summary&gt;
    int getAlignment();

    /// &lt;summary&gt;
    /// Gets the indent from the left margin.
    /// &lt;/summary&gt;
    float getLeftIndent();

    /// &lt;summary&gt;
    /// Gets the line spacing.
    /// &lt;/summary&gt;
    float getLineSpacing();

    float getSpacingTop();

    float getSpacingBottom();

    float getSpacingLeft();

    int getKeepWithNext();

    /// &lt;summary&gt;
    /// Gets shading style
    /// &lt;/summary&gt;
    ShapeTextStyle getShadingStyle();
}
