package com.belvovio.viewer.internal.shapes3;

/**
 * Editable paragraph format; getFrame returns a ParagraphFormatReader, which has getters only and
 * fewer properties.
 */
public interface ParagraphFormat2
{
    /// &lt;summary&gt;
    /// Gets the paragraph format border.
    /// &lt;/summary&gt;
    ContextLookup getBorder();

    /**
     * Tab stops are held as a single short value here, not as a collection.
     */
    short getTabStops();
    void setTabStops( short value );

    /// &lt;summary&gt;
    /// Gets or sets the alignment type.
    /// &lt;/summary&gt;
    int getAlignment();
    void setAlignment(int value);


    /// &lt;summary&gt;
    /// Gets or sets the indent from the left margin.
    /// &lt;/summary&gt;
    float getLeftIndent();
    void setLeftIndent(float value);

    /// &lt;summary&gt;
    /// Gets or sets the indent from the right margin.
    /// &lt;/summary&gt;
    float getRightIndent();
    void setRightIndent(float value);

    /// &lt;summary&gt;
    /// Gets or sets the first line indent.
    /// &lt;/summary&gt;
    float getFirstLineIndent();
    void setFirstLineIndent(float value);

    /**
     * Space before and after are signed bytes, unlike the float indents and spacings here, so each
     * holds a whole number from -128 to 127.
     */
    byte getSpaceBefore();
    void setSpaceBefore(byte value);

    byte getSpaceAfter();
    void setSpaceAfter(byte value);

    /**
     * Line spacing rule is a byte code kept separately from the float line spacing value.
     */
    byte getLineSpacingRule();
    void setLineSpacingRule(byte value);

    byte getOutlineLevel();
    void setOutlineLevel(byte value);

    /// &lt;summary&gt;
    /// Gets or sets the line spacing.
    /// &lt;/summary&gt;
    float getLineSpacing();
    void setLineSpacing(float value);

    float getSpacingTop();
    void setSpacingTop(float value);

    float getSpacingBottom();
    void setSpacingBottom(float value);

    float getSpacingLeft();
    void setSpacingLeft(float value);

    TabStopCollection getShading();

    int getKeepWithNext();
    void setKeepWithNext(int value);

    ShapeTextOwner getFont();

    ParagraphFormatReader getFrame();
}
